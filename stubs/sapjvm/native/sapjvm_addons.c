/*
 * Stand-in for the SAP JVM host: libsapjvm_addons.so. Each JNI function below only forwards its
 * native method to the static method of the same name and parameters in the Java stand-in class
 * sapjvm.standin.<simple name of the native's class> (an instance native passes its receiver first).
 * Agent_OnLoad: the library is also loaded as a JVMTI agent, so that natives of classes that never
 * load it resolve, and so that the stand-in starts (sapjvm.standin.Host.start) on VMInit.
 */
#include <arpa/inet.h>
#include <dlfcn.h>
#include <errno.h>
#include <pthread.h>
#include <signal.h>
#include <sys/resource.h>
#include <unistd.h>
#include <jni.h>
#include <jvmti.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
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
CALL(Object, jobject) CALL(Boolean, jboolean) CALL(Int, jint) CALL(Short, jshort) CALL(Long, jlong)
CALL(Double, jdouble)

static void callVoid(JNIEnv *env, const char *cls, const char *m, const char *sig, ...) {
	va_list ap; jclass k; jmethodID id = standin(env, cls, m, sig, &k);
	if (id) { va_start(ap, sig); (*env)->CallStaticVoidMethodV(env, k, id, ap); va_end(ap); }
}

#define UNP(...) __VA_ARGS__
/* F(return type, Call kind, JNI package, class, method, signature, (, params), args...); void: R void, K Void */
#define F(R, K, P, C, N, S, PS, ...) JNIEXPORT R JNICALL Java_##P##_##C##_##N(JNIEnv *env, jclass self UNP PS) \
	{ return (R) call##K(env, #C, #N, S, ##__VA_ARGS__); }
/* An instance native: the stand-in's static method takes the receiver first. */
#define FI(R, K, P, C, N, S, PS, ...) F(R, K, P, C, N, S, PS, self, ##__VA_ARGS__)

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
#define S "Ljava/lang/String;"
VN(jboolean, Boolean, setTraceFlags0, "([II)Z", (, jintArray f, jint n), f, n)
VN(jboolean, Boolean, clearTraceFlags0, "([II)Z", (, jintArray f, jint n), f, n)
VN(void, Void, trace0, "(II" S ")V", (, jint c, jint f, jstring s), c, f, s)
VN(jstring, Object, getFlagDescription0, "(I)" S, (, jint f), f)
VN(jboolean, Boolean, setRotatingTraceFile0, "(" S "II)Z", (, jstring f, jint n, jint m), f, n, m)
VN(void, Void, printStackDump0, "(" S ")V", (, jstring i), i)
VN(void, Void, printStackTrace0, "(" T S ")V", (, jobject t, jstring i), t, i)
VN(jstring, Object, getStackTrace0, "(" T ")" S, (, jobject t), t)
VN(void, Void, printStackDumpAndHeapDump0, "(" S S ")V", (, jstring s, jstring h), s, h)
VN(void, Void, dumpHeap0, "(" S "Z" S ")V", (, jstring f, jboolean g, jstring i), f, g, i)
VN(void, Void, dumpHeapIncludingAllocationStatistic0, "(" S "Z" S ")V", (, jstring f, jboolean g, jstring i), f, g, i)
VN(void, Void, forceGc0, "()V", ())
VN(void, Void, forceMaxGc0, "()V", ())
VN(void, Void, dumpGcHistory0, "()V", ())
VN(void, Void, dumpDllInfo0, "()V", ())
VN(jdouble, Double, getGcRatio0, "(JJ)D", (, jlong f, jlong t), f, t)
VN(jdouble, Double, getConcGcRatio0, "(JJ)D", (, jlong f, jlong t), f, t)
VN(jdouble, Double, getGcWorkRatio0, "(JJ)D", (, jlong f, jlong t), f, t)
VN(jdouble, Double, getFullGcWorkRatio0, "(JJ)D", (, jlong f, jlong t), f, t)
VN(jint, Int, getGcSpinningDueToJavaHeap0, "(JJ)I", (, jlong f, jlong t), f, t)
VN(jint, Int, getGcSpinningDueToPermGen0, "(JJ)I", (, jlong f, jlong t), f, t)
VN(jint, Int, getJavaHeapMemoryShortages0, "(JJ)I", (, jlong f, jlong t), f, t)
VN(jint, Int, getPermGenMemoryShortages0, "(JJ)I", (, jlong f, jlong t), f, t)
VN(jint, Int, getOutOfMemoryErrorCount0, "(JJ)I", (, jlong f, jlong t), f, t)
VN(jlong, Long, getOldGenMemoryConsumptionAfterLastGc0, "()J", ())
VN(jlong, Long, getPermGenMemoryConsumptionAfterLastGc0, "()J", ())
VN(jlong, Long, getMaxOldGenSize0, "()J", ())
VN(jlong, Long, getMaxPermGenSize0, "()J", ())
VN(jint, Int, getSystemLoadAverage0, "([DI)I", (, jdoubleArray a, jint n), a, n)
VN(jobjectArray, Object, getErrorQueue0, "()[Ljava/lang/Object;", ())
VN(jlong, Long, reserveMemory0, "(J)J", (, jlong n), n)
VN(jboolean, Boolean, rainyDayFundIsUsed0, "()Z", ())
VN(jboolean, Boolean, attachDebugger0, "(III)Z", (, jint f, jint t, jint p), f, t, p)
VN(jboolean, Boolean, attachRestrictedDebugger0, "(III" S ")Z", (, jint f, jint t, jint p, jstring c), f, t, p, c)
VN(jboolean, Boolean, attachLocalDebugger0, "(III)Z", (, jint f, jint t, jint p), f, t, p)
VN(jboolean, Boolean, detachDebugger0, "()Z", ())
VN(jboolean, Boolean, isThreadRestricted0__, "()Z", ())
VN(jboolean, Boolean, isThreadRestricted0__Ljava_lang_Thread_2, "(" T ")Z", (, jobject t), t)
VN(void, Void, setThreadRestricted0, "()V", ())
VN(void, Void, clearThreadRestricted0, "()V", ())
VN(jbyteArray, Object, getDiagnosticInfo0, "([B)[B", (, jbyteArray r), r)
VN(jlong, Long, getClassId0, "(Ljava/lang/Class;)J", (, jclass type), type)
VN(jlong, Long, getClassLoaderId0, "(Ljava/lang/ClassLoader;)J", (, jobject loader), loader)

/* com.sap.jvm.impl.monitor.cluster.natives.ClusterNatives */
#define CN(R, K, N, S, PS, ...) CNX(R, K, N, "(III" S, (, jint type, jint id, jint vm UNP PS), type, id, vm, ##__VA_ARGS__)
#define CNX(R, K, N, S, PS, ...) F(R, K, com_sap_jvm_impl_monitor_cluster_natives, ClusterNatives, N, S, PS, ##__VA_ARGS__)
CNX(jbyteArray, Object, getClusterInfo0, "()[B", ())
CNX(jint, Int, getMaxVms0, "(I)I", (, jint i), i)
CNX(void, Void, cleanIpc0, "(II)V", (, jint type, jint id), type, id)
CN(jint, Int, getUniqueId0, ")I", ())
CN(jboolean, Boolean, isValidVm0, ")Z", ())
CN(jbyteArray, Object, getVmMemoryInfo0, ")[B", ())
CN(jbyteArray, Object, getVmTimeInfo0, ")[B", ())
CN(jbyteArray, Object, getVmStateInfo0, ")[B", ())
CN(jbyteArray, Object, getVmStartInfo0, ")[B", ())
CN(jbyteArray, Object, getVmDebugInfo0, ")[B", ())
CN(jbyteArray, Object, getVmProfilingInfo0, ")[B", ())
CN(jbyteArray, Object, getVmSnapshot0, ")[B", ())
CN(jintArray, Object, getVmTraceFlags0, ")[I", ())
CN(jboolean, Boolean, setVmTraceFlags0, "[II)Z", (, jintArray f, jint n), f, n)
CN(jboolean, Boolean, setDefaultDebugPortRange0, "II)Z", (, jint f, jint t), f, t)
CN(jboolean, Boolean, startDebug0, "I)Z", (, jint p), p)
CN(jboolean, Boolean, startLocalDebug0, "I)Z", (, jint p), p)
CN(jboolean, Boolean, stopDebug0, ")Z", ())
CN(jboolean, Boolean, exit0, "I)Z", (, jint code), code)
CN(jboolean, Boolean, printStackDump0, S ")Z", (, jstring i), i)
CN(jboolean, Boolean, dumpHeap0, S ")Z", (, jstring i), i)
CN(jboolean, Boolean, forceGC0, ")Z", ())
CN(jboolean, Boolean, forceMaxGC0, ")Z", ())
CN(jboolean, Boolean, dumpGCHistory0, ")Z", ())
CN(jboolean, Boolean, dumpClassStatistic0, ")Z", ())
CN(jboolean, Boolean, dumpDetailedClassStatistic0, ")Z", ())
CN(jboolean, Boolean, dumpDllInfo0, ")Z", ())
CN(jboolean, Boolean, dumpSymbolInfo0, ")Z", ())
CN(jboolean, Boolean, dumpSafepointState0, ")Z", ())
CN(jboolean, Boolean, dumpHsErrInfo0, ")Z", ())
CN(jboolean, Boolean, dumpCodeBlobs0, S "Z)Z", (, jstring f, jboolean d), f, d)
CN(jboolean, Boolean, startAttachServer0, ")Z", ())
CN(jboolean, Boolean, attachServerIsStarted0, ")Z", ())
CN(jstring, Object, getVirtualizationInfo0, ")" S, ())

/* com.sap.jvm.impl.monitor.thread.natives.NativeThreadWatcherImpl (instance natives) */
#define TWC "Lcom/sap/jvm/impl/monitor/thread/natives/NativeThreadWatcherCallback;"
FI(void, Void, com_sap_jvm_impl_monitor_thread_natives, NativeThreadWatcherImpl, initEnvironment,
	"(Ljava/lang/Object;)V", ())
FI(void, Void, com_sap_jvm_impl_monitor_thread_natives, NativeThreadWatcherImpl, registerCallback,
	"(Ljava/lang/Object;" TWC ")V", (, jobject c), c)

/* com.sap.jvm.impl.monitor.statistic.allocation.natives.AllocationStatisticTraceNatives */
#define AS(R, K, N, S, PS, ...) F(R, K, com_sap_jvm_impl_monitor_statistic_allocation_natives, \
	AllocationStatisticTraceNatives, N, S, PS, ##__VA_ARGS__)
AS(jboolean, Boolean, start0, "()Z", ())
AS(jlongArray, Object, get0, "()[J", ())
AS(jlongArray, Object, getWithoutGC0, "()[J", ())
AS(jlongArray, Object, stop0, "()[J", ())
AS(jboolean, Boolean, getTagsForObjects0, "([Ljava/lang/Object;[S)Z", (, jobjectArray o, jshortArray t), o, t)

/* com.sap.jvm.impl.profiling.ProfilingControl, XprofNatives */
#define PC(R, K, N, S, PS, ...) F(R, K, com_sap_jvm_impl_profiling, ProfilingControl, N, S, PS, ##__VA_ARGS__)
PC(jlong, Long, getSynchronizationFlagAddr0, "()J", ())
PC(jlong, Long, start0, "(" S "II)J", (, jstring p, jint e, jint m), p, e, m)
PC(jboolean, Boolean, sendCommand0, "(J[BII)Z", (, jlong h, jbyteArray b, jint o, jint n), h, b, o, n)
PC(jboolean, Boolean, stop0, "(J)Z", (, jlong h), h)
#define XP(N) F(void, Void, com_sap_jvm_impl_profiling_natives, XprofNatives, N, "()V", ())
XP(activateXprof)
XP(deactivateXprof)
VN(jbyteArray, Object, getVmProfilingVersionInfo0, "()[B", ())

VN(jobjectArray, Object, getAllClasses0, "()[Ljava/lang/Class;", ())
VN(jbyteArray, Object, getVirtualizationInfo0, "()[B", ())
VN(void, Void, setWorspaceUrl0, "(" S ")V", (, jstring u), u)
VN(jint, Int, getClassCassExceptionDetail, "()I", ())
VN(jboolean, Boolean, allowNativeTestMethodAccess, "()Z", ())
VN(void, Void, removeNativeStackTrace0, "(Ljava/lang/Throwable;)V", (, jthrowable t), t)

/* The natives that SAP's JDK and tools call (no caller in this tree) */
VN(jboolean, Boolean, enqueueErrorQueue0, "(Ljava/lang/Throwable;)Z", (, jthrowable t), t)
VN(void, Void, logAssertionErrorImpl0, "(" S ")V", (, jstring i), i)
VN(void, Void, logInternalErrorImpl0, "(" S ")V", (, jstring i), i)
VN(void, Void, runWithAttachCurrentThread0, "(Ljava/lang/Runnable;[B)V", (, jobject r, jbyteArray n), r, n)
VN(jboolean, Boolean, setTraceFile0, "(" S ")Z", (, jstring f), f)
VN(jint, Int, getPid0, "()I", ())
VN(void, Void, notifyDefaultTimeZone0, "(" S ")V", (, jstring z), z)
#define M "Ljava/lang/reflect/Method;"
VN(jstring, Object, getMethodFilter0, "(" S S S ")" S, (, jstring p, jstring l, jstring r), p, l, r)
VN(jboolean, Boolean, matchesMethodFilter0, "(" S M ")Z", (, jstring p, jobject m), p, m)
VN(jstring, Object, getClassFilterError0, "(Ljava/lang/Class;" S "I)" S, (, jclass k, jstring p, jint v), k, p, v)
VN(jboolean, Boolean, applyClassFilter0, "(Ljava/lang/Class;" S "IZ)Z", (, jclass k, jstring p, jint v, jboolean e), k, p, v, e)
VN(void, Void, changeCommandLineFlag0, "(" S ")V", (, jstring f), f)
VN(void, Void, fillInClasses0, "([Ljava/lang/Class;)V", (, jobjectArray k), k)
VN(jstring, Object, disassembleMethod0, "(" M ")" S, (, jobject m), m)
VN(jstring, Object, disassembleConstructor0, "(Ljava/lang/reflect/Constructor;)" S, (, jobject m), m)
VN(jboolean, Boolean, isInOldGen0, "(Ljava/lang/Object;)Z", (, jobject o), o)
CN(jboolean, Boolean, crashVM0, ")Z", ())
CN(jbyteArray, Object, getVmTag0, ")[B", ())
CN(jboolean, Boolean, stopCommandLineProfiling0, ")Z", ())
CN(jboolean, Boolean, changeCommandLineFlags0, S ")Z", (, jstring f), f)
CN(jboolean, Boolean, setCoreSizeToMax0, ")Z", ())
CNX(void, Void, setConsoleMode0, "()V", ())
CNX(void, Void, restoreConsoleMode0, "()V", ())
CNX(jint, Int, readByteFromConsole0, "()I", ())
PC(void, Void, notifyReentrantLockUnlock0, "(Ljava/util/concurrent/locks/AbstractQueuedSynchronizer;)V", (, jobject l), l)

/* com.sap.jvm.impl.lang.RuntimeThreadLocals, com.sap.jvm.impl.util.SystemHelper */
F(void, Void, com_sap_jvm_impl_lang, RuntimeThreadLocals, registerNatives, "()V", ())
F(void, Void, com_sap_jvm_impl_lang, RuntimeThreadLocals, tlcaFree, "([CI)V", (, jcharArray a, jint n), a, n)
F(jlong, Long, com_sap_jvm_impl_util, SystemHelper, nanoTime, "()J", ())

/* com.sap.jvm.impl.session.raw.Raw */
#define RW(R, K, N, S, PS, ...) F(R, K, com_sap_jvm_impl_session_raw, Raw, N, S, PS, ##__VA_ARGS__)
RW(jlong, Long, getSharedPoolRoot0, "()J", ())
RW(jlong, Long, getSharedPoolSize0, "()J", ())
RW(jlong, Long, allocateSharedMemory0, "(J)J", (, jlong n), n)
RW(void, Void, freeSharedMemory0, "(J)V", (, jlong a), a)
RW(jint, Int, getVmUid0, "()I", ())
RW(jint, Int, getVmId0, "()I", ())
RW(jboolean, Boolean, isValidVm0, "(II)Z", (, jint i, jint u), i, u)

/* com.sap.jvm.impl.util.NativeTracer */
#define NT(R, K, N, S, PS, ...) F(R, K, com_sap_jvm_impl_util, NativeTracer, N, S, PS, ##__VA_ARGS__)
NT(jint, Int, getTraceFlag0, "(" S ")I", (, jstring n), n)
NT(jlong, Long, getTraceFlagAddr0, "(I)J", (, jint f), f)
NT(void, Void, trace0, "(" S "II)V", (, jstring m, jint f, jint l), m, f, l)

/* com.sap.jvm.impl.monitor.os.OsInfo's natives in VmNatives */
VN(jlong, Long, getTotalSpace0, "(" S ")J", (, jstring f), f)
VN(jlong, Long, getFreeSpace0, "(" S ")J", (, jstring f), f)
VN(jlong, Long, getUsableSpace0, "(" S ")J", (, jstring f), f)
VN(jint, Int, getServiceByName0, "(" S S ")I", (, jstring n, jstring p), n, p)

/* The host side of the stand-in: what Java cannot do. */
static jvmtiEnv *jvmti;

/* Starts the JDWP agent that the launcher loaded dormant (onjcmd=y), as jcmd VM.start_java_debugging does. */
JNIEXPORT jstring JNICALL Java_sapjvm_standin_VmNatives_startJdwp(JNIEnv *env, jclass c, jstring library) {
	typedef const char *(JNICALL *start_t)(JNIEnv *, jthread, const char **, const char **, jboolean *);
	const char *path = (*env)->GetStringUTFChars(env, library, NULL);
	void *jdwp = dlopen(path, RTLD_LAZY | RTLD_NOLOAD);
	start_t start = jdwp ? (start_t) dlsym(jdwp, "debugInit_startDebuggingViaCommand") : NULL;
	const char *transport = NULL, *address = NULL, *error = start ? NULL : "the JDWP agent is not loaded";
	jboolean first;
	jthread thread = NULL;
	(*env)->ReleaseStringUTFChars(env, library, path);
	(*jvmti)->GetCurrentThread(jvmti, &thread);
	if (start) error = start(env, thread, &transport, &address, &first);
	return error ? (*env)->NewStringUTF(env, error) : NULL;
}

JNIEXPORT void JNICALL Java_sapjvm_standin_ClusterNatives_signalQuit(JNIEnv *env, jclass c) {
	kill(getpid(), SIGQUIT);
}

/* Raises the core file size limit of this process to its hard limit. */
JNIEXPORT jboolean JNICALL Java_sapjvm_standin_ClusterNatives_coreSizeToMax(JNIEnv *env, jclass c) {
	struct rlimit r;
	if (getrlimit(RLIMIT_CORE, &r)) return JNI_FALSE;
	r.rlim_cur = r.rlim_max;
	return setrlimit(RLIMIT_CORE, &r) == 0;
}

/* The loaded classes (JVMTI GetLoadedClasses). */
JNIEXPORT jobjectArray JNICALL Java_sapjvm_standin_VmNatives_getAllClasses0(JNIEnv *env, jclass c) {
	jint i, n = 0;
	jclass *classes = NULL;
	jobjectArray result = NULL;
	if ((*jvmti)->GetLoadedClasses(jvmti, &n, &classes) == JVMTI_ERROR_NONE) {
		result = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Class"), NULL);
		for (i = 0; result && i < n; i++) {
			(*env)->SetObjectArrayElement(env, result, i, classes[i]);
			(*env)->DeleteLocalRef(env, classes[i]);
		}
		(*jvmti)->Deallocate(jvmti, (unsigned char *) classes);
	}
	return result;
}

/* A thread's frames, top first (JVMTI GetStackTrace): per frame its class, method name, signature
 * and source file (null if none) in objects, its bytecode index (-1 if native) and line (-1 if not
 * known, -2 if native) in ints: { objects, ints }; null if the thread is not alive. */
JNIEXPORT jobjectArray JNICALL Java_sapjvm_standin_Records_frames(JNIEnv *env, jclass c, jthread thread) {
	jclass object = (*env)->FindClass(env, "java/lang/Object");
	jint n = 0, i, j, entries;
	jvmtiFrameInfo *frames;
	jobjectArray objects, result = NULL;
	jintArray ints;
	if ((*jvmti)->GetFrameCount(jvmti, thread, &n) != JVMTI_ERROR_NONE || !(frames = calloc(n + 1, sizeof *frames))) return NULL;
	(*jvmti)->GetStackTrace(jvmti, thread, 0, n, frames, &n);
	objects = (*env)->NewObjectArray(env, 4 * n, object, NULL);
	ints = (*env)->NewIntArray(env, 2 * n);
	for (i = 0; objects && ints && i < n; i++) {
		char *strings[3] = { NULL, NULL, NULL };
		jclass k = NULL;
		jboolean native = JNI_FALSE;
		jvmtiLineNumberEntry *table = NULL;
		jlocation best = -1;
		jint v[2] = { (jint) frames[i].location, -1 };
		(*jvmti)->GetMethodName(jvmti, frames[i].method, &strings[0], &strings[1], NULL);
		(*jvmti)->GetMethodDeclaringClass(jvmti, frames[i].method, &k);
		(*jvmti)->GetSourceFileName(jvmti, k, &strings[2]);
		(*jvmti)->IsMethodNative(jvmti, frames[i].method, &native);
		if (native) v[1] = -2;
		if (!native && (*jvmti)->GetLineNumberTable(jvmti, frames[i].method, &entries, &table) == JVMTI_ERROR_NONE) {
			for (j = 0; j < entries; j++) {
				if (table[j].start_location <= frames[i].location && table[j].start_location > best) {
					best = table[j].start_location;
					v[1] = table[j].line_number;
				}
			}
		}
		(*jvmti)->Deallocate(jvmti, (unsigned char *) table);
		(*env)->SetObjectArrayElement(env, objects, 4 * i, k);
		for (j = 0; j < 3; j++) {
			jstring s = strings[j] ? (*env)->NewStringUTF(env, strings[j]) : NULL;
			(*env)->SetObjectArrayElement(env, objects, 4 * i + 1 + j, s);
			(*env)->DeleteLocalRef(env, s);
			(*jvmti)->Deallocate(jvmti, (unsigned char *) strings[j]);
		}
		(*env)->DeleteLocalRef(env, k);
		(*env)->SetIntArrayRegion(env, ints, 2 * i, 2, v);
	}
	free(frames);
	if (objects && ints && (result = (*env)->NewObjectArray(env, 2, object, NULL))) {
		(*env)->SetObjectArrayElement(env, result, 0, objects);
		(*env)->SetObjectArrayElement(env, result, 1, ints);
	}
	return result;
}

/* Thread start (from VM start on) and end (from now on) upcalls, in the thread. */
static void JNICALL threadStart(jvmtiEnv *jvmti, JNIEnv *env, jthread thread) {
	callVoid(env, "Host", "threadStarted", "()V");
}

static void JNICALL threadEnd(jvmtiEnv *jvmti, JNIEnv *env, jthread thread) {
	callVoid(env, "NativeThreadWatcherImpl", "threadEnded", "()V");
}

JNIEXPORT void JNICALL Java_sapjvm_standin_NativeThreadWatcherImpl_watchThreads(JNIEnv *env, jclass c) {
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_THREAD_START, NULL);
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_THREAD_END, NULL);
}

