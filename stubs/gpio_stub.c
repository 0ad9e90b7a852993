/*
 * Device stand-in for the boards' native driver libraries (liba33board.so, liba64board.so and
 * libg3288board.so). The real drivers ship with each board and can't be had here; this file is
 * built into all three so that the clients' MainFun classes load and run as they are.
 *
 * A board is a folder of line files, as Linux's sysfs GPIO is: a command writes 1 or 0 to the
 * file of its line, and a read copies the file "inputs". The folder is $GPIO_STUB_DIR (./gpio
 * when unset), made when missing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

static void board_path(char *path, size_t size, const char *name) {
    const char *dir = getenv("GPIO_STUB_DIR");
    if (dir == NULL) {
        dir = "gpio";
    }
    mkdir(dir, 0755);
    snprintf(path, size, "%s/%s", dir, name);
}

static int write_line(const char *name, int value) {
    char path[4096];
    FILE *f;
    board_path(path, sizeof path, name);
    f = fopen(path, "w");
    if (f == NULL) {
        return -1;
    }
    fprintf(f, "%d\n", value);
    return fclose(f) == 0 ? 0 : -1;
}

static jint gpio_init(jint isj25) {
    return write_line("j25", isj25 ? 1 : 0);
}

/* The line's name is bytes 0-15 up to the first 0x00, its state byte 16 (0x31 on, 0x30 off). */
static jint gpio_control(JNIEnv *env, jbyteArray array) {
    char name[17] = {0};
    jbyte cmd[17];
    if ((*env)->GetArrayLength(env, array) < 17) {
        return -1;
    }
    (*env)->GetByteArrayRegion(env, array, 0, 17, cmd);
    memcpy(name, cmd, 16);
    if (name[0] == 0 || (cmd[16] != 0x30 && cmd[16] != 0x31)) {
        return -1;
    }
    return write_line(name, cmd[16] - 0x30);
}

/* Copies the file "inputs" into the array, as many bytes as both hold; the rest stays. */
static jint read_all(JNIEnv *env, jbyteArray array) {
    char path[4096];
    jsize len = (*env)->GetArrayLength(env, array);
    jbyte *buf = malloc(len > 0 ? len : 1);
    size_t n;
    FILE *f;
    board_path(path, sizeof path, "inputs");
    f = fopen(path, "rb");
    if (f == NULL) {
        free(buf);
        return -1;
    }
    n = fread(buf, 1, len, f);
    fclose(f);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) n, buf);
    free(buf);
    return 0;
}

#define BOARD(pkg) \
    JNIEXPORT jint JNICALL Java_com_##pkg##_MainFun_GpioInit(JNIEnv *env, jobject self, jint isj25) { \
        return gpio_init(isj25); \
    } \
    JNIEXPORT jint JNICALL Java_com_##pkg##_MainFun_GpioDeInit(JNIEnv *env, jobject self) { \
        return 0; \
    } \
    JNIEXPORT jint JNICALL Java_com_##pkg##_MainFun_GpioControl(JNIEnv *env, jobject self, jbyteArray a) { \
        return gpio_control(env, a); \
    } \
    JNIEXPORT jint JNICALL Java_com_##pkg##_MainFun_ReadAllGpio(JNIEnv *env, jobject self, jbyteArray a) { \
        return read_all(env, a); \
    }

BOARD(a64_a64board)
BOARD(g3288_g3288board)

/* A33: buf[1] goes as a decimal digit to the file named by buf[0] in two lowercase hex digits. */
JNIEXPORT jint JNICALL Java_com_a33_a33board_MainFun_LedControl(JNIEnv *env, jobject self,
                                                                jbyteArray ctl_buf, jint len) {
    jbyte cmd[2];
    char name[3];
    if (len < 2 || (*env)->GetArrayLength(env, ctl_buf) < 2) {
        return -1;
    }
    (*env)->GetByteArrayRegion(env, ctl_buf, 0, 2, cmd);
    snprintf(name, sizeof name, "%02x", (unsigned char) cmd[0]);
    return write_line(name, cmd[1]);
}
