/*
 * Stand-in for the game's native library (the C++ game is not in this repository): only the
 * three JNI functions behind RHPlatformHandler's natives. Each prints what the game received
 * through Java's System.out, e.g. "game: rewardAdHandle true".
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *name, jboolean value) {
    char line[64];
    snprintf(line, sizeof line, "game: %s %s", name, value ? "true" : "false");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
        "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_tallavia_rhlibs_RHPlatformHandler_interstitialAdReady(
        JNIEnv *env, jclass clazz, jboolean isReady) {
    print(env, "interstitialAdReady", isReady);
}

JNIEXPORT void JNICALL Java_com_tallavia_rhlibs_RHPlatformHandler_rewardAdReady(
        JNIEnv *env, jclass clazz, jboolean isReady) {
    print(env, "rewardAdReady", isReady);
}

JNIEXPORT void JNICALL Java_com_tallavia_rhlibs_RHPlatformHandler_rewardAdHandle(
        JNIEnv *env, jclass clazz, jboolean isSuccess) {
    print(env, "rewardAdHandle", isSuccess);
}
