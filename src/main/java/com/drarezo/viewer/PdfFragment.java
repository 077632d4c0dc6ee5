/*
 * Renders a PDF into the scroll view built by onCreatedDocumentView, so open needs that view to
 * exist first, which onDocumentViewCreated signals. Every open overload ends in open(File, String,
 * String). That method draws each page on the calling thread into a bitmap as wide as the view,
 * stacks the pages in a vertical list, then reports the page count or the error to the listener.
 * The password and ext are only handed back through onError.
 */
package com.drarezo.viewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Shows a PDF with Android's PdfRenderer, every page as an image one under the other, as wide as
 * the view. A PDF with a password is not opened.
 */
public class PdfFragment extends DocumentFragment {
    private ScrollView mScrollView;
    private LinearLayout mPages;

    @NonNull
    @Override
    public View onCreatedDocumentView(@NonNull ViewGroup container) {
        mScrollView = new ScrollView(container.getContext());
        mPages = new LinearLayout(container.getContext());
        mPages.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mPages);
        return mScrollView;
    }

    @Nullable
    @Override
    public Intent getExtIntent() {
        return null;
    }

    @Override
    public void open(@NonNull File file) {
        open(file, null, null);
    }

    @Override
    public void open(@NonNull String path) {
        open(new File(path));
    }

    @Override
    public void open(@NonNull File file, @Nullable String password) {
        open(file, password, null);
    }

    @Override
    public void open(@NonNull String path, @Nullable String password) {
        open(new File(path), password);
    }

    @Override
    public void open(@NonNull String path, @Nullable String password, @Nullable String ext) {
        open(new File(path), password, ext);
    }

    /**
     * Renders every page; a file that PdfRenderer cannot read is reported through onError.
     */
    @Override
    public void open(@NonNull File file, @Nullable String password, @Nullable String ext) {
        // Removes a previous document's pages, so each open replaces what is shown.
        mPages.removeAllViews();
        // Before layout the scroll view's width is 0, so the screen width is used instead.
        int width = mScrollView.getWidth() > 0 ? mScrollView.getWidth() : mScrollView.getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            int count = renderer.getPageCount();
            for (int i = 0; i < count; i++) {
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next is opened.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The height keeps the page's aspect ratio: a 612 by 792 page at width 1080
                    // gives 1080 * 792 / 612 = 1397 after integer division. It is at least 1,
                    // because a bitmap can't have a height of zero.
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                    // Page content may be transparent, and the white fill shows through it.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(mPages.getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    mPages.addView(image);
                }
            }
            hideLoading();
            if (mDocumentLoadListener != null) {
                mDocumentLoadListener.onDocumentLoaded(count);
                // Pages are numbered from 1 here, and an empty document gets no page change.
                if (count > 0) mDocumentLoadListener.onPageChange(1, count);
            }
        } catch (Exception e) {
            // This path covers a missing file and PdfRenderer refusing a protected or unreadable
            // PDF; any pages added before the failure stay shown.
            hideLoading();
            if (mDocumentLoadListener != null) {
                mDocumentLoadListener.onError(file, password, e);
            }
        }
    }
}
