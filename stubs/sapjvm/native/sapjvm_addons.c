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

/* The stand-in's static method for a native: same class simple name, same method name (the part of a
 * long JNI name before "__"), same signature. */
static jmethodID standin(JNIEnv *env, const char *cls, const char *m, const char *sig, jclass *k) {
	char name[128];
	snprintf(name, sizeof name, "sapjvm/standin/%s", cls);
	*k = (*env)->FindClass(env, name);
	snprintf(name, sizeof name, "%.*s", (int) (strstr(m, "__") ? strstr(m, "__") - m : strlen(m)), m);
	return *k ? (*env)->GetStaticMethodID(env, *k, name, sig) : NULL;
}

#define CALL(K, R) \
static R call##K(JNIEnv *env, const char *cls, const char *m, const char *sig, ...) { \
	R r = (R) 0; va_list ap; jclass k; jmethodID id = standin(env, cls, m, sig, &k); \
	if (id) { va_start(ap, sig); r = (*env)->CallStatic##K##MethodV(env, k, id, ap); va_end(ap); } \
	return r; }
CALL(Object, jobject) CALL(Boolean, jboolean) CALL(Int, jint) CALL(Short, jshort)

static void callVoid(JNIEnv *env, const char *cls, const char *m, const char *sig, ...) {
	va_list ap; jclass k; jmethodID id = standin(env, cls, m, sig, &k);
	if (id) { va_start(ap, sig); (*env)->CallStaticVoidMethodV(env, k, id, ap); va_end(ap); }
}

#define UNP(...) __VA_ARGS__
/* F(return type, Call kind, JNI package, class, method, signature, (, params), args...); void: R void, K Void */
#define F(R, K, P, C, N, S, PS, ...) JNIEXPORT R JNICALL Java_##P##_##C##_##N(JNIEnv *env, jclass c UNP PS) \
	{ return (R) call##K(env, #C, #N, S, ##__VA_ARGS__); }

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
#define T "Ljava/lang/Thread;"
VN(jbyteArray, Object, getVmMemoryInfo0, "()[B", ())
VN(jbyteArray, Object, getVmTimeInfo0, "()[B", ())
VN(jbyteArray, Object, getVmStateInfo0, "()[B", ())
VN(jbyteArray, Object, getVmStartInfo0, "()[B", ())
VN(jbyteArray, Object, getVmDebugInfo0, "()[B", ())
VN(jbyteArray, Object, getVmProfilingInfo0, "()[B", ())
VN(jbyteArray, Object, getExtendedVmSnapshot0, "()[B", ())
VN(jbyteArray, Object, getVmAllThreadSnapshots0, "()[B", ())
VN(jbyteArray, Object, getThreadSnapshot0, "(" T ")[B", (, jobject t), t)
VN(jbyteArray, Object, getThreadTimeInfo0, "(" T ")[B", (, jobject t), t)
VN(jbyteArray, Object, getThreadMemoryInfo0, "(" T ")[B", (, jobject t), t)
VN(jbyteArray, Object, getThreadStateInfo0, "(" T ")[B", (, jobject t), t)
VN(jbyteArray, Object, getThreadAppInfo0, "(" T ")[B", (, jobject t), t)
VN(jbyteArray, Object, getThreadIoInfo0, "(" T ")[B", (, jobject t), t)
VN(jbyteArray, Object, getMonitorInfo0, "()[B", ())
VN(jbyteArray, Object, findDeadlocks0, "()[B", ())
VN(jboolean, Boolean, getCurrentThreadNetworkTraffic0, "([J)Z", (, jlongArray v), v)
VN(jobjectArray, Object, getAllThreads0, "()[" T, ())
VN(jshort, Short, getThreadTag0__, "()S", ())
VN(jshort, Short, getThreadTag0__Ljava_lang_Thread_2, "(" T ")S", (, jobject t), t)
VN(void, Void, setTagForCurrentThread0, "(S)V", (, jshort tag), tag)
VN(void, Void, setTagForThread0, "(" T "S)V", (, jobject t, jshort tag), t, tag)
VN(void, Void, resetStatistics0, "(" T ")V", (, jobject t), t)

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
