/*
 * Abstract Glide RequestListener that classifies load failures. It examines only the first root
 * cause of the GlideException. When that cause is a TransferException, its error code is routed to
 * one of three abstract hooks, and the hook's return value becomes the listener's result.
 */
package com.branoro.glide.listener;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.branoro.transfer.TransferException;

import java.util.List;

public abstract class ImUriRequestListener<T> implements RequestListener<T> {

    @CallSuper
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        if (e != null) {
            List<Throwable> rootCauses = e.getRootCauses();
            // A null exception, an empty cause list or any other exception type skips the hooks
            // and returns false, which keeps Glide's default failure handling.
            if (!rootCauses.isEmpty() && rootCauses.get(0) instanceof TransferException) {
                TransferException ex = (TransferException) rootCauses.get(0);
                switch (ex.getErrorCode()) {
                    case 18018:
                    case 18023:
                        return onExpire(model, target, isFirstResource);

                    case 18009:
                        return onBucketIdError(model, target, isFirstResource);

                    default:
                        // Every code not listed above, including unknown ones, ends here, and the
                        // code is passed along.
                        return onFileError(ex.getErrorCode(), model, target, isFirstResource);
                }
            }
        }
        return false;
    }

    public abstract boolean onExpire(Object model, Target<T> target, boolean isFirstResource);

    public abstract boolean onFileError(int errorCode, Object model, Target<T> target, boolean isFirstResource);

    public abstract boolean onBucketIdError(Object model, Target<T> target, boolean isFirstResource);
}
