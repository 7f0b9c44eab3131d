/*
 * Generic callback that reports a load's outcome (success with a result, failure or cancellation),
 * each call carrying the source URI.
 */
package com.valdelix.mylibrary.common.fresco;

import android.net.Uri;

public interface FrescoBitmapCallback<T> {

    void onSuccess(Uri loadUri, T t);

    void onFailure(Uri loadUri, Throwable t);

    void onCancel(Uri loadUri);
}
