/*
 * Runs fetches through BigImageViewer's loader under a request id fixed for the instance, so the
 * loader can cancel the fetch by that id when the view leaves the window. The internal callback
 * forwards each event to the user callback. On success it first shows the file, and on failure it
 * first shows the failure image. mLoading and mStopped let a view detached mid-fetch ask again
 * when it is reattached. Child views are built lazily: the main view on the first success, the
 * failure view on the first failure.
 */
package com.drarezo.session.widget.biv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarezo.session.widget.biv.BigImageViewer;
import com.drarezo.session.widget.biv.loader.ImageLoader;
import com.drarezo.session.widget.biv.loader.ImageOptions;
import com.drarezo.session.widget.biv.loader.glide.GlideImageViewFactory;

import java.io.File;

/**
 * Shows one image, fetched by BigImageViewer's loader and drawn in the view that its factory makes;
 * on failure it shows the failure image, which retries the fetch when tapped if tap-to-retry is on.
 */
public class BigImageView extends FrameLayout {

    /**
     * Counts up across all instances, so the first view gets id 1, the next 2, and so on.
     */
    private static int sNextRequestId;

    /**
     * Every fetch and cancel this view makes uses this id, so the loader can replace or drop the
     * view's pending request.
     */
    private final int mRequestId = ++sNextRequestId;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private GlideImageViewFactory mImageViewFactory = new GlideImageViewFactory();
    private ImageLoader.Callback mUserCallback;
    private Drawable mFailureImage;
    private boolean mTapToRetry;
    private View mMainView;
    private ImageView mFailureView;
    private Uri mUri;
    private ImageOptions mOptions;
    /** Whether the image asked for last is still on its way, and whether leaving the window stopped it. */
    private boolean mLoading;
    private boolean mStopped;

    private final ImageLoader.Callback mInternalCallback = new ImageLoader.Callback() {
        @Override
        public void onCacheHit(int imageType, File image) {
            if (mUserCallback != null) mUserCallback.onCacheHit(imageType, image);
        }

        @Override
        public void onCacheMiss(int imageType, File image) {
            if (mUserCallback != null) mUserCallback.onCacheMiss(imageType, image);
        }

        @Override
        public void onStart() {
            if (mUserCallback != null) mUserCallback.onStart();
        }

        @Override
        public void onProgress(int progress) {
            if (mUserCallback != null) mUserCallback.onProgress(progress);
        }

        @Override
        public void onFinish() {
            // The Glide loader calls onFinish before both onSuccess and onFail, so mLoading is
            // already false when either runs.
            mLoading = false;
            if (mUserCallback != null) mUserCallback.onFinish();
        }

        @Override
        public void onSuccess(File image) {
            // The image is shown before the user callback hears of it, so that callback can
            // already reach the inner view.
            showFile(image);
            if (mUserCallback != null) mUserCallback.onSuccess(image);
        }

        @Override
        public void onFail(Exception error) {
            // Routes through the public onFail so that the failure view and the user callback are
            // handled in one place.
            BigImageView.this.onFail(error);
        }
    };

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The scale type as an {@link ImageView.ScaleType} ordinal; any other value fits the image in
     * the middle.
     */
    public void setInitScaleType(int initScaleType) {
        ImageView.ScaleType[] types = ImageView.ScaleType.values();
        mScaleType = initScaleType >= 0 && initScaleType < types.length ? types[initScaleType] : ImageView.ScaleType.FIT_CENTER;
        // Applies at once to a main view that already exists; a main view made later gets the
        // value in showFile.
        if (mMainView instanceof ImageView) {
            ((ImageView) mMainView).setScaleType(mScaleType);
        }
    }

    public void setImageViewFactory(GlideImageViewFactory imageViewFactory) {
        // Takes effect for views made and files drawn after this call.
        mImageViewFactory = imageViewFactory;
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        mUserCallback = callback;
    }

    public void setFailureImage(Drawable failureImage) {
        mFailureImage = failureImage;
    }

    public void setTapToRetry(boolean tapToRetry) {
        mTapToRetry = tapToRetry;
    }

    public View getInnerImageView() {
        return mMainView;
    }

    /**
     * Requires BigImageViewer.initialize to have run first, or imageLoader() throws.
     */
    public void showImage(Uri uri, ImageOptions options) {
        mUri = uri;
        mOptions = options;
        mLoading = true;
        // A fresh request clears mStopped, so reattaching does not ask for the image again.
        mStopped = false;
        if (mFailureView != null) {
            // Hides a previous failure image while the new fetch runs; the main view keeps
            // whatever it showed.
            mFailureView.setVisibility(GONE);
        }
        BigImageViewer.imageLoader().loadImage(mRequestId, uri, options, mInternalCallback);
    }

    public void onFail(Exception error) {
        // With no failure image set, a failure only hides the main view and tells the user
        // callback.
        if (mFailureImage != null) {
            if (mFailureView == null) {
                mFailureView = new ImageView(getContext());
                mFailureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                addView(mFailureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            mFailureView.setImageDrawable(mFailureImage);
            mFailureView.setVisibility(VISIBLE);
            if (mTapToRetry && mUri != null) {
                // The retry reuses the last uri and options, so it asks for the same image; each
                // failure sets this listener anew.
                mFailureView.setOnClickListener(v -> showImage(mUri, mOptions));
            } else {
                mFailureView.setOnClickListener(null);
                // Setting any click listener, even null, makes a view clickable, so clickability
                // is turned off afterwards.
                mFailureView.setClickable(false);
            }
        }
        if (mMainView != null) {
            // The main view is hidden even when no failure image takes its place.
            mMainView.setVisibility(GONE);
        }
        if (mUserCallback != null) {
            mUserCallback.onFail(error);
        }
    }

    private void showFile(File file) {
        if (mMainView == null) {
            mMainView = mImageViewFactory.createMainView(getContext(), mScaleType);
            // Index 0 keeps the main view below any failure view added earlier.
            addView(mMainView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mMainView.setVisibility(VISIBLE);
        if (mFailureView != null) {
            mFailureView.setVisibility(GONE);
        }
        mImageViewFactory.loadContent(mMainView, file);
    }

    /**
     * A list keeps a page it laid out aside and shows it again without binding it anew: an image
     * that leaving the window stopped is asked for again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a fetch cut short by detaching is asked for again; an image that finished loading
        // stays as drawn.
        if (mStopped) {
            showImage(mUri, mOptions);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUri != null) {
            // Cancels any fetch still pending under this view's id.
            BigImageViewer.imageLoader().cancel(mRequestId);
            // mStopped becomes true only if the fetch had not reached onFinish before the view
            // detached.
            mStopped = mLoading;
        }
    }
}
