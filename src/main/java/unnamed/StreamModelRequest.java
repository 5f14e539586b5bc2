package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * A class for building a request from a stream loader and a file descriptor loader.
 *
 * @param <ModelType>
 *            The type of model that the request will be loaded from.
 */
public class StreamModelRequest<ModelType> extends BaseModelLoader<ModelType> {
    private final z22<ModelType, InputStream> streamLoader;
    private final z22<ModelType, ParcelFileDescriptor> fileDescriptorLoader;
    private final LoaderFactory.RequestWrapper optionsApplier;

    StreamModelRequest(Class<ModelType> modelClass, z22<ModelType, InputStream> streamLoader,
                       z22<ModelType, ParcelFileDescriptor> fileDescriptorLoader, Context context,
                        Glide imageLoader, ResourceConfig glide, EventListener2 eventListener,
                       LoaderFactory.RequestWrapper optionsApplier) {
        super(
                context,
                modelClass,
                createLoadProvider(imageLoader, streamLoader, fileDescriptorLoader,
                        ResourceWrapper.class, AnimatedDrawable.class, null),
                imageLoader, glide, eventListener
        );
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        this.optionsApplier = optionsApplier;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <A, Z, R> ox0<A, StreamData, Z, R> createLoadProvider(Glide imageLoader,
                                                                         z22<A, InputStream> streamModelLoader, z22<A, ParcelFileDescriptor> fileDescriptorModelLoader,
                                                                         Class<Z> encodedCacheClass, Class<R> transcodedClass, ResourceTransformer<Z, R> transcoder) {
        if (streamModelLoader == null && fileDescriptorModelLoader == null) {
            return null;
        }

        ResourceTransformer resultTranscoder = transcoder == null ? imageLoader.getTranscoder(encodedCacheClass, transcodedClass) : transcoder;
        u70 sourceDecoder = imageLoader.getDataLoadProvider(StreamData.class, encodedCacheClass);
        CombinedLoader combinedLoader = new CombinedLoader<>(streamModelLoader, fileDescriptorModelLoader);
        return new ox0<>(combinedLoader, resultTranscoder, sourceDecoder);
    }

    /**
     * Creates a request builder that loads through the stream and file descriptor loaders.
     *
     * @return the request builder after the options wrapper has been applied.
     */
    public al<ModelType> buildRequest() {
        al<ModelType> builder = new al<>(this, streamLoader, fileDescriptorLoader, optionsApplier);

        return optionsApplier.apply(builder);
    }
}
