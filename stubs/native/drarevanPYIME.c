/*
 * Stands in for the proprietary pinyin decoder library `drarevanPYIME` that
 * com.drarevan.ime.PinyinAPI loads: a replacement written for this project from its Java callers
 * (PinyinAPI, PinyinIme, com.welrolix.PinyinInputHandler, SpellingBar). Only the natives that
 * the Java code calls are here.
 *
 * Dictionary format (res/raw/dict_pinyin.mp3, the extended dictionaries assets/<name>.mp3,
 * files/usr_dict.dat and the contacts file files/mContracts_dict.dat): UTF-8 text, one entry a
 * line, fields separated by spaces or tabs:
 *     <pinyin> <word> <frequency>          e.g.  ni'hao 你好 3000
 * <pinyin> is the word's syllables separated by ' or spaces (ü is written v: lv, nv; at most
 * 16), the frequency an integer (higher ranks first). Empty lines, lines starting with '#' and
 * lines with a syllable outside the table below are skipped.
 *
 * Pinyin: the typed letters are split into pieces: full syllables, initials (b..w, zh ch sh) and,
 * last, a start of a syllable; ' only separates. A full syllable matches itself, any other piece
 * the syllables it starts. Choices: 0 is the whole input (the fixed text plus the best words for
 * the rest, as PinyinIme clears its chosen text for choice 0 and clearInputConnection commits
 * choice 0 as it is); then the words matching all the remaining pieces, then those matching
 * fewer, each group by frequency. Choosing a word fixes its syllables; once everything is fixed
 * the count is 1 (the caller commits). getSplStart = {pieces, start of each piece, end};
 * getFixedLen = fixed pieces; getPyStrLen = typed letters that were split.
 * Predictions (getPredictsNum(text before the cursor)): the rest of the words that start with the
 * end of that text, longest match first. They are then the choices, and choosing one fixes it, so
 * that PinyinIme's display (the chosen text) is what the caller commits.
 * T9: digits 2-9 stand for their letters and ' (key 1) separates syllables. Choices are the fixed
 * text plus the words whose letters cover the most digits (all syllables full but the last when it
 * ends the input). getSplidsT9 gives the ids 1..n of the spellings those words give the digits
 * they cover; choosing one keeps the words that agree with it. A choice covering the rest leaves
 * no choices (0) and the chosen text as the composing string, which the caller commits.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAXIN 64	/* typed keys */
#define MAXS 16	/* syllables of a word */
#define MAXW 16	/* chars of a word */
#define MAXT 128	/* chars of a choice */
#define MAXP 1024	/* bytes of a path or a contact's name */
#define MAXC 200	/* choices */
#define MAXSPL 30	/* T9 spellings */
#define NEXT 16	/* extended dictionaries, sources 1..NEXT; 0 is the main dictionary */
#define CONTACTS (NEXT + 1)
#define F(name) Java_com_drarevan_ime_PinyinAPI_##name

static const char SYLS[] =
	"a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu "
	"ca cai can cang cao ce cen ceng cha chai chan chang chao che chen cheng chi chong chou "
	"chu chua chuai chuan chuang chui chun chuo ci cong cou cu cuan cui cun cuo "
	"da dai dan dang dao de dei den deng di dia dian diao die ding diu dong dou du duan dui "
	"dun duo e ei en eng er fa fan fang fei fen feng fo fou fu ga gai gan gang gao ge gei gen "
	"geng gong gou gu gua guai guan guang gui gun guo ha hai han hang hao he hei hen heng "
	"hong hou hu hua huai huan huang hui hun huo ji jia jian jiang jiao jie jin jing jiong jiu "
	"ju juan jue jun ka kai kan kang kao ke kei ken keng kong kou ku kua kuai kuan kuang kui "
	"kun kuo la lai lan lang lao le lei leng li lia lian liang liao lie lin ling liu lo long "
	"lou lu luan lue lun luo lv ma mai man mang mao me mei men meng mi mian miao mie min ming "
	"miu mo mou mu na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu "
	"nong nou nu nuan nue nuo nv o ou pa pai pan pang pao pei pen peng pi pian piao pie pin "
	"ping po pou pu qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun ran rang "
	"rao re ren reng ri rong rou ru rua ruan rui run ruo sa sai san sang sao se sen seng sha "
	"shai shan shang shao she shei shen sheng shi shou shu shua shuai shuan shuang shui shun "
	"shuo si song sou su suan sui sun suo ta tai tan tang tao te tei teng ti tian tiao tie "
	"ting tong tou tu tuan tui tun tuo wa wai wan wang wei wen weng wo wu xi xia xian xiang "
	"xiao xie xin xing xiong xiu xu xuan xue xun ya yan yang yao ye yi yin ying yo yong you "
	"yu yuan yue yun za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhei "
	"zhen zheng zhi zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan "
	"zui zun zuo";
