/*
 * Shrinks the images picked for feedback and publishes uris for the results through
 * compressedBitmapUri. compressFeedbackBitmaps publishes null for an empty list. Otherwise it
 * launches one coroutine in the view model's scope, which starts one async child per source uri
 * and then awaits the children in list order. Each child runs compressSingleBitmap, which falls
 * back to its source uri whenever no compression is needed or a step fails. The finished list goes
 * to the live data only after every child has returned.
 */
package org.videolan.vlc.feedback.vm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BitmapDecoder;
import unnamed.BitmapUtils;
import unnamed.Checks;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import unnamed.DocumentResolver;
import unnamed.FileUtils;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import unnamed.MediaStoreHelper;
import unnamed.MutableLiveData;
import unnamed.PathConverter;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import unnamed.ViewModel;
import androidx.lifecycle.ViewModelKt;
import unnamed.ApplicationState;
import unnamed.StringLookup;

public final class FeedbackVM extends ViewModel {

    public static final Companion Companion = new Companion(null);
    public static final String TAG = StringLookup.decode("", "");

    /**
     * Receives either null, for an empty selection, or the list of result uris in the same order
     * as the input.
     */
    private final MutableLiveData compressedBitmapUri = new MutableLiveData();

    public final MutableLiveData getCompressedBitmapUri() {
        return compressedBitmapUri;
    }

