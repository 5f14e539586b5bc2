/*
 * Builds Glide requests for an ImageView. Every public entry point funnels into loadInternal,
 * which picks a request builder from the model's type and then layers memory-cache, disk-cache,
 * placeholder, error and transform options before loading. The rounded entry points set asRounded,
 * which only takes effect when DownloadSettings enables Glide corners.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.Serializable;

public class ImageLoadHelper {

    public static void load(Context context, ImageView imageView, Serializable modelStringId) {
        // Loads with no placeholder, no error image and no rounding.
        loadWithSize(context, imageView, modelStringId, 0, 0);
    }

    public static void loadWithSize(Context context, ImageView imageView, Serializable modelStringId, int width, int height) {
        loadInternal(context, imageView, modelStringId, width, height, false, false, 0, RoundedCornerTransform.CornerType.ALL, true);
    }

    public static void loadConditional(Context context, ImageView imageView, Serializable modelStringId, boolean transElseNot) {
        // True takes the rounded path through loadWithoutTransition; false takes the plain load.
        if (transElseNot) {
            loadWithoutTransition(context, imageView, modelStringId);
        } else {
            load(context, imageView, modelStringId);
        }
    }

    private static void loadInternal(Context context, ImageView imageView, Object obj, int imageWidth, int imageHeight, boolean asBlur, boolean asRounded, int cornerRadius, RoundedCornerTransform.CornerType _diskCacheStrategy, boolean _withTan) {
        if (imageView == null) {
            return;
        }
        // With no model, a positive imageWidth, else a positive imageHeight, becomes the model
        // itself; the same values are later passed as placeholder and error.
        if (obj == null) {
            if (imageWidth > 0) {
                obj = Integer.valueOf(imageWidth);
            } else if (imageHeight > 0) {
                obj = Integer.valueOf(imageHeight);
            }
        }
        // The view is made visible before any check below, so it stays visible even when no
        // request is built.
        if (imageView.getVisibility() == View.INVISIBLE || imageView.getVisibility() == View.GONE) {
            imageView.setVisibility(View.VISIBLE);
        }
        BaseModelLoader builder = null;
        // Serializable is tested first, so a File or String model always goes through
        // load(Serializable); a null model, or one of any other type, leaves builder null and
        // nothing is loaded.
        if (obj instanceof Serializable) {
            builder = requestFromSerializable(context, (Serializable) obj);
        } else if (obj instanceof Uri) {
            builder = requestFromUri(context, (Uri) obj);
        } else if (obj instanceof Drawable) {
            builder = requestFromDrawable(context, (Drawable) obj);
        }
        if (builder == null) {
            return;
        }
        BaseModelLoader request = builder.dontAnimate()
                .skipMemoryCache(!_withTan);

        String file;
        if (obj instanceof File && !TextUtils.isEmpty(file = ((File) obj).getAbsolutePath())) {
            // On matching devices a path containing ".mp4" (case-sensitive) gets a separate bitmap
            // request that skips the memory cache and attaches VideoThumbnailListener; the request
            // prepared above is dropped.
            if (DownloadSettings.isSpecialDeviceModel(context) && file.contains(".mp4")) {
                Glide.with(context).loadPath(file).
                        asBitmap().
                        centerCrop().
                        skipMemoryCache(true).
                        listener(new VideoThumbnailListener(context, file)).
                        into(imageView);
                return;
            } else if (file.toLowerCase().endsWith(".gif")) {
                // GIF files, matched case-insensitively, are not disk-cached.
                request = request.diskCacheStrategy(CacheStrategy.NONE);
            }
        }
        if (imageWidth > 0) {
            request = request.placeholder(imageWidth);
        }
        if (imageHeight > 0) {
            request = request.error(imageHeight);
        }
        // Blur takes precedence over rounding; every public entry point here passes false for
        // asBlur.
        if (asBlur) {
            request = request.transform(new ArtworkBlurTransform(context));
        } else if (asRounded && DownloadSettings.isGlideCornerEnabled(context)) {
            // A zero or negative radius falls back to 6 dp in pixels; a positive value, such as
            // loadRounded's cornerRadiusDp, is passed to RoundedCornerTransform without
            // conversion.
            if (cornerRadius <= 0) {
                cornerRadius = (dpToPx(context, 6.0f));
            }
            request = request.transform(new CropTransform(context), new RoundedCornerTransform(context, cornerRadius, 0, _diskCacheStrategy));
        }
        request.into(imageView);
    }

    public static void loadWithoutTransition(Context context, ImageView imageView, Serializable modelStringId) {
        // Loads through the rounded path with no sizes and the default radius.
        loadRoundedWithSize(context, imageView, modelStringId, 0, 0);
    }

    public static void loadRounded(Context context, ImageView imageView, Serializable modelStringId, int cornerRadiusDp) {
        loadInternal(context, imageView, modelStringId, 0, 0, false, true, cornerRadiusDp, RoundedCornerTransform.CornerType.ALL, true);
    }

    public static void loadRoundedWithSize(Context context, ImageView imageView, Serializable modelStringId, int width, int height) {
        loadInternal(context, imageView, modelStringId, width, height, false, true, 0, RoundedCornerTransform.CornerType.ALL, true);
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 6 dp at density 2.625 gives
        // 15.75 + 0.5, so 16 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static StreamModelRequest requestFromDrawable(Context context, Drawable drawable) {
        return Glide.with(context).load(drawable);
    }

    private static StreamModelRequest requestFromUri(Context context, Uri uri) {
        return Glide.with(context).loadUri(uri);
    }

    private static StreamModelRequest requestFromSerializable(Context context, Serializable modelStringId) {
        return Glide.with(context).load(modelStringId);
    }
}
