/*
 * Stand-in for the SAP JVM host: libsapjvm_addons.so. Each JNI function below only forwards its
 * native method to the static method of the same name and parameters in the Java stand-in class
 * sapjvm.standin.<simple name of the native's class> (an instance native passes its receiver first).
 * Agent_OnLoad: the library is also loaded as a JVMTI agent, so that natives of classes that never
 * load it resolve, and so that the stand-in starts (sapjvm.standin.Host.start) on VMInit.
 */
#include <jni.h>
#include <jvmti.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static jclass standin(JNIEnv *env, const char *cls) {
	char name[128];
	snprintf(name, sizeof name, "sapjvm/standin/%s", cls);
	return (*env)->FindClass(env, name);
}

#define CALL(K, R) \
static R call##K(JNIEnv *env, const char *cls, const char *m, const char *sig, ...) { \
	R r = 0; va_list ap; jclass k = standin(env, cls); \
	jmethodID id = k ? (*env)->GetStaticMethodID(env, k, m, sig) : NULL; \
	if (id) { va_start(ap, sig); r = (*env)->CallStatic##K##MethodV(env, k, id, ap); va_end(ap); } \
	return r; }
CALL(Object, jobject) CALL(Boolean, jboolean) CALL(Int, jint)

static void callVoid(JNIEnv *env, const char *cls, const char *m, const char *sig, ...) {
	va_list ap; jclass k = standin(env, cls);
	jmethodID id = k ? (*env)->GetStaticMethodID(env, k, m, sig) : NULL;
	if (id) { va_start(ap, sig); (*env)->CallStaticVoidMethodV(env, k, id, ap); va_end(ap); }
}

#define UNP(...) __VA_ARGS__
/* F(return type, Call kind, JNI package, class, method, signature, (, params), args...) */
#define F(R, K, P, C, N, S, PS, ...) JNIEXPORT R JNICALL Java_##P##_##C##_##N(JNIEnv *env, jclass c UNP PS) \
	{ return (R) call##K(env, #C, #N, S, ##__VA_ARGS__); }
#define V(P, C, N, S, PS, ...) JNIEXPORT void JNICALL Java_##P##_##C##_##N(JNIEnv *env, jclass c UNP PS) \
	{ callVoid(env, #C, #N, S, ##__VA_ARGS__); }

/* com.sap.jvm.impl.util.NativeCapabilities */
#define NC(R, K, N, S, PS, ...) F(R, K, com_sap_jvm_impl_util, NativeCapabilities, N, S, PS, ##__VA_ARGS__)
NC(jbyteArray, Object, getCapabilities0, "()[B", ())
NC(jboolean, Boolean, isPretendingGenericVM0, "()Z", ())
NC(jbyteArray, Object, getVMOptions0, "()[B", ())

/* com.sap.jvm.impl.monitor.vm.natives.VmNatives */
#define VN(R, K, N, S, PS, ...) F(R, K, com_sap_jvm_impl_monitor_vm_natives, VmNatives, N, S, PS, ##__VA_ARGS__)
VN(jint, Int, getMaxVms0, "()I", ())
VN(jint, Int, getCurrentVmIndex0, "()I", ())
VN(jboolean, Boolean, useJvmExtensions0, "()Z", ())
VN(jint, Int, getClusterId0, "(I)I", (, jint i), i)
VN(jint, Int, getVmUniqueId0, "(I)I", (, jint i), i)
VN(jboolean, Boolean, isVmIndexValid0, "(I)Z", (, jint i), i)
VN(jboolean, Boolean, isValid0, "(II)Z", (, jint i, jint u), i, u)
VN(jstring, Object, getValueOfXXOption0, "(Ljava/lang/String;)Ljava/lang/String;", (, jstring n), n)
VN(jboolean, Boolean, enableExtensions0, "()Z", ())
VN(jboolean, Boolean, enableToolsExtensions0, "()Z", ())
VN(jstring, Object, getExtensionsJarPath0, "()Ljava/lang/String;", ())
VN(jstring, Object, getToolsExtensionsJarPath0, "()Ljava/lang/String;", ())

static void JNICALL vmInit(jvmtiEnv *jvmti, JNIEnv *env, jthread thread) {
	callVoid(env, "Host", "start", "()V");
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
	jvmtiEnv *jvmti;
	jvmtiEventCallbacks cb;
	if ((*vm)->GetEnv(vm, (void **) &jvmti, JVMTI_VERSION_1_2) != JNI_OK) return JNI_ERR;
	memset(&cb, 0, sizeof cb);
	cb.VMInit = vmInit;
	(*jvmti)->SetEventCallbacks(jvmti, &cb, sizeof cb);
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_VM_INIT, NULL);
	return JNI_OK;
}
