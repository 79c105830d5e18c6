/*
 * pkbdutil.c - a plain stand-in for the IBM modular POS device library
 * (libpkbdutil.so), for machines without the device.
 *
 * It implements the natives of BrivoLor.PrankSystem and keeps the device
 * state in files in the folder named by PKBD_DIR (default: the working
 * directory):
 *   pkbd.profile   the stored keyboard profile (written by downloadProfile)
 *   pkbd.firmware  the last firmware image (written by codeUpdateFirmware)
 *   pkbd.msrtrack  the MSR track byte (setMSRTrack)
 *   pkbd.msrmode   "legacy" or "standard" (setToLegacy / setToStandard)
 *   pkbd.msr       a card swipe to report: up to three lines, one per track
 *   pkbd.keys      scan codes to report, whitespace-separated (0x100 = break)
 *
 * Settings, read from the environment on each call:
 *   PKBD_TYPE  device type, integer (default 2; 0 = no device)
 *   PKBD_PID   USB product id, hex (default 4610)
 *   PKBD_FW    firmware version "major.minor" (default 4.01)
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define NAME_OFFSET 2868   /* configuration name in a V2 profile */
#define NAME_LEN    32
#define MAX_TRACK   127    /* MSRTrackTestDlg reads the length as a signed byte */

static int retry = 3;

/* ---- settings ---- */

static long env_long(const char *name, long def, int base)
{
    const char *s = getenv(name);
    return (s && *s) ? strtol(s, NULL, base) : def;
}

static int dev_type(void) { return (int) env_long("PKBD_TYPE", 2, 10); }
static int dev_pid(void)  { return (int) env_long("PKBD_PID", 0x4610, 16); }

/* firmware version "major.minor" from PKBD_FW */
static void fw_version(int *major, int *minor)
{
    const char *s = getenv("PKBD_FW");
    const char *dot;
    if (!s || !*s)
        s = "4.01";
    *major = atoi(s);
    dot = strchr(s, '.');
    *minor = dot ? atoi(dot + 1) : 0;
}

/* ---- files in PKBD_DIR ---- */

static const char *pkbd_path(char *buf, size_t size, const char *name)
{
    const char *dir = getenv("PKBD_DIR");
    snprintf(buf, size, "%s/%s", (dir && *dir) ? dir : ".", name);
    return buf;
}

/* whole file, NUL-terminated; NULL when it does not exist. Free the result. */
static unsigned char *read_file(const char *name, long *len)
{
    char path[4096];
    unsigned char *data = NULL;
    FILE *f = fopen(pkbd_path(path, sizeof path, name), "rb");
    if (!f)
        return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (*len = ftell(f)) >= 0) {
        rewind(f);
        data = malloc(*len + 1);
        if (data) {
            *len = (long) fread(data, 1, *len, f);
            data[*len] = 0;
        }
    }
    fclose(f);
    return data;
}

static int write_file(const char *name, const void *data, size_t len)
{
    char path[4096];
    FILE *f = fopen(pkbd_path(path, sizeof path, name), "wb");
    int ok;
    if (!f)
        return -1;
    ok = fwrite(data, 1, len, f) == len;
    return (fclose(f) == 0 && ok) ? 0 : -1;
}

static void remove_file(const char *name)
{
    char path[4096];
    remove(pkbd_path(path, sizeof path, name));
}

/* the first n bytes of a Java array into a file; -1 on failure */
static int store_array(JNIEnv *env, const char *name, jbyteArray data, jint n)
{
    jbyte *bytes;
    int rc;
    if (!data || n <= 0 || n > (*env)->GetArrayLength(env, data))
        return -1;
    bytes = (*env)->GetByteArrayElements(env, data, NULL);
    if (!bytes)
        return -1;
    rc = write_file(name, bytes, n);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return rc;
}

static jbyteArray new_bytes(JNIEnv *env, const unsigned char *data, jsize n)
{
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (a && n > 0)
        (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) data);
    return a;
}

/* ---- device ---- */

