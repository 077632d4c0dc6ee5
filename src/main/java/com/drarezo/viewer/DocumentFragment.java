package com.drarezo.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * A screen part that shows one document. Its view is the subclass's document view with a loading
 * indicator over it; the listener hears when that view exists and how the document loads. The view
 * is built from the inflater's context only, so a list may use the fragment without adding it.
 */
public abstract class DocumentFragment extends Fragment {
    protected DocumentLoadListener mDocumentLoadListener;
    private View mLoadingView;

    public void setDocumentLoadListener(@Nullable DocumentLoadListener listener) {
        mDocumentLoadListener = listener;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Filling its container, as a view inflated for it would; PdfListAdapter sizes these params.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(onCreatedDocumentView(root));
        mLoadingView = new ProgressBar(inflater.getContext());
        mLoadingView.setVisibility(View.GONE);
        root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDocumentLoadListener != null) {
            mDocumentLoadListener.onDocumentViewCreated(view);
        }
    }

    public void showLoading() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The view that shows the document, inside the given container.
     */
    @NonNull
    public abstract View onCreatedDocumentView(@NonNull ViewGroup container);

    /**
     * An intent that opens the document in another app, or null.
     */
    @Nullable
    public abstract Intent getExtIntent();

    public abstract void open(@NonNull File file);

    public abstract void open(@NonNull String path);

    public abstract void open(@NonNull File file, @Nullable String password);

    public abstract void open(@NonNull String path, @Nullable String password);

    public abstract void open(@NonNull File file, @Nullable String password, @Nullable String ext);

    public abstract void open(@NonNull String path, @Nullable String password, @Nullable String ext);
}
