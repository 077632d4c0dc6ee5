/*
 * Base class for the cards a CardViewManager hosts. It keeps the card's ModuleInfo, its rendered
 * view, the render callback and the manager, and answers the CardView contract from them. id,
 * identifier and seq read cardData on each call, so it must be set before these are asked for.
 * Most other contract methods are forwarded to CardViewKt helpers with this card. Subclasses fill
 * contentView; onDestroy drops the manager and the view.
 */
package com.drarezo.app.card;

import android.view.View;

import androidx.annotation.Nullable;

import com.branoro.activity.McBaseActivity;
import com.branoro.map.sdk.model.ModuleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class WPlaceCardView implements CardView {
    /**
     * Public and replaceable through setCardData; the identity and order methods read it on every
     * call, so they always reflect the latest value.
     */
    public ModuleInfo cardData;
    public View contentView;
    public CardViewRenderCallBack cardViewCallBack;
    public CardViewManager manager;
    public boolean isDestroy;

    public WPlaceCardView(CardViewManager manager
            , ModuleInfo cardData
            , CardViewRenderCallBack cardViewCallBack){
        this.cardData = cardData;
        this.cardViewCallBack = cardViewCallBack;
        this.manager = manager;
    }

    public ModuleInfo getCardData() {
        return cardData;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Null when no manager was given and after onDestroy, so callers must check before inflating
     * or rendering.
     */
    @Nullable
    public McBaseActivity getContext() {
        if (manager == null)
            return null;
        return manager.getContext();
    }

    public boolean isDelete() {
        return false;
    }

    @Override
    public int itemType() {
        return CardViewKt.idAsInt(this);
    }


    @Override
    public void onDestroy() {
        // Dropping the manager is what makes getContext return null afterwards, which subclasses
        // check before rendering.
        manager = null;
        contentView = null;
        isDestroy = true;
    }

    public void setCardData(ModuleInfo cardData) {
        this.cardData = cardData;
    }

    @Override
    public long id() {
        return cardData.getWidgetId();
    }

    @NotNull
    @Override
    public String identifier() {
        return cardData.getIdentifier();
    }

    @Override
    public int seq() {
        return cardData.getCardSeq();
    }

    @Override
    public String name() {
        return CardViewKt.getDescription(this);
    }

    @Override
    public boolean visible() {
        return true;
    }

    @Override
    public void onRefresh() {
        CardViewKt.onRefresh(this);
    }

    @Override
    public void updateModule(ModuleInfo info, List<Object> data) {
        // The raw casts only change the static type; the helper receives the same collection
        // objects.
        CardViewKt.onModuleBound(this, info, (List) data);
    }

    @Override
    public int compareTo(CardView other) {
        return CardViewKt.compareCards(this, other);
    }

    @Override
    public void updateBadge(Map<String, Integer> data) {
        CardViewKt.onParamsChanged(this, (Map) data);
    }

    @Override
    public void onBind(ArrayList<ModuleInfo> data) {
        CardViewKt.onDataBound(this, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        CardViewKt.onVisibilityChanged(this, isVisible);
    }

    /**
     * Returns contentView as it stands, which is null until a subclass has filled it.
     */
    @Override
    public View onCreateView(@NotNull CardController controller) {
        return contentView;
    }

    @Override
    public ArrayList getData() {
        return CardViewKt.getAttachments(this);
    }

    @Override
    public boolean areItemsTheSame(ArrayList data) {
        return CardViewKt.shouldUpdateData(this, data);
    }
}