JNIEXPORT jint JNICALL
Java_BrivoLor_PrankSystem_queryDevice(JNIEnv *env, jobject self)
{
    long len = 0;
    unsigned char *p;
    int type = dev_type();
    if (type == 0)
        return 0;
    p = read_file("pkbd.profile", &len);
    if (p && len > 0 && p[0] == 1)
        type += 0x10;   /* V2 profile */
    free(p);
    return type;
}

/* firmware version, profile version, configuration name */
JNIEXPORT jbyteArray JNICALL
Java_BrivoLor_PrankSystem_version(JNIEnv *env, jobject self)
{
    unsigned char out[4 + NAME_LEN];
    int major, minor;
    long len = 0;
    unsigned char *p;

    if (dev_type() == 0)
        return NULL;
    fw_version(&major, &minor);
    memset(out, 0, sizeof out);
    out[0] = (unsigned char) major;
    out[1] = (unsigned char) minor;

    p = read_file("pkbd.profile", &len);
    if (!p) {
        memset(out + 4, 0xFF, NAME_LEN);            /* no profile stored */
    } else {
        if (len > 5) {
            out[2] = p[4];
            out[3] = p[5];
        }
        if (len >= NAME_OFFSET + NAME_LEN && p[0] == 1)
            memcpy(out + 4, p + NAME_OFFSET, NAME_LEN);   /* V2 */
    }
    free(p);
    return new_bytes(env, out, sizeof out);
}

JNIEXPORT jint JNICALL
Java_BrivoLor_PrankSystem_getpid(JNIEnv *env, jobject self)
{
    return dev_pid();
}

JNIEXPORT jboolean JNICALL
Java_BrivoLor_PrankSystem_queryIsLinux(JNIEnv *env, jobject self)
{
    return JNI_TRUE;
}

/* ---- profile and firmware ---- */

/* the stored profile cut or zero-padded to n bytes */
JNIEXPORT jbyteArray JNICALL
Java_BrivoLor_PrankSystem_uploadProfile(JNIEnv *env, jobject self, jint n)
{
    long len = 0;
    unsigned char *p = NULL;
    unsigned char *out;
    jbyteArray a;

    if (dev_type() != 0)
        p = read_file("pkbd.profile", &len);
    if (!p || n <= 0) {
        free(p);
        return (*env)->NewByteArray(env, 0);
    }
    out = calloc(n, 1);
    if (!out) {
        free(p);
        return (*env)->NewByteArray(env, 0);
    }
    memcpy(out, p, len < n ? len : n);
    a = new_bytes(env, out, n);
    free(out);
    free(p);
    return a;
}

JNIEXPORT jint JNICALL
Java_BrivoLor_PrankSystem_downloadProfile(JNIEnv *env, jobject self,
                                          jbyteArray data, jint n)
{
    if (dev_type() == 0)
        return -1;
    return store_array(env, "pkbd.profile", data, n);
}

JNIEXPORT jint JNICALL
Java_BrivoLor_PrankSystem_codeUpdateFirmware(JNIEnv *env, jobject self,
                                             jbyteArray data, jint n)
{
    return store_array(env, "pkbd.firmware", data, n) == 0 ? 0 : -4;
}

JNIEXPORT jint JNICALL
Java_BrivoLor_PrankSystem_getProgress(JNIEnv *env, jobject self)
{
    return 100;
}

/* ---- settings kept in memory ---- */

JNIEXPORT jint JNICALL
Java_BrivoLor_PrankSystem_getRetry(JNIEnv *env, jobject self)
{
    return retry;
}

JNIEXPORT void JNICALL
Java_BrivoLor_PrankSystem_setRetry(JNIEnv *env, jobject self, jint r)
{
    retry = r;
}

/* ---- keyboard and mouse ---- */

