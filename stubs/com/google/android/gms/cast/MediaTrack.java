package com.google.android.gms.cast;

import java.util.Locale;

/** Stand-in for the Cast SDK's MediaTrack (a text, audio or video track of a MediaInfo). */
public final class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_CAPTIONS = 2;

    private final long id;
    private final int type;
    private String name;
    private int subtype;
    private String contentId;
    private String contentType;
    private String language;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContentId() {
        return contentId;
    }

    public static class Builder {
        private final MediaTrack track;

        /**
         * This stub accepts any track type, while the Cast SDK's Builder throws
         * IllegalArgumentException when the type is not a valid one.
         */
        public Builder(long trackId, int trackType) {
            track = new MediaTrack(trackId, trackType);
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setSubtype(int subtype) {
            track.subtype = subtype;
            return this;
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            track.contentType = contentType;
            return this;
        }

        public Builder setLanguage(Locale locale) {
            track.language = locale.toLanguageTag();
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}
