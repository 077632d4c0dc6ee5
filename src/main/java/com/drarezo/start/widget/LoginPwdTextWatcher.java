/*
 * Watches a password field and keeps its clear and show-password buttons in step with the text.
 * Each change hides both buttons when the text is empty and otherwise shows them. When the field
 * is emptied, the show button icon and the password masking go back to their defaults.
 */
package com.drarezo.start.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;

import com.goertek.im.R;
import com.google.android.material.textfield.TextInputEditText;

public class LoginPwdTextWatcher implements TextWatcher {

    private TextInputEditText passwordET;

    private ImageButton clearBtn;

    private ImageButton showBtn;

    public LoginPwdTextWatcher(TextInputEditText passwordET, ImageButton clearBtn, ImageButton showBtn) {
        this.passwordET = passwordET;
        this.clearBtn = clearBtn;
        this.showBtn = showBtn;
    }

    /**
     * Either button may be null and is then ignored. An empty s always hides the button.
     */
    private void handleRightBtns(ImageButton button, CharSequence s) {
        if (button != null) {
            if (TextUtils.isEmpty(s)) {
                if (button.getVisibility() != View.GONE) {
                    button.setVisibility(View.GONE);
                }
            } else {
                // The clear button is shown only while the text is masked or uses hide-returns.
                // Under any other transformation it keeps its current visibility, while the show
                // button is always made visible.
                if (button == clearBtn) {
                    if (passwordET.getTransformationMethod() == PasswordTransformationMethod.getInstance() ||
                            passwordET.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        button.setVisibility(View.VISIBLE);
                    }
                } else {
                    button.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handleRightBtns(clearBtn, s);
        handleRightBtns(showBtn, s);
        // Runs after both buttons are hidden, so clearing the text also undoes any reveal the user
        // toggled on. showBtn is used here without a null check.
        if (TextUtils.isEmpty(s)) {
            //恢复默认
            showBtn.setImageResource(R.drawable.p_start_login_visible);
            passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