static const char KEYS[] = "22233344455566677778889999";

static char syl[450][7];
static int nsyl;

typedef struct {
	short s[MAXS];
	jchar w[MAXW];
	int ns, nw, freq, src;
} Entry;

static Entry *ent;
static int nent, cap;
static char extpath[NEXT + 1][MAXP];
static FILE *cfile;

typedef struct {
	jchar t[MAXT];
	int tl, cover;	/* pinyin: pieces covered; T9: end of the keys covered */
	char let[MAXIN + 1];
	int ll;
} Cand;

static Cand cand[MAXC];
static int ncand, predmode;
static int *key;

/* pinyin state */
static char raw[MAXIN + 1];
static int rawlen, decoded, npc, nfix, nch;
static int pst[MAXIN], pen[MAXIN], psy[MAXIN], memo[MAXIN + 1];
static int chn[MAXIN], cht[MAXIN];	/* per choice: pieces, end of its text in fixtxt */
static jchar fixtxt[MAXIN * MAXT];

/* T9 state */
static char t9in[MAXIN + 1], sel[MAXIN + 1], t9best[MAXIN + 1];
static int t9len, t9nf, sellen, t9bl, t9be, nspl;
static int t9fe[MAXIN], t9ft[MAXIN];	/* per choice: end of its keys, end of its text */
static jchar t9fix[MAXT];
static char spl[MAXSPL][MAXIN + 1];

static int find_syl(const char *s, int n)
{
	int i;

	for (i = 0; i < nsyl; i++)
		if ((int)strlen(syl[i]) == n && !memcmp(syl[i], s, n))
			return i;
	return -1;
}

static int piece_ok(int p, int n)
{
	int i;

	if (find_syl(raw + p, n) >= 0)
		return 1;
	if ((n == 1 && strchr("bpmfdtnlgkhjqxrzcsyw", raw[p])) ||
			(n == 2 && raw[p + 1] == 'h' && strchr("zcs", raw[p])))
		return 1;
	if (p + n == rawlen)
		for (i = 0; i < nsyl; i++)
			if (!strncmp(syl[i], raw + p, n))
				return 1;
	return 0;
}

static int utf8(const unsigned char *s, int n, jchar *o, int max)
{
	int i = 0, k = 0;
	unsigned c;

	while (i < n && k < max) {
		c = s[i++];
		if (c >= 0xf0 && i + 2 < n) {
			c = ((c & 7) << 18) | ((s[i] & 63) << 12) | ((s[i + 1] & 63) << 6) | (s[i + 2] & 63);
			i += 3;
			if (k + 1 == max)
				break;
			c -= 0x10000;
			o[k++] = 0xd800 + (c >> 10);
			c = 0xdc00 + (c & 0x3ff);
		} else if (c >= 0xe0 && i + 1 < n) {
			c = ((c & 15) << 12) | ((s[i] & 63) << 6) | (s[i + 1] & 63);
			i += 2;
		} else if (c >= 0xc0 && i < n) {
			c = ((c & 31) << 6) | (s[i++] & 63);
		}
		o[k++] = c;
	}
	return k;
}

static void add_entry(const short *s, int ns, const jchar *w, int nw, int freq, int src)
{
	Entry *e;

	if (nent == cap) {
		cap = cap ? cap * 2 : 1024;
		ent = realloc(ent, cap * sizeof *ent);
	}
	e = &ent[nent++];
	memcpy(e->s, s, ns * sizeof *s);
	memcpy(e->w, w, nw * sizeof *w);
	e->ns = ns;
	e->nw = nw;
	e->freq = freq;
	e->src = src;
}

