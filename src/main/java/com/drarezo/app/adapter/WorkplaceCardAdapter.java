/*
 * Turns a list of workplace modules into a scrolling list of card views, one card per module
 * identifier, each held in a plain FrameLayout. setData reuses, creates or destroys cards so that
 * cardViews matches the identifiers it is given, then sorts them by the cards' own ordering. Cards
 * render on their own and report back through cardViewRenderCallBack, which redraws, hides or
 * re-inserts them. Subclasses provide the RecyclerView used to post those updates.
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

public abstract class WorkplaceCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CardViewManager {

    /**
     * Registry of identifiers used as view types: a card's type is its identifier's index here,
     * e.g. cards "x", "y", "x" get types 0, 1, 0. Entries are only ever added, so each identifier
     * keeps its type and holders are never shared between different identifiers.
     */
    private List<String> cardIds = new ArrayList<>();
    /**
     * Cards in display order. Collections.sort sets the order, so it depends on the cards'
     * compareTo.
     */
    private List<WPlaceCardView> cardViews = new ArrayList<>();

    private CardViewRenderCallBack cardViewRenderCallBack = new CardViewRenderCallBack() {
        @Override
        public void onRenderSuccess(final WPlaceCardView wPlaceCardView) {

            try {
                // This index, taken before any post, only picks between the update branch and the
                // insert branch.
                final int position = cardViews.indexOf(wPlaceCardView);

                // Without a RecyclerView the report is dropped, including the insert branch, which
                // does not itself post.
                if (getRecyclerView() != null) {

                    // A card already in the list is redrawn, or it is removed from the list when
                    // it reports itself not visible.
                    if (position != -1) {//修改数据点亮

                        // The change is posted to run on a later main-thread pass, not inside the
                        // render callback. The index is looked up again when the post runs, since the
                        // list may change before the post runs.
                        getRecyclerView().post(() -> {
                            try {
                                if (wPlaceCardView.visible()) {
                                    int current = cardViews.indexOf(wPlaceCardView);
                                    if (current != -1) {
                                        notifyItemChanged(current);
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
                        // is added back only if it now renders visible. The list is sorted again
                        // and fully refreshed because the card's new position is not known.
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
     * Linear search by identifier that returns the first matching card. Returns null for a null
     * module or when nothing matches.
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

        // A recycled holder may still contain another card's view, so the frame is emptied first.
        // A deleted card leaves the frame empty.
        viewGroup.removeAllViews();

        if (wPlaceCardView.isDelete()) {
            return;
        }

        if (wPlaceCardView.getContentView() != null) {

            // A view can have only one parent, so the content is detached from its previous frame
            // before it is added. When it has no parent, removeView on the null parent throws, the
            // error is logged, and the add still runs.
            try {
                ViewGroup parent = (ViewGroup) wPlaceCardView.getContentView().getParent();
                parent.removeView(wPlaceCardView.getContentView());
            } catch (Exception e) {
                MLog.e(e);
            }

            try {
                viewGroup.addView(wPlaceCardView.getContentView());
            } catch (Exception e) {
                MLog.e(e);
            }

        } else {
            // With no content view the frame stays empty for this bind and the card is asked to
            // build its view. If the card then reports a successful render, notifyItemChanged
            // rebinds this row.
            wPlaceCardView.onViewCreated();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        // Full width with wrapping height, so each card's content sets its own height.
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(frameLayout) {
        };
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        //清除卡片数据
        for (WPlaceCardView wPlaceCardView : cardViews) {
            // The cards are destroyed and dropped without any notify call. If the RecyclerView is
            // attached again, it shows nothing until setData runs again.
            wPlaceCardView.onDestroy();
        }

        cardViews.clear();
    }

    /**
     * 设置数据
     */
    public void setData(List<ModuleInfo> data) {

        // Null destroys and clears all cards and refreshes.
        if (data == null) {

            for (WPlaceCardView wPlaceCardView : cardViews) {
                wPlaceCardView.onDestroy();
            }
            cardViews.clear();
            notifyDataSetChanged();
            return;

        }

        for (ModuleInfo moduleInfo : data) {

            // Duplicate identifiers in data produce one card. The first creates it, and the later
            // ones find it here and only call setCardData.
            WPlaceCardView cardView = findCardView(moduleInfo);

            // The three fixed identifiers are checked first. Any other module gets a WeexCard only
            // when isShowCard is true, and otherwise gets no card.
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


                // 默认卡片
                else if (TextUtils.equals(moduleInfo.getIdentifier(), "com.drarezo.native.empty")) {
                    cardViews.add(new WPlaceEmptyCard(this, moduleInfo, cardViewRenderCallBack));
                }

                else if (moduleInfo.isShowCard()) {
                    cardViews.add(new WeexCard(this, moduleInfo, cardViewRenderCallBack));
                }

            }

        }


        // The second pass destroys and removes cards whose identifiers are no longer in data. It
        // uses the iterator's own remove, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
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

        // New cards were added at the end, so sorting moves them into place before the full
        // refresh.
        Collections.sort(cardViews);

        notifyDataSetChanged();

    }

    public abstract RecyclerView getRecyclerView();

}
