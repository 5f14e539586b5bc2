package com.google.android.gms.cast.framework.media;

/** Stand-in for the Cast SDK's CastMediaOptions: notification options and the expanded controller screen. */
public class CastMediaOptions {
    private NotificationOptions notificationOptions;
    private String expandedControllerActivityClassName;

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            options.expandedControllerActivityClassName = className;
            return this;
        }

        /**
         * build() returns the Builder's one object, so later setter calls still change it; the
         * Cast SDK builds a new one.
         */
        public CastMediaOptions build() {
            return options;
        }
    }
}
