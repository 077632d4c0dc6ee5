/*
 * Shows a bottom-sheet dialog with an optional title and subtitle, a RecyclerView of options and
 * an optional cancel button. The nested Builder creates the fragment, puts the texts, colors and
 * flags into its arguments Bundle, and hands the adapter, layout manager and divider straight to
 * its fields. onCreate reads the Bundle back, and onViewCreated binds the views and wires the
 * list. ListAdapter renders each option, reports clicks to an OnItemClickListener and then
 * dismisses the sheet it was attached to. SpaceItemDecoration reserves and draws the space around
 * items according to a bit mask.
 */
package com.drarezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.drarezo.log.MLog;
import com.drarezo.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * {@link BottomSheetDialogFragment}扩展实现的ActionSheet
 * <p>
 * 使用 {@link McActionSheet.ListAdapter} 显示一个列表
 * <p>
 * 使用 {@link McActionSheet.Builder} 显示一个自定义样式的ActionSheet
 * <p>
 */
public class McActionSheet extends BottomSheetDialogFragment {
    /**
     * Fragment tag used both by showNow and by the fallback transaction in show.
     */
    private static final String TAG = "McActionSheet";

    /**
     * Argument keys written by Builder.build and read by onCreate; the two sides must use the same
     * key for each value.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SUBTITLE = "subtitle";
    private static final String EXTRA_TITLE_COLOR = "titleColor";
    private static final String EXTRA_SUBTITLE_COLOR = "subtitleColor";
    private static final String EXTRA_SHOW_CANCEL_BTN = "showCancelBtn";
    private static final String EXTRA_DRAGGABLE = "draggable";
    private static final String EXTRA_CANCEL_TEXT_COLOR = "cancelTextColor";

    /**
     * Set directly by Builder.build rather than through the arguments; when the adapter is null,
     * onViewCreated leaves the list without a layout manager, decoration or adapter.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.ItemDecoration mDivider;
    private DialogInterface.OnDismissListener mOnDismissListener;


    private String mTitle;
    private String mSubtitle;
    /**
     * These defaults are overwritten in onCreate, because Builder.build always writes every flag
     * and color into the arguments.
     */
    private boolean mShowCancelButton = true;
    private boolean mDraggable = false;
    /**
     * A color of 0 means unset: onViewCreated applies a color only when it is non-zero, so the
     * layout's own color stays in place.
     */
    private int mCancelTextColor;
    private int mTitleColor;
    private int mSubTitleColor;

    private View titleGroup;
    private TextView titleTv;
    private TextView subtitleTv;
    private RecyclerView optionList;
    private TextView cancelBtn;


