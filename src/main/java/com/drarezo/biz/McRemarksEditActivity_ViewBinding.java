/*
 * Butter Knife view binder for McRemarksEditActivity. The constructors look up the input field and
 * the word counter by id and assign them to the activity's public fields; they fail if either view
 * is missing or has the wrong type. unbind clears both fields.
 */
package com.drarezo.biz;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.goertek.im.R;

public class McRemarksEditActivity_ViewBinding implements Unbinder {
    public McRemarksEditActivity target;

    @UiThread
    public McRemarksEditActivity_ViewBinding(McRemarksEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public McRemarksEditActivity_ViewBinding(McRemarksEditActivity target, View source) {
        this.target = target;

        target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
        target.wordNumber = Utils.findRequiredViewAsType(source, R.id.word_number, "field 'wordNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        McRemarksEditActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.input = null;
        target.wordNumber = null;
    }
}
