/*
 * Stand-in for Tencent's TBS file reader SDK, which no registry serves; the reader is a document
 * renderer and is not rebuilt. This one opens the documents the app hands it (doc, docx, xls, xlsx,
 * ppt, pptx, txt, pdf) in the given container as plain text: a txt file's own text, for any other
 * type its file name.
 */
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsFileInterfaceImpl {
    public static final int FILE_READER_WINDOW_TYPE_VIEW = 1;
    /** Result of openFileReader: the document is shown, or it could not be read. */
    public static final int OPEN_OK = 0;
    public static final int OPEN_FAILED = -1;

    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "pdf");
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();
    private static boolean engineReady;

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static void initEngine(Context context) {
        engineReady = true;
    }

    public static void setProviderSetting(String providerName) {
    }

    public static boolean canOpenFile(String ext) {
        return engineReady && ext != null && TYPES.contains(ext.toLowerCase(Locale.ROOT));
    }

    /**
     * Shows the file of the bundle's "filePath" in the container, and reports the outcome to the
     * callback as action 0 with this method's result.
     */
    public int openFileReader(Context context, Bundle bundle, ITbsReaderCallback callback, FrameLayout container) {
        File file = new File(String.valueOf(bundle.getString("filePath")));
        String ext = bundle.getString("fileExt");
        int result;
        String text;
        try {
            text = "txt".equalsIgnoreCase(ext)
                    ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : file.getName();
            result = container != null && canOpenFile(ext) ? OPEN_OK : OPEN_FAILED;
        } catch (IOException e) {
            text = null;
            result = OPEN_FAILED;
        }
        if (result == OPEN_OK) {
            TextView view = new TextView(context);
            view.setText(text);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(view);
            container.removeAllViews();
            container.addView(scroll, new FrameLayout.LayoutParams(-1, -1));
        }
        if (callback != null) {
            callback.onCallBackAction(0, bundle, result);
        }
        return result;
    }
}