    @Override
    public int getTheme() {
        return R.style.ActionSheetDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by Builder.build; each value is copied into a field so that
        // onViewCreated can apply it.
        mTitle = getArguments().getString(EXTRA_TITLE);
        mSubtitle = getArguments().getString(EXTRA_SUBTITLE);
        mShowCancelButton = getArguments().getBoolean(EXTRA_SHOW_CANCEL_BTN);
        mDraggable = getArguments().getBoolean(EXTRA_DRAGGABLE);
        mTitleColor = getArguments().getInt(EXTRA_TITLE_COLOR);
        mSubTitleColor = getArguments().getInt(EXTRA_SUBTITLE_COLOR);
        mCancelTextColor = getArguments().getInt(EXTRA_CANCEL_TEXT_COLOR);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet view and its behavior are reached only once the dialog is shown, and the post
        // defers the work until after the pending layout pass.
        dialog.setOnShowListener(di -> {
            View bottomSheet = requireDialog().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) return;

            bottomSheet.post(() -> {
                // The cast expects the sheet's layout params to be CoordinatorLayout params
                // carrying a BottomSheetBehavior, as in the bottom-sheet dialog's own layout.
                BottomSheetBehavior behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams())
                        .getBehavior();
                // A peek height equal to the full screen height lets the sheet open fully, not at
                // a partial peek.
                behavior.setPeekHeight(requireContext().getResources().getDisplayMetrics().heightPixels);

                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Only when draggable is false does reaching the hidden state dismiss the
                        // fragment; with draggable true this callback does nothing.
                        if (!mDraggable && newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            });
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the dialog itself.
        return inflater.inflate(R.layout.mc_ui_layout_action_sheet,container,false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The external listener runs after the fragment's own dismiss handling; it is held only in
        // a field, not in the arguments.
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleGroup = view.findViewById(R.id.title_layout);
        titleTv = view.findViewById(android.R.id.text1);
        subtitleTv = view.findViewById(android.R.id.text2);
        optionList = view.findViewById(R.id.option_list);
        cancelBtn = view.findViewById(R.id.cancel_btn);

        // setText with a null title or subtitle simply shows empty text; visibility is set just
        // below.
        titleTv.setText(mTitle);
        subtitleTv.setText(mSubtitle);
        if (mTitleColor != 0) titleTv.setTextColor(mTitleColor);
        if (mSubTitleColor != 0) subtitleTv.setTextColor(mSubTitleColor);
        // The group is hidden only when both texts are empty, and each TextView hides on its own;
        // for example, title "A" with a null subtitle keeps the group and the title visible and
        // hides the subtitle.
        titleGroup.setVisibility(TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mSubtitle) ? View.GONE : View.VISIBLE);
        titleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        subtitleTv.setVisibility(TextUtils.isEmpty(mSubtitle) ? View.GONE : View.VISIBLE);
        if (mCancelTextColor != 0) cancelBtn.setTextColor(mCancelTextColor);

        cancelBtn.setOnClickListener(v -> dismiss());
        cancelBtn.setVisibility(mShowCancelButton ? View.VISIBLE : View.GONE);

        if (mAdapter != null) {
            // Gives the adapter a reference to this sheet so that an item click can dismiss it.
            if (mAdapter instanceof ListAdapter) {
                ((ListAdapter) mAdapter).setActionSheet(this);
            }
            // Without a supplied layout manager the list is a vertical LinearLayoutManager.
            if (mLayoutManager == null)
                mLayoutManager = new LinearLayoutManager(getContext());
            if (mDivider == null) {
                SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(requireContext());
                // With no visible title, the divider above the first option is dropped, leaving
                // the mask as MIDDLE|END (6); with a title, all three kinds stay on.
                if (titleGroup.getVisibility() != View.VISIBLE) {
                    spaceItemDecoration.setShowDividers(SpaceItemDecoration.SHOW_DIVIDER_MIDDLE | SpaceItemDecoration.SHOW_DIVIDER_END);
                }

                mDivider = spaceItemDecoration;
            }
            optionList.addItemDecoration(mDivider);
            optionList.setLayoutManager(mLayoutManager);
            optionList.setAdapter(mAdapter);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    /**
     * showNow commits at once and can throw IllegalStateException; the fallback re-commits with
     * commitAllowingStateLoss so the sheet can still be shown, and any failure there is only
     * logged.
     */
    public void show(FragmentManager fragmentManager) {
        try {
            showNow(fragmentManager, TAG);
        } catch (IllegalStateException e) {
            try {
                MLog.e(e);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Removing before adding, in the same transaction, re-adds the fragment under TAG
                // whether or not the manager already held it.
                transaction.remove(this);
                transaction.add(this, TAG);
                transaction.commitAllowingStateLoss();
            } catch (Exception e1) {
                MLog.e(e1);
            }
        }
    }


    /**
     * The sheet argument is the adapter's back-reference, which stays null until onViewCreated
     * attaches a ListAdapter.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(McActionSheet actionSheet, ItemHolder holder, T option);
    }

    /**
     * Collects the settings for build(); by default the cancel button is shown, dragging is off,
     * and colors are 0, meaning the layout colors are kept.
     */
    public static final class Builder {
        private boolean showCancelButton = true;
        private boolean draggable = false;
        private RecyclerView.Adapter mAdapter;
        private RecyclerView.LayoutManager mLayoutManager;
        private RecyclerView.ItemDecoration mDivider;

        private String mTitle;
        private String mSubTitle;
        private int mCancelTextColor;
        private int mTitleColor;
        private int mSubTitleColor;

        /**
         * Strings, flags and colors go through the arguments Bundle, while adapter, layout manager
         * and divider are assigned to the new fragment's fields.
         */
        public McActionSheet build() {
            McActionSheet mcActionSheet = new McActionSheet();
            mcActionSheet.mAdapter = mAdapter;
            mcActionSheet.mLayoutManager = mLayoutManager;
            mcActionSheet.mDivider = mDivider;
            Bundle args = new Bundle();
            args.putString(EXTRA_TITLE, mTitle);
            args.putString(EXTRA_SUBTITLE, mSubTitle);
            args.putBoolean(EXTRA_SHOW_CANCEL_BTN, showCancelButton);
            args.putBoolean(EXTRA_DRAGGABLE, draggable);
            args.putInt(EXTRA_TITLE_COLOR, mTitleColor);
            args.putInt(EXTRA_SUBTITLE_COLOR, mSubTitleColor);
            args.putInt(EXTRA_CANCEL_TEXT_COLOR, mCancelTextColor);
            mcActionSheet.setArguments(args);
            return mcActionSheet;
        }

        public Builder draggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            return this;
        }

        public Builder setCancelTextColor(@ColorInt int cancelTextColor) {
            mCancelTextColor = cancelTextColor;
            return this;
        }

        public Builder setDivider(RecyclerView.ItemDecoration decor) {
            mDivider = decor;
            return this;
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager layout) {
            mLayoutManager = layout;
            return this;
        }

        public Builder setSubtitle(String subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        public Builder setSubtitleColor(@ColorInt int subTitleColor) {
            mSubTitleColor = subTitleColor;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitleColor(@ColorInt int titleColor) {
            mTitleColor = titleColor;
            return this;
        }

        public Builder showCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }
    }

    /**
     * Shows one row per option; clicks report the option at the row's current position and then
     * dismiss the attached sheet.
     */
    public static class ListAdapter<T> extends RecyclerView.Adapter<ItemHolder> {
        public McActionSheet mActionSheet;
        private final List<T> options;
        private McActionSheet.OnItemClickListener<T> mOnItemClickListener;

        public ListAdapter(T... options) {
            // Arrays.asList returns a fixed-size list backed by the varargs array.
            this.options = Arrays.asList(options);
        }

        public ListAdapter(List<T> options) {
            this.options = options;
        }


        @Override
        public int getItemCount() {
            // A null list, which only the List constructor can store, gives zero rows.
            return options == null ? 0 : options.size();
        }

        public T getOption(int position) {
            return options.get(position);
        }

        /**
         * Text shown for an option; subclasses override this to show something other than
         * toString().
         */
        public String getTitle(Context context, T option) {
            return option.toString();
        }

        public void setActionSheet(McActionSheet actionSheet) {
            mActionSheet = actionSheet;
        }

        public void setOnItemClickListener(McActionSheet.OnItemClickListener<T> onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            // The option TextView is null when the row layout has no tv_option, and then no text
            // is bound.
            if (holder.option != null)
                holder.option.setText(getTitle(holder.itemView.getContext(), options.get(position)));
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the option matches the row's
                    // current place even after the list changed. The listener runs before the
                    // sheet is dismissed.
                    mOnItemClickListener.onItemClick(mActionSheet, holder, options.get(holder.getAdapterPosition()));
                }
                if (mActionSheet != null)
                    mActionSheet.dismiss();
            });
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mc_ui_recycler_item_action_sheet_option, parent, false));
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        @Nullable
        public TextView option;

