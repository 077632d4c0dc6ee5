/*
 * Base class for the choose screen's tabs. It captures the host as ChooseEnv on attach and
 * declares the refresh and mode hooks that the host calls.
 */
package com.drarezo.contacts.choose;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.drarezo.base.LazyFragment;
import com.drarezo.contacts.choose.item.SelectedItem;

/**
 * 选择fragment基类
 */
public abstract class McChooseFragment extends LazyFragment {
    public View fragmentView;
    private ChooseEnv env;

    public ChooseEnv env() {
        return env;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // env stays null when the host does not implement ChooseEnv, so subclasses check env()
        // before using it.
        if (context instanceof ChooseEnv) {
            env = (ChooseEnv) context;
        }
    }

    public abstract void notifyDataSetChanged();

    public abstract void notifyItemChange(@NonNull SelectedItem selectedItem);

    public abstract void setMultiMode(boolean multi);

    @Override
    public long getDelay() {
        return 400;
    }
}
