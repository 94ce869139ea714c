/*
 * Stand-in for the native javaHeclib library's SHEF entry points (the natives of
 * hec.importExport.shef.Sheflib), which can't be had: each one calls the Java replacement
 * hec.importExport.shef.ShefNative (stubs/src/main/java) with the same arguments, so the
 * arrays it fills are the caller's own. Built into target/native/libjavaHeclib.so.
 */
#include <jni.h>

static void call(JNIEnv *env, const char *name, const char *sig, const jvalue *args)
{
	jclass c = (*env)->FindClass(env, "hec/importExport/shef/ShefNative");
	if (c == NULL) return; /* NoClassDefFoundError pending */
	jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
	if (m != NULL) (*env)->CallStaticVoidMethodA(env, c, m, args);
	(*env)->DeleteLocalRef(env, c);
}

JNIEXPORT void JNICALL Java_hec_importExport_shef_Sheflib_Hec_1RunShefDss(JNIEnv *env, jclass cls,
	jintArray ifltab, jint logUnit, jstring inputFile, jstring shefParamFile, jstring sensorFile,
	jstring parameterFile, jint lstoreAll, jintArray ntotal, jintArray nsets, jintArray status)
{
	jvalue a[10];
	a[0].l = ifltab; a[1].i = logUnit; a[2].l = inputFile; a[3].l = shefParamFile; a[4].l = sensorFile;
	a[5].l = parameterFile; a[6].i = lstoreAll; a[7].l = ntotal; a[8].l = nsets; a[9].l = status;
	call(env, "runShefDss",
		"([IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I[I[I[I)V", a);
}

JNIEXPORT void JNICALL Java_hec_importExport_shef_Sheflib_Hec_1ToShef(JNIEnv *env, jclass cls,
	jint shefFileUnit, jint logUnit, jstring pathname, jint interval, jfloatArray data, jintArray time,
	jint numberData, jstring units)
{
	jvalue a[8];
	a[0].i = shefFileUnit; a[1].i = logUnit; a[2].l = pathname; a[3].i = interval; a[4].l = data;
	a[5].l = time; a[6].i = numberData; a[7].l = units;
	call(env, "toShef", "(IILjava/lang/String;I[F[IILjava/lang/String;)V", a);
}

JNIEXPORT void JNICALL Java_hec_importExport_shef_Sheflib_Hec_1LoadParam(JNIEnv *env, jclass cls,
	jint logUnit, jstring parameterFile, jstring sensorFile)
{
	jvalue a[3];
	a[0].i = logUnit; a[1].l = parameterFile; a[2].l = sensorFile;
	call(env, "loadParam", "(ILjava/lang/String;Ljava/lang/String;)V", a);
}
