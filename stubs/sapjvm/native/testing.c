/*
 * Stand-in for the SAP JVM host: the natives of the test hooks in com.sap.jvm.impl.testing, part of
 * libsapjvm_addons.so. Written in C, as the point of each is the native call itself: arguments
 * returned, recursion and upcalls through native frames, time burnt in native code, a critical
 * array section, JNI reference kinds, and C memory in arenas and in allocation contexts (the SAP
 * JVM's arena and malloc statistics, here kept by this file). The compiler stub tests of
 * DebuggingNatives only exercise the native call path: they return.
 */
#define _GNU_SOURCE /* dladdr */
#include <dlfcn.h>
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define J(C, N) JNIEXPORT JNICALL Java_com_sap_jvm_impl_testing_##C##_##N

/* DebuggingNatives: nativeAccess<type>0(Object), nativeModify<type>0(Object, <type>) */
#define DA(T) void J(DebuggingNatives, nativeAccess##T##0)(JNIEnv *env, jclass c, jobject o) {}
#define DM(T, V) void J(DebuggingNatives, nativeModify##T##0)(JNIEnv *env, jclass c, jobject o, V v) {}
#define DAS(W) DA(W##Z) DA(W##B) DA(W##C) DA(W##S) DA(W##I) DA(W##L) DA(W##F) DA(W##D) DA(W##O) \
	DA(W##ZA) DA(W##BA) DA(W##CA) DA(W##SA) DA(W##IA) DA(W##LA) DA(W##FA) DA(W##DA) DA(W##OA)
#define DMS(W) DM(W##Z, jboolean) DM(W##B, jbyte) DM(W##C, jchar) DM(W##S, jshort) DM(W##I, jint) \
	DM(W##L, jlong) DM(W##F, jfloat) DM(W##D, jdouble) DM(W##O, jobject) DM(W##ZA, jobject) DM(W##BA, jobject) \
	DM(W##CA, jobject) DM(W##SA, jobject) DM(W##IA, jobject) DM(W##LA, jobject) DM(W##FA, jobject) \
	DM(W##DA, jobject) DM(W##OA, jobject)
DAS() DAS(W) DMS() DMS(W)

/* NativeTestMethods: (static)returning<type>0 return their argument */
#define RET(K, T) T J(NativeTestMethods, staticReturning##K##0)(JNIEnv *env, jclass c, T a) { return a; } \
	T J(NativeTestMethods, returning##K##0)(JNIEnv *env, jobject self, T a) { return a; }
RET(Boolean, jboolean) RET(Byte, jbyte) RET(Short, jshort) RET(Char, jchar) RET(Int, jint) RET(Long, jlong)
RET(Float, jfloat) RET(Double, jdouble) RET(Object, jobject)

static void sleepMicros(jlong mis) {
	struct timespec t = { mis / 1000000, (mis % 1000000) * 1000 };
	while (mis > 0 && nanosleep(&t, &t) != 0) {
	}
}

/* Each level is a call of the native method itself, so the stack holds i + 1 of its frames. */
void J(NativeTestMethods, nativeRecursive0)(JNIEnv *env, jclass c, jint i) {
	if (i > 0) (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "nativeRecursive0", "(I)V"), i - 1);
}

void J(NativeTestMethods, nativeRecursiveAndWait0)(JNIEnv *env, jclass c, jint i, jint sleep) {
	if (i > 0) {
		(*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "nativeRecursiveAndWait0", "(II)V"),
				i - 1, sleep);
	} else {
		sleepMicros(sleep * 1000000LL);
	}
}

void J(NativeTestMethods, runFromNative0)(JNIEnv *env, jclass c, jobject r) {
	(*env)->CallVoidMethod(env, r, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r), "run", "()V"));
}

/* GCTestNatives: holds the array in a critical section for the given seconds */
void J(GCTestNatives, nativePrimitiveArrayCritical0)(JNIEnv *env, jclass c, jintArray data, jint sleepSecs) {
	void *p = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
	sleepMicros(sleepSecs * 1000000LL);
	if (p) (*env)->ReleasePrimitiveArrayCritical(env, data, p, 0);
}

/* TBSTestNatives */
static void burn(jlong mis) {
	struct timespec t;
	jlong start, now;
	clock_gettime(CLOCK_THREAD_CPUTIME_ID, &t);
	start = t.tv_sec * 1000000LL + t.tv_nsec / 1000;
	do {
		clock_gettime(CLOCK_THREAD_CPUTIME_ID, &t);
		now = t.tv_sec * 1000000LL + t.tv_nsec / 1000;
	} while (now - start < mis);
}

void J(TBSTestNatives, burnTime0)(JNIEnv *env, jclass c, jint mis) {
	burn(mis);
}

void J(TBSTestNatives, sleepPeriods0)(JNIEnv *env, jclass c, jint sleepTimeMs, jint activeTimeMis, jint repeatCount) {
	jint i;
	for (i = 0; i < repeatCount; i++) {
		sleepMicros(sleepTimeMs * 1000LL);
		burn(activeTimeMis);
	}
}

jobject J(TBSTestNatives, returnObject0)(JNIEnv *env, jclass c, jobject obj, jint mis) {
	sleepMicros(mis);
	return obj;
}

void J(TBSTestNatives, throwException0)(JNIEnv *env, jclass c, jint mis) {
	char message[64];
	sleepMicros(mis);
	snprintf(message, sizeof message, "thrown by native code after %d microseconds", mis);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), message);
}

