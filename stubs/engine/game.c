/*
 * Stand-in for the game's native engine (libgame.so), which can't be had here. It implements the
 * native methods of com.jaltalin.kdsg.scpay that the Java side calls, and prints through
 * System.out what the engine is handed, so a run shows what reached it.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

/* kdsg.instance.getFilesDir().getAbsolutePath() + "/" */
JNIEXPORT jstring JNICALL Java_com_jaltalin_kdsg_scpay_scGetResourcesPath(JNIEnv *env, jclass cls)
{
    jclass kdsg = (*env)->FindClass(env, "com/jaltalin/kdsg/kdsg");
    jfieldID instanceField = (*env)->GetStaticFieldID(env, kdsg, "instance", "Lcom/jaltalin/kdsg/kdsg;");
    jobject activity = (*env)->GetStaticObjectField(env, kdsg, instanceField);
    jmethodID getFilesDir = (*env)->GetMethodID(env, kdsg, "getFilesDir", "()Ljava/io/File;");
    jobject dir = (*env)->CallObjectMethod(env, activity, getFilesDir);
    jclass file = (*env)->GetObjectClass(env, dir);
    jmethodID getPath = (*env)->GetMethodID(env, file, "getAbsolutePath", "()Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallObjectMethod(env, dir, getPath);
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    char buffer[4096];
    snprintf(buffer, sizeof buffer, "%s/", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    return (*env)->NewStringUTF(env, buffer);
}

JNIEXPORT void JNICALL Java_com_jaltalin_kdsg_scpay_EnterGame(JNIEnv *env, jclass cls,
        jstring loginUin, jstring loginToken, jint appPlatformType)
{
    const char *uin = (*env)->GetStringUTFChars(env, loginUin, NULL);
    const char *token = (*env)->GetStringUTFChars(env, loginToken, NULL);
    char buffer[1024];
    snprintf(buffer, sizeof buffer, "engine: EnterGame uin=%s token=%s platformType=%d", uin, token,
            (int) appPlatformType);
    (*env)->ReleaseStringUTFChars(env, loginUin, uin);
    (*env)->ReleaseStringUTFChars(env, loginToken, token);
    say(env, buffer);
}

JNIEXPORT void JNICALL Java_com_jaltalin_kdsg_scpay_scReturnMain(JNIEnv *env, jclass cls)
{
    say(env, "engine: scReturnMain");
}

/* 0: the plain exit prompt; the engine has no tasks left to list */
JNIEXPORT jint JNICALL Java_com_jaltalin_kdsg_scpay_scOfflinePrompt(JNIEnv *env, jclass cls)
{
    return 0;
}
