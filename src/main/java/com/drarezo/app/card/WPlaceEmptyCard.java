/*
 * A placeholder card that shows a fixed empty layout instead of module content.
 */
package com.drarezo.app.card;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.goertek.im.R;
import com.drarezo.util.ScreenUtils;
import com.drarezo.util.SizeUtils;
import com.branoro.map.sdk.model.ModuleInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WPlaceEmptyCard extends WPlaceCardView {
    public WPlaceEmptyCard(CardViewManager cardViewManager, ModuleInfo moduleInfo, CardViewRenderCallBack cardViewCallBack) {
        super(cardViewManager, moduleInfo, cardViewCallBack);
    }

    @NotNull
    @Override
    public View getView() {
        return contentView;
    }

    @Nullable
    @Override
    public String name() {
        // Uses the module's own name instead of the description the base class delegates for.
        return cardData.getName();
    }

    @Override
    public void onViewCreated() {
        // The null guard makes repeated calls inflate and report success only once; the view spans
        // the screen width and is 260 dp tall, for example 780 px on a 3x-density screen.
        if (contentView == null) {
            this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_card_edit_empty, null);
            contentView.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(manager.getContext()), SizeUtils.dp2px(manager.getContext(), 260.0F)));
            cardViewCallBack.onRenderSuccess(this);
        }
    }
}
