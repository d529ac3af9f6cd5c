/* Stands in for the game's native library libcocos2dlua.so (cocos2d-x engine + Lua game): it implements the
 * native callbacks the Java side calls and prints each call instead of handing it to Lua. */
#include <jni.h>
#include <stdio.h>

static void print_call(JNIEnv *env, const char *name, jint a, jint b, jstring s)
{
	const char *text = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	printf("native %s(%d, %d, %s)\n", name, a, b, text ? text : "null");
	fflush(stdout);
	if (text)
		(*env)->ReleaseStringUTFChars(env, s, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_utils_QiNiu_QiNiuUpdateCallback(JNIEnv *env, jclass cls, jint uploadid, jint code, jstring result)
{
	print_call(env, "QiNiu.QiNiuUpdateCallback", uploadid, code, result);
}

JNIEXPORT void JNICALL Java_com_u8_sdk_cocos2d_U8JNIHelper_CocosCallbackHelper(JNIEnv *env, jclass cls, jint resultCode, jint fromCode, jstring message)
{
	print_call(env, "U8JNIHelper.CocosCallbackHelper", resultCode, fromCode, message);
}
