/*
 * Renders an IMMessage's body elements as a vertical stack of child views, one per character of a
 * flag string: '0' is a text view, '1' an image view and '2' a quote layout. render() picks a path
 * by orientation. The vertical path gives each image and quote its own child and merges runs of
 * text and mentions into one text child. The other path keeps at most the first image plus one
 * text child holding the whole body. Both hand a flag string and a parallel element list to
 * renderInternal, which rebuilds children only when the string changed, reusing weakly pooled
 * views, then binds element i to child i.
 */
package com.drarezo.session.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.request.RequestOptions;
import com.goertek.im.R;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.log.MLog;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ViewKtKt;
import com.drarezo.widget.textview.GoerLinkTextView;
import com.drarezo.widget.textview.McLinkTextView;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.glide.listener.ImImageRequestListener;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.BitmapUtil;

import com.bumptech.glide.load.Transformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import kotlin.Unit;

public class RichTextView extends LinearLayout {

    // Child view kinds, one char per child in the render sequence
    private static final char FLAG_IMG = '1';
    private static final char FLAG_TXT = '0';
    private static final char FLAG_QUOTE_TXT = '2';

    /**
     * Text size for newly created text views, applied in sp units; setTextSize replaces it.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;
    /**
     * -1 means renderTxt leaves the line count alone; any other value fixes the text view to
     * exactly that many lines with an ellipsis at the end.
     */
    private static final int DEFAULT_MAX_TEXT_LINE = -1;
    /**
     * Passed to QuoteTextKt.groupByQuoteWithText whenever quotes are not ignored.
     */
    private static final int DEFAULT_DISPLAY_QUOTE_COUNT = 2;

    /**
     * Caps how many entries of the element list renderInternal binds; children for the rest of the
     * sequence are still created but left unfilled.
     */
    private int mMaxRenderCount = Integer.MAX_VALUE;
    private int mMaxTextLine = DEFAULT_MAX_TEXT_LINE;
    /**
     * 0 means no override: renderTxt and renderQuoteTxt then choose colours from
     * message.isSender().
     */
    private int mTextColor;
    /**
     * 0 means no override; renderTxt then picks the link colour from message.isSender().
     */
    private int mLinkTextColor;
    /**
     * When true, bodies are not grouped by quote, the vertical path emits no quote children, and
     * text views show getText() instead of getShowText().
     */
    private boolean mIgnoreQuote;
    private boolean mEnableAutoLink = true;
    /**
     * When set, every image uses this fixed size instead of one computed from the element's width
     * and height.
     */
    private ImageSizeInfo mImageSizeInfo;
    private int mTextSize = DEFAULT_TEXT_SIZE;
    private Transformation<Bitmap> mTransformation;
    private IMMessage mMessage;
    private OnRichItemClickListener mOnRichItemClickListener;
    private View.OnTouchListener mOnRichItemTouchListener;

    /**
     * Pixel bounds handed to BitmapUtil.calculateImageSize; the constructor sets 40dp and 136dp
     * and setMaxImageSize replaces them.
     */
    private int minSize;
    private int maxSize;

    /**
     * Flag string of the children currently attached; null before the first render, so the first
     * call always builds children.
     */
    private String sequence;

