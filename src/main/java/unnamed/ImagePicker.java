package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Lets the user pick a picture from the device's gallery or files. */
public class ImagePicker {

    public static void pick(int requestCode, Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    public static Uri getResultUri(Intent data) {
        return data.getData();
    }
}
