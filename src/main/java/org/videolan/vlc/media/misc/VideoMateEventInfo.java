/*
 * Holds probe metadata for one video and formats it into text. The constructor fixes six core
 * values (codec, format, dimensions, frame rate, path) as final fields. Every other field is
 * public and mutable, so it is filled in after construction and keeps its Java default until then.
 * getErrorEventInfo builds a one-line error report from the core values plus an error code, stream
 * index and optional message. toString dumps every field. Both methods join values with pieces
 * returned by StringLookup.lookup. The class is Serializable, so a filled instance can be passed
 * on in serialized form.
 */
package org.videolan.vlc.media.misc;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.StringLookup;

public class VideoMateEventInfo implements Serializable {

    public final String codecName;
    public final String formatName;
    public final int width;
    public final int height;
    public final double frameRate;
    public final String videoPath;
    /**
     * Unlike the core fields this is mutable and stays 0 until a caller assigns it; the same holds
     * for the other numeric fields below.
     */
    public long durationMs;
    public long bitRate;
    public long fileSizeBytes;
    public String formatLongName;
    /**
     * Starts at -1 rather than 0, so an unset index can be told apart from stream 0;
     * audioStreamIndex follows the same rule.
     */
    public int videoStreamIndex = -1;
    public int audioStreamIndex = -1;
    public String videoCodecProfile;
    public int videoCodecLevel;
    public long videoBitRate;
    public String pixelFormat;
    public int bitsPerRawSample;
    public String colorRange;
    public String colorSpace;
    public String colorPrimaries;
    public String colorTransfer;
    public String chromaLocation;
    public String fieldOrder;
    public String audioCodecName;
    public String audioCodecProfile;
    public long audioBitRate;
    public int sampleRate;
    public int channels;
    public String channelLayout;
    public String probeSummary;

    /**
     * Sets only the final fields; the remaining strings stay null and numbers stay 0, except the
     * two stream indices, which stay -1.
     */
    public VideoMateEventInfo(String codecName, String formatName, int width, int height, double frameRate, String videoPath) {
        this.codecName = codecName;
        this.formatName = formatName;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.videoPath = videoPath;
    }

    /**
     * Combines the core fields with the given error details; the format text has the message added
     * only when one is present. Null fields append as "null" through StringBuilder, so no input
     * throws here.
     */
    public String getErrorEventInfo(String errorMessage, int errorCode, int streamIndex) {
        String newSource;
        // TextUtils.isEmpty treats null and "" alike. For example, formatName "mp4" with
        // errorMessage null gives newSource "mp4". A non-empty message gives "mp4", then the
        // lookup piece, then the message.
        if (!TextUtils.isEmpty(errorMessage)) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.formatName);
            sb.append(StringLookup.lookup("", ""));
            sb.append(errorMessage);
            newSource = sb.toString();
        } else {
            newSource = this.formatName;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(StringLookup.lookup("", ""));
        sb2.append(this.videoPath);
        sb2.append(StringLookup.lookup("", ""));
        // Boxing does not change the text: an errorCode of -5 still appends as "-5".
        sb2.append(Integer.valueOf(errorCode));
        sb2.append(StringLookup.lookup("", ""));
        sb2.append(Integer.valueOf(streamIndex));
        sb2.append(StringLookup.lookup("", ""));
        sb2.append(this.codecName);
        sb2.append(StringLookup.lookup("", ""));
        sb2.append(newSource);
        sb2.append(StringLookup.lookup("", ""));
        sb2.append(this.width);
        sb2.append(StringLookup.lookup("", ""));
        sb2.append(this.height);
        sb2.append(StringLookup.lookup("", ""));
        // Appended in Double.toString form, so a frame rate of 30 appears as "30.0".
        sb2.append(Double.valueOf(this.frameRate));
        sb2.append(StringLookup.lookup("", ""));
        return sb2.toString();
    }

    @Override
    public String toString() {
        // Lists all fields in declaration order. Each string value is followed by a closing single
        // quote. The text ends with "'}" after probeSummary. A null string field prints as "null"
        // instead of throwing.
        return StringLookup.lookup("", "") + videoPath + "'"
                + StringLookup.lookup("", "") + codecName + "'"
                + StringLookup.lookup("", "") + formatName + "'" + StringLookup.lookup("", "")
                + width + StringLookup.lookup("", "") + height + StringLookup.lookup("", "") + frameRate
                + StringLookup.lookup("", "") + durationMs + StringLookup.lookup("", "")
                + bitRate + StringLookup.lookup("", "") + fileSizeBytes
                + StringLookup.lookup("", "") + formatLongName + "'"
                + StringLookup.lookup("", "") + videoStreamIndex
                + StringLookup.lookup("", "") + audioStreamIndex
                + StringLookup.lookup("", "") + videoCodecProfile + "'"
                + StringLookup.lookup("", "") + videoCodecLevel
                + StringLookup.lookup("", "") + videoBitRate + StringLookup.lookup("", "")
                + pixelFormat + "'" + StringLookup.lookup("", "") + bitsPerRawSample
                + StringLookup.lookup("", "") + colorRange + "'"
                + StringLookup.lookup("", "") + colorSpace + "'"
                + StringLookup.lookup("", "") + colorPrimaries + "'"
                + StringLookup.lookup("", "") + colorTransfer + "'"
                + StringLookup.lookup("", "") + chromaLocation + "'"
                + StringLookup.lookup("", "") + fieldOrder + "'"
                + StringLookup.lookup("", "") + audioCodecName + "'"
                + StringLookup.lookup("", "") + audioCodecProfile + "'"
                + StringLookup.lookup("", "") + audioBitRate + StringLookup.lookup("", "")
                + sampleRate + StringLookup.lookup("", "") + channels
                + StringLookup.lookup("", "") + channelLayout + "'"
                + StringLookup.lookup("", "") + probeSummary + "'}";
    }
}
