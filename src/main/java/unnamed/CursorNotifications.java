package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public final class CursorNotifications {
    public static final CursorNotifications INSTANCE = new CursorNotifications();

    private CursorNotifications() {
    }

    public static final List<Uri> getNotificationUris(Cursor cursor) {
        Preconditions2.checkNotNullParam(cursor, "cursor");
        List<Uri> notificationUris = cursor.getNotificationUris();
        Preconditions2.checkNotNull(notificationUris);
        return notificationUris;
    }

    public static final void setNotificationUris(Cursor cursor, ContentResolver cr, List<? extends Uri> uris) {
        Preconditions2.checkNotNullParam(cursor, "cursor");
        Preconditions2.checkNotNullParam(cr, "cr");
        Preconditions2.checkNotNullParam(uris, "uris");
        cursor.setNotificationUris(cr, (List)uris);
    }
}
