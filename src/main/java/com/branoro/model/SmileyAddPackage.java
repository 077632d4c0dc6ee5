/*
 * Loads the add-on smileys described by the asset file smileyadd/smileyadd.xml, lets callers find
 * them by position or by file name, and opens each image from the same asset folder. The
 * constructor starts the load on a new background thread, so right after construction the list may
 * still be empty or only partly filled. Because the list is a CopyOnWriteArrayList, other threads
 * can iterate it while load() is adding entries.
 */
package com.branoro.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.drarezo.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SmileyAddPackage {

    private static final String SMILEY_ADD_PATH = "smileyadd";
    private static final String SMILEY_ADD_XML = "smileyadd.xml";
    private Context context;
    /**
     * Filled by load() and cleared at the start of every load.
     */
    private List<SmileyAdd> smileyAddList = new CopyOnWriteArrayList<>();
    /**
     * Becomes true only when parsing ends, including after a parse error inside the loop; it stays
     * false when the asset cannot be opened or the parser cannot be created.
     */
    private volatile boolean mIsReady = false;

    /**
     * Width and height come from the XML tags of the same name and are 0 when the text is not a
     * number.
     */
    private int width;

    private int height;

    public SmileyAddPackage(Context context) {
        this.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }).start();
    }

    /**
     * Returns the default on any failure, including null input.
     */
    private int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getCount() {
        return smileyAddList.size();
    }

    public int getHeight() {
        return height;
    }

    /**
     * Compares ignoring case, with or without a ".gif" suffix, so "smile" finds an entry whose
     * file is "Smile.gif"; returns the first match, or null.
     */
    public SmileyAdd getSmileyAdd(String fileName) {
        for (SmileyAdd smileyAdd : smileyAddList) {
            if (smileyAdd.getFileName().equalsIgnoreCase(fileName) || smileyAdd.getFileName().equalsIgnoreCase(fileName + ".gif")) {
                return smileyAdd;
            }
        }
        return null;
    }

    /**
     * Read-only view backed by the live list, so it shows the results of a later reload.
     */
    public Collection<SmileyAdd> getSmileyAdds() {
        return Collections.unmodifiableList(smileyAddList);
    }

    public int getWidth() {
        return width;
    }

    public void load() {
        mIsReady = false;
        smileyAddList.clear();
        try {
            InputStream in = context.getAssets().open(
                    SMILEY_ADD_PATH + File.separator + SMILEY_ADD_XML);
            try {
            XmlPullParser xmlPullParser;
            try {
                XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
                xmlPullParser = newInstance.newPullParser();
                xmlPullParser.setInput(in, "UTF-8");
            } catch (XmlPullParserException e) {
                return;
            }
            try {
                String file = "";
                String explain = "";
                int index = 0;
                // Each imageN start tag sets the index from its suffix (image3 gives 3, a
                // non-numeric suffix gives 0), file and explain tags set the values to keep, and
                // the imageN end tag adds an entry with the file and explain read last, so an
                // image missing one of those tags reuses the previous image's value.
                for (int eventCode = xmlPullParser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = xmlPullParser.next()) {
                    String word = xmlPullParser.getName();
                    switch (eventCode) {
                        case 2: { // xml标签开始
                            if ("width".equals(word)) {
                                width = parseInt(xmlPullParser.nextText(), 0);
                            } else if ("height".equals(word)) {
                                height = parseInt(xmlPullParser.nextText(), 0);
                            } else if (word.startsWith("image")) {
                                index = parseInt(word.replace("image", ""), 0);
                            } else if ("file".equals(word)) {
                                file = xmlPullParser.nextText();
                            } else if ("explain".equals(word)) {
                                explain = xmlPullParser.nextText();
                            }
                        }
                        break;
                        case 3: // xml标签结束
                            if (word.startsWith("image")) {
                                smileyAddList.add(new SmileyAdd(explain, file, index));
                            }
                            break;
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            mIsReady = true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            MLog.w("load smiley addData failed");
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
     */
    public SmileyAdd getSmileyAdd(int where) {
        return smileyAddList.get(where);
    }

    /**
     * Non-static inner class, so getInputStream can use the enclosing package's context.
     */
    public class SmileyAdd {
        private String explain;
        private String fileName;
        private int index;

        private Drawable drawable;

        public SmileyAdd(String explain, String fileName, int index) {
            this.explain = explain;
            this.fileName = fileName;
            this.index = index;
        }

        public String getExplain() {
            return explain;
        }

        public String getFileName() {
            return fileName;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Opens a new stream on each call; the caller has to close it.
         */
        public InputStream getInputStream() throws IOException {
            return context.getAssets().open(SMILEY_ADD_PATH + File.separator + fileName);
        }
    }
}
