/*
 * A stand-in for libPinCodeService, the native PIN library that com.talretec.libpincode.PinCodeManager
 * loads: the real one can't be had and its algorithm is unknown. It speaks the PIN scheme that
 * com.renvivex.pinlib.PINManager decodes (see README):
 *   6 digits:      decimal host * 4 + port index, host = third octet * 256 + fourth octet;
 *                  the first two octets are the local address's.
 *   9 hex digits:  hex address * 4 + port index, address = the whole IPv4 address, first octet highest.
 * Port indexes point into {7385, 29736, 2067, 39458}. The local address is the Java system property
 * pincode.localIp, or 127.0.0.1 where it is unset.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <ctype.h>
#include <stdio.h>
#include <string.h>

static const int PORTS[] = {7385, 29736, 2067, 39458};

static int show_log;

static void local_address(JNIEnv *env, unsigned char out[4]) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "pincode.localIp"));
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    if (text == NULL || inet_pton(AF_INET, text, out) != 1) {
        inet_pton(AF_INET, "127.0.0.1", out);
    }
    if (text != NULL) {
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
}

static void put(JNIEnv *env, jobject map, const char *key, int value) {
    jclass integer = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");
    jmethodID putMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, map), "put",
            "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    (*env)->CallObjectMethod(env, map, putMethod, (*env)->NewStringUTF(env, key),
            (*env)->CallStaticObjectMethod(env, integer, valueOf, value));
}

JNIEXPORT void JNICALL Java_com_talretec_libpincode_PinCodeManager_setupEnv(JNIEnv *env, jclass clazz, jboolean showLog) {
    show_log = showLog;
}

/* Returns {"ip": little-endian IPv4 int, "port": port index}, both -1 for a PIN that is not of the scheme. */
JNIEXPORT jobject JNICALL Java_com_talretec_libpincode_PinCodeManager_parsePinCode(JNIEnv *env, jclass clazz, jstring pin) {
    const char *text = (*env)->GetStringUTFChars(env, pin, NULL);
    size_t len = strlen(text);
    int hex = len == 9, ok = len == 6 || len == 9, ip = -1, port = -1;
    unsigned long long value = 0;
    for (size_t i = 0; ok && i < len; i++) {
        int c = (unsigned char) text[i];
        int digit = isdigit(c) ? c - '0' : hex && isxdigit(c) ? tolower(c) - 'a' + 10 : -1;
        ok = digit >= 0;
        value = value * (hex ? 16 : 10) + digit;
    }
    if (ok && value < (hex ? 1ULL << 34 : 1ULL << 18)) {
        unsigned long long host = value >> 2;
        unsigned char a[4];
        if (hex) {
            a[0] = host >> 24;
            a[1] = host >> 16;
        } else {
            local_address(env, a);
        }
        a[2] = host >> 8;
        a[3] = host;
        ip = (int) (a[0] | a[1] << 8 | a[2] << 16 | (unsigned) a[3] << 24);
        port = (int) (value & 3);
    }
    if (show_log) {
        fprintf(stderr, "PinCodeService: parsePinCode %s -> ip %d port %d\n", text, ip, port);
    }
    (*env)->ReleaseStringUTFChars(env, pin, text);
    jclass hashMap = (*env)->FindClass(env, "java/util/HashMap");
    jobject map = (*env)->NewObject(env, hashMap, (*env)->GetMethodID(env, hashMap, "<init>", "()V"));
    put(env, map, "ip", ip);
    put(env, map, "port", port);
    return map;
}

/* A PIN for a receiver at the local address on port (one of PORTS, else null); useV3Protocol picks
 * the 9-character form. mode and busiCode are not part of this stand-in's scheme. */
JNIEXPORT jstring JNICALL Java_com_talretec_libpincode_PinCodeManager_generatePinCode(JNIEnv *env, jclass clazz,
        jboolean useV3Protocol, jint mode, jint port, jstring busiCode) {
    int index = -1;
    for (int i = 0; i < 4; i++) {
        if (PORTS[i] == port) {
            index = i;
        }
    }
    if (index < 0) {
        return NULL;
    }
    unsigned char a[4];
    local_address(env, a);
    char pin[16];
    unsigned long long host = useV3Protocol
            ? (unsigned long long) a[0] << 24 | a[1] << 16 | a[2] << 8 | a[3]
            : (unsigned long long) a[2] << 8 | a[3];
    snprintf(pin, sizeof pin, useV3Protocol ? "%09llX" : "%06llu", host << 2 | index);
    if (show_log) {
        fprintf(stderr, "PinCodeService: generatePinCode port %d -> %s\n", port, pin);
    }
    return (*env)->NewStringUTF(env, pin);
}