/* Allocation statistics: while tracing, every allocation is sampled (SampledObjectAlloc, interval 1),
 * counted in its class's row and tagged (row + 1 | run << 16 | size << 24) in an environment of its
 * own, whose ObjectFree events count it freed if it was allocated in this run. A class's row is its
 * tag (row + 1) in a second environment. Both environments live as long as the VM: a stop only turns
 * the events off, as their callbacks may still run in other threads. */
#define ROWS 32767
static JavaVM *javaVm;
static jvmtiEnv *allocEnv, *classEnv;
static jrawMonitorID rowLock;
static pthread_mutex_t traceLock = PTHREAD_MUTEX_INITIALIZER;
static jlong counts[ROWS][4];
static jint rows, run;
static volatile int tracing;

static jint rowOf(jclass klass) {
	jlong tag = 0;
	(*classEnv)->RawMonitorEnter(classEnv, rowLock);
	(*classEnv)->GetTag(classEnv, klass, &tag);
	if (tag == 0 && rows < ROWS) (*classEnv)->SetTag(classEnv, klass, tag = ++rows);
	(*classEnv)->RawMonitorExit(classEnv, rowLock);
	return (jint) tag - 1;
}

static __thread int notCounted, sampledNotCounted;

static void JNICALL allocated(jvmtiEnv *e, JNIEnv *env, jthread t, jobject object, jclass klass, jlong size) {
	jint row = notCounted || !tracing ? -1 : rowOf(klass);
	sampledNotCounted |= notCounted;
	if (row < 0) return;
	__atomic_add_fetch(&counts[row][0], 1, __ATOMIC_RELAXED);
	__atomic_add_fetch(&counts[row][1], size, __ATOMIC_RELAXED);
	(*e)->SetTag(e, object, (row + 1) | (jlong) (run & 0xff) << 16 | size << 24);
}

