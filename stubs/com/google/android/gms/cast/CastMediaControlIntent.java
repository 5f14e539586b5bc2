package com.google.android.gms.cast;

/** Stand-in for the Cast SDK's CastMediaControlIntent: the media-route category of a receiver app. */
public final class CastMediaControlIntent {
    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) throw new IllegalArgumentException("applicationId cannot be null");
        return applicationId.isEmpty() ? CATEGORY_CAST : CATEGORY_CAST + "/" + applicationId;
    }
}
