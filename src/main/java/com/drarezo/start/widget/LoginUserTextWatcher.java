/*
 * Shows or hides the clear button of a username field as its text changes. Emptying the field also
 * erases the stored last-login username.
 */
package com.drarezo.start.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.branoro.bean.ConfigBean;

public class LoginUserTextWatcher implements TextWatcher {

    private ImageButton clearBtn;
    private View view;

    public LoginUserTextWatcher(View view, ImageButton clearBtn) {
        this.view = view;
        this.clearBtn = clearBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            // The visibility checks skip setVisibility calls when the button is already in the
            // wanted state.
            if (clearBtn.getVisibility() != View.GONE) {
                clearBtn.setVisibility(View.GONE);
            }
             // Runs on every change that leaves the field empty, not only on the first one.
             ConfigBean.getInstance().config("sys_last_login_page_username", "");
        } else {
            if (clearBtn.getVisibility() != View.VISIBLE) {
                clearBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