static void JNICALL freed(jvmtiEnv *e, jlong tag) {
	jint row = (jint) (tag & 0xffff) - 1;
	if (!tracing || ((tag >> 16) & 0xff) != (run & 0xff)) return;
	__atomic_add_fetch(&counts[row][2], 1, __ATOMIC_RELAXED);
	__atomic_add_fetch(&counts[row][3], tag >> 24, __ATOMIC_RELAXED);
}

/* The two environments, their capabilities and callbacks: once. */
static void traceEnvironments(void) {
	jvmtiCapabilities caps;
	jvmtiEventCallbacks cb;
	(*javaVm)->GetEnv(javaVm, (void **) &allocEnv, JVMTI_VERSION_11);
	(*javaVm)->GetEnv(javaVm, (void **) &classEnv, JVMTI_VERSION_11);
	memset(&caps, 0, sizeof caps);
	caps.can_tag_objects = 1;
	(*classEnv)->AddCapabilities(classEnv, &caps);
	(*classEnv)->CreateRawMonitor(classEnv, "allocation statistic rows", &rowLock);
	caps.can_generate_sampled_object_alloc_events = 1;
	caps.can_generate_object_free_events = 1;
	(*allocEnv)->AddCapabilities(allocEnv, &caps);
	memset(&cb, 0, sizeof cb);
	cb.SampledObjectAlloc = allocated;
	cb.ObjectFree = freed;
	(*allocEnv)->SetEventCallbacks(allocEnv, &cb, sizeof cb);
}

