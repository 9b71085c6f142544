/* Stand-in for the game's native library (libcocos2djs: the cocos2d-x game's C++ side is not rebuilt).
 * It implements each JNI native of the Java side: each logs what it received under tag "game" through
 * android.util.Log, and the boolean ones answer false. The build compiles it with gcc against the JDK's
 * JNI headers; the engine stand-in (Cocos2dxActivity) loads it as the engine loads the game's library. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TEXT 4096

static void say(JNIEnv *env, const char *fmt, ...) {
    char msg[4 * TEXT];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
}

/* the string's UTF-8 text, copied into buf */
static const char *str(JNIEnv *env, jstring s, char *buf) {
    if (s == NULL) return "null";
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, TEXT, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

#define B(v) ((v) ? "true" : "false")
#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_brilano_##cls##_##name
#define S1 char b1[TEXT]
#define S2 char b1[TEXT], b2[TEXT]

/* com.brilano.tortanix.TortaNix */
FN(void, tortanix_TortaNix, OnNativeShareResult)(JNIEnv *env, jclass c, jint code, jstring platform) {
    S1; say(env, "TortaNix.OnNativeShareResult(%d, %s)", code, str(env, platform, b1));
}
FN(void, tortanix_TortaNix, OnAccountPickerResult)(JNIEnv *env, jclass c, jint code, jstring name) {
    S1; say(env, "TortaNix.OnAccountPickerResult(%d, %s)", code, str(env, name, b1));
}
FN(jboolean, tortanix_TortaNix, getMusicOn)(JNIEnv *env, jclass c) {
    say(env, "TortaNix.getMusicOn() -> false");
    return JNI_FALSE;
}
FN(void, tortanix_TortaNix, informSpecificCpImagesDownloaded)(JNIEnv *env, jclass c) {
    say(env, "TortaNix.informSpecificCpImagesDownloaded()");
}
FN(void, tortanix_TortaNix, OnJSEvent)(JNIEnv *env, jclass c, jstring event, jstring data) {
    S2; say(env, "TortaNix.OnJSEvent(%s, %s)", str(env, event, b1), str(env, data, b2));
}

/* com.brilano.tortanix.ZenImagePicker */
FN(void, tortanix_ZenImagePicker, OnImageSaved)(JNIEnv *env, jclass c, jint ret, jstring info) {
    S1; say(env, "ZenImagePicker.OnImageSaved(%d, %s)", ret, str(env, info, b1));
}

/* com.brilano.crosspromotion */
FN(void, crosspromotion_ZenCrossPromotionDownloadImageTask, informAllCrossPromotionImagesDownloaded)(JNIEnv *env, jclass c) {
    say(env, "ZenCrossPromotionDownloadImageTask.informAllCrossPromotionImagesDownloaded()");
}
FN(void, crosspromotion_ZenCrossPromotionMainGameView, informCrossPromotionMainGameClosed)(JNIEnv *env, jclass c, jint id) {
    say(env, "ZenCrossPromotionMainGameView.informCrossPromotionMainGameClosed(%d)", id);
}
FN(void, crosspromotion_ZenCrossPromotionMainGameView, informCrossPromotionMainGameDownloaded)(JNIEnv *env, jclass c, jint id) {
    say(env, "ZenCrossPromotionMainGameView.informCrossPromotionMainGameDownloaded(%d)", id);
}
FN(void, crosspromotion_ZenCrossPromotionMainGameView, showCrossPromotionMoreGamesDialog)(JNIEnv *env, jclass c, jboolean isMainGame) {
    say(env, "ZenCrossPromotionMainGameView.showCrossPromotionMoreGamesDialog(%s)", B(isMainGame));
}
FN(jboolean, crosspromotion_ZenCrossPromotionMainGameView, hasAMainGameBeenCrossPromoted)(JNIEnv *env, jclass c, jint id) {
    say(env, "ZenCrossPromotionMainGameView.hasAMainGameBeenCrossPromoted(%d) -> false", id);
    return JNI_FALSE;
}
FN(void, crosspromotion_ZenCrossPromotionMoreGamesView, informCrossPromotionMoreGamesClosed)(JNIEnv *env, jclass c) {
    say(env, "ZenCrossPromotionMoreGamesView.informCrossPromotionMoreGamesClosed()");
}
FN(void, crosspromotion_ZenCrossPromotionMoreGamesView, informCrossPromotionOneOfMoreGamesDownloaded)(JNIEnv *env, jclass c, jint id) {
    say(env, "ZenCrossPromotionMoreGamesView.informCrossPromotionOneOfMoreGamesDownloaded(%d)", id);
}
FN(jboolean, crosspromotion_ZenCrossPromotionMoreGamesView, hasAMoreGameBeenCrossPromoted)(JNIEnv *env, jclass c, jint id) {
    say(env, "ZenCrossPromotionMoreGamesView.hasAMoreGameBeenCrossPromoted(%d) -> false", id);
    return JNI_FALSE;
}

/* com.brilano.paymentsmall.ZenPaymentChannelManager */
FN(void, paymentsmall_ZenPaymentChannelManager, NativeOnIabSetupFinished)(JNIEnv *env, jclass c, jboolean ok, jstring msg, jboolean retry) {
    S1; say(env, "ZenPaymentChannelManager.NativeOnIabSetupFinished(%s, %s, %s)", B(ok), str(env, msg, b1), B(retry));
}
FN(void, paymentsmall_ZenPaymentChannelManager, NativeDidCompletedTransaction)(JNIEnv *env, jclass c, jint result, jstring data) {
    S1; say(env, "ZenPaymentChannelManager.NativeDidCompletedTransaction(%d, %s)", result, str(env, data, b1));
}
FN(void, paymentsmall_ZenPaymentChannelManager, NativeOnGetProductList)(JNIEnv *env, jclass c, jstring data) {
    S1; say(env, "ZenPaymentChannelManager.NativeOnGetProductList(%s)", str(env, data, b1));
}
FN(void, paymentsmall_ZenPaymentChannelManager, NativeOnGetUnverifiedReceiptList)(JNIEnv *env, jclass c, jstring data, jstring source) {
    S2; say(env, "ZenPaymentChannelManager.NativeOnGetUnverifiedReceiptList(%s, %s)", str(env, data, b1), str(env, source, b2));
}
FN(void, paymentsmall_ZenPaymentChannelManager, NativeOnConsumeTransaction)(JNIEnv *env, jclass c, jint result, jstring json) {
    S1; say(env, "ZenPaymentChannelManager.NativeOnConsumeTransaction(%d, %s)", result, str(env, json, b1));
}
FN(void, paymentsmall_ZenPaymentChannelManager, NativeOnRestore)(JNIEnv *env, jclass c, jstring json) {
    S1; say(env, "ZenPaymentChannelManager.NativeOnRestore(%s)", str(env, json, b1));
}
FN(void, paymentsmall_ZenPaymentChannelManager, NativeOnRestoreFinish)(JNIEnv *env, jclass c, jint result) {
    say(env, "ZenPaymentChannelManager.NativeOnRestoreFinish(%d)", result);
}
FN(void, paymentsmall_ZenPaymentChannelManager, NativeOnGetSubscriptionList)(JNIEnv *env, jclass c, jstring json) {
    S1; say(env, "ZenPaymentChannelManager.NativeOnGetSubscriptionList(%s)", str(env, json, b1));
}

/* com.brilano.social.facebook.ZenFacebookCallback */
FN(void, social_facebook_ZenFacebookCallback, nativeOnActionResult)(JNIEnv *env, jclass c, jlong ptr, jint code, jstring msg) {
    S1; say(env, "ZenFacebookCallback.nativeOnActionResult(%lld, %d, %s)", (long long) ptr, code, str(env, msg, b1));
}
FN(void, social_facebook_ZenFacebookCallback, nativeOnGraphResult)(JNIEnv *env, jclass c, jlong ptr, jint code, jstring msg, jint cbId) {
    S1; say(env, "ZenFacebookCallback.nativeOnGraphResult(%lld, %d, %s, %d)", (long long) ptr, code, str(env, msg, b1), cbId);
}
FN(void, social_facebook_ZenFacebookCallback, nativeOnShareResult)(JNIEnv *env, jclass c, jlong ptr, jint code, jstring msg) {
    S1; say(env, "ZenFacebookCallback.nativeOnShareResult(%lld, %d, %s)", (long long) ptr, code, str(env, msg, b1));
}