/* RegisterRegionTestNatives: what a reference is, as JNI tells it, and what it refers to */
static jstring describe(JNIEnv *env, jobject ref) {
	static const char *kinds[] = { "invalid", "local", "global", "weak global" };
	char text[512];
	jclass type = (*env)->FindClass(env, "java/lang/Class");
	jobject target = (*env)->IsInstanceOf(env, ref, type) ? ref : (*env)->GetObjectClass(env, ref);
	jstring name = (*env)->CallObjectMethod(env, target, (*env)->GetMethodID(env, type, "getName", "()Ljava/lang/String;"));
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(text, sizeof text, "%s reference to %s %s", kinds[(*env)->GetObjectRefType(env, ref)],
			target == ref ? "class" : "an instance of", chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	return (*env)->NewStringUTF(env, text);
}

/* A reference of each kind to the class named in internal form; null (and NoClassDefFoundError) if there is none. */
#define REF(N, MAKE) jstring J(RegisterRegionTestNatives, getTextFor##N##0)(JNIEnv *env, jclass c, jstring internalClassName) { \
	const char *chars = (*env)->GetStringUTFChars(env, internalClassName, NULL); \
	jclass named = (*env)->FindClass(env, chars); \
	jobject ref = named ? MAKE : NULL; \
	jstring text = ref ? describe(env, ref) : NULL; \
	(*env)->ReleaseStringUTFChars(env, internalClassName, chars); \
	if (ref && (*env)->GetObjectRefType(env, ref) == JNIGlobalRefType) (*env)->DeleteGlobalRef(env, ref); \
	if (ref && (*env)->GetObjectRefType(env, ref) == JNIWeakGlobalRefType) (*env)->DeleteWeakGlobalRef(env, ref); \
	return text; }
REF(LocalRef, (*env)->NewLocalRef(env, named))
REF(GlobalRef, (*env)->NewGlobalRef(env, named))
REF(WeakGlobalRef, (*env)->NewWeakGlobalRef(env, named))
REF(StackRef, internalClassName) /* an argument: a handle in the native frame */

jstring J(RegisterRegionTestNatives, getTextForObject0)(JNIEnv *env, jclass c, jstring internalClassName, jobject o) {
	return o ? describe(env, o) : (*env)->NewStringUTF(env, "null reference");
}

jstring J(RegisterRegionTestNatives, getTextForAddress0)(JNIEnv *env, jclass c, jstring internalClassName, jlong address) {
	char text[512];
	Dl_info info;
	if (dladdr((void *) (intptr_t) address, &info) && info.dli_fname) {
		snprintf(text, sizeof text, "0x%lx is in %s (%s+0x%lx)", (long) address, info.dli_fname,
				info.dli_sname ? info.dli_sname : "?", (long) (address - (intptr_t) (info.dli_sname ? info.dli_saddr : info.dli_fbase)));
	} else {
		snprintf(text, sizeof text, "0x%lx is an unknown value", (long) address);
	}
	return (*env)->NewStringUTF(env, text);
}