static void traceEvents(jvmtiEventMode mode) {
	(*allocEnv)->SetEventNotificationMode(allocEnv, mode, JVMTI_EVENT_OBJECT_FREE, NULL);
	(*allocEnv)->SetEventNotificationMode(allocEnv, mode, JVMTI_EVENT_SAMPLED_OBJECT_ALLOC, NULL);
}

static jint JNICALL untag(jlong classTag, jlong size, jlong *tag, jint length, void *data) {
	*tag = 0;
	return 0;
}

JNIEXPORT jboolean JNICALL Java_sapjvm_standin_AllocationStatisticTraceNatives_startTracing(JNIEnv *env, jclass c) {
	int i;
	jvmtiHeapCallbacks heap;
	pthread_mutex_lock(&traceLock);
	if (tracing) {
		pthread_mutex_unlock(&traceLock);
		return JNI_FALSE;
	}
	if (!allocEnv) traceEnvironments();
	memset(&heap, 0, sizeof heap);
	heap.heap_iteration_callback = untag;
	(*allocEnv)->IterateThroughHeap(allocEnv, JVMTI_HEAP_FILTER_UNTAGGED, NULL, &heap, NULL); /* the last run's objects */
	memset(counts, 0, sizeof counts);
	run++;
	tracing = 1;
	(*allocEnv)->SetHeapSamplingInterval(allocEnv, 1);
	traceEvents(JVMTI_ENABLE);
	/* A thread samples every allocation (interval 1) once it took the sample it had planned (threads
	 * created from now on at once, the others after a few hundred KB; the caller at once, by large
	 * allocations not counted) and then refilled its TLAB (at once, by a GC). */
	notCounted = 1;
	for (sampledNotCounted = 0, i = 0; i < 64 && !sampledNotCounted; i++) {
		(*env)->DeleteLocalRef(env, (*env)->NewByteArray(env, 1 << 20));
	}
	notCounted = 0;
	(*allocEnv)->ForceGarbageCollection(allocEnv);
	pthread_mutex_unlock(&traceLock);
	return JNI_TRUE;
}

