package com.drarezo.viewer;

import android.view.View;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * What a DocumentFragment tells its screen while it shows a document.
 */
public interface DocumentLoadListener {
    /**
     * The fragment's view exists; the screen may now fetch the document and open it.
     */
    void onDocumentViewCreated(View view);

    void onProgressChanged(int progress);

    void onDocumentLoaded(int pageCount);

    void onPageChange(int currentPage, int pageCount);

    void onError(@Nullable File file, @Nullable String password, Throwable throwable);

    void onWrongPassword();
}
