/*
 * Builds a scrolling list of card views from workplace modules, one card per identifier, each held
 * in a plain FrameLayout. setData reuses cards by identifier, creates new ones by kind of
 * identifier, destroys cards whose modules are gone and sorts the rest. New kinds include
 * widget-category cards, matched through CATEGORY and the module's widget id. Cards render on
 * their own and report through cardViewRenderCallBack, which redraws, hides or re-inserts them,
 * and a redraw of the first card also scrolls the list to the top. Subclasses provide the
 * RecyclerView used to post those updates.
 */
package com.drarezo.app.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.app.card.CardViewManager;
import com.drarezo.app.card.CardViewRenderCallBack;
import com.drarezo.app.card.WPlaceAppCard;
import com.drarezo.app.card.WPlaceAppCardV3;
import com.drarezo.app.card.WPlaceBannerCard;
import com.drarezo.app.card.WPlaceCardView;
import com.drarezo.app.card.WPlaceEmptyCard;
import com.drarezo.app.card.WeexCard;
import com.drarezo.log.MLog;
import com.branoro.map.sdk.model.ModuleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class WorkplaceCardAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CardViewManager {

    /**
     * This is the prefix of widget-category identifiers. A module matches when its identifier
     * equals the prefix plus its widget id, e.g. widget id 7 gives
     * "com.drarezo.native.widgetcategory_7".
     */
    private static final String CATEGORY = "com.drarezo.native.widgetcategory_";
    /**
     * Identifiers used as view types, where a card's type is its index here, e.g. "x", "y", "x"
     * give 0, 1, 0. Entries are only added, so holders are never shared between different
     * identifiers.
     */
    private List<String> cardIds = new ArrayList<>();
    /**
     * Cards in display order, set by Collections.sort and so by the cards' compareTo.
     */
    private List<WPlaceCardView> cardViews = new ArrayList<>();

    private CardViewRenderCallBack cardViewRenderCallBack = new CardViewRenderCallBack() {
        @Override
        public void onRenderSuccess(final WPlaceCardView wPlaceCardView) {

            try {
                final int position = cardViews.indexOf(wPlaceCardView);

                // Without a RecyclerView the report is dropped, including the insert branch, which
                // does not itself post.
                if (getRecyclerView() != null) {

                    // A card already in the list is redrawn, or it is removed when it reports
                    // itself not visible.
                    if (position != -1) {//修改数据点亮

                        // The change is posted to a later main-thread pass. The index is looked up
                        // again inside it, since the list may change first.
                        getRecyclerView().post(() -> {
                            try {
                                if (wPlaceCardView.visible()) {
                                    int current = cardViews.indexOf(wPlaceCardView);
                                    if (current != -1) {
                                        notifyItemChanged(current);
                                        if (current == 0)
                                        {
                                            // Each successful redraw of the card at position 0
                                            // also scrolls the list back to the top, even if the
                                            // user had scrolled away.
                                            getRecyclerView().scrollToPosition(0);
                                        }
                                    }
                                } else {
                                    int index = cardViews.indexOf(wPlaceCardView);
                                    if (index != -1) {
                                        //隐藏
                                        cardViews.remove(index);
                                        notifyItemRemoved(index);
                                    }

                                }
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                        });

                    } else {//新数据点亮

                        // A card that is not in the list, such as one removed earlier when it hid,
                        // comes back only if it renders visible. It is then sorted into place with
                        // a full refresh, since its new position is not known.
                        if (wPlaceCardView.visible()) {
                            cardViews.add(wPlaceCardView);
                            Collections.sort(cardViews);
                            notifyDataSetChanged();
                        }

                    }

                }

            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public void onRenderError(WPlaceCardView wPlaceCardView, Throwable e) {

        }
    };


    /**
     * Returns the first card with the module's identifier. Returns null for a null module or when
     * nothing matches.
     */
    private WPlaceCardView findCardView(ModuleInfo moduleInfo) {

        if (moduleInfo == null) {
            return null;
        }

        for (WPlaceCardView cardView : cardViews) {
            if (TextUtils.equals(cardView.identifier(), moduleInfo.getIdentifier())) {
                return cardView;
            }
        }

        return null;

    }

    @Override
    public int getItemCount() {
        return cardViews.size();
    }

    @Override
    public int getItemViewType(int position) {

        WPlaceCardView wPlaceCardView = cardViews.get(position);

        String key = wPlaceCardView.identifier();

        int itemType = cardIds.indexOf(key);

        if (itemType != -1) {
            return itemType;
        } else {
            cardIds.add(key);
        }

        return cardIds.indexOf(key);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        WPlaceCardView wPlaceCardView = cardViews.get(position);

        FrameLayout viewGroup = (FrameLayout) holder.itemView;

        // A recycled holder may still show another card's view, so the frame is emptied first. A
        // deleted card leaves the frame empty.
        viewGroup.removeAllViews();

        if (wPlaceCardView.isDelete()) {
            return;
        }

        if (wPlaceCardView.getContentView() != null) {

            // The content is detached from any previous frame because a view can have only one
            // parent. When it has no parent, removeView on null throws, and that error is ignored
            // here without logging.
            try {
                ViewGroup parent = (ViewGroup) wPlaceCardView.getContentView().getParent();
                parent.removeView(wPlaceCardView.getContentView());
            } catch (Exception e) {
            }

            try {
                viewGroup.addView(wPlaceCardView.getContentView());
            } catch (Exception e) {
                MLog.e(e);
            }

        } else {
            // With no content view the frame stays empty for now. A later successful render calls
            // notifyItemChanged, which rebinds this row.
            wPlaceCardView.onViewCreated();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        // Full width with wrapping height, so the card's content sets the row height.
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new RecyclerView.ViewHolder(frameLayout) {
        };
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        //清除卡片数据
        for (WPlaceCardView wPlaceCardView : cardViews) {
            // The cards are destroyed and dropped without a notify call. After reattaching, the
            // list stays empty until setData runs again.
            wPlaceCardView.onDestroy();
        }

        cardViews.clear();
    }

    /**
     * 设置数据
     */
    public void setData(List<ModuleInfo> data) {

        if (data == null) {

            for (WPlaceCardView wPlaceCardView : cardViews) {
                wPlaceCardView.onDestroy();
            }
            cardViews.clear();
            notifyDataSetChanged();
            return;

        }

        for (ModuleInfo moduleInfo : data) {

            // Duplicate identifiers give one card: later duplicates find the card created by the
            // first one and only call setCardData.
            WPlaceCardView cardView = findCardView(moduleInfo);

            // For a new identifier the ad and app identifiers are tested first, then the
            // widget-category match, then the empty identifier. Only after those does the WeexCard
            // rule apply.
            if (cardView != null) {

                cardView.setCardData(moduleInfo);

            } else {


                //广告卡片
                if (TextUtils.equals(moduleInfo.getIdentifier(), "com.drarezo.native.ad")) {

                    cardViews.add(new WPlaceBannerCard(this, moduleInfo, cardViewRenderCallBack));

                }

                //应用卡片
                else if (TextUtils.equals(moduleInfo.getIdentifier(), "com.drarezo.native.app")) {

                    cardViews.add(new WPlaceAppCard(this, moduleInfo, cardViewRenderCallBack));
                }
                else if (TextUtils.equals(moduleInfo.getIdentifier(), CATEGORY + moduleInfo.getWidgetId())) {

                    // Reached only when the identifier equals CATEGORY followed by the string form
                    // of this module's own widget id. A module whose identifier carries a
                    // different id falls through to the later checks.
                    cardViews.add(new WPlaceAppCardV3(this, moduleInfo, cardViewRenderCallBack));
                }
                else if (TextUtils.equals(moduleInfo.getIdentifier(), "com.drarezo.native.empty")) {
                    cardViews.add(new WPlaceEmptyCard(this, moduleInfo, cardViewRenderCallBack));
                }
                else if (moduleInfo.isShowCard() && moduleInfo.getPlatform() != 5) {
                    // A WeexCard needs isShowCard to be true and a platform other than 5. A module
                    // failing either test gets no card and does not appear.
                    cardViews.add(new WeexCard(this, moduleInfo, cardViewRenderCallBack));
                }

            }

        }


        // The second pass destroys and removes cards whose identifiers no longer appear in data.
        // The iterator's remove avoids the ConcurrentModificationException that removing from the
        // list in a for-each loop would throw.
        for (Iterator<WPlaceCardView> iterator = cardViews.iterator(); iterator.hasNext(); ) {

            WPlaceCardView cardView = iterator.next();
            boolean exist = false;

            for (ModuleInfo moduleInfo : data) {
                if (TextUtils.equals(moduleInfo.getIdentifier(), cardView.identifier())) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                cardView.onDestroy();
                iterator.remove();
            }
        }

        // New cards were added at the end, so sorting places them before the full refresh redraws
        // every row.
        Collections.sort(cardViews);

        notifyDataSetChanged();

    }

    public abstract RecyclerView getRecyclerView();

}
