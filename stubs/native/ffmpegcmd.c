/*
 * Stand-in for the app's native FFmpeg engine, the library behind FFmpegCmd's native methods (not part of the code).
 * It holds only the member a built job calls: nativeXPlayerConvertMp3, the video-to-MP3 conversion that
 * FFmpegCmd.convertToMp3 runs. The conversion is handed on to Debian's ffmpeg program (package ffmpeg), which writes the
 * video's sound as MP3 beside the video, under the video's name with the extension .mp3.
 * Answers 1 when ffmpeg wrote the file, 0 when it failed or could not be started.
 * Built by the pom (gcc) into target/native/libffmpegcmd.so; InMediaPlayer loads it from java.library.path.
 */
#include <jni.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL
Java_org_videolan_vlc_media_incmd_FFmpegCmd_nativeXPlayerConvertMp3(JNIEnv *env, jclass clazz, jstring uri) {
    if (uri == NULL) {
        return 0;
    }
    const char *in = (*env)->GetStringUTFChars(env, uri, NULL);
    if (in == NULL) {
        return 0;
    }
    const char *slash = strrchr(in, '/');
    const char *dot = strrchr(in, '.');
    size_t stem = (dot != NULL && (slash == NULL || dot > slash)) ? (size_t) (dot - in) : strlen(in);
    char *out = malloc(stem + 5);
    int converted = 0;
    if (out != NULL) {
        memcpy(out, in, stem);
        strcpy(out + stem, ".mp3");
        char *argv[] = {"ffmpeg", "-nostdin", "-y", "-v", "error", "-i", (char *) in, "-vn", "-codec:a", "libmp3lame", out, NULL};
        pid_t pid;
        int status;
        converted = posix_spawnp(&pid, "ffmpeg", NULL, NULL, argv, environ) == 0
                && waitpid(pid, &status, 0) == pid && WIFEXITED(status) && WEXITSTATUS(status) == 0;
        free(out);
    }
    (*env)->ReleaseStringUTFChars(env, uri, in);
    return converted ? 1 : 0;
}