static int load_text(char *b, int src)
{
	char *line, *save, *p, *save2, *tok[MAXS + 2];
	int added = 0, nt, ns, nw;
	short s[MAXS];
	jchar w[MAXW];

	for (line = strtok_r(b, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
		if (*line == '#')
			continue;
		for (p = line; *p; p++)
			if (*p == '\'' || *p == '\t' || *p == '\r')
				*p = ' ';
		nt = 0;
		for (p = strtok_r(line, " ", &save2); p && nt < MAXS + 2; p = strtok_r(NULL, " ", &save2))
			tok[nt++] = p;
		if (p || nt < 3)
			continue;
		for (ns = 0; ns < nt - 2 && (s[ns] = find_syl(tok[ns], strlen(tok[ns]))) >= 0; ns++)
			;
		nw = utf8((unsigned char *)tok[nt - 2], strlen(tok[nt - 2]), w, MAXW);
		if (ns < nt - 2 || nw == 0)
			continue;
		add_entry(s, ns, w, nw, atoi(tok[nt - 1]), src);
		added++;
	}
	return added;
}

static char *read_file(const char *path)
{
	FILE *f = fopen(path, "rb");
	long n;
	char *b;

	if (!f)
		return NULL;
	fseek(f, 0, SEEK_END);
	n = ftell(f);
	rewind(f);
	b = malloc(n + 1);
	n = fread(b, 1, n, f);
	b[n] = 0;
	fclose(f);
	return b;
}

static int remove_src(int src)
{
	int i, k = 0, n = nent;

	for (i = 0; i < nent; i++)
		if (ent[i].src != src)
			ent[k++] = ent[i];
	nent = k;
	return n - k;
}

/* The Java side passes a path as bytes ending with 0. */
static char *cpath(JNIEnv *env, jbyteArray a, char *out)
{
	int n = (*env)->GetArrayLength(env, a);

	if (n > MAXP - 1)
		n = MAXP - 1;
	(*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)out);
	out[n] = 0;
	return out;
}

static int by_key(const void *a, const void *b)
{
	int x = *(const int *)a, y = *(const int *)b;

	if (key[x] != key[y])
		return key[y] - key[x];
	if (ent[x].freq != ent[y].freq)
		return ent[y].freq - ent[x].freq;
	return x - y;
}

/* Fills ord with the entries whose key is above 0, best first. */
static int sorted(int *ord)
{
	int i, n = 0;

	for (i = 0; i < nent; i++)
		if (key[i] > 0)
			ord[n++] = i;
	qsort(ord, n, sizeof *ord, by_key);
	return n;
}

/* Adds the choice a + b unless it is already there. */
static void add_cand(const jchar *a, int al, const jchar *b, int bl, int cover)
{
	Cand *c = &cand[ncand];
	int i;

	if (ncand == MAXC || al + bl > MAXT)
		return;
	memcpy(c->t, a, al * sizeof *a);
	memcpy(c->t + al, b, bl * sizeof *b);
	c->tl = al + bl;
	for (i = 0; i < ncand; i++)
		if (cand[i].tl == c->tl && !memcmp(cand[i].t, c->t, c->tl * sizeof *a))
			return;
	c->cover = cover;
	c->ll = 0;
	ncand++;
}

static jstring jstr(JNIEnv *env, const jchar *t, int n)
{
	return (*env)->NewString(env, t, n);
}

static jstring choice(JNIEnv *env, int id)
{
	return id >= 0 && id < ncand ? jstr(env, cand[id].t, cand[id].tl) : NULL;
}

/* The furthest place a split of raw from p can reach. */
static int reach(int p)
{
	int n, r, best = p;

	if (p == rawlen)
		return p;
	if (memo[p])
		return memo[p] - 1;
	if (raw[p] == '\'')
		best = reach(p + 1);
	else
		for (n = rawlen - p < 6 ? rawlen - p : 6; n > 0; n--)
			if (piece_ok(p, n) && (r = reach(p + n)) > best)
				best = r;
	memo[p] = best + 1;
	return best;
}

/* Splits raw from p into pieces nfix.., longest pieces first among the splits reaching furthest. */
static void split(int p)
{
	int n;

	memset(memo, 0, sizeof memo);
	decoded = reach(p);
	npc = nfix;
	while (p < decoded) {
		if (raw[p] == '\'') {
			p++;
			continue;
		}
		for (n = rawlen - p < 6 ? rawlen - p : 6; n > 0; n--)
			if (piece_ok(p, n) && reach(p + n) == decoded)
				break;
		pst[npc] = p;
		pen[npc] = p + n;
		psy[npc++] = find_syl(raw + p, n);
		p += n;
	}
}

