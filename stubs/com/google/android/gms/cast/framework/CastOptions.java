package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

/** Stand-in for the Cast SDK's CastOptions: the receiver app id and the media options. */
public class CastOptions {
    private String receiverApplicationId = "";
    private CastMediaOptions castMediaOptions;

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    public static class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String id) {
            options.receiverApplicationId = id;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions mediaOptions) {
            options.castMediaOptions = mediaOptions;
            return this;
        }

        /**
         * Unlike the SDK's builder, which makes a new CastOptions on each build, this returns its
         * own instance, so later setter calls change options already built.
         */
        public CastOptions build() {
            return options;
        }
    }
}
