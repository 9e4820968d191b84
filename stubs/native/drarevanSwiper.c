/*
 * Stands in for the native swipe (trace) word matcher `drarevanSwiper` that
 * com.welrolix.keyboards.views.AnyKeyboardBaseView loads; only the natives that class calls.
 *
 * openSwiperNative gets the plain word list (res/raw/en_main: one lower-case word a line, most
 * frequent first) and returns a handle (1..MAXM, 0 = none). The swipe is a list of positions, one
 * per key crossed, each holding the letters offered for it (case ignored):
 *   addWordSwiperNative(c, 1, 0)  new position, a corner of the swipe (first/turn/last key);
 *   addWordSwiperNative(c, 0, 0)  new position, a key passed through;
 *   addWordSwiperNative(c, 1, 1)  c is one more letter for the last position;
 *   addWordDifferentBeginingSwiperNative(c, 1)  c is one more letter for the first position;
 *   updateLeafNodeKeyLetter(c)    true (and the last position becomes a corner) if it holds c.
 * A word matches when its first letter is in the first position, its last letter in the last one
 * and its letters appear in order in the positions between (a repeated letter may reuse one).
 * getCurWordListSwiperNative(h, list, i) returns word i of a list, "" past its end:
 * list 0 = matches that use every corner, in list order; list 1 = the other matches, fewest
 * corners missed first, then list order; list 2 (alternative) is always empty.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAXM 8
#define MAXP 256
#define MAXR 16

typedef struct {
	char *text;
	char **words;
	int nwords;
	unsigned mask[MAXP];
	char corner[MAXP];
	int npos;
	int dirty;
	int res[2][MAXR];
	int nres[2];
	int *missed;
} Swiper;

static Swiper *swipers[MAXM];

static unsigned bit(jchar c)
{
	if (c >= 'A' && c <= 'Z')
		c += 'a' - 'A';
	return c >= 'a' && c <= 'z' ? 1u << (c - 'a') : 0;
}

static Swiper *get(jint h)
{
	return h > 0 && h <= MAXM ? swipers[h - 1] : NULL;
}

/* Most corners the word can use, or -1 if it does not match. */
static int match(Swiper *s, const char *w)
{
	int best[MAXP], i, j, n = s->npos, L = strlen(w);

	if (L == 0 || !(s->mask[0] & bit(w[0])) || !(s->mask[n - 1] & bit(w[L - 1])))
		return -1;
	for (j = 0; j < n; j++)
		best[j] = -1;
	best[0] = s->corner[0];
	for (i = 1; i < L; i++) {
		int prev = -1;
		for (j = 0; j < n; j++) {
			int b = best[j], v = -1;
			if (s->mask[j] & bit(w[i])) {
				if (prev >= 0)
					v = prev + s->corner[j];
				if (w[i] == w[i - 1] && b > v)
					v = b;
			}
			if (b > prev)
				prev = b;
			best[j] = v;
		}
	}
	return best[n - 1];
}

static void rank(Swiper *s)
{
	int i, m, corners = 0;

	s->nres[0] = s->nres[1] = 0;
	s->dirty = 0;
	if (s->npos == 0)
		return;
	for (i = 0; i < s->npos; i++)
		corners += s->corner[i];
	for (i = 0; i < s->nwords; i++) {
		int used = match(s, s->words[i]);
		s->missed[i] = used < 0 ? -1 : corners - used;
		if (s->missed[i] == 0 && s->nres[0] < MAXR)
			s->res[0][s->nres[0]++] = i;
	}
	for (m = 1; m <= corners && s->nres[1] < MAXR; m++)
		for (i = 0; i < s->nwords && s->nres[1] < MAXR; i++)
			if (s->missed[i] == m)
				s->res[1][s->nres[1]++] = i;
}

static jint add(Swiper *s, jchar c, int corner, int same)
{
	if (same && s->npos > 0) {
		s->mask[s->npos - 1] |= bit(c);
	} else if (s->npos < MAXP) {
		s->mask[s->npos] = bit(c);
		s->corner[s->npos++] = corner;
	}
	s->dirty = 1;
	return s->npos;
}

JNIEXPORT jint JNICALL Java_com_welrolix_keyboards_views_AnyKeyboardBaseView_openSwiperNative(
		JNIEnv *env, jobject self, jobject in, jint langID, jint resive_noKey, jint delte_noKey)
{
	const char *data = (*env)->GetDirectBufferAddress(env, in);
	jlong len = (*env)->GetDirectBufferCapacity(env, in);
	Swiper *s;
	char *p;
	int h;

	for (h = 0; h < MAXM && swipers[h]; h++)
		;
	if (h == MAXM || data == NULL)
		return 0;
	s = calloc(1, sizeof(Swiper));
	s->text = malloc(len + 1);
	memcpy(s->text, data, len);
	s->text[len] = '\0';
	s->words = malloc((len / 2 + 1) * sizeof(char *));
	for (p = strtok(s->text, "\r\n"); p; p = strtok(NULL, "\r\n"))
		s->words[s->nwords++] = p;
	s->missed = malloc((s->nwords + 1) * sizeof(int));
	swipers[h] = s;
	return h + 1;
}

JNIEXPORT void JNICALL Java_com_welrolix_keyboards_views_AnyKeyboardBaseView_resetSwiperNative(
		JNIEnv *env, jobject self, jint h)
{
	Swiper *s = get(h);

	if (s) {
		s->npos = 0;
		s->dirty = 1;
	}
}

JNIEXPORT void JNICALL Java_com_welrolix_keyboards_views_AnyKeyboardBaseView_closeSwiperNative(
		JNIEnv *env, jobject self, jint h)
{
	Swiper *s = get(h);

	if (s) {
		free(s->text);
		free(s->words);
		free(s->missed);
		free(s);
		swipers[h - 1] = NULL;
	}
}

JNIEXPORT jint JNICALL Java_com_welrolix_keyboards_views_AnyKeyboardBaseView_addWordSwiperNative(
		JNIEnv *env, jobject self, jint h, jchar c, jbyte checkLetter, jbyte shouldReset)
{
	Swiper *s = get(h);

	return s ? add(s, c, checkLetter != 0, shouldReset != 0) : 0;
}

JNIEXPORT jint JNICALL Java_com_welrolix_keyboards_views_AnyKeyboardBaseView_addWordDifferentBeginingSwiperNative(
		JNIEnv *env, jobject self, jint h, jchar c, jbyte shouldReset)
{
	Swiper *s = get(h);

	if (!s)
		return 0;
	if (s->npos == 0)
		return add(s, c, 1, 0);
	s->mask[0] |= bit(c);
	s->dirty = 1;
	return s->npos;
}

JNIEXPORT jboolean JNICALL Java_com_welrolix_keyboards_views_AnyKeyboardBaseView_updateLeafNodeKeyLetter(
		JNIEnv *env, jobject self, jint h, jchar c)
{
	Swiper *s = get(h);

	if (!s || s->npos == 0 || !(s->mask[s->npos - 1] & bit(c)))
		return JNI_FALSE;
	s->corner[s->npos - 1] = 1;
	s->dirty = 1;
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_welrolix_keyboards_views_AnyKeyboardBaseView_getCurWordListSwiperNative(
		JNIEnv *env, jobject self, jint h, jbyte list, jbyte index)
{
	Swiper *s = get(h);

	if (!s || list < 0 || list > 1 || index < 0)
		return (*env)->NewStringUTF(env, "");
	if (s->dirty)
		rank(s);
	return (*env)->NewStringUTF(env, index < s->nres[list] ? s->words[s->res[list][index]] : "");
}