/* SelfTestNatives: arenas (lists of C memory chunks) with global statistics, and malloc statistics
 * per allocation context. Status 0 is success, -1 a wrong argument or no memory. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

struct chunk {
	struct chunk *next;
	jlong size;
};
static jlong arenas, chunks, arenaBytes, peakBytes;

jlong J(SelfTestNatives, createArena0)(JNIEnv *env, jclass c) {
	struct chunk *arena = calloc(1, sizeof *arena); /* the head of its chunk list */
	pthread_mutex_lock(&lock);
	arenas += arena != NULL;
	pthread_mutex_unlock(&lock);
	return (jlong) (intptr_t) arena;
}

jint J(SelfTestNatives, allocInArena0)(JNIEnv *env, jclass c, jlong pArena, jlong size, jboolean touchMemory) {
	struct chunk *arena = (struct chunk *) (intptr_t) pArena, *chunk;
	if (!arena || size < 0 || !(chunk = malloc(sizeof *chunk + size))) return -1;
	if (touchMemory) memset(chunk + 1, 0x5a, size);
	chunk->size = size;
	pthread_mutex_lock(&lock);
	chunk->next = arena->next;
	arena->next = chunk;
	chunks++;
	arenaBytes += size;
	peakBytes = arenaBytes > peakBytes ? arenaBytes : peakBytes;
	pthread_mutex_unlock(&lock);
	return 0;
}

jint J(SelfTestNatives, destroyArena0)(JNIEnv *env, jclass c, jlong pArena) {
	struct chunk *arena = (struct chunk *) (intptr_t) pArena, *chunk;
	if (!arena) return -1;
	pthread_mutex_lock(&lock);
	while ((chunk = arena->next)) {
		arena->next = chunk->next;
		chunks--;
		arenaBytes -= chunk->size;
		free(chunk);
	}
	arenas--;
	pthread_mutex_unlock(&lock);
	free(arena);
	return 0;
}

/* The peak starts again from what the arenas hold now. */
jint J(SelfTestNatives, resetArenaStatGlobals0)(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	peakBytes = arenaBytes;
	pthread_mutex_unlock(&lock);
	return 0;
}

jstring J(SelfTestNatives, getArenaStatReport0)(JNIEnv *env, jclass c) {
	char text[256];
	pthread_mutex_lock(&lock);
	snprintf(text, sizeof text, "arenas: %lld, chunks: %lld, bytes: %lld, peak bytes: %lld",
			(long long) arenas, (long long) chunks, (long long) arenaBytes, (long long) peakBytes);
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, text);
}

#define CONTEXTS 64
/* Each block starts with its context: -1 when it was allocated while capturing was off. */
struct block {
	jlong context;
	jlong size;
};
static struct {
	jlong blocks, bytes;
} contexts[CONTEXTS];
static int prepared, capturing;

static void count(struct block *b, jlong sign) {
	if (b->context >= 0) {
		contexts[b->context].blocks += sign;
		contexts[b->context].bytes += sign * b->size;
	}
}

jint J(SelfTestNatives, mallstatPrepare0)(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	prepared = capturing = 1;
	pthread_mutex_unlock(&lock);
	return 0;
}

jlong J(SelfTestNatives, mallstatRealloc0)(JNIEnv *env, jclass c, jlong asPtr, jlong old_size, jint alcctx_index, jlong size) {
	struct block *old = asPtr ? (struct block *) (intptr_t) asPtr - 1 : NULL, *b;
	if (!prepared || alcctx_index < 0 || alcctx_index >= CONTEXTS || size < 0) return 0;
	pthread_mutex_lock(&lock);
	if (old) count(old, -1);
	if (!(b = realloc(old, sizeof *b + size))) {
		if (old) count(old, 1);
		pthread_mutex_unlock(&lock);
		return 0;
	}
	b->context = capturing ? alcctx_index : -1;
	b->size = size;
	count(b, 1);
	pthread_mutex_unlock(&lock);
	return (jlong) (intptr_t) (b + 1);
}