static int ent_match(const Entry *e, int p)
{
	int k, i;

	if (p + e->ns > npc)
		return 0;
	for (k = 0; k < e->ns; k++) {
		i = p + k;
		if (psy[i] >= 0 ? psy[i] != e->s[k] : strncmp(syl[e->s[k]], raw + pst[i], pen[i] - pst[i]) != 0)
			return 0;
	}
	return 1;
}

static int fixlen(void)
{
	return nch ? cht[nch - 1] : 0;
}

static void push(const jchar *t, int tl, int pieces)
{
	memcpy(fixtxt + fixlen(), t, tl * sizeof *t);
	cht[nch] = fixlen() + tl;
	chn[nch++] = pieces;
	nfix += pieces;
}

static void pop(void)
{
	nfix -= chn[--nch];
}

static void py_cands(void)
{
	jchar s[MAXT];
	int sl = fixlen(), p = nfix, i, k, best, n, *ord;

	predmode = 0;
	ncand = 0;
	if (npc == 0)
		return;
	memcpy(s, fixtxt, sl * sizeof *s);
	while (p < npc) {
		for (best = -1, i = 0; i < nent; i++)
			if (ent_match(&ent[i], p) && (best < 0 || ent[i].ns > ent[best].ns ||
					(ent[i].ns == ent[best].ns && ent[i].freq > ent[best].freq)))
				best = i;
		if (best >= 0 && sl + ent[best].nw <= MAXT) {
			memcpy(s + sl, ent[best].w, ent[best].nw * sizeof *s);
			sl += ent[best].nw;
			p += ent[best].ns;
		} else {
			for (k = pst[p]; k < pen[p] && sl < MAXT; k++)
				s[sl++] = raw[k];
			p++;
		}
	}
	add_cand(s, sl, s, 0, npc - nfix);
	key = malloc((nent + 1) * sizeof *key);
	ord = malloc((nent + 1) * sizeof *ord);
	for (i = 0; i < nent; i++)
		key[i] = ent_match(&ent[i], nfix) ? ent[i].ns : 0;
	n = sorted(ord);
	for (i = 0; i < n; i++)
		add_cand(ent[ord[i]].w, ent[ord[i]].nw, s, 0, ent[ord[i]].ns);
	free(key);
	free(ord);
}

static void py_clear(void)
{
	rawlen = decoded = npc = nfix = nch = 0;
	ncand = predmode = 0;
}

/* The end of the keys the entry's letters cover from q, or -1; let gets the letters. */
static int t9match(const Entry *e, int q, char *let, int *ll)
{
	int k, c;
	const char *s;

	*ll = 0;
	for (k = 0; k < e->ns; k++) {
		s = syl[e->s[k]];
		if (k && q < t9len && t9in[q] == '\'')
			q++;
		for (c = 0; s[c]; c++) {
			if (q == t9len)
				return k == e->ns - 1 && c > 0 ? q : -1;
			if (t9in[q] != KEYS[s[c] - 'a'])
				return -1;
			let[(*ll)++] = s[c];
			q++;
		}
	}
	return q;
}

static void t9_cands(void)
{
	int start = t9nf ? t9fe[t9nf - 1] : 0, fl = t9nf ? t9ft[t9nf - 1] : 0;
	int i, k, n, ll, *ord;
	char let[MAXIN + 1];
	Entry *e;

	if (start < t9len && t9in[start] == '\'')
		start++;
	ncand = nspl = predmode = t9bl = 0;
	t9be = start;
	key = malloc((nent + 1) * sizeof *key);
	ord = malloc((nent + 1) * sizeof *ord);
	for (i = 0; i < nent; i++) {
		k = t9match(&ent[i], start, let, &ll);
		key[i] = k > start ? k : 0;
	}
	n = sorted(ord);
	for (i = 0; i < n; i++) {
		e = &ent[ord[i]];
		t9match(e, start, let, &ll);
		let[ll] = 0;
		for (k = 0; k < nspl && strcmp(spl[k], let); k++)
			;
		if (k == nspl && nspl < MAXSPL)
			strcpy(spl[nspl++], let);
		if (strncmp(let, sel, ll < sellen ? ll : sellen))
			continue;
		k = ncand;
		add_cand(t9fix, fl, e->w, e->nw, key[ord[i]]);
		if (ncand > k) {
			memcpy(cand[k].let, let, ll + 1);
			cand[k].ll = ll;
		}
	}
	if (ncand) {
		memcpy(t9best, cand[0].let, cand[0].ll);
		t9bl = cand[0].ll;
		t9be = cand[0].cover;
	}
	free(key);
	free(ord);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	const char *p = SYLS;
	int n;

	while (nsyl < 450 && sscanf(p, "%6s%n", syl[nsyl], &n) == 1) {
		nsyl++;
		p += n;
	}
	return JNI_VERSION_1_6;
}