static jint JNICALL noObject(jlong classTag, jlong size, jlong *tag, jint length, void *data) {
	return JVMTI_VISIT_ABORT;
}

/* The rows (allocated instances and bytes, freed instances and bytes), after a GC if asked; null if not tracing. */
JNIEXPORT jlongArray JNICALL Java_sapjvm_standin_AllocationStatisticTraceNatives_counts(JNIEnv *env, jclass c,
		jboolean gc, jboolean stop) {
	jlongArray result = NULL;
	jint n;
	int was;
	pthread_mutex_lock(&traceLock);
	was = tracing;
	if (tracing && gc) {
		jvmtiHeapCallbacks none;
		memset(&none, 0, sizeof none);
		none.heap_iteration_callback = noObject;
		(*allocEnv)->ForceGarbageCollection(allocEnv);
		(*allocEnv)->IterateThroughHeap(allocEnv, JVMTI_HEAP_FILTER_UNTAGGED, NULL, &none, NULL); /* posts the frees */
	}
	if (tracing && stop) {
		traceEvents(JVMTI_DISABLE);
		tracing = 0;
	}
	n = rows;
	if (was) result = (*env)->NewLongArray(env, 4 * n);
	if (result) (*env)->SetLongArrayRegion(env, result, 0, 4 * n, &counts[0][0]);
	pthread_mutex_unlock(&traceLock);
	return result;
}

