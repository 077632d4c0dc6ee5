/*
 * A popup with three buttons that forwards taps to an optional listener. The local item reports
 * index 0, the roam item reports index 1, and cancel calls onCancelClick. Taps made before a
 * listener is set are dropped, and none of the buttons dismiss the popup.
 */
package com.drarezo.search.popupwindows;

import android.content.Context;
import android.view.View;

import com.goertek.im.R;

import razerdp.basepopup.BasePopupWindow;

public class ChooseRoamPop extends BasePopupWindow {
    private OnPopItemClick onPopItemClick;

    public interface OnPopItemClick {
        void onItemClick(int currentItem);

        void onCancelClick();
    }

    public ChooseRoamPop(Context context) {
        super(context);
        setContentView(R.layout.p_search_pop_roam);
        findViewById(R.id.tv_local).setOnClickListener(view -> {
            if (onPopItemClick != null) {
                onPopItemClick.onItemClick(0);
            }
        });
        findViewById(R.id.tv_roam).setOnClickListener(view -> {
            if (onPopItemClick != null) {
                onPopItemClick.onItemClick(1);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            if (onPopItemClick != null) {
                onPopItemClick.onCancelClick();
            }
        });
    }

    public void setOnPopItemClick(OnPopItemClick onPopItemClick) {
        this.onPopItemClick = onPopItemClick;
    }

}
