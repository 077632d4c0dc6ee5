package com.branoro.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.ITipsDialog;
import com.drarezo.base.LifecycleFragment;
import com.drarezo.base.TipsDialogDelegate;
import com.branoro.commonui.CommonApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The base of the app's own fragments: Rx streams bound to the fragment's life, loading and tips
 * dialogs over its activity, the application, and EventBus from onStart to onDestroyView, as
 * com.drarezo.base.BaseFragment registers its subclasses.
 */
public class McBaseFragment extends LifecycleFragment implements ITipsDialog, BaseActivity.BackPressListener {

    private TipsDialogDelegate dialogDelegate;

    /** The activity the fragment is attached to, and its context. */
    protected Activity mActivity;
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = context;
    }

    /**
     * The activity's back press, which the activity hands to its visible fragments: asks the child
     * fragments in turn; true when one of them took it.
     */
    @Override
    public boolean onBackPressed() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseActivity.BackPressListener
                    && ((BaseActivity.BackPressListener) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public CommonApplication getAppContext() {
        return (CommonApplication) requireActivity().getApplication();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Lets a fragment without events of its own register. */
    @Subscribe
    public void onEvent(int stateCode) {
    }

    @Override
    public void onDestroyView() {
        hideTipsDialog();
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public TipsDialogDelegate getTipsDialogDelegate() {
        if (dialogDelegate == null) {
            dialogDelegate = new TipsDialogDelegate(requireActivity());
        }
        return dialogDelegate;
    }

    public void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    @Override
    public void hideTipsDialog() {
        if (dialogDelegate != null) {
            runOnUiThread(dialogDelegate::hideTipsDialog);
        }
    }

    @Override
    public boolean isShowing() {
        return dialogDelegate != null && dialogDelegate.isShowing();
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void showLoading(boolean cancelable) {
        runOnUiThread(() -> getTipsDialogDelegate().showLoading(cancelable));
    }

    @Override
    public void showLoading(String message, boolean cancelable) {
        runOnUiThread(() -> getTipsDialogDelegate().showLoading(message, cancelable));
    }

    @Override
    public void showTips(int iconRes, String tips) {
        runOnUiThread(() -> getTipsDialogDelegate().showTips(iconRes, tips));
    }

    @Override
    public void showTips(int iconRes, String tips, boolean cancelable) {
        runOnUiThread(() -> getTipsDialogDelegate().showTips(iconRes, tips, cancelable));
    }

    @Override
    public void showTips(int iconRes, String tips, long duration) {
        runOnUiThread(() -> getTipsDialogDelegate().showTips(iconRes, tips, duration));
    }
}
