/*
 * Stand-in for the native imaging library ImgTextBurn that the generateImage servlet loads
 * (System.loadLibrary("ImgTextBurn")). NGIMPH_BurnText(source, output, text, x, y) writes the
 * output TIFF from the source stamp image. This plain stand-in does not render the text: the
 * output is a copy of the source. Returns 0, or -1 when a file cannot be read or written.
 * Built by the pom with gcc and the JDK's jni.h into target/native/libImgTextBurn.so.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_generateImage_NGIMPH_1BurnText(JNIEnv *env, jobject self, jstring source,
		jstring output, jstring text, jint x, jint y)
{
	const char *src = (*env)->GetStringUTFChars(env, source, NULL);
	const char *dest = (*env)->GetStringUTFChars(env, output, NULL);
	FILE *in = fopen(src, "rb");
	FILE *out = in == NULL ? NULL : fopen(dest, "wb");
	jint result = out == NULL ? -1 : 0;
	char buffer[8192];
	size_t n;
	while (out != NULL && (n = fread(buffer, 1, sizeof buffer, in)) > 0)
		if (fwrite(buffer, 1, n, out) != n)
			result = -1;
	if (out != NULL)
		fclose(out);
	if (in != NULL)
		fclose(in);
	(*env)->ReleaseStringUTFChars(env, source, src);
	(*env)->ReleaseStringUTFChars(env, output, dest);
	return result;
}
