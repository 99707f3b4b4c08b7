/* com.britera.DirUtil 的本地实现: 进程的工作目录 */
#include <limits.h>
#include <string.h>
#include <unistd.h>
#include "com_britera_DirUtil.h"

/* 返回以空字符结尾的字节 */
JNIEXPORT jbyteArray JNICALL Java_com_britera_DirUtil_getcwd(JNIEnv *env, jclass clazz)
{
	char buf[PATH_MAX];
	if (getcwd(buf, sizeof(buf)) == NULL)
		return NULL;
	jsize len = (jsize)strlen(buf) + 1;
	jbyteArray r = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, r, 0, len, (const jbyte *)buf);
	return r;
}

JNIEXPORT jint JNICALL Java_com_britera_DirUtil_chdir(JNIEnv *env, jclass clazz, jbyteArray dir)
{
	jbyte *path = (*env)->GetByteArrayElements(env, dir, NULL);
	int r = chdir((const char *)path);
	(*env)->ReleaseByteArrayElements(env, dir, path, JNI_ABORT);
	return r;
}
