/*
 * Holds exactly one of a bitmap resource or a GIF resource. The constructor rejects both or
 * neither, so exactly one getter returns a non-null value, and getSize reports the size of
 * whichever is present.
 */
package unnamed;

import android.graphics.Bitmap;

public class ResourceWrapper {
   private final Resource<Bitmap> bitmapResource;
   private final Resource<GifDrawableContainer> gifResource;

   public ResourceWrapper(Resource<Bitmap> bitmap, Resource<GifDrawableContainer> gif) {
      if (bitmap != null && gif != null) {
         throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
      } else if (bitmap == null && gif == null) {
         throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
      } else {
         this.bitmapResource = bitmap;
         this.gifResource = gif;
      }
   }

   public Resource<Bitmap> getBitmapResource() {
      return this.bitmapResource;
   }

   public Resource<GifDrawableContainer> getGifResource() {
      return this.gifResource;
   }

   public int getSize() {
      // gifResource cannot be null here, because the constructor requires it whenever
      // bitmapResource is null.
      return this.bitmapResource != null ? this.bitmapResource.getSize() : this.gifResource.getSize();
   }
}