    /**
     * Pools of detached children, held weakly so the garbage collector may still reclaim them; a
     * cleared reference just leads to a new view being created.
     */
    private Stack<WeakReference<ImageView>> imageViewCache = new Stack<>();
    private Stack<WeakReference<TextView>> textViewCache = new Stack<>();
    private Stack<WeakReference<RichQuoteTextLayout>> quoteTextCache = new Stack<>();

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Vertical orientation is the default, which makes render() take the per-element path.
     */
    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minSize = SizeUtils.dp2px(context, 40);
        maxSize = SizeUtils.dp2px(context, 136);
        setOrientation(VERTICAL);
        mTransformation = GlideUtil.createProfileTransform(getContext());
    }

    /**
     * An element with a non-empty quote is always treated as text, whatever its own type, so
     * quoted images go through the text paths.
     */
    private String getElementType(ElementRichText richText) {
        if (TextUtils.isEmpty(richText.getQuote())) {
            return richText.getType();
        } else {
            return "text";
        }
    }

    /**
     * Reuses the most recently pooled image view if its reference still holds one, otherwise
     * creates one with adjustViewBounds; it is added with default params, which renderImg
     * overwrites with the computed size.
     */
    private void obtainImageView(IMMessage message) {
        ImageView imageView = null;
        WeakReference<ImageView> weakReference = imageViewCache.empty() ? null : imageViewCache.pop();
        if (weakReference != null) {
            imageView = weakReference.get();
        }
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
        }
        addView(imageView);
    }

    /**
     * Takes a pooled quote layout or creates one and appends it at wrap_content size; onMeasure
     * may later switch its width to match_parent.
     */
    private void obtainQuoteTextView(IMMessage message) {
        RichQuoteTextLayout textView = null;
        WeakReference<RichQuoteTextLayout> weakReference = quoteTextCache.empty() ? null : quoteTextCache.pop();
        if (weakReference != null) {
            textView = weakReference.get();
        }
        if (textView == null) {
            textView = new RichQuoteTextLayout(getContext());
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(textView, params);
    }

    /**
     * A pooled text view keeps the class, link colour, text size and emoji wrapping it was built
     * with; only newly created views get the current auto-link choice, the sender-based link
     * colour and mTextSize.
     */
    private void obtainTextView(IMMessage message) {
        TextView textView = null;
        WeakReference<TextView> weakReference = textViewCache.empty() ? null : textViewCache.pop();
        if (weakReference != null) {
            textView = weakReference.get();
        }
        if (textView == null) {
            if (mEnableAutoLink) {
                GoerLinkTextView linkTextView = new GoerLinkTextView(getContext());
                linkTextView.setLinkColor(message.isSender() ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.A06));
                textView = linkTextView;
            } else {
                textView = new AppCompatTextView(getContext());
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            Emojix.wrapView(textView);
        }
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(textView, params);
    }

    /**
     * Detaches every child and clears its listeners. count is read once and index 0 is always
     * taken because each removal shifts the rest down; with three children the loop removes child
     * 0 three times. Only ImageView and TextView children go back into a pool.
     */
    private void recover() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(0);
            child.setOnClickListener(null);
            child.setOnLongClickListener(null);
            child.setOnTouchListener(null);
            removeView(child);

            if (child instanceof ImageView) {
                imageViewCache.push(new WeakReference<>((ImageView) child));
            } else if (child instanceof TextView) {
                textViewCache.push(new WeakReference<>((TextView) child));
            }
        }
    }

    /**
     * Builds at most two entries: the first image found, then one text entry holding the whole
     * body as a string, giving the sequence "10" or "0". An empty body or missing element list
     * renders an empty sequence, which removes all children.
     */
    private void renderHorizontal(@NonNull IMMessage message) {
        List<ElementRichText> bodyElement = message.getBodyElement();
        if (TextUtils.isEmpty(message.getBody()) || bodyElement == null) {
            renderInternal(message, new StringBuilder(), new ArrayList<>());
            return;
        }

        if (!mIgnoreQuote) {
            bodyElement = QuoteTextKt.groupByQuoteWithText(getContext(), bodyElement, DEFAULT_DISPLAY_QUOTE_COUNT, false);
        }

        List<ElementRichText> richList = new ArrayList<>();
        ElementRichText richText;
        StringBuilder builder = new StringBuilder();
        // The break stops after the first image, so later images are not shown on this path.
        for (ElementRichText richText2 : bodyElement) {
            if ("image".equals(getElementType(richText2))) {
                richList.add(richText2);
                builder.append(FLAG_IMG);
                break;
            }
        }
        builder.append(FLAG_TXT);
        richText = new ElementRichText();
        richText.setText(QuoteTextKt.toString(getContext(), bodyElement));
        richText.setType("text");
        richList.add(richText);
        renderInternal(message, builder, richList);
    }

    /**
     * The child at index is cast to ImageView because its flag in the sequence was FLAG_IMG at the
     * same position.
     */
    private void renderImg(int index, IMMessage message, @NonNull ElementRichText richText, @NonNull List<ElementRichText> richList) {
        ImageView imageView = (ImageView) getChildAt(index);
        ImageSizeInfo imageSizeInfo = (ImageSizeInfo) imageView.getTag(R.id.image_size_info);
        String mid = (String) imageView.getTag(R.id.mid);
        // Size order: a fixed size from setImageSizeInfo wins, then the size cached in the view's
        // tags if it was computed for the same message id, and only otherwise a fresh calculation,
        // which is then cached on the view.
        if (mImageSizeInfo != null) {
            imageSizeInfo = mImageSizeInfo;
        } else if (imageSizeInfo == null || !TextUtils.equals(mid, message.getMid())) {
            imageSizeInfo = BitmapUtil.calculateImageSize(getContext(), richText.getWidth(), richText.getHeight(),
                    minSize, maxSize);
            imageView.setTag(R.id.image_size_info, imageSizeInfo);
            imageView.setTag(R.id.mid, message.getMid());
        }
        // Layout params are not null here because addView gave the view default LinearLayout
        // params.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        layoutParams.width = imageSizeInfo.width;
        layoutParams.height = imageSizeInfo.height;
        imageView.setLayoutParams(layoutParams);
        String taskId;
        // The task id prefers the element's task id and falls back to its file key when that is
        // empty.
        if (TextUtils.isEmpty(richText.getTaskId())) {
            taskId = richText.getFileKey();
        } else {
            taskId = richText.getTaskId();
        }
        imageView.setTag(R.id.task_id, taskId);
        // The transition name is built through a string resource from the message id joined to the
        // element index with '#', plus the task id; it is also stored as the plain tag.
        String transitionName = getContext().getString(R.string.p_session_recycler_image_transition_name, message.getMid() + "#" + richText.getIndex(), taskId);
        ViewCompat.setTransitionName(imageView, transitionName);
        imageView.setTag(transitionName);

        Context context = getContext();
        if (context == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed Activity, so loading is skipped once the
        // Activity is finishing or destroyed; the size, tags and transition name above are already
        // set by then.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        try {
            // Requests the thumbnail (thum=1) from the message's IM uri, naming the element id as
            // file_key for v5 elements and taskid otherwise; the message and element travel as
            // request options for IMUriLoader. An exception while setting up the request is
            // logged.
            GlideApp.with(context)
                    .load(McUri.toImUri(message).appendQueryParameter("thum", "1").appendQueryParameter(richText.isV5()?"file_key":"taskid", richText.getId()).build())
                    .apply(new RequestOptions().set(IMUriLoader.MSG, message).set(IMUriLoader.ELEMENT, richText))
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(getContext()))
                    .error(GlideUtil.getImageErrorDrawable(getContext()))
                    .listener(new ImImageRequestListener<>(imageView, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                    .transform(mTransformation)
                    .into(imageView);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Rebuilds children only when the flag string changed; otherwise existing children are rebound
     * in place. Rendering "010" after "010" keeps all three views, while "01" after "010" detaches
     * them all and obtains two anew. Child i then receives entry i, so sequence and list must be
     * built in step.
     */
    private void renderInternal(@NonNull IMMessage message, StringBuilder builder, List<ElementRichText> richList) {
        if (!TextUtils.equals(builder.toString(), sequence)) {
            sequence = builder.toString();
            recover();
            for (int i = 0; i < sequence.length(); i++) {
                if (sequence.charAt(i) == FLAG_TXT) {
                    obtainTextView(message);
                } else if (sequence.charAt(i) == FLAG_IMG) {
                    obtainImageView(message);
                } else if (sequence.charAt(i) == FLAG_QUOTE_TXT) {
                    obtainQuoteTextView(message);
                }
            }
        }
        // With a cap of 2 and three entries, only children 0 and 1 are filled; child 2 keeps its
        // old content or stays blank.
        int actualRenderCount = Math.min(mMaxRenderCount, richList.size());
        for (int i = 0; i < actualRenderCount; i++) {
            ElementRichText richText = richList.get(i);
            if (TextUtils.equals(getElementType(richText), "text")) {
                // A quote value other than "text" leaves the child unbound.
                if (!TextUtils.isEmpty(richText.getQuote())) {
                    if (TextUtils.equals(richText.getQuote(), "text")) {
                        renderQuoteTxt(i, message, richText);
                    }
                } else {
                    renderTxt(i, message, richText);
                }
            } else if (TextUtils.equals(getElementType(richText), "image")) {
                renderImg(i, message, richText, richList);
            }
            // These run once per bound entry and each pass covers every child, so when no entry is
            // bound no listeners are attached after recover cleared them.
            if (isClickable()) {
                setClickListener();
            }
            if (isLongClickable()) {
                setLongClickListener();
            }
            if (mOnRichItemTouchListener != null) {
                setTouchListener();
            }
        }
    }

    /**
     * Without a text colour it falls back to two fixed greys chosen by message.isSender(); the
     * icon tint always uses those greys regardless of mTextColor. A recalled quote shows the
     * recalled-message string instead of its text.
     */
    private void renderQuoteTxt(int index, IMMessage message, ElementRichText richText) {
        RichQuoteTextLayout child = (RichQuoteTextLayout) getChildAt(index);
        child.setTextColor(mTextColor);
        if (mTextColor != 0) {
            child.setTextColor(mTextColor);
        } else {
            child.setTextColor(message.isSender() ? Color.parseColor("#545454") : Color.parseColor("#FF6C7880"));
        }
        if(richText.isRecall() == Boolean.TRUE) {
            child.setText(getContext().getString(R.string.p_session_msg_recalled));
        } else {
            child.setText(richText.getShowText());
        }
        child.setIconTint(message.isSender() ? ColorStateList.valueOf(Color.parseColor("#545454")) : ColorStateList.valueOf(Color.parseColor("#FF6C7880")));
    }

    /**
     * Text colour comes from mTextColor, or black when none is set; link colour applies only to
     * McLinkTextView children and falls back to black for the sender and colour A06 otherwise.
     */
    private void renderTxt(int index, IMMessage message, ElementRichText richText) {
        if (mTextColor != 0) {
            ((TextView) getChildAt(index)).setTextColor(mTextColor);
        } else {
            ((TextView) getChildAt(index)).setTextColor(message.isSender() ? Color.BLACK : Color.BLACK);
        }
        if (getChildAt(index) instanceof McLinkTextView) {
            if (mLinkTextColor != 0) {
                ((McLinkTextView) getChildAt(index)).setLinkColor(mLinkTextColor);
            } else {
                ((McLinkTextView) getChildAt(index)).setLinkColor(message.isSender() ? Color.BLACK : ContextCompat.getColor(getContext(), R.color.A06));
            }
        }
        ((TextView) getChildAt(index)).setText(mIgnoreQuote ? richText.getText() : richText.getShowText());
        // setLines fixes the height to exactly mMaxTextLine lines, then the text is ellipsized at
        // its end.
        if (mMaxTextLine != -1) {
            ((TextView) getChildAt(index)).setLines(mMaxTextLine);
            StringUtils.setTextViewSpannableEllipsizeEnd((TextView) getChildAt(index));
        }
    }

    private void renderVertical(@NonNull IMMessage message) {
        List<ElementRichText> bodyElement = message.getBodyElement();
        if (TextUtils.isEmpty(message.getBody()) || bodyElement == null) {
            renderInternal(message, new StringBuilder(), new ArrayList<>());
            return;
        }
        List<ElementRichText> elements = bodyElement;
        if (!mIgnoreQuote) {
            elements = QuoteTextKt.groupByQuoteWithText(getContext(), bodyElement, DEFAULT_DISPLAY_QUOTE_COUNT, false);
        }

        List<ElementRichText> richList = new ArrayList<>();
        ElementRichText element;
        StringBuilder builder = new StringBuilder();
        StringBuilder textBuilder = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            element = elements.get(i);
            String type = getElementType(element);
            // Elements with an empty type, or a type not handled below, add nothing.
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "text": {
                        // A quoted element becomes its own FLAG_QUOTE_TXT child, placed after any
                        // pending text run.
                        if (!mIgnoreQuote && !TextUtils.isEmpty(element.getQuote())) {
                            if (textBuilder.length() > 0) {
                                builder.append(FLAG_TXT);
                                ElementRichText richText = new ElementRichText();
                                richText.setText(textBuilder.toString());
                                richText.setType("text");
                                richList.add(richText);
                                textBuilder = new StringBuilder();
                            }
                            builder.append(FLAG_QUOTE_TXT);
                            // Compares first elements by identity: if grouping returned a list
                            // whose first element differs from the original, the quote is rebuilt
                            // as a new element showing "name: quoted text"; otherwise the element
                            // itself is used.
                            if (bodyElement.get(0) != elements.get(0)) {
                                ElementRichText richText = new ElementRichText();
                                richText.setQuoteText(element.getFName() + ": " + element.getQuoteText());
                                richText.setQuote("text");
                                richText.setType("text");
                                richText.setText(element.getText());
                                richText.setRecall(element.isRecall());
                                richList.add(richText);
                            } else {
                                 richList.add(element);
                            }
                            break;
                        }
                        // A recalled text element is replaced by the recalled-message string and a
                        // dashed separator line.
                        if (element.isRecall() == Boolean.TRUE) {
                            textBuilder.append(getContext().getString(R.string.p_session_msg_recalled));
                            textBuilder.append("\n-------------------------\n");
                            break;
                        }
                        textBuilder.append(element.getText());
                        break;
                    }
                    case "remind": {
                        // Mentions join the current text run followed by a space.
                        textBuilder.append(element.getText());
                        textBuilder.append(' ');
                        break;
                    }
                    case "image": {
                        if (textBuilder.length() > 0) {
                            builder.append(FLAG_TXT);
                            ElementRichText richText = new ElementRichText();
                            richText.setText(textBuilder.toString());
                            richText.setType("text");
                            richList.add(richText);
                            textBuilder = new StringBuilder();
                        }
                        richList.add(element);
                        builder.append(FLAG_IMG);
                        break;
                    }
                }
            }
        }
        // Flushes trailing text so a body ending in text still gets its last child.
        if (textBuilder.length() > 0) {
            builder.append(FLAG_TXT);
            ElementRichText richText = new ElementRichText();
            richText.setText(textBuilder.toString());
            richText.setType("text");
            richList.add(richText);
        }
        renderInternal(message, builder, richList);
    }

    /**
     * The listener receives the child's current index, which matches its entry in the element
     * list; the lambda returns Unit.INSTANCE because setSafeOnClickListener takes a Kotlin
     * function.
     */
    private void setClickListener() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewKtKt.setSafeOnClickListener(getChildAt(i), view2 -> {
                if (mOnRichItemClickListener != null) {
                    mOnRichItemClickListener.onClick(view2, indexOfChild(view2));
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Child long-presses are forwarded to this view's performLongClick, so the listener set on
     * RichTextView handles them; an exception is logged and the press counted as handled.
     */
    private void setLongClickListener() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnLongClickListener(view -> {
                try {
                    return performLongClick();
                } catch (Exception e) {
                    MLog.e(e);
                    return true;
                }
            });
        }
    }

    /**
     * Only TextView children get the touch listener; children of other types get none.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                child.setOnTouchListener(mOnRichItemTouchListener);
            }
        }
    }

    /**
     * The callback re-renders whatever mMessage holds when it fires, not the message captured
     * here, then makes the view visible. Nothing happens before the first render.
     */
    public void checkQuoteRecall(Lifecycle lifecycle, boolean ignoreCheckTime) {
        final IMMessage message = mMessage;
        if (message != null) {
            QuoteTextKt.checkQuoteRecall(lifecycle, this, message, ignoreCheckTime, () -> {
                render(mMessage);
                setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Each child is measured with unspecified specs to get its natural width plus horizontal
     * margins; on a tie the later child counts as widest, so widths 100, 200, 200 pick the third.
     * The cast holds because LinearLayout converts the plain params given in addView into its own
     * type.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The widest child keeps wrap_content; other quote layouts stretch to the full width
        int maxMeasuredWidth = 0;
        View widestChild = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            maxMeasuredWidth = Math.max(maxMeasuredWidth, width);
            if (width == maxMeasuredWidth) {
                widestChild = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RichQuoteTextLayout) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (widestChild != child) {
                    params.width = LayoutParams.MATCH_PARENT;
                } else {
                    params.width = LayoutParams.WRAP_CONTENT;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * message.serial() runs before either path reads the body; mMessage is stored only after
     * rendering, so checkQuoteRecall sees the last rendered message.
     */
    public void render(@NonNull IMMessage message) {
        message.serial();
        if (getOrientation() == VERTICAL) {
            renderVertical(message);
        } else {
            renderHorizontal(message);
        }
        mMessage = message;
    }

    /**
     * Takes effect only for text views created after the call; pooled and attached ones keep their
     * class.
     */
    public void setEnableAutoLink(boolean mEnableAutoLink) {
        this.mEnableAutoLink = mEnableAutoLink;
    }

    /**
     * Read on the next render, so it must be set before render() to change grouping and the
     * displayed text.
     */
    public void setIgnoreQuote(boolean mIgnoreQuote) {
        this.mIgnoreQuote = mIgnoreQuote;
    }

    /**
     * Passing null restores the per-image size calculation on later renders.
     */
    public void setImageSizeInfo(ImageSizeInfo mImageSizeInfo) {
        this.mImageSizeInfo = mImageSizeInfo;
    }

    /**
     * Updates attached McLinkTextView children now and stores the colour for renderTxt on later
     * renders.
     */
    public void setLinkTextColor(@ColorInt int linkColor) {
        this.mLinkTextColor = linkColor;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof McLinkTextView) {
                McLinkTextView textView = (McLinkTextView) child;
                textView.setLinkColor(linkColor);
            }
        }
    }

    /**
     * Values are pixels; they are ignored while a fixed size from setImageSizeInfo is set and for
     * images whose size is already cached for the same message.
     */
    public void setMaxImageSize(int min, int max) {
        this.minSize = min;
        this.maxSize = max;
    }

    /**
     * Applies on the next render; children beyond the cap are still created.
     */
    public void setMaxRenderCount(int mMaxRenderCount) {
        this.mMaxRenderCount = mMaxRenderCount;
    }

    /**
     * Applies on the next render; attached text views are not changed now.
     */
    public void setMaxTextLine(@IntRange(from = 1) int mMaxTextLine) {
        this.mMaxTextLine = mMaxTextLine;
    }

    /**
     * Also rewires every current child so its long-press reaches this listener; a non-null
     * listener makes this view long-clickable, so later renders attach the forwarding again.
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        setLongClickListener();
    }

    /**
     * Attaches click handlers to the current children now; later renders reattach them only while
     * isClickable() is true.
     */
    public void setOnRichItemClickListener(OnRichItemClickListener mOnRichItemClickListener) {
        this.mOnRichItemClickListener = mOnRichItemClickListener;
        setClickListener();
    }

    /**
     * Applied to current TextView children now; later renders reattach it whenever it is non-null.
     */
    public void setOnRichItemTouchListener(View.OnTouchListener onTouchListener) {
        this.mOnRichItemTouchListener = onTouchListener;
        setTouchListener();
    }

    /**
     * Applies to attached TextView children now and to text and quote children on later renders.
     */
    public void setTextColor(@ColorInt int color) {
        mTextColor = color;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextColor(color);
            }
        }
    }

    /**
     * The value is applied in sp units, both to attached TextView children and to text views
     * created later.
     */
    public void setTextSize(int sizeDp) {
        mTextSize = sizeDp;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeDp);
            }
        }
    }

    /**
     * Used by images loaded on later renders; images already loaded keep their current
     * transformation.
     */
    public void setTransformation(@NonNull Transformation<Bitmap> transformation) {
        mTransformation = transformation;
    }

    /**
     * position is the child index, which equals the index in the element list built by the last
     * render.
     */
    public interface OnRichItemClickListener {

        void onClick(View view, int position);
    }
}
