/*
 * Stand-in for the vendor's native library ListenPlayDll and the LED controller behind it.
 * It opens no socket and no serial port: SendControl and SendScreenPara print, through the
 * JVM's System.out, one line naming the target and what would reach the controller, and
 * return 1, or 2 when the target can't be used. Only the natives that LEDControl calls are here.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <arpa/inet.h>

static int transMode;		/* 1 network, 3 serial port */
static char address[64];
static int serialPort, baudRate;
static char program[8192];	/* what was added since StartSend */
static size_t length;

/* Appends to the program; a piece that does not fit is left out whole. */
static void add(const char *format, ...)
{
	va_list args;
	int n;

	va_start(args, format);
	n = vsnprintf(program + length, sizeof program - length, format, args);
	va_end(args);
	if (n > 0 && (size_t) n < sizeof program - length)
		length += n;
	else
		program[length] = 0;
}

static void addString(JNIEnv *env, const char *format, jstring s)
{
	const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;

	add(format, chars ? chars : "");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

static void println(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
			"println", "(Ljava/lang/String;)V");

	(*env)->CallVoidMethod(env, out, method, (*env)->NewStringUTF(env, line));
}

static jint deliver(JNIEnv *env, const char *what)
{
	static char line[sizeof program + 128];
	struct in_addr ip;
	jint status = 1;

	if (transMode == 1 && inet_pton(AF_INET, address, &ip) == 1)
		snprintf(line, sizeof line, "ListenPlayDll stand-in -> %s: %s", address, what);
	else if (transMode == 3)
		snprintf(line, sizeof line, "ListenPlayDll stand-in -> serial port %d at %d baud: %s",
				serialPort, baudRate, what);
	else {
		snprintf(line, sizeof line, "ListenPlayDll stand-in: controller can't be reached at \"%s\"",
				transMode == 1 ? address : "no transport");
		status = 2;
	}
	println(env, line);
	return status;
}

JNIEXPORT jint JNICALL Java_LEDControl_SetTransMode(JNIEnv *env, jclass c, jint mode, jint parameter)
{
	transMode = mode;
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_SetNetworkPara(JNIEnv *env, jclass c, jint netNo, jstring ip)
{
	const char *chars = ip ? (*env)->GetStringUTFChars(env, ip, NULL) : NULL;

	snprintf(address, sizeof address, "%s", chars ? chars : "");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, ip, chars);
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_SetSerialPortPara(JNIEnv *env, jclass c, jint decode, jint port, jint baud)
{
	serialPort = port;
	baudRate = baud;
	return 1;
}

JNIEXPORT void JNICALL Java_LEDControl_StartSend(JNIEnv *env, jclass c)
{
	length = 0;
	program[0] = 0;
}

JNIEXPORT jint JNICALL Java_LEDControl_AddControl(JNIEnv *env, jclass c, jint controlNo, jint playNum)
{
	add("control %d", controlNo);
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_AddProgram(JNIEnv *env, jclass c, jint page, jint displayMode, jint duration)
{
	add("; program %d", page);
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_AddFileArea(JNIEnv *env, jclass c, jint page, jint area, jint type,
		jint x, jint y, jint width, jint height)
{
	add("; file area %d at %d,%d %dx%d", area, x, y, width, height);
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_AddFile(JNIEnv *env, jclass c, jint page, jint area, jint type,
		jint fileNo, jstring name, jint startX, jint startY, jint framePixel, jint frameDelay,
		jint volume, jint duration, jint replay)
{
	addString(env, "; file %s", name);
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_AddFileString(JNIEnv *env, jclass c, jint page, jint area, jint type,
		jint fileNo, jstring text, jstring fontName, jint fontSize, jint color, jboolean bold,
		jboolean italic, jboolean underline, jint duration, jint move, jint alignMode, jint align,
		jint hSpan, jint vSpan, jint hSpan2, jint isSend)
{
	addString(env, "; string \"%s\"", text);
	addString(env, " font %s", fontName);
	add(" %d colour %d", fontSize, color);
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_AddLnTxtString(JNIEnv *env, jclass c, jint page, jint area, jint type,
		jint x, jint y, jint width, jint height, jstring text, jstring fontName, jint fontSize,
		jint color, jboolean bold, jboolean underline, jboolean italic, jint alignMode,
		jint playSpeed, jint isSend)
{
	add("; text at %d,%d %dx%d", x, y, width, height);
	addString(env, " \"%s\"", text);
	addString(env, " font %s", fontName);
	add(" %d colour %d speed %d", fontSize, color, playSpeed);
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_AddQuitText(JNIEnv *env, jclass c, jint page, jint area, jint type,
		jint x, jint y, jint width, jint height, jint backColor, jstring fontName, jint fontSize,
		jboolean bold, jboolean italic, jboolean underline, jstring text)
{
	add("; quiet text at %d,%d %dx%d", x, y, width, height);
	addString(env, " \"%s\"", text);
	addString(env, " font %s", fontName);
	add(" %d", fontSize);
	return 1;
}

JNIEXPORT jint JNICALL Java_LEDControl_SendControl(JNIEnv *env, jclass c, jint page, jint playNum, jint isSend)
{
	return deliver(env, program);
}

JNIEXPORT jint JNICALL Java_LEDControl_SendScreenPara(JNIEnv *env, jclass c, jint screenType, jint isStart,
		jint width, jint height)
{
	char what[64];

	snprintf(what, sizeof what, "screen %d mode %d %dx%d", screenType, isStart, width, height);
	return deliver(env, what);
}