/* Reads the main dictionary at offset..offset+length of fd, then usr_dict.dat (created if
 * missing, same format); sys_freq.dat is only created. A second open reloads the main words and
 * keeps the extended dictionaries and contacts. */
JNIEXPORT jboolean JNICALL F(nativeImOpenDecoderFd)(JNIEnv *env, jclass cls, jobject fd,
		jlong off, jlong len, jbyteArray usr, jbyteArray freq)
{
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fd), "fd", "I");
	int d = (*env)->GetIntField(env, fd, id);
	char *b = malloc(len + 1), path[MAXP];
	long got = 0, r;
	FILE *f;

	while (got < len && (r = pread(d, b + got, len - got, off + got)) > 0)
		got += r;
	b[got] = 0;
	remove_src(0);
	load_text(b, 0);
	free(b);
	if ((f = fopen(cpath(env, usr, path), "a")))
		fclose(f);
	if ((b = read_file(path))) {
		load_text(b, 0);
		free(b);
	}
	if ((f = fopen(cpath(env, freq, path), "a")))
		fclose(f);
	py_clear();
	return got > 0;
}

/* Opens (or reloads) an extended dictionary; returns the words read. */
JNIEXPORT jint JNICALL F(nativeOpenExtDict)(JNIEnv *env, jclass cls, jbyteArray name)
{
	char p[MAXP], *b;
	int i, n;

	cpath(env, name, p);
	for (i = 1; i <= NEXT && strcmp(extpath[i], p); i++)
		;
	if (i > NEXT)
		for (i = 1; i <= NEXT && extpath[i][0]; i++)
			;
	if (i > NEXT || !(b = read_file(p)))
		return 0;
	remove_src(i);
	strcpy(extpath[i], p);
	n = load_text(b, i);
	free(b);
	return n;
}

/* Drops an extended dictionary's words; returns how many. */
JNIEXPORT jint JNICALL F(nativeRemoveExtDict)(JNIEnv *env, jclass cls, jbyteArray name)
{
	char p[MAXP];
	int i;

	cpath(env, name, p);
	for (i = 1; i <= NEXT; i++)
		if (!strcmp(extpath[i], p)) {
			extpath[i][0] = 0;
			return remove_src(i);
		}
	return 0;
}

/* Starts a new contacts list written to the file; its names are searched until it is closed. */
JNIEXPORT jboolean JNICALL F(nativeOpenContactslist)(JNIEnv *env, jclass cls, jbyteArray name)
{
	char p[MAXP];

	if (cfile)
		fclose(cfile);
	remove_src(CONTACTS);
	cfile = fopen(cpath(env, name, p), "w");
	return cfile != NULL;
}

/* Adds a name (UTF-8 bytes ending with 0), read with the most frequent reading of each of its
 * chars; returns 1, or 0 if a char has none. The number is not used. */
JNIEXPORT jint JNICALL F(nativeAppendContactslist)(JNIEnv *env, jclass cls, jbyteArray name,
		jstring tel)
{
	char b[MAXP];
	jchar w[MAXW];
	short s[MAXW];
	int nw, i, k, best;

	cpath(env, name, b);
	nw = utf8((unsigned char *)b, strlen(b), w, MAXW);
	if (nw == 0)
		return 0;
	for (i = 0; i < nw; i++) {
		for (best = -1, k = 0; k < nent; k++)
			if (ent[k].nw == 1 && ent[k].ns == 1 && ent[k].w[0] == w[i] &&
					(best < 0 || ent[k].freq > ent[best].freq))
				best = k;
		if (best < 0)
			return 0;
		s[i] = ent[best].s[0];
	}
	add_entry(s, nw, w, nw, 500, CONTACTS);
	if (cfile) {
		for (i = 0; i < nw; i++)
			fprintf(cfile, "%s%s", i ? "'" : "", syl[s[i]]);
		fprintf(cfile, " %s 500\n", b);
		fflush(cfile);
	}
	return 1;
}

