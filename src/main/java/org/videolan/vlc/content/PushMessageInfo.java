package org.videolan.vlc.content;

/**
 * The push message configuration, read from its remote JSON value with Gson.
 */
public class PushMessageInfo {
}