    public final void compressFeedbackBitmaps(ArrayList<Uri> srcUriList, Context context) {
        Checks.checkNotNullParameter(srcUriList, "srcUriList");
        Checks.checkNotNullParameter(context, "context");

        // An empty list publishes null instead of an empty list, and no coroutine is started.
        if (srcUriList.isEmpty()) {
            getCompressedBitmapUri().k(null);
            return;
        }

        // Running in the view model's scope ties the work to that scope, so it is cancelled when
        // the scope is.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), Dispatchers.b(), null, new CompressBitmapsContinuation(
                srcUriList, this, context, null), 2, null);
    }

    // Compresses every uri concurrently and publishes the resulting uris in order
    static final class CompressBitmapsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
        /**
         * iterator, results and state survive a suspension; scope first holds the coroutine scope
         * and is later reused to hold the uris list.
         */
        Object iterator;
        Object results;
        int state;
        private Object scope;
        final ArrayList list;
        final FeedbackVM vm;
        final Context context;

        CompressBitmapsContinuation(ArrayList list, FeedbackVM vm, Context context, Continuation completion) {
            super(2, completion);
            this.list = list;
            this.vm = vm;
            this.context = context;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            CompressBitmapsContinuation continuation = new CompressBitmapsContinuation(list, vm, context, completion);
            continuation.scope = value;
            return continuation;
        }

        public final Object invoke(CoroutineScope scope, Continuation completion) {
            return ((CompressBitmapsContinuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            int label = this.state;
            Iterator pending;
            ArrayList uris;
            // Label 0 is the first entry. Label 1 is a resume after await suspended, where result
            // is the awaited uri, which is appended before the loop goes on.
            if (label != 0) {
                if (label != 1) {
                    throw new IllegalStateException(StringLookup.decode("", ""));
                }
                ArrayList previous = (ArrayList) results;
                pending = (Iterator) iterator;
                uris = (ArrayList) this.scope;
                ResultKt.throwOnFailure(result);
                previous.add(result);
            } else {
                ResultKt.throwOnFailure(result);
                CoroutineScope coroutineScope = (CoroutineScope) this.scope;
                // Every child is started before any is awaited, so they run concurrently. With
                // three uris the third may finish first, yet its uri is still appended third.
                List deferreds = new ArrayList<>();
                uris = new ArrayList<>();
                Iterator listIterator = list.iterator();
                Checks.checkNotNullExpressionValue(listIterator, StringLookup.decode("", ""));
                while (listIterator.hasNext()) {
                    Object item = listIterator.next();
                    Checks.checkNotNullExpressionValue(item, StringLookup.decode("", ""));
                    Uri uri = (Uri) item;
                    Deferred deferred = BuildersKt.async$default(coroutineScope, null, null, new CompressSingleBitmapContinuation(vm, uri, context, null), 3, null);
                    if (deferred != null) {
                        deferreds.add(deferred);
                    }
                }
                pending = deferreds.iterator();
            }

            while (pending.hasNext()) {
                Deferred deferred = (Deferred) pending.next();
                // The list and iterator are stored before awaiting so a resume at label 1 can
                // restore them; results and scope hold the same list.
                this.scope = uris;
                iterator = pending;
                results = uris;
                this.state = 1;
                Object value = deferred.await(this);
                // When await suspends, the marker is returned and the awaited value comes back
                // later through invokeSuspend with label 1.
                if (value == suspended) {
                    return suspended;
                }

                uris.add(value);
            }

            // If a child fails, throwOnFailure or await rethrows its exception, so this line is
            // not reached and nothing is published.
            vm.getCompressedBitmapUri().i(uris);
            return Unit.INSTANCE;
        }

        @Override
        public Object invoke(Object scope, Object completion) {
            return invoke((CoroutineScope) scope, (Continuation) completion);
        }

        /**
         * Has no suspension point, so it only ever runs with state 0 and returns its uri directly.
         */
        static final class CompressSingleBitmapContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
            int state;
            final FeedbackVM vm;
            final Uri uri;
            final Context context;

            CompressSingleBitmapContinuation(FeedbackVM vm, Uri uri, Context context, Continuation completion) {
                super(2, completion);
                this.vm = vm;
                this.uri = uri;
                this.context = context;
            }

            @Override
            public final Continuation create(Object value, Continuation completion) {
                return new CompressSingleBitmapContinuation(vm, uri, context, completion);
            }

            public final Object invoke(CoroutineScope scope, Continuation completion) {
                return ((CompressSingleBitmapContinuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                if (this.state != 0) {
                    throw new IllegalStateException(StringLookup.decode("", ""));
                } else {
                    ResultKt.throwOnFailure(result);
                    // With no context given to async, the child runs in the parent's scope
                    // context.
                    return vm.compressSingleBitmap(uri, context);
                }
            }

            @Override
            public Object invoke(Object scope, Object completion) {
                return invoke((CoroutineScope) scope, (Continuation) completion);
            }
        }
    }

    /**
     * Returns the source uri when compression isn't needed or the outer try fails. Otherwise it
     * returns a uri for the written JPEG, or for an existing file.
     */
    final Uri compressSingleBitmap(Uri uri, Context context) {
        if (!needCompressBitmap(uri, context)) {
            return uri;
        }
        try {
            // The target file is the path resolved from the source uri, so compression writes only
            // when that file is missing or empty.
            File file = FileUtils.getFile(PathConverter.convert(DocumentResolver.resolve(context, uri)));
            // A non-empty file already exists for this uri, so reuse it
            if (file != null && file.exists() && file.length() > 0) {
                Uri existingUri = buildCompressedImageUri(context, file, uri);
                Log.i(TAG, StringLookup.decode("", "") + existingUri);
                return existingUri;
            }
            // No density scaling and no dithering, so the decoded size depends only on the sample
            // factor of 2 passed to decodeSampled.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = false;
            options.inScaled = false;
            Bitmap bitmap = BitmapDecoder.decodeSampled(context, uri, options, 2);
            Bitmap scaledBitmap;
            // For example, a decoded 1920x1080 bitmap has a shorter side of 1080, which is above
            // 480, so it is scaled with 480. An 800x450 bitmap has a shorter side of 450 and is
            // kept as is.
            if (bitmap != null && Math.min(bitmap.getWidth(), bitmap.getHeight()) > 480) {
                scaledBitmap = BitmapUtils.scale(bitmap, 480);
            } else {
                scaledBitmap = bitmap;
            }
            // Without a target file or a bitmap there is nothing to write, so the decoded bitmap
            // is recycled and the source uri is returned.
            if (file == null || scaledBitmap == null) {
                BitmapUtils.recycle(bitmap);
                return uri;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The JPEG at quality 80 is encoded into memory first, so the same bytes can go to
            // either the file or a media-store descriptor.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            ParcelFileDescriptor parcelFileDescriptor = null;
            Uri resultUri = uri;
            try {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    // The file can't be opened directly; write through the media store instead
                    if (Build.VERSION.SDK_INT >= 29) {
                        Uri mediaUri = FileUtils.getMediaUri(ApplicationState.getAppContext(), file.getAbsolutePath(),
                                StringLookup.decode("", ""), StringLookup.decode("", ""));
                        parcelFileDescriptor = ApplicationState.getAppContext().getContentResolver()
                                .openFileDescriptor(mediaUri, StringLookup.decode("", ""));
                        fos = new FileOutputStream(parcelFileDescriptor != null
                                ? parcelFileDescriptor.getFileDescriptor() : null);
                        resultUri = mediaUri;
                    }
                }

                if (fos != null) {
                    fos.write(baos.toByteArray());
                }

                if (fos != null) {
                    fos.flush();
                }

                if (fos != null) {
                    fos.close();
                }

                // On API 29 and up the result is always looked up again in the media store by
                // path, replacing any earlier choice.
                if (Build.VERSION.SDK_INT >= 29) {
                    resultUri = FileUtils.getMediaUri(ApplicationState.getAppContext(), file.getAbsolutePath(),
                            StringLookup.decode("", ""), StringLookup.decode("", ""));
                }

                // Only when resultUri still equals the source uri does it try FileProvider, then
                // MediaStoreHelper, then fall back to the source.
                if (file.exists() && Checks.areEqual(resultUri, uri)) {
                    try {
                        resultUri = FileProvider.getUriForFile(context, StringLookup.decode("", ""), file);
                    } catch (Exception e) {
                        try {
                            resultUri = MediaStoreHelper.getContentUri(context, file.getPath(), file.getName());
                            if (resultUri == null) {
                                resultUri = uri;
                            }
                        } catch (Exception e1) {
                            resultUri = uri;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The descriptor is closed whether or not writing succeeded; fos is closed only on
                // the success path.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Both are recycled; when no scaling happened, they are the same bitmap.
            BitmapUtils.recycle(scaledBitmap);
            BitmapUtils.recycle(bitmap);
            return resultUri;
        } catch (Exception e) {
            e.printStackTrace();
            return uri;
        }
    }

    /**
     * Builds a uri for a compressed file that already exists. API 29 and up use the media-store
     * uri for its path; older versions try FileProvider, then MediaStoreHelper. Any failure or
     * null yields the source uri.
     */
    private final Uri buildCompressedImageUri(Context context, File file, Uri uri) {
        Uri result;
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                result = FileUtils.getMediaUri(ApplicationState.getAppContext(), file.getAbsolutePath(), StringLookup.decode("", ""), StringLookup.decode("", ""));
                Log.i(TAG, StringLookup.decode("", "") + result);
                // A null media uri makes checkNotNull throw, which the catch turns into the source
                // uri.
                Checks.checkNotNull(result);
            } catch (Exception e) {
                Log.e(TAG, StringLookup.decode("", ""), e);
                result = uri;
            }
        } else {
            try {
                result = FileProvider.getUriForFile(context, StringLookup.decode("", ""), file);
                Checks.checkNotNull(result);
            } catch (Exception e) {
                try {
                    // Reached only when FileProvider throws, for example when the file lies
                    // outside the provider's configured paths.
                    result = MediaStoreHelper.getContentUri(context, file.getPath(), file.getName());
                    if (result == null) {
                        result = uri;
                    }
                } catch (Exception e1) {
                    result = uri;
                }
            }
        }

        return result;
    }

    // Only images whose shorter side exceeds 480 px and whose type is known get compressed
    private final boolean needCompressBitmap(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds and type are read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapDecoder.decode(context, uri, options);
        // A 640x480 image gives min 480, which is not above 480, so it is left alone. A null
        // outMimeType, meaning the type could not be determined, also skips compression.
        return Math.min(options.outHeight, options.outWidth) > 480 && options.outMimeType != null;
    }

    /**
     * Holds no state. The constructor that takes a DefaultConstructorMarker only forwards to the
     * private one and is used to create Companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
