/*
 * A bottom-sheet dialog for choosing the app language among Chinese, English and Japanese. A click
 * on an option reads the option's tag as a language number and compares it with the number for the
 * current locale. Only when they differ does it update mLanguage and send the listener the number,
 * a language code and the option's label. Every click, cancel included, then dismisses the sheet.
 */
package com.drarezo.start.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.drarezo.util.LocaleHelper;

import java.util.Locale;

public class LanguageFragment extends AppCompatDialogFragment implements View.OnClickListener {

    private LanguageListener listener;

    /**
     * Language number: 1 for simplified Chinese, 2 for Japanese, 0 for anything else. getLanguage
     * sets it, and a changed tag value then overwrites it.
     */
    private int mLanguage;

    /**
     * Returns true only when the tag parses to a number other than the current locale's. For
     * example, tag "2" while the locale is English (0) returns true and sets mLanguage to 2. A
     * null tag returns false, and a tag that is not an integer string makes Integer.valueOf throw.
     */
    private boolean checkLanguageValueChange(Object currentValue) {
        getLanguage();
        if (currentValue != null) {
            int i = Integer.valueOf(currentValue.toString());
            if (i != mLanguage) {
                mLanguage = Integer.valueOf(currentValue.toString());
                return true;
            }

        }
        return false;
    }

    private void getLanguage() {
        String language = LocaleHelper.getLanguage(getContext());
        // Only language codes are compared, so any locale whose language matches
        // SIMPLIFIED_CHINESE's maps to 1, whatever its region.
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
            mLanguage = 1;
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), language)) {
            mLanguage = 2;
        } else {
            mLanguage = 0;
        }
    }

    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;
        switch (v.getId()) {
            case R.id.language_cn:
                // With no listener the change check is skipped, so mLanguage is not refreshed.
                if (listener != null && checkLanguageValueChange(v.getTag())) {
                    listener.change(mLanguage, "zh", textView.getText());
                }
                break;
            case R.id.language_en:
                if (listener != null && checkLanguageValueChange(v.getTag())) {
                    listener.change(mLanguage, "en", textView.getText());
                }
                break;
            case R.id.language_jp:
                if (listener != null && checkLanguageValueChange(v.getTag())) {
                    listener.change(mLanguage, "ja", textView.getText());
                }
                break;
        }
        // Reached for every id, so the cancel option only closes the sheet.
        dismiss();
    }

    public interface LanguageListener {
        void change(int i, String language, CharSequence charSequence);
    }

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    public LanguageFragment listener(LanguageListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() passes the fragment's theme on to the sheet.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), getTheme());
        View view = View.inflate(getContext(), R.layout.fragment_language, null);
        bottomSheetDialog.setContentView(view);
        view.findViewById(R.id.language_en).setOnClickListener(this);
        view.findViewById(R.id.language_cn).setOnClickListener(this);
        view.findViewById(R.id.language_jp).setOnClickListener(this);
        View cancel = view.findViewById(R.id.language_cancel);
        cancel.setOnClickListener(this);
        return bottomSheetDialog;
    }

    public void show(FragmentActivity fragmentActivity) {
        show(fragmentActivity.getSupportFragmentManager(), LanguageFragment.class.getName());
    }
}