jlong J(SelfTestNatives, mallstatAlloc0)(JNIEnv *env, jclass c, jint alcctx_index, jlong size) {
	return Java_com_sap_jvm_impl_testing_SelfTestNatives_mallstatRealloc0(env, c, 0, 0, alcctx_index, size);
}

jint J(SelfTestNatives, mallstatFree0)(JNIEnv *env, jclass c, jlong asPtr, jlong size) {
	struct block *b = (struct block *) (intptr_t) asPtr - 1;
	if (!prepared || !asPtr) return -1;
	pthread_mutex_lock(&lock);
	count(b, -1);
	pthread_mutex_unlock(&lock);
	free(b);
	return 0;
}

/* One line per context that holds blocks: "context <i>: <blocks> blocks, <bytes> bytes". */
jstring J(SelfTestNatives, mallstatReport0)(JNIEnv *env, jclass c) {
	char text[CONTEXTS * 64] = "";
	size_t n = 0;
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < CONTEXTS; i++) {
		if (contexts[i].blocks) {
			n += snprintf(text + n, sizeof text - n, "context %d: %lld blocks, %lld bytes\n", i,
					(long long) contexts[i].blocks, (long long) contexts[i].bytes);
		}
	}
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, text);
}

/* Returns whether it was capturing before. */
jint J(SelfTestNatives, mallstatCapture0)(JNIEnv *env, jclass c, jboolean state) {
	int was;
	pthread_mutex_lock(&lock);
	was = capturing;
	capturing = state;
	pthread_mutex_unlock(&lock);
	return was;
}

jint J(SelfTestNatives, mallstatReset0)(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	memset(contexts, 0, sizeof contexts);
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Allocates, grows and frees one block in each of the first 8 contexts; returns the allocations made. */
jint J(SelfTestNatives, runSomeAllocations0)(JNIEnv *env, jclass c) {
	jlong blocks[8];
	jint i, made = 0;
	for (i = 0; i < 8; i++) {
		blocks[i] = Java_com_sap_jvm_impl_testing_SelfTestNatives_mallstatAlloc0(env, c, i, 16 << i);
		made += blocks[i] != 0;
		blocks[i] = Java_com_sap_jvm_impl_testing_SelfTestNatives_mallstatRealloc0(env, c, blocks[i], 16 << i, i, 32 << i);
		made += blocks[i] != 0;
	}
	for (i = 0; i < 8; i++) {
		Java_com_sap_jvm_impl_testing_SelfTestNatives_mallstatFree0(env, c, blocks[i], 32 << i);
	}
	return made;
}

/* The self tests of this file by name, "arena" or "mallstat": 0 when passed, 1 when failed, -1 for no such test.
 * Each checks that what it allocated is counted and that all of it is given back. */
jint J(SelfTestNatives, runXTest0)(JNIEnv *env, jclass c, jstring testname) {
	const char *name = (*env)->GetStringUTFChars(env, testname, NULL);
	jint result = -1;
	if (!strcmp(name, "arena")) {
		jlong arena = Java_com_sap_jvm_impl_testing_SelfTestNatives_createArena0(env, c), before = arenaBytes;
		int counted = arena && !Java_com_sap_jvm_impl_testing_SelfTestNatives_allocInArena0(env, c, arena, 4096, JNI_TRUE)
				&& arenaBytes - before == 4096;
		result = !(counted && !Java_com_sap_jvm_impl_testing_SelfTestNatives_destroyArena0(env, c, arena) && arenaBytes == before);
	} else if (!strcmp(name, "mallstat")) {
		int wasCapturing = Java_com_sap_jvm_impl_testing_SelfTestNatives_mallstatCapture0(env, c, JNI_TRUE);
		jlong before = contexts[0].bytes, block = Java_com_sap_jvm_impl_testing_SelfTestNatives_mallstatAlloc0(env, c, 0, 100);
		int counted = block && contexts[0].bytes - before == 100;
		result = !(counted && !Java_com_sap_jvm_impl_testing_SelfTestNatives_mallstatFree0(env, c, block, 100)
				&& contexts[0].bytes == before);
		Java_com_sap_jvm_impl_testing_SelfTestNatives_mallstatCapture0(env, c, wasCapturing);
	}
	(*env)->ReleaseStringUTFChars(env, testname, name);
	return result;
}