/* Closes the contacts file; PinyinAPI then opens it as an extended dictionary. */
JNIEXPORT void JNICALL F(nativeCloseContactslist)(JNIEnv *env, jclass cls)
{
	if (cfile)
		fclose(cfile);
	cfile = NULL;
	remove_src(CONTACTS);
}

JNIEXPORT jint JNICALL F(nativeImSearch)(JNIEnv *env, jclass cls, jbyteArray pys, jint len)
{
	char in[MAXIN];
	int n = len < MAXIN ? len : MAXIN, cp;

	(*env)->GetByteArrayRegion(env, pys, 0, n, (jbyte *)in);
	if (predmode)
		py_clear();
	for (cp = 0; cp < n && cp < rawlen && in[cp] == raw[cp]; cp++)
		;
	while (nch && pen[nfix - 1] > cp)
		pop();
	memcpy(raw, in, n);
	raw[rawlen = n] = 0;
	split(nfix ? pen[nfix - 1] : 0);
	py_cands();
	return ncand;
}

/* Deletes the typed key at pos. A choice the key belongs to is undone, and so is the last one
 * when clearFixed is set and no unfixed key is left. */
JNIEXPORT jint JNICALL F(nativeImDelSearch)(JNIEnv *env, jclass cls, jint pos, jboolean inSpl,
		jboolean clearFixed)
{
	if (pos < 0 || pos >= rawlen)
		return ncand;
	memmove(raw + pos, raw + pos + 1, rawlen - pos);
	rawlen--;
	while (nch && pen[nfix - 1] > pos)
		pop();
	if (clearFixed && nch && pen[nfix - 1] >= rawlen)
		pop();
	split(nfix ? pen[nfix - 1] : 0);
	py_cands();
	return ncand;
}

JNIEXPORT void JNICALL F(nativeImResetSearch)(JNIEnv *env, jclass cls)
{
	py_clear();
	t9len = t9nf = sellen = t9bl = t9be = nspl = 0;
}

JNIEXPORT jint JNICALL F(nativeImChoose)(JNIEnv *env, jclass cls, jint id)
{
	if (id < 0 || id >= ncand)
		return ncand;
	if (predmode) {
		py_clear();
		push(cand[id].t, cand[id].tl, 1);
		predmode = 1;
		return 0;
	}
	if (id == 0)
		nch = nfix = 0;
	push(cand[id].t, cand[id].tl, id == 0 ? npc : cand[id].cover);
	if (nfix < npc) {
		py_cands();
		return ncand;
	}
	ncand = 0;
	add_cand(fixtxt, fixlen(), fixtxt, 0, 0);
	return 1;
}

JNIEXPORT jstring JNICALL F(nativeImGetChoice)(JNIEnv *env, jclass cls, jint id)
{
	return choice(env, id);
}

JNIEXPORT jstring JNICALL F(nativeImGetPyStr)(JNIEnv *env, jclass cls, jboolean refresh)
{
	jchar b[MAXIN];
	int i;

	for (i = 0; i < rawlen; i++)
		b[i] = (unsigned char)raw[i];
	return jstr(env, b, rawlen);
}

JNIEXPORT jint JNICALL F(nativeImGetPyStrLen)(JNIEnv *env, jclass cls, jboolean segmented)
{
	return decoded;
}

/* {pieces, start of each piece, end of the last}; it reaches index fixedLen + 1 even when the
 * fixed choice is a prediction. */
JNIEXPORT jintArray JNICALL F(nativeImGetSplStart)(JNIEnv *env, jclass cls)
{
	int n = npc > nfix ? npc : nfix, a[MAXIN + 2], i;
	jintArray r = (*env)->NewIntArray(env, n + 2);

	a[0] = npc;
	for (i = 0; i <= n; i++)
		a[i + 1] = i < npc ? pst[i] : npc ? pen[npc - 1] : 0;
	(*env)->SetIntArrayRegion(env, r, 0, n + 2, a);
	return r;
}

JNIEXPORT jint JNICALL F(nativeImGetFixedLen)(JNIEnv *env, jclass cls)
{
	return nfix;
}

