/* Stand-in for the native navigation engine library app_BaiduNaviApplib.
 * Each native method of the app's JNI classes forwards to a static Java method of the same name
 * and signature in a stand-in class under stubs/ (NativeFavorite, NativeFavoriteControl,
 * NativeTTSPlayer, NativeStatisticsControl, NativeUCenterControl), which does the plain work. */
#include <jni.h>

#define FAV "com/baidu/nplatform/comjni/map/favorite/NativeFavorite"
#define NIF "com/baidu/navisdk/jni/nativeif/"
#define BN "Landroid/os/Bundle;"
#define STR "Ljava/lang/String;"

/* Calls static method name/sig of stand-in class cls with the arguments in a (a[0] is unused). */
#define CALL(K, cls, name, sig) \
    jclass c = (*e)->FindClass(e, cls); \
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, name, sig) : 0; \
    if (!m) return 0; \
    return (*e)->CallStatic##K##MethodA(e, c, m, a + 1)
#define VCALL(cls, name, sig) \
    jclass c = (*e)->FindClass(e, cls); \
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, name, sig) : 0; \
    if (m) (*e)->CallStaticVoidMethodA(e, c, m, a + 1)

#define JF(name) Java_com_baidu_nplatform_comjni_map_favorite_JNIFavorite_##name
#define JN(cls, name) Java_com_baidu_navisdk_jni_nativeif_##cls##_##name
#define P JNIEnv *e, jobject self
#define A(...) jvalue a[] = { {.j = 0}, __VA_ARGS__ }

/* JNIFavorite: key-value store per handle. */
JNIEXPORT jint JNICALL JF(Create)(P) { A(); CALL(Int, FAV, "Create", "()I"); }
JNIEXPORT jboolean JNICALL JF(Load)(P, jint h, jstring root, jstring server, jstring strategy,
        jint n1, jint n2, jint n3) {
    A({.i = h}, {.l = root}, {.l = server}, {.l = strategy}, {.i = n1}, {.i = n2}, {.i = n3});
    CALL(Boolean, FAV, "Load", "(I" STR STR STR "III)Z");
}
JNIEXPORT jboolean JNICALL JF(SetType)(P, jint h, jint t) { A({.i = h}, {.i = t}); CALL(Boolean, FAV, "SetType", "(II)Z"); }
JNIEXPORT jboolean JNICALL JF(Add)(P, jint h, jstring k, jstring v) { A({.i = h}, {.l = k}, {.l = v}); CALL(Boolean, FAV, "Add", "(I" STR STR ")Z"); }
JNIEXPORT jboolean JNICALL JF(Update)(P, jint h, jstring k, jstring v) { A({.i = h}, {.l = k}, {.l = v}); CALL(Boolean, FAV, "Update", "(I" STR STR ")Z"); }
JNIEXPORT jboolean JNICALL JF(Remove)(P, jint h, jstring k) { A({.i = h}, {.l = k}); CALL(Boolean, FAV, "Remove", "(I" STR ")Z"); }
JNIEXPORT jstring JNICALL JF(GetValue)(P, jint h, jstring k) { A({.i = h}, {.l = k}); CALL(Object, FAV, "GetValue", "(I" STR ")" STR); }
JNIEXPORT jint JNICALL JF(GetAll)(P, jint h, jobject b) { A({.i = h}, {.l = b}); CALL(Int, FAV, "GetAll", "(I" BN ")I"); }
JNIEXPORT jboolean JNICALL JF(IsExist)(P, jint h, jstring k) { A({.i = h}, {.l = k}); CALL(Boolean, FAV, "IsExist", "(I" STR ")Z"); }
JNIEXPORT jboolean JNICALL JF(SaveCache)(P, jint h) { A({.i = h}); CALL(Boolean, FAV, "SaveCache", "(I)Z"); }

