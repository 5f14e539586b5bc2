/*
 * Passes each received bitmap through ImageLoader.transformBitmap and hands the result to the
 * owning ImageLoader via deliverBitmap with 0.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapCallback implements BitmapReceiver {
    final ImageLoader owner;

    BitmapCallback(ImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        Bitmap bitmap2 = ImageLoader.transformBitmap(bitmap);
        ImageLoader.deliverBitmap(this.owner, bitmap2, 0);
    }
}