JNIEXPORT void JNICALL
Java_BrivoLor_PrankSystem_disableMouse(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL
Java_BrivoLor_PrankSystem_enableMouse(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL
Java_BrivoLor_PrankSystem_HookKeyboard(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL
Java_BrivoLor_PrankSystem_unHookKeyboard(JNIEnv *env, jobject self) {}

/* one number, decimal or 0x-hex; returns the end, or s when there is none */
static char *parse_num(char *s, long *value)
{
    char *digits = s, *end;
    int base = 10;
    if (s[0] == '0' && (s[1] == 'x' || s[1] == 'X')) {
        digits = s + 2;
        base = 16;
    }
    *value = strtol(digits, &end, base);
    return end == digits ? s : end;
}

/* the next scan code from pkbd.keys, the rest written back */
JNIEXPORT jshortArray JNICALL
Java_BrivoLor_PrankSystem_getScanCode(JNIEnv *env, jobject self)
{
    long len = 0, value;
    char *text = (char *) read_file("pkbd.keys", &len);
    char *s, *rest;
    jshort code;
    jshortArray a;

    if (!text)
        return (*env)->NewShortArray(env, 0);
    s = text;
    while (isspace((unsigned char) *s))
        s++;
    rest = parse_num(s, &value);
    if (rest == s) {                      /* no number left */
        if (*s == 0)
            remove_file("pkbd.keys");
        free(text);
        return (*env)->NewShortArray(env, 0);
    }
    while (isspace((unsigned char) *rest))
        rest++;
    if (*rest)
        write_file("pkbd.keys", rest, strlen(rest));
    else
        remove_file("pkbd.keys");
    free(text);

    code = (jshort) value;
    a = (*env)->NewShortArray(env, 1);
    if (a)
        (*env)->SetShortArrayRegion(env, a, 0, 1, &code);
    return a;
}

/* ---- magnetic stripe reader ---- */

JNIEXPORT jboolean JNICALL
Java_BrivoLor_PrankSystem_setMSRTrack(JNIEnv *env, jobject self, jbyte track)
{
    if (dev_type() == 0)
        return JNI_FALSE;
    write_file("pkbd.msrtrack", &track, 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_BrivoLor_PrankSystem_setToLegacy(JNIEnv *env, jobject self)
{
    if (dev_type() == 0)
        return JNI_FALSE;
    write_file("pkbd.msrmode", "legacy", 6);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_BrivoLor_PrankSystem_setToStandard(JNIEnv *env, jobject self)
{
    if (dev_type() == 0)
        return JNI_FALSE;
    write_file("pkbd.msrmode", "standard", 8);
    return JNI_TRUE;
}

/*
 * A swipe from pkbd.msr: bytes 0,1 the size used (big-endian, counting
 * themselves), then per track a length byte and its characters.
 */
JNIEXPORT jboolean JNICALL
Java_BrivoLor_PrankSystem_getMSRData(JNIEnv *env, jobject self, jbyteArray buf)
{
    unsigned char out[2 + 3 * (1 + MAX_TRACK)];
    long len = 0, i, pos = 2, start = 0;
    jsize room = buf ? (*env)->GetArrayLength(env, buf) : 0;
    char *text;
    int tracks = 0;

    if (room < 2 || !(text = (char *) read_file("pkbd.msr", &len)))
        return JNI_FALSE;
    for (i = 0; i <= len && tracks < 3; i++) {
        long n;
        if (i < len && text[i] != '\n')
            continue;
        if (i == len && start == len)     /* nothing after the last newline */
            break;
        n = 0;
        for (; start < i; start++)        /* copy the line without '\r' */
            if (text[start] != '\r' && n < MAX_TRACK)
                out[pos + 1 + n++] = (unsigned char) text[start];
        start = i + 1;
        if (pos + 1 + n > room)
            break;                        /* would overflow buf */
        out[pos] = (unsigned char) n;
        pos += 1 + n;
        tracks++;
    }
    out[0] = (unsigned char) (pos >> 8);
    out[1] = (unsigned char) pos;
    (*env)->SetByteArrayRegion(env, buf, 0, (jsize) pos, (jbyte *) out);
    free(text);
    remove_file("pkbd.msr");
    return JNI_TRUE;
}