/* Each object's class row; all 0 when not tracing. */
JNIEXPORT void JNICALL Java_sapjvm_standin_AllocationStatisticTraceNatives_rows(JNIEnv *env, jclass c,
		jobjectArray objects, jshortArray tags) {
	jint i, n = (*env)->GetArrayLength(env, objects);
	for (i = 0; i < n && tracing; i++) {
		jobject o = (*env)->GetObjectArrayElement(env, objects, i);
		jshort row = o ? (jshort) rowOf((*env)->GetObjectClass(env, o)) : 0;
		(*env)->SetShortArrayRegion(env, tags, i, 1, &row);
		(*env)->DeleteLocalRef(env, o);
	}
}

/* Errors for the error queue: the Exception event keeps each in a global reference (the thread that
 * threw it may have no stack left for Java), and the error queue's own thread takes them (nextError). */
#define ERRORS 64
static jclass errorClass;
static jobject errors[ERRORS];
static unsigned errorsIn, errorsOut;
static pthread_mutex_t errorLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t errorKept = PTHREAD_COND_INITIALIZER;

static void JNICALL exceptionEvent(jvmtiEnv *jvmti, JNIEnv *env, jthread thread, jmethodID method,
		jlocation location, jobject exception, jmethodID catchMethod, jlocation catchLocation) {
	jobject ref = (*env)->IsInstanceOf(env, exception, errorClass) ? (*env)->NewGlobalRef(env, exception) : NULL;
	pthread_mutex_lock(&errorLock);
	if (ref && errorsIn - errorsOut < ERRORS) {
		errors[errorsIn++ % ERRORS] = ref;
		ref = NULL;
		pthread_cond_signal(&errorKept);
	}
	pthread_mutex_unlock(&errorLock);
	if (ref) (*env)->DeleteGlobalRef(env, ref); /* the queue is full */
}