/* JNIFavoriteControl: a list of POI bundles per handle. */
#define FC NIF "NativeFavoriteControl"
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, addPOI)(P, jint h, jobject b) { A({.i = h}, {.l = b}); CALL(Int, FC, "addPOI", "(I" BN ")I"); }
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, modifyPOI)(P, jint h, jobject b) { A({.i = h}, {.l = b}); CALL(Int, FC, "modifyPOI", "(I" BN ")I"); }
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, removePOI)(P, jint h, jint id) { A({.i = h}, {.i = id}); CALL(Int, FC, "removePOI", "(II)I"); }
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, findIsPOIExist)(P, jint h, jobject q, jobject r) { A({.i = h}, {.l = q}, {.l = r}); CALL(Int, FC, "findIsPOIExist", "(I" BN BN ")I"); }
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, getPOICnt)(P, jint h, jint t, jobject r) { A({.i = h}, {.i = t}, {.l = r}); CALL(Int, FC, "getPOICnt", "(II" BN ")I"); }
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, getPOIByType)(P, jint h, jint t, jobject l, jintArray n) {
    A({.i = h}, {.i = t}, {.l = l}, {.l = n});
    CALL(Int, FC, "getPOIByType", "(IILjava/util/ArrayList;[I)I");
}
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, getPOIByIdx)(P, jint h, jint t, jint i, jobject r) { A({.i = h}, {.i = t}, {.i = i}, {.l = r}); CALL(Int, FC, "getPOIByIdx", "(III" BN ")I"); }
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, getPOIByID)(P, jint h, jint id, jobject r) { A({.i = h}, {.i = id}, {.l = r}); CALL(Int, FC, "getPOIByID", "(II" BN ")I"); }
JNIEXPORT jint JNICALL JN(JNIFavoriteControl, findPOIByName)(P, jint h, jobject q, jobject r) { A({.i = h}, {.l = q}, {.l = r}); CALL(Int, FC, "findPOIByName", "(I" BN BN ")I"); }

/* JNITTSPlayer: speaks nothing, keeps the player state. */
#define TT NIF "NativeTTSPlayer"
JNIEXPORT void JNICALL JN(JNITTSPlayer, stop)(P, jint h) { A({.i = h}); VCALL(TT, "stop", "(I)V"); }
JNIEXPORT void JNICALL JN(JNITTSPlayer, pause)(P, jint h) { A({.i = h}); VCALL(TT, "pause", "(I)V"); }
JNIEXPORT void JNICALL JN(JNITTSPlayer, resume)(P, jint h) { A({.i = h}); VCALL(TT, "resume", "(I)V"); }
JNIEXPORT jint JNICALL JN(JNITTSPlayer, playTTSText)(P, jint h, jstring s, jboolean p) { A({.i = h}, {.l = s}, {.z = p}); CALL(Int, TT, "playTTSText", "(I" STR "Z)I"); }
JNIEXPORT void JNICALL JN(JNITTSPlayer, setPhoneIn)(P, jint h, jboolean in) { A({.i = h}, {.z = in}); VCALL(TT, "setPhoneIn", "(IZ)V"); }
JNIEXPORT void JNICALL JN(JNITTSPlayer, uninit)(P, jint h) { A({.i = h}); VCALL(TT, "uninit", "(I)V"); }
JNIEXPORT jint JNICALL JN(JNITTSPlayer, PlayOver)(P, jint h) { A({.i = h}); CALL(Int, TT, "PlayOver", "(I)I"); }

/* JNIStatisticsControl: counts items. */
#define ST NIF "NativeStatisticsControl"
JNIEXPORT jint JNICALL JN(JNIStatisticsControl, recordStatisticsItem)(P, jint h, jstring s) { A({.i = h}, {.l = s}); CALL(Int, ST, "recordStatisticsItem", "(I" STR ")I"); }
JNIEXPORT jint JNICALL JN(JNIStatisticsControl, writeTmpLogFile)(P, jint h) { A({.i = h}); CALL(Int, ST, "writeTmpLogFile", "(I)I"); }
JNIEXPORT jint JNICALL JN(JNIStatisticsControl, upLoadStatistics)(P, jint h) { A({.i = h}); CALL(Int, ST, "upLoadStatistics", "(I)I"); }
JNIEXPORT jint JNICALL JN(JNIStatisticsControl, setLogHeaderParam)(P, jint h, jobject b) { A({.i = h}, {.l = b}); CALL(Int, ST, "setLogHeaderParam", "(I" BN ")I"); }

/* JNIUCenterControl: no account configuration is built in. */
#define UC NIF "NativeUCenterControl"
JNIEXPORT jint JNICALL JN(JNIUCenterControl, getSapiConfig)(P, jint h, jobject b) { A({.i = h}, {.l = b}); CALL(Int, UC, "getSapiConfig", "(I" BN ")I"); }
JNIEXPORT jint JNICALL JN(JNIUCenterControl, getAESKey)(P, jint h, jobject b) { A({.i = h}, {.l = b}); CALL(Int, UC, "getAESKey", "(I" BN ")I"); }
