/*
 * Stands in for the native handwriting recogniser `kpenline-SingleRecog-KPenCore` behind
 * com.welnetia.kpenchar; only the natives com.tordavel.MyView calls. It is a stand-in, not a
 * recogniser: the one candidate it gives is the digit of the stroke count ('1'..'9', more than
 * 9 strokes give '9'), kept within [min_char, max_char].
 * Points: x,y pairs; (-1,0) ends a stroke, (-1,-1) ends the character; points_size counts shorts.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_welnetia_kpenchar_KPenLineInit(JNIEnv *env, jobject self, jbyteArray arg)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welnetia_kpenchar_KPenLineRecognize(JNIEnv *env, jobject self,
		jshortArray points, jint points_size, jcharArray result, jint result_size,
		jchar min_char, jchar max_char)
{
	jshort *p = (*env)->GetShortArrayElements(env, points, NULL);
	jchar out[2] = { '0', 0 };
	int i, strokes = 0;

	for (i = 0; i + 1 < points_size && !(p[i] == -1 && p[i + 1] == -1); i += 2)
		if (p[i] == -1 && p[i + 1] == 0)
			strokes++;
	(*env)->ReleaseShortArrayElements(env, points, p, JNI_ABORT);
	out[0] += strokes > 9 ? 9 : strokes;
	if (out[0] < min_char)
		out[0] = min_char;
	if (out[0] > max_char)
		out[0] = max_char;
	(*env)->SetCharArrayRegion(env, result, 0, 2, out);
	return 1;
}
