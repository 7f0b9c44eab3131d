/*
 * Helpers that load images into Fresco SimpleDraweeView widgets. showThumbnail decodes a URI at a
 * reduced size. displayImage first installs the shared hierarchy from getImageViewHierarchy, then
 * loads a string URI, falling back to a bundled mipmap when the string is empty, and can blur the
 * result through the static mosaicPostprocessor. Each loader builds an ImageRequest, wraps it in a
 * controller that reuses the view's current controller, and sets that controller on the view.
 */
package com.valdelix.mylibrary.common.fresco;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.valdelix.mylibrary.R;
import com.valdelix.mylibrary.utils.StringUtils;

public class FrescoUtils {

    /**
     * One shared instance serves every masked request; it keeps no per-request state, so sharing
     * it across requests and threads is harmless.
     */
    static Postprocessor mosaicPostprocessor = new BasePostprocessor() {
        @Override
        public String getName() {
            return "mosaicPostprocessor";
        }

        @Override
        public void process(Bitmap bitmap) {
            // Fresco's single-argument process expects the bitmap to be changed directly, so the
            // blur with radius 40 and flag true writes into the bitmap that will be shown.
            FastBlurUtils.doBlur(bitmap, 40, true);
        }
    };

    public static void showThumbnail(SimpleDraweeView iv, Uri uri, int width, int height) {
        // A null URI returns at once, so the view keeps whatever it was showing before.
        if (uri != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setAutoRotateEnabled(true)
                    .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setImageRequest(request)
                    .setOldController(iv.getController())
                    .build();
            iv.setController(controller);
        }
    }


    public static void displayImage(SimpleDraweeView iv, String uri, boolean isMark) {
        // The hierarchy is replaced on every call, so any placeholder or failure image set
        // elsewhere is overwritten.
        iv.setHierarchy(getImageViewHierarchy(iv.getContext().getResources()));
        if (StringUtils.isEmpty(uri)) {
            uri = "res://mipmap-xhdpi/" + R.mipmap.img_load_img_no;
        }
        ImageRequest request;
        // Only masked requests get the blur postprocessor; the unmasked request is the same
        // builder without it.
        if (isMark) {
            request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setPostprocessor(mosaicPostprocessor)
                    .build();
        } else {
            request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .build();
        }

        DraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(iv.getController())
                .build();
        iv.setController(controller);
    }

    public static GenericDraweeHierarchy getImageViewHierarchy(Resources resources) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
        // Fresco shows this image if the load fails.
        builder.setFailureImage(resources.getDrawable(R.mipmap.img_load_img_error));
        builder.setPlaceholderImage(resources.getDrawable(R.color.bg_color_load_img));
        // Images fade in over 300 ms after the placeholder colour.
        builder.setFadeDuration(300);
        return builder.build();
    }


}
