/*
 * Offers the given share targets as a bottom dialog with one button each. newInstance stores the
 * targets' names in the arguments. onCreateDialog turns the names back into types, builds an
 * equal-width row of text buttons, and pins the window to the bottom at full width. A tap
 * dismisses the dialog and passes the type to the listener. The listener is held only in a field,
 * not in the arguments.
 */
package com.branoro.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.drarezo.util.SizeUtils;
import com.goertek.im.R;

import java.util.ArrayList;

/**
 * A dialog at the bottom of the screen that offers the given share targets, one button each; a
 * tap hands the target to the listener and closes the dialog.
 */
public class McShareDialogFragment extends DialogFragment {

    private static final String ARG_TYPES = "types";

    /**
     * Each target carries the string resource of its button label.
     */
    public enum Type {
        MISSION(R.string.mc_share_mission),
        WECHAT(R.string.mc_share_wechat),
        MOMENTS(R.string.mc_share_moments),
        QQ(R.string.mc_share_qq);

        public final int title;

        Type(int title) {
            this.title = title;
        }
    }

    public interface OnShareListener {
        void onShare(Type type);
    }

    private OnShareListener onShareListener;

    public static McShareDialogFragment newInstance(Type... types) {
        // The names keep the order of the arguments, which becomes the order of the buttons from
        // left to right.
        ArrayList<String> names = new ArrayList<>();
        for (Type type : types) {
            names.add(type.name());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_TYPES, names);
        McShareDialogFragment fragment = new McShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public void show(FragmentManager manager) {
        // The class's simple name serves as the fragment tag.
        show(manager, McShareDialogFragment.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout targets = new LinearLayout(requireContext());
        int padding = SizeUtils.dp2px(requireContext(), 16);
        targets.setPadding(padding, padding, padding, padding);
        // requireArguments throws for an instance not made by newInstance; each stored name
        // round-trips through valueOf.
        for (String name : requireArguments().getStringArrayList(ARG_TYPES)) {
            Type type = Type.valueOf(name);
            TextView target = new TextView(requireContext());
            // The label's resource id doubles as the view id, so a type passed twice gives two
            // views with the same id.
            target.setId(type.title);
            target.setText(type.title);
            target.setGravity(Gravity.CENTER);
            target.setOnClickListener(v -> {
                // Dismissing with state loss allowed avoids an exception when the tap comes after
                // the state is saved.
                dismissAllowingStateLoss();
                if (onShareListener != null) {
                    onShareListener.onShare(type);
                }
            });
            // Zero width with weight 1 splits the row evenly: with three targets, each button
            // takes a third.
            targets.addView(target, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        dialog.setContentView(targets);
        // getWindow can return null, hence the check.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
