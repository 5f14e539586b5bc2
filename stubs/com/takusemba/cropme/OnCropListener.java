// Stand-in for cropme's OnCropListener (com.takusemba.cropme, not served on Maven Central).
package com.takusemba.cropme;

import android.graphics.Bitmap;

public interface OnCropListener {
    void onSuccess(Bitmap bitmap);

    void onFailure(Exception e);
}
