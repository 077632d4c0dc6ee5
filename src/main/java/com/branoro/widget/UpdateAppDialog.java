/*
 * The Builder collects texts, listeners and the force flag. create() inflates the layout into a
 * new AppCompatDialog, fills in the texts and wires the three buttons. The force flag changes
 * several things at once: the update button no longer closes the dialog, the later and close
 * buttons are hidden, and the back key cannot cancel. Each create() call builds a fresh dialog
 * from the builder's current values.
 */
package com.branoro.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.branoro.connect.databinding.ViewAppUpdateDialogBinding;

/**
 * The app update dialog: title, version, release note and a tip, an update button and, unless the
 * update is forced, a later button and a close button.
 */
public class UpdateAppDialog {

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence version;
        private CharSequence message;
        private CharSequence tips;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        private boolean forceUpdate;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setVersion(CharSequence version) {
            this.version = version;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTips(CharSequence tips) {
            this.tips = tips;
            return this;
        }

        /**
         * A null text keeps the button's own label.
         */
        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Dialog create() {
            AppCompatDialog dialog = new AppCompatDialog(context);
            ViewAppUpdateDialogBinding binding = ViewAppUpdateDialogBinding.inflate(dialog.getLayoutInflater());
            dialog.setContentView(binding.getRoot());
            binding.title.setText(title);
            binding.version.setText(version);
            binding.content.setText(message);
            binding.tips.setText(tips);
            // The tip row is hidden when the tip is null or empty, so it leaves no blank space.
            binding.tips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
            if (positiveText != null) {
                binding.okBtn.setText(positiveText);
            }
            // The caller's listener runs first. When the update is forced, the dialog then stays
            // open, so the user cannot get past it.
            binding.okBtn.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                if (!forceUpdate) {
                    dialog.dismiss();
                }
            });
            // The later button appears only when the update is not forced and a negative text was
            // given. Passing a null text hides it.
            boolean canPutOff = !forceUpdate && negativeText != null;
            binding.cancelBtn.setVisibility(canPutOff ? View.VISIBLE : View.GONE);
            binding.cancelBtn.setText(negativeText);
            binding.cancelBtn.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            });
            binding.closeBtn.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
            // The close button shares the negative listener, so closing counts as putting the
            // update off.
            binding.closeBtn.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            });
            // The back key cancels only an unforced dialog. A tap outside never closes it, forced
            // or not.
            dialog.setCancelable(!forceUpdate);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
