package com.drarezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.util.SizeUtils;
import com.goertek.im.R;

/**
 * The look of a list with nothing to show: a picture, a line of text and an optional button, set
 * for each state (STATE_EMPTY, STATE_LOADING, STATE_NETWORK_ERROR, STATE_NO_RESULT). Bound to a
 * target view, it takes the target's place while the target's adapter is empty, and gives it back
 * on requestShowTargetView; a state set shows it over the target.
 */
public class McEmptyLayout extends FrameLayout {

    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NETWORK_ERROR = 2;
    public static final int STATE_NO_RESULT = 3;

    /** Told each time the layout shows, with its state. */
    public interface OnShowListener {
        void onShow(McEmptyLayout layout, int state);
    }

    /** An adapter observer whose every change comes to onChanged. */
    public abstract static class SimpleAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public abstract void onChanged();

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    }

    private static final class Appearance {
        final CharSequence text;
        final int drawableRes;

        Appearance(CharSequence text, int drawableRes) {
            this.text = text;
            this.drawableRes = drawableRes;
        }
    }

    private final ImageView imageView;
    private final TextView textView;
    private final Button button;
    private final SparseArray<Appearance> appearances = new SparseArray<>();
    private View target;
    private int resizeWidth = -1;
    private int resizeHeight = -1;
    private RecyclerView.Adapter<?> adapter;
    private android.widget.ListAdapter listAdapter;
    private int state = STATE_EMPTY;
    private OnShowListener onShowListener;

    public McEmptyLayout(@NonNull Context context) {
        this(context, null);
    }

    public McEmptyLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        imageView.setId(R.id.empty_image);
        content.addView(imageView);
        textView = new TextView(context);
        textView.setId(R.id.empty_text);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = SizeUtils.dp2px(context, 12);
        content.addView(textView, textParams);
        button = new Button(context);
        button.setId(R.id.empty_button);
        button.setVisibility(GONE);
        button.setOnClickListener(v -> performClick());
        content.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setStateAppearance(STATE_EMPTY, R.string.mc_empty_no_data, R.drawable.mc_ic_empty_layout_no_data);
        setStateAppearance(STATE_LOADING, R.string.mc_empty_loading, 0);
        setStateAppearance(STATE_NETWORK_ERROR, R.string.mc_network_error, R.drawable.mc_ic_empty_layout_network_error);
        setStateAppearance(STATE_NO_RESULT, R.string.mc_empty_no_result, R.drawable.mc_ic_empty_layout_no_result);
    }

    /**
     * An empty layout in the target's place: put into the target's parent at the target's index,
     * with its layout parameters, and hidden until it shows.
     */
    public static McEmptyLayout bindTarget(@NonNull View target) {
        McEmptyLayout layout = new McEmptyLayout(target.getContext());
        layout.target = target;
        layout.setVisibility(GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            ViewGroup.LayoutParams params = target.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams && target.getId() != NO_ID) {
                // ConstraintLayout keeps each child's layout state (its visibility and size too) in
                // its params, and a copy of them shares it: this layout gets params of its own with
                // the target's constraints.
                ConstraintSet constraints = new ConstraintSet();
                constraints.setForceId(false);
                constraints.clone((ConstraintLayout) parent);
                ConstraintLayout.LayoutParams own = new ConstraintLayout.LayoutParams(params.width, params.height);
                constraints.applyToLayoutParams(target.getId(), own);
                params = own;
            } else if (params instanceof ConstraintLayout.LayoutParams) {
                params = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) params);
            }
            if (parent instanceof RecyclerView && target instanceof ViewGroup) {
                // A list lays out only its own items: over an item, the layout goes inside it.
                ((ViewGroup) target).addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                parent.addView(layout, parent.indexOfChild(target) + 1, params);
            }
        }
        return layout;
    }

    /**
     * Shows this layout while the adapter is empty, and the target while it isn't; it takes the
     * place only of a target that lists this adapter, and shows over one that lists another.
     */
    public McEmptyLayout bindAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new SimpleAdapterDataObserver() {
            @Override
            public void onChanged() {
                checkAdapter();
            }
        });
        checkAdapter();
        return this;
    }

    /** The same for a list view's adapter. */
    public McEmptyLayout bindAdapter(android.widget.ListAdapter adapter) {
        this.listAdapter = adapter;
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                checkAdapter();
            }
        });
        checkAdapter();
        return this;
    }

    private void checkAdapter() {
        int count;
        if (adapter != null) count = adapter.getItemCount();
        else if (listAdapter != null) count = listAdapter.getCount();
        else return;
        if (count == 0) {
            setState(state);
            // A list that shows another adapter (a full list beside its bound search) stays shown.
            if (target != null && getParent() != target && (!(target instanceof RecyclerView)
                    || ((RecyclerView) target).getAdapter() == adapter)) target.setVisibility(GONE);
        } else requestShowTargetView();
    }

    /** Pads the empty state's content, in px. */
    public McEmptyLayout padding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * The layout's own size in px; MATCH_PARENT (-1) or WRAP_CONTENT (-2) keep what the parent
     * gives. It shares its layout parameters with the target, so the size is taken when measured.
     */
    public McEmptyLayout resize(int width, int height) {
        resizeWidth = width;
        resizeHeight = height;
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(sized(widthMeasureSpec, resizeWidth), sized(heightMeasureSpec, resizeHeight));
    }

    private static int sized(int measureSpec, int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : measureSpec;
    }

    public McEmptyLayout setStateAppearance(int state, int textRes, int drawableRes) {
        return setStateAppearance(state, textRes == 0 ? null : getContext().getText(textRes), drawableRes);
    }

    public McEmptyLayout setStateAppearance(int state, CharSequence text) {
        Appearance old = appearances.get(state);
        return setStateAppearance(state, text, old == null ? 0 : old.drawableRes);
    }

    public McEmptyLayout setStateAppearance(int state, CharSequence text, int drawableRes) {
        appearances.put(state, new Appearance(text, drawableRes));
        if (state == this.state) apply();
        return this;
    }

    public int getState() {
        return state;
    }

    /**
     * Shows this layout in the state; the target keeps its visibility (GroupMemberFragment sets the
     * state on each change of its list and shows or hides this layout itself).
     */
    public void setState(int state) {
        this.state = state;
        apply();
        setVisibility(VISIBLE);
        if (onShowListener != null) onShowListener.onShow(this, state);
    }

    /** Hides this layout and shows the target. */
    public McEmptyLayout requestShowTargetView() {
        setVisibility(GONE);
        if (target != null) target.setVisibility(VISIBLE);
        return this;
    }

    private void apply() {
        Appearance appearance = appearances.get(state);
        textView.setText(appearance == null ? null : appearance.text);
        if (appearance != null && appearance.drawableRes != 0) {
            imageView.setImageResource(appearance.drawableRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    public void showButton(boolean show) {
        button.setVisibility(show ? VISIBLE : GONE);
    }

    public void setButtonText(int textRes) {
        button.setText(textRes);
    }

    /** The least height that the layout takes, in pixels (the workplace's empty card sets it). */
    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }
}
