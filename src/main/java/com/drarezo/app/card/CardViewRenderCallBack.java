package com.drarezo.app.card;

/**
 * Told when a workplace card has rendered its view, or failed to.
 */
public interface CardViewRenderCallBack {
    void onRenderSuccess(WPlaceCardView cardView);

    void onRenderError(WPlaceCardView cardView, Throwable e);
}