        public ItemHolder(View itemView) {
            super(itemView);
            // findViewById returns null when the row layout lacks tv_option, which is why the
            // field is marked Nullable.
            option = itemView.findViewById(R.id.tv_option);
        }
    }

    /**
     * Adds space above the first item, between items and below the last, and draws the divider
     * drawable inside that space.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Reused for every child in drawVertical so that no Rect is allocated per frame.
         */
        private final Rect mBounds = new Rect();
        /**
         * 不显示分隔线
         */
        public static final int SHOW_DIVIDER_NONE = 0;
        /**
         * 数据集开始位置显示
         */
        public static final int SHOW_DIVIDER_BEGINNING = 1;
        /**
         * 数据集中间显示
         */
        public static final int SHOW_DIVIDER_MIDDLE = 1 << 1;
        /**
         * 数据集末尾显示
         */
        public static final int SHOW_DIVIDER_END = 1 << 2;

        /**
         * flag = true allows OR-ed values; for example, MIDDLE | END is 2 | 4 = 6.
         */
        @IntDef(flag = true,
                value = {
                        SHOW_DIVIDER_NONE,
                        SHOW_DIVIDER_BEGINNING,
                        SHOW_DIVIDER_MIDDLE,
                        SHOW_DIVIDER_END
                })
        @Retention(RetentionPolicy.SOURCE)
        public @interface DividerMode {
        }

        /**
         * height, from a dimension resource, sizes only the space below the last item; the top and
         * middle spaces use the drawable's intrinsic height.
         */
        private final Drawable mDivider;
        private final int height;

        public SpaceItemDecoration(@NonNull Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.mc_ui_layout_line_divider);
            height = context.getResources().getDimensionPixelOffset(R.dimen.mc_px_10);
        }

        /**
         * By default, all three positions get space: 1 | 2 | 4 = 7.
         */
        private int mShowDividers = SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END;

        public void setShowDividers(@DividerMode int dividerMode) {
            mShowDividers = dividerMode;
        }

        /**
         * Draws each divider into the space that getItemOffsets reserved for the child, using the
         * same adapter-position tests.
         */
        private void drawVertical(Canvas c, RecyclerView parent) {
            c.save();
            final int left;
            final int right;
            // When the list clips to its padding, dividers span only the padded width and the
            // canvas is clipped to match; otherwise they span the full width.
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // Adding translationY makes the dividers follow items while they are being
                // animated.
                final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                int top;
                final int position = parent.getChildAdapterPosition(child);
                // Adapter positions are used, as in getItemOffsets, so only the first adapter item
                // gets the beginning divider.
                if (position == 0 && (mShowDividers & SHOW_DIVIDER_BEGINNING) != 0) {
                    top = mBounds.top;
                    mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                    mDivider.draw(c);
                }
                // The last adapter item gets the end divider and the others get a middle one.
                if (position != parent.getAdapter().getItemCount() - 1) {
                    if ((mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
                        // The middle divider fills the bottom strip, one intrinsic height tall, of
                        // the item's decorated bounds.
                        top = bottom - mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }
                } else {
                    if ((mShowDividers & SHOW_DIVIDER_END) != 0) {
                        // The end divider is stretched over the bottom strip, height pixels tall,
                        // below the last item.
                        top = bottom - height;
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }
                }
            }
            // Undoes the clipRect applied above so that later drawing on the canvas is not
            // clipped.
            c.restore();
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With no drawable or a mask of NONE, every item gets zero offsets, matching onDraw
            // drawing nothing.
            if (mDivider == null || mShowDividers == SHOW_DIVIDER_NONE) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // With three items, the default mask and an intrinsic height h, item 0 gets top h and
            // bottom h, item 1 gets bottom h, and item 2 gets bottom equal to height.
            final int position = parent.getChildAdapterPosition(view);
            if (position == 0 && (mShowDividers & SHOW_DIVIDER_BEGINNING) != 0) {
                outRect.top = mDivider.getIntrinsicHeight();
            }
            if (position != parent.getAdapter().getItemCount() - 1) {
                if ((mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
                    outRect.bottom = mDivider.getIntrinsicHeight();
                }
            } else {
                if ((mShowDividers & SHOW_DIVIDER_END) != 0) {
                    outRect.bottom = height;
                }
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Skips drawing when there is no layout manager, no drawable or no divider bits set.
            if (parent.getLayoutManager() == null || mDivider == null || mShowDividers == SHOW_DIVIDER_NONE) {
                return;
            }
            drawVertical(c, parent);
        }
    }

}
