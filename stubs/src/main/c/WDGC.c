/*
 * Stand-in for the native library WDGC that the FetchAndUploadTemplate servlet loads
 * (System.loadLibrary("WDGC")).
 * fetchAndReplaceTemplate(file, argList) fills a response template in place. argList holds
 * "&<name>&value" pairs joined by '@' (the servlet turns the client's separators into these);
 * each "&<name>&" in the file is replaced by its value. Returns the number of placeholders
 * replaced, or -1 when the file cannot be read or written.
 * showPreview(processDefinition, history, gifPath) stands in for the renderer of the graphical
 * workitem history: it writes a plain one-pixel GIF at gifPath. Returns 0, or -1.
 * Built by the pom with gcc and the JDK's jni.h into target/native/libWDGC.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const unsigned char PLAIN_GIF[] = {
	'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 0xFF, 0xFF, 0xFF, 0, 0, 0,
	',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'
};

/* The whole file in a new buffer, its length in *len; NULL when it cannot be read. */
static char *readFile(const char *path, size_t *len)
{
	FILE *f = fopen(path, "rb");
	char *data = NULL;
	long size = -1;
	if (f != NULL && fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0)
		data = malloc(size + 1);
	if (data != NULL && fread(data, 1, size, f) != (size_t) size)
	{
		free(data);
		data = NULL;
	}
	if (f != NULL)
		fclose(f);
	*len = (size_t) size;
	return data;
}

/* data with each key replaced by value (a new buffer, its length in *len); *count counts them. */
static char *replaceAll(char *data, size_t *len, const char *key, size_t keyLen, const char *value, size_t valueLen, int *count)
{
	size_t n = 0, outLen = 0;
	char *at, *from = data, *end = data + *len, *out;
	for (at = memmem(data, *len, key, keyLen); at != NULL; at = memmem(at + keyLen, end - at - keyLen, key, keyLen))
		n++;
	out = malloc(*len + n * valueLen + 1);
	if (out == NULL)
		return data;
	while ((at = memmem(from, end - from, key, keyLen)) != NULL)
	{
		memcpy(out + outLen, from, at - from);
		outLen += at - from;
		memcpy(out + outLen, value, valueLen);
		outLen += valueLen;
		from = at + keyLen;
	}
	memcpy(out + outLen, from, end - from);
	*len = outLen + (end - from);
	*count += (int) n;
	free(data);
	return out;
}

JNIEXPORT jint JNICALL Java_FetchAndUploadTemplate_fetchAndReplaceTemplate(JNIEnv *env, jobject self, jstring fileName, jstring argList)
{
	const char *path = (*env)->GetStringUTFChars(env, fileName, NULL);
	const char *args = argList == NULL ? "" : (*env)->GetStringUTFChars(env, argList, NULL);
	size_t len;
	char *data = readFile(path, &len);
	const char *pair = strstr(args, "&<");
	int count = 0;
	FILE *out;
	while (data != NULL && pair != NULL)
	{
		const char *close = strstr(pair + 2, ">&");
		const char *next = close == NULL ? NULL : strstr(close + 2, "@&<");
		if (close == NULL)
			break;
		data = replaceAll(data, &len, pair, close + 2 - pair, close + 2,
			(next == NULL ? strlen(close + 2) : (size_t) (next - close - 2)), &count);
		pair = next == NULL ? NULL : next + 1;
	}
	out = data == NULL ? NULL : fopen(path, "wb");
	if (out == NULL || fwrite(data, 1, len, out) != len)
		count = -1;
	if (out != NULL)
		fclose(out);
	free(data);
	(*env)->ReleaseStringUTFChars(env, fileName, path);
	if (argList != NULL)
		(*env)->ReleaseStringUTFChars(env, argList, args);
	return count;
}

JNIEXPORT jint JNICALL Java_FetchAndUploadTemplate_showPreview(JNIEnv *env, jobject self, jstring processDefinition,
		jstring history, jstring imageName)
{
	const char *path = (*env)->GetStringUTFChars(env, imageName, NULL);
	FILE *out = fopen(path, "wb");
	jint result = (out != NULL && fwrite(PLAIN_GIF, 1, sizeof PLAIN_GIF, out) == sizeof PLAIN_GIF) ? 0 : -1;
	if (out != NULL && fclose(out) != 0)
		result = -1;
	(*env)->ReleaseStringUTFChars(env, imageName, path);
	return result;
}