/* The next error kept; waits for one. */
JNIEXPORT jthrowable JNICALL Java_sapjvm_standin_VmNatives_nextError(JNIEnv *env, jclass c) {
	jobject ref, error;
	pthread_mutex_lock(&errorLock);
	while (errorsIn == errorsOut) pthread_cond_wait(&errorKept, &errorLock);
	ref = errors[errorsOut++ % ERRORS];
	pthread_mutex_unlock(&errorLock);
	error = (*env)->NewLocalRef(env, ref);
	(*env)->DeleteGlobalRef(env, ref);
	return error;
}

/* Debugging on demand: the sockets of the relay between a debugger and the JDWP agent, and the relay
 * itself, which pumps the bytes in two threads not attached to the VM, so that it goes on while JDWP
 * suspends the VM's threads. */
static const char handshake[] = "JDWP-Handshake";

/* Reads or writes n bytes; whether all were. */
static int exactly(int fd, char *buf, int n, int writing) {
	ssize_t done;
	for (; n > 0; n -= done, buf += done) {
		done = writing ? write(fd, buf, n) : read(fd, buf, n);
		if (done <= 0) return 0;
	}
	return 1;
}

/* A socket listening on the port (0: any free one), of loopback only or of all addresses; -1 if there is none. */
JNIEXPORT jint JNICALL Java_sapjvm_standin_Debugger_listen(JNIEnv *env, jclass c, jint port, jboolean local) {
	struct sockaddr_in a = { AF_INET, htons(port), { htonl(local ? INADDR_LOOPBACK : INADDR_ANY) } };
	int one = 1, fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd >= 0 && (setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one) || bind(fd, (struct sockaddr *) &a, sizeof a)
			|| listen(fd, 1))) {
		close(fd);
		fd = -1;
	}
	return fd;
}

JNIEXPORT jint JNICALL Java_sapjvm_standin_Debugger_port(JNIEnv *env, jclass c, jint fd) {
	struct sockaddr_in a;
	socklen_t n = sizeof a;
	return getsockname(fd, (struct sockaddr *) &a, &n) ? -1 : ntohs(a.sin_port);
}

