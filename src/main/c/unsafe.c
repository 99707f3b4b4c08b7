/* com.britera.Unsafe 的本地实现: 按原始地址读写内存 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "com_britera_Unsafe.h"

#define PTR(type, address) ((type *)(intptr_t)(address))

JNIEXPORT jbyte JNICALL Java_com_britera_Unsafe_getByte(JNIEnv *env, jobject self, jlong address)
{
	return *PTR(jbyte, address);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_putByte(JNIEnv *env, jobject self, jlong address, jbyte x)
{
	*PTR(jbyte, address) = x;
}

JNIEXPORT jshort JNICALL Java_com_britera_Unsafe_getShort(JNIEnv *env, jobject self, jlong address)
{
	return *PTR(jshort, address);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_putShort(JNIEnv *env, jobject self, jlong address, jshort x)
{
	*PTR(jshort, address) = x;
}

JNIEXPORT jchar JNICALL Java_com_britera_Unsafe_getChar(JNIEnv *env, jobject self, jlong address)
{
	return *PTR(jchar, address);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_putChar(JNIEnv *env, jobject self, jlong address, jchar x)
{
	*PTR(jchar, address) = x;
}

JNIEXPORT jint JNICALL Java_com_britera_Unsafe_getInt(JNIEnv *env, jobject self, jlong address)
{
	return *PTR(jint, address);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_putInt(JNIEnv *env, jobject self, jlong address, jint x)
{
	*PTR(jint, address) = x;
}

JNIEXPORT jlong JNICALL Java_com_britera_Unsafe_getLong(JNIEnv *env, jobject self, jlong address)
{
	return *PTR(jlong, address);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_putLong(JNIEnv *env, jobject self, jlong address, jlong x)
{
	*PTR(jlong, address) = x;
}

JNIEXPORT jfloat JNICALL Java_com_britera_Unsafe_getFloat(JNIEnv *env, jobject self, jlong address)
{
	return *PTR(jfloat, address);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_putFloat(JNIEnv *env, jobject self, jlong address, jfloat x)
{
	*PTR(jfloat, address) = x;
}

JNIEXPORT jdouble JNICALL Java_com_britera_Unsafe_getDouble(JNIEnv *env, jobject self, jlong address)
{
	return *PTR(jdouble, address);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_putDouble(JNIEnv *env, jobject self, jlong address, jdouble x)
{
	*PTR(jdouble, address) = x;
}

JNIEXPORT jlong JNICALL Java_com_britera_Unsafe_getAddress(JNIEnv *env, jobject self, jlong address)
{
	return (jlong)(intptr_t)*PTR(void *, address);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_putAddress(JNIEnv *env, jobject self, jlong address, jlong x)
{
	*PTR(void *, address) = PTR(void, x);
}

JNIEXPORT jint JNICALL Java_com_britera_Unsafe_strlen(JNIEnv *env, jobject self, jlong address)
{
	return (jint)strlen(PTR(const char, address));
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_memset__JII(JNIEnv *env, jobject self, jlong dest, jint ch, jint size)
{
	memset(PTR(void, dest), ch, size);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_memcpy(JNIEnv *env, jobject self, jlong dest, jlong src, jint size)
{
	memcpy(PTR(void, dest), PTR(void, src), size);
}

/* 分配清零的本地内存, 用 clean 释放 */
JNIEXPORT jobject JNICALL Java_com_britera_Unsafe_allocateDirect(JNIEnv *env, jobject self, jint capacity)
{
	return (*env)->NewDirectByteBuffer(env, calloc(capacity, 1), capacity);
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_clean(JNIEnv *env, jobject self, jobject buffer)
{
	free((*env)->GetDirectBufferAddress(env, buffer));
}

JNIEXPORT void JNICALL Java_com_britera_Unsafe_memset__Ljava_nio_ByteBuffer_2II(JNIEnv *env, jobject self, jobject dest, jint ch, jint size)
{
	memset((*env)->GetDirectBufferAddress(env, dest), ch, size);
}
