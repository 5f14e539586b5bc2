/*
 * Holds one static native method that turns a byte array into a string.
 */
package org.videolan.vlc.media.ffmpeg;

public class FFmpegApi {


    /**
     * @return 已使用base64 加密的字符串
     */
    public static native String av_base64_encode(byte[] in);
}
