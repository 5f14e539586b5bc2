/*
 * Static wrappers around an Android Cursor's notification URI getter and setter that check each
 * argument and the returned list for null. The INSTANCE singleton holds no state, and the methods
 * need no call order.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public final class CursorNotifications {
    public static final CursorNotifications INSTANCE = new CursorNotifications();

    private CursorNotifications() {
    }

    public static final List<Uri> getNotificationUris(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        List<Uri> notificationUris = cursor.getNotificationUris();
        // The null check fails fast, so a caller never receives a null list from this method.
        Intrinsics.checkNotNull(notificationUris);
        return notificationUris;
    }

    public static final void setNotificationUris(Cursor cursor, ContentResolver cr, List<? extends Uri> uris) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        Intrinsics.checkNotNullParameter(cr, "cr");
        Intrinsics.checkNotNullParameter(uris, "uris");
        cursor.setNotificationUris(cr, (List)uris);
    }
}
