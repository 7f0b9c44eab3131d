/*
 * Fetches and decodes an image from a URL through Fresco's pipeline, then reports the outcome to a
 * FrescoBitmapCallback. One shared instance serves all callers, and each call subscribes its own
 * subscriber to its own data source. Results are delivered through the UI-thread executor, so
 * callbacks run on the main thread.
 */
package com.valdelix.mylibrary.common.fresco;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a decoded bitmap through Fresco's image pipeline; the callback runs on the UI thread.
 */
public class FrescoLoadUtils {

    private static final FrescoLoadUtils INSTANCE = new FrescoLoadUtils();

    private FrescoLoadUtils() {
    }

    public static FrescoLoadUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Returns before the image arrives. The outcome comes later through the callback, together
     * with the parsed uri, which lets one callback tell apart several requests.
     */
    public void loadImageBitmap(String url, final FrescoBitmapCallback<Bitmap> callback) {
        final Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // BaseBitmapDataSubscriber hands over null when the decoded image is not a plain
                // bitmap, for example an animated image. That case is reported as a failure rather
                // than as a success with null.
                if (bitmap == null) {
                    callback.onFailure(uri, new IllegalStateException("not a bitmap: " + uri));
                    return;
                }
                // The pipeline releases its bitmap after this call, so the callback gets a copy.
                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                // The copy is immutable (isMutable false) and belongs to the callback, so it stays
                // valid after the pipeline frees its own bitmap.
                callback.onSuccess(uri, bitmap.copy(config, false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailure(uri, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A cancelled request reaches neither onSuccess nor onFailure.
                callback.onCancel(uri);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
