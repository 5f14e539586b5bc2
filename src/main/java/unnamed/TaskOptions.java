/*
 * Holds the settings for running download tasks in the foreground as final fields, filled only
 * through the nested Builder, whose setters each store one value and return the builder for
 * chaining.
 */
package unnamed;

/**
 * How download tasks run in the foreground (Android O and later): notification id and channel,
 * service name, foreground flag and priority.
 */
public class TaskOptions {
    public final int notificationId;
    public final String channelName;
    public final String serviceName;
    public final boolean foreground;
    public final int priority;

    /**
     * Package-private, so code outside the package gets instances only from Builder.build; the
     * values are copied here, so later setter calls on the same builder leave an instance already
     * built unchanged.
     */
    TaskOptions(Builder builder) {
        notificationId = builder.notificationId;
        channelName = builder.channelName;
        serviceName = builder.serviceName;
        foreground = builder.foreground;
        priority = builder.priority;
    }

    /**
     * A setting never set keeps the Java default: 0 for the id and priority, null for the names,
     * false for foreground.
     */
    public static class Builder {
        int notificationId;
        String channelName;
        String serviceName;
        boolean foreground;
        int priority;

        public Builder setNotificationId(int id) {
            notificationId = id;
            return this;
        }

        public Builder setChannelName(String name) {
            channelName = name;
            return this;
        }

        public Builder setServiceName(String name) {
            serviceName = name;
            return this;
        }

        public Builder setForeground(boolean foreground) {
            this.foreground = foreground;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public TaskOptions build() {
            return new TaskOptions(this);
        }
    }
}
