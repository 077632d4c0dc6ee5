/*
 * Lets an EditText hold mentions. Each mention is a span over the name text, drawn as a bitmap of
 * that text. insert and insertAtAll put a name at the cursor or over the selection, span it, and
 * add a space after it. replace and replaceAtAll find names already in the text, such as restored
 * draft text, and span every match. RemindDynamicDrawableSpan carries one user's uid, appkey and
 * nickname, and getReminds reads those spans back. RemindAllDynamicDrawableSpan carries a display
 * name and a JSON string for the whole-group mention. All methods work on the one editor passed
 * in.
 */
package com.branoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.log.MLog;
import com.drarezo.util.SizeUtils;
import com.branoro.wrap.R;

public class RemindHandler {
    /**
     * Every method reads and changes this editor's Editable, so the spans live only as long as its
     * current text.
     */
    public final EditText editor;
    public RemindHandler(EditText editText) {
        this.editor = editText;
    }

    /**
     * 从start开始，为文本中出现的每个displayName设置@所有人
     * @param displayName 显示名称
     * @param userInfoJson 用户信息
     * @param start 开始查找的位置
     */
    public final void setSpansFrom(String displayName, String userInfoJson, int start) {
        // Searching a String copy is safe because toString keeps the characters one for one, so
        // its indexes are valid positions in the Editable.
        String text = editor.getText().toString();
        int length = displayName.length();
        // A result of -1 means no match remains at or after start, and that ends the recursion.
        int displayStart = text.indexOf(displayName, start);
        if (displayStart == -1){
            return;
        }
        // Example: text "hi @All x", displayName "@All", start 0 gives displayStart 3 and end 7.
        // The next call searches from 7, so the same match is not spanned again.
        int end = displayStart + length;
        // Each match gets its own span object, because setting an already attached span again on a
        // Spannable moves it rather than copying it.
        RemindAllDynamicDrawableSpan span = new RemindAllDynamicDrawableSpan(displayName, userInfoJson, editor.getContext());
        Editable editableText = editor.getEditableText();
        MLog.i("mEditor.getText():"+editor.getText()+",displayName:"+displayName+",start:"+displayStart+",end:"+end);
        // The exclusive-exclusive flags keep text typed right before or after the name out of the
        // span.
        editableText.setSpan(span,displayStart,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each recursion handles one match, so the call depth equals the number of matches after
        // start.
        setSpansFrom(displayName, userInfoJson, end);
    }

    /**
     * 获取@人信息列表
     * @return 返回@人的信息列表
     */
    public RemindDynamicDrawableSpan[] getReminds() {
        // Only spans of this exact class are returned. RemindAllDynamicDrawableSpan does not
        // extend it, so whole-group mentions are left out.
        return editor.getText().getSpans(0, editor.length(), RemindDynamicDrawableSpan.class);
    }

    /**
     * 插入@人
     * @param nickname 昵称
     * @param uid 云号
     * @param appKey 企业id
     */
    public void insert(String nickname, String uid, String appKey) {
        // When selection start equals end, nothing is selected and the nickname is simply inserted
        // at the cursor.
        RemindDynamicDrawableSpan span = new RemindDynamicDrawableSpan(editor.getContext(), uid, appKey, nickname);

        int index = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        Editable editableText = editor.getEditableText();
        editableText.replace(index,end, nickname);
        // The replacement now fills index to index + length. Example: cursor 5 and nickname "@Tom"
        // give a span over 5..9 and a space inserted at 9.
        int replaceEnd = index + nickname.length();
        // The span must be set before the space is inserted. Because it is exclusive at both ends,
        // the space at replaceEnd stays outside it.
        editableText.setSpan(span, index, replaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //插入@之后，自动添加空格
        editableText.insert(replaceEnd, " ");
    }

    /**
     * 插入@全体成员
     */
    public void insertAtAll(String title, String json) {
        // The title is used both as the inserted text and as the label drawn by the span, with the
        // JSON kept on the span as data.
        RemindAllDynamicDrawableSpan span = new RemindAllDynamicDrawableSpan(title, json, editor.getContext());

        int index = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        Editable editableText = editor.getEditableText();
        editableText.replace(index,end, title);
        int replaceEnd = index + title.length();
        editableText.setSpan(span, index, replaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //插入@之后，自动添加空格
        editableText.insert(replaceEnd, " ");
    }

    /**
     * 替换@名称
     * */
    public void replace(String nickname, String uid, String appKey) {
        String text = editor.getText().toString();
        // The search starts at 0, so every match in the text is spanned, including ones that
        // already carry a span.
        int index = text.indexOf(nickname);
        while (index != -1) {
            // A fresh span for each match, so the spans do not move one another.
            RemindDynamicDrawableSpan span = new RemindDynamicDrawableSpan(editor.getContext(), uid, appKey, nickname);
            int end = index + nickname.length();
            Editable editableText = editor.getEditableText();
            MLog.i("mEditor.getText():"+editor.getText()+",nickName:"+nickname+",start:"+index+",end:"+end);
            // The next search starts at end, so matches never overlap. Example: "@Tom@Tom" gives
            // spans 0..4 and 4..8.
            editableText.setSpan(span, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //往后面继续替换
            index = editor.getText().toString().indexOf(nickname, end);
        }
    }

    /**
     * 替换@所有人的名称
     * */
    public void replaceAtAll(String displayName, String userInfoJson) {
        // Same rule as replace, but for the whole-group span, starting from the first character.
        setSpansFrom(displayName, userInfoJson ,0);
    }

    /**
     * Replaces one user's name in the text with a bitmap of that name. DynamicDrawableSpan sizes
     * the replaced text from the drawable this class returns.
     */
    public static class RemindDynamicDrawableSpan extends DynamicDrawableSpan {
        public final Context context;
        public final String uid;
        public final String appkey;
        public final String nickname;

        /**
         * appkey may be null. The other three values are expected to be present, and nickname is
         * needed for drawing.
         */
        public RemindDynamicDrawableSpan(@NonNull Context context, @NonNull String uid,  @Nullable String appkey,  @NonNull String nickname) {
            this.uid = uid;
            this.appkey = appkey;
            this.nickname = nickname;
            this.context = context;
        }

        public String getAppkey() {
            return appkey;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        @Override
        public String toString() {
            // Returns the nickname, so a span that is logged or joined into a string shows the
            // name rather than an object id.
            return nickname;
        }

        @Override
        public Drawable getDrawable() {
            Bitmap bitmap = renderBitmap();
            Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
            // DynamicDrawableSpan takes the width and height of the replaced text from these
            // bounds, so they must match the bitmap size.
            drawable.setBounds(0,0,bitmap.getWidth(),bitmap.getHeight());
            return drawable;
        }

        /**
         * The text size is the chat_font_size dimension minus one pixel. The width is the text's
         * advance plus padding on both sides, and the height is the tight glyph height plus
         * padding on both sides.
         */
        public final Bitmap renderBitmap(){
            Paint paint = new Paint();//画笔对象
            paint.setAntiAlias(true);//使用抗锯齿
            paint.setTextSize(context.getResources().getDimension(R.dimen.chat_font_size)-1);

            Rect textBounds = new Rect();
            // getTextBounds gives the ink box relative to the baseline: top is negative above the
            // baseline, and bottom is positive where glyphs go below it.
            paint.getTextBounds(nickname, 0, nickname.length(), textBounds);

            int padding = SizeUtils.dp2px(context,2);

            // measureText gives the advance width, which can differ from the ink box width, so the
            // bitmap is wide enough for normal glyph spacing.
            int width = (int) paint.measureText(nickname) + 2 * padding;
            int height = (textBounds.height() + 2 * padding);


            // ARGB_8888 keeps an alpha channel, so the area around the text stays transparent
            // against the editor background.
            Bitmap b = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);//创建画布对象
            c.drawColor(Color.TRANSPARENT);

            Paint backPaint = new Paint();
            backPaint.setColor(Color.TRANSPARENT);

            c.drawRect(1, 0, textBounds.right + 2 * padding, height, backPaint);
            // Context.getColor(int) exists only from API 23, so older devices use the Resources
            // method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                paint.setColor(context.getColor(R.color.remind_text_color));
            } else {
                paint.setColor(context.getResources().getColor(R.color.remind_text_color));
            }

            // x = padding - left moves the left edge of the ink to the padding. The baseline is
            // padding - bottom + (bottom - top) = padding - top, which puts the ink top at the
            // padding. Example: top -20, bottom 5 and padding 4 give height 33, baseline 24, ink
            // from 4 to 29, and 4 pixels below.
            c.drawText(nickname, padding - textBounds.left, padding - textBounds.bottom + textBounds.height(),paint);//在画布上绘文本

            return b;
        }
    }

    /**
     * Whole-group mention span. It draws displayName the same way as RemindDynamicDrawableSpan,
     * and userInfoJson is carried only as data for whoever reads the span.
     */
    public static class RemindAllDynamicDrawableSpan extends DynamicDrawableSpan {
        public String displayName;//名称
        public String userInfoJson;//用户信息
        public final Context context;

        /**
         * Unlike the other span, the context comes last, and none of the values are marked as
         * required.
         */
        public RemindAllDynamicDrawableSpan(String displayName, String userInfoJson, Context context) {
            this.displayName = displayName;
            this.userInfoJson = userInfoJson;
            this.context = context;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Changing the name here does not change the text the span covers in the editor.
         */
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getUserInfoJson() {
            return userInfoJson;
        }

        public void setUserInfoJson(String userInfoJson) {
            this.userInfoJson = userInfoJson;
        }

        @Override
        public Drawable getDrawable() {
            Bitmap bitmap = renderBitmap();
            Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
            drawable.setBounds(0,0,bitmap.getWidth(),bitmap.getHeight());
            return drawable;
        }

        /**
         * Same layout as RemindDynamicDrawableSpan.renderBitmap, applied to displayName.
         */
        public final Bitmap renderBitmap(){
            Paint paint = new Paint();//画笔对象
            paint.setAntiAlias(true);//使用抗锯齿
            paint.setTextSize(context.getResources().getDimension(R.dimen.chat_font_size)-1);

            Rect textBounds = new Rect();
            paint.getTextBounds(displayName, 0, displayName.length(), textBounds);

            int padding = SizeUtils.dp2px(context,2);

            int width = (int) paint.measureText(displayName) + 2 * padding;
            int height = (textBounds.height() + 2 * padding);


            Bitmap b = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);//创建画布对象
            c.drawColor(Color.TRANSPARENT);

            Paint backPaint = new Paint();
            backPaint.setColor(Color.TRANSPARENT);

            c.drawRect(1, 0, textBounds.right + 2 * padding, height, backPaint);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                paint.setColor(context.getColor(R.color.remind_text_color));
            } else {
                paint.setColor(context.getResources().getColor(R.color.remind_text_color));
            }

            c.drawText(displayName, padding - textBounds.left, padding - textBounds.bottom + textBounds.height(),paint);//在画布上绘文本

            return b;
        }
    }
}
