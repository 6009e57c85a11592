/* libSignatureLib: the native side of com.obdelia.business.NdkTest. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_obdelia_business_NdkTest_getString(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "SignatureLib loaded");
}

JNIEXPORT jstring JNICALL Java_com_obdelia_business_NdkTest_getKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "YOUR_SIGN_KEY");
}

JNIEXPORT jstring JNICALL Java_com_obdelia_business_NdkTest_getKeyOther(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "YOUR_SIGN_KEY_OTHER");
}

JNIEXPORT jint JNICALL Java_com_obdelia_business_NdkTest_doAdd(JNIEnv *env, jclass clazz, jint x, jint y) {
    return x + y;
}