JNIEXPORT jboolean JNICALL F(nativeImFlushCache)(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL F(nativeImGetPredictsNum)(JNIEnv *env, jclass cls, jstring text)
{
	jchar h[MAXW];
	int hl = text ? (*env)->GetStringLength(env, text) : 0, hn = hl < MAXW ? hl : MAXW - 1;
	int m, n, i, *ord;

	if (hn > 0)
		(*env)->GetStringRegion(env, text, hl - hn, hn, h);
	py_clear();
	key = malloc((nent + 1) * sizeof *key);
	ord = malloc((nent + 1) * sizeof *ord);
	for (m = hn; m > 0; m--) {
		for (i = 0; i < nent; i++)
			key[i] = ent[i].nw > m && !memcmp(ent[i].w, h + hn - m, m * sizeof *h);
		n = sorted(ord);
		for (i = 0; i < n; i++)
			add_cand(ent[ord[i]].w + m, ent[ord[i]].nw - m, h, 0, 0);
	}
	free(key);
	free(ord);
	predmode = 1;
	return ncand;
}

JNIEXPORT jstring JNICALL F(nativeImGetPredictItem)(JNIEnv *env, jclass cls, jint id)
{
	return choice(env, id);
}

JNIEXPORT jint JNICALL F(nativeSearchT9)(JNIEnv *env, jclass cls, jbyteArray keys, jint num)
{
	char in[MAXIN];
	int n = num < MAXIN ? num : MAXIN, cp;

	(*env)->GetByteArrayRegion(env, keys, 0, n, (jbyte *)in);
	for (cp = 0; cp < n && cp < t9len && in[cp] == t9in[cp]; cp++)
		;
	if (cp < n || cp < t9len) {
		while (t9nf && t9fe[t9nf - 1] > cp)
			t9nf--;
		sellen = 0;
		memcpy(t9in, in, n);
		t9len = n;
	}
	t9_cands();
	return ncand;
}

JNIEXPORT jint JNICALL F(nativeRemoveLastT9)(JNIEnv *env, jclass cls)
{
	if (t9len)
		t9len--;
	while (t9nf && t9fe[t9nf - 1] >= t9len)
		t9nf--;
	sellen = 0;
	t9_cands();
	return ncand;
}

JNIEXPORT jint JNICALL F(nativeChooseCandT9)(JNIEnv *env, jclass cls, jint id)
{
	if (id < 0 || id >= ncand)
		return ncand;
	memcpy(t9fix, cand[id].t, cand[id].tl * sizeof *t9fix);
	t9ft[t9nf] = cand[id].tl;
	t9fe[t9nf++] = cand[id].cover;
	sellen = 0;
	t9_cands();
	return ncand;
}

JNIEXPORT jstring JNICALL F(nativeGetChoicet9)(JNIEnv *env, jclass cls, jint id)
{
	return choice(env, id);
}

/* The fixed text, the letters of the first choice and the keys after it. */
JNIEXPORT jstring JNICALL F(nativeGetComposingT9)(JNIEnv *env, jclass cls)
{
	jchar b[MAXT + 2 * MAXIN];
	int n = t9nf ? t9ft[t9nf - 1] : 0, i;

	memcpy(b, t9fix, n * sizeof *b);
	for (i = 0; i < t9bl; i++)
		b[n++] = t9best[i];
	for (i = t9be; i < t9len; i++)
		b[n++] = t9in[i];
	return jstr(env, b, n);
}

/* One char per spelling: its id, 1..n. */
JNIEXPORT jstring JNICALL F(nativeGetSplidsT9)(JNIEnv *env, jclass cls)
{
	jchar b[MAXSPL];
	int i;

	for (i = 0; i < nspl; i++)
		b[i] = i + 1;
	return jstr(env, b, nspl);
}

JNIEXPORT jstring JNICALL F(nativeGetSpellingStrT9)(JNIEnv *env, jclass cls, jint id)
{
	return (*env)->NewStringUTF(env, id > 0 && id <= nspl ? spl[id - 1] : "");
}

JNIEXPORT jint JNICALL F(nativeChooseSpellingT9)(JNIEnv *env, jclass cls, jint id)
{
	if (id > 0 && id <= nspl) {
		strcpy(sel, spl[id - 1]);
		sellen = strlen(sel);
		t9_cands();
	}
	return ncand;
}