/* The next debugger that connects and sends the JDWP handshake; -1 once the listener is shut down. */
JNIEXPORT jint JNICALL Java_sapjvm_standin_Debugger_accept(JNIEnv *env, jclass c, jint listener) {
	char buf[14];
	int fd;
	while ((fd = accept(listener, NULL, NULL)) >= 0 || errno == EINTR) {
		if (fd >= 0 && exactly(fd, buf, 14, 0) && !memcmp(buf, handshake, 14)) return fd;
		if (fd >= 0) close(fd);
	}
	return -1;
}

JNIEXPORT jstring JNICALL Java_sapjvm_standin_Debugger_peer(JNIEnv *env, jclass c, jint fd) {
	struct sockaddr_in a;
	socklen_t n = sizeof a;
	char text[INET_ADDRSTRLEN] = "";
	if (!getpeername(fd, (struct sockaddr *) &a, &n)) inet_ntop(AF_INET, &a.sin_addr, text, sizeof text);
	return (*env)->NewStringUTF(env, text);
}

/* A connection to JDWP on the loopback port, after the handshake; -1 if JDWP does not take one there. */
JNIEXPORT jint JNICALL Java_sapjvm_standin_Debugger_connect(JNIEnv *env, jclass c, jint port) {
	struct sockaddr_in a = { AF_INET, htons(port), { htonl(INADDR_LOOPBACK) } };
	char buf[14];
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd >= 0 && !connect(fd, (struct sockaddr *) &a, sizeof a) && exactly(fd, (char *) handshake, 14, 1)
			&& exactly(fd, buf, 14, 0) && !memcmp(buf, handshake, 14)) return fd;
	if (fd >= 0) close(fd);
	return -1;
}

JNIEXPORT void JNICALL Java_sapjvm_standin_Debugger_shut(JNIEnv *env, jclass c, jint fd) {
	shutdown(fd, SHUT_RDWR);
}

JNIEXPORT void JNICALL Java_sapjvm_standin_Debugger_close(JNIEnv *env, jclass c, jint fd) {
	close(fd);
}

struct pump {
	int from, to;
};

static void *pump(void *p) {
	struct pump *q = p;
	char buf[8192];
	ssize_t n;
	while ((n = read(q->from, buf, sizeof buf)) > 0 && exactly(q->to, buf, n, 1)) {
	}
	shutdown(q->from, SHUT_RDWR);
	shutdown(q->to, SHUT_RDWR);
	return NULL;
}

/* Answers the debugger's handshake, then relays between it and JDWP until either side leaves. */
JNIEXPORT void JNICALL Java_sapjvm_standin_Debugger_relay(JNIEnv *env, jclass c, jint debugger, jint jdwp) {
	struct pump there = { debugger, jdwp }, back = { jdwp, debugger };
	pthread_t t[2];
	if (exactly(debugger, (char *) handshake, 14, 1) && !pthread_create(&t[0], NULL, pump, &there)) {
		if (!pthread_create(&t[1], NULL, pump, &back)) pthread_join(t[1], NULL);
		else shutdown(debugger, SHUT_RDWR);
		pthread_join(t[0], NULL);
	}
}

/* Errors go to the error queue from now on. */
JNIEXPORT void JNICALL Java_sapjvm_standin_VmNatives_watchErrors(JNIEnv *env, jclass c) {
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_EXCEPTION, NULL);
}

static void JNICALL resourceExhausted(jvmtiEnv *jvmti, JNIEnv *env, jint flags, const void *reserved,
		const char *description) {
	callVoid(env, "VmNatives", "resourceExhausted", "(I)V", flags);
}

static void JNICALL vmInit(jvmtiEnv *jvmti, JNIEnv *env, jthread thread) {
	errorClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Error"));
	callVoid(env, "Host", "start", "()V");
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_THREAD_START, NULL);
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
	jvmtiEventCallbacks cb;
	jvmtiCapabilities caps;
	javaVm = vm;
	if ((*vm)->GetEnv(vm, (void **) &jvmti, JVMTI_VERSION_1_2) != JNI_OK) return JNI_ERR;
	memset(&caps, 0, sizeof caps);
	caps.can_generate_exception_events = 1;
	caps.can_generate_resource_exhaustion_heap_events = 1;
	caps.can_generate_resource_exhaustion_threads_events = 1;
	caps.can_get_source_file_name = 1;
	caps.can_get_line_numbers = 1;
	(*jvmti)->AddCapabilities(jvmti, &caps);
	memset(&cb, 0, sizeof cb);
	cb.VMInit = vmInit;
	cb.Exception = exceptionEvent;
	cb.ResourceExhausted = resourceExhausted;
	cb.ThreadStart = threadStart;
	cb.ThreadEnd = threadEnd;
	(*jvmti)->SetEventCallbacks(jvmti, &cb, sizeof cb);
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_VM_INIT, NULL);
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_RESOURCE_EXHAUSTED, NULL);
	return JNI_OK;
}
