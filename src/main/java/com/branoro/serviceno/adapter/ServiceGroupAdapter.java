/*
 * Shows ServiceInfo entries in a sticky-header swipe list, grouped by the category resource id
 * that CategoryNameMapper gives for each business type. replaceAll loads new items, rebuilds the
 * header arrays and re-applies any active filter. filter2 fills filteredItems, and while that list
 * is set, getCount and getItem read from it instead of the full list. fillValues stores each row's
 * position as a string tag, and itemClickListener reads it back to pass the item to the
 * ServiceAction. The swipe listener records the last opened row so that closeOpenedLayout can
 * close it.
 */
package com.branoro.serviceno.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.SizeUtils;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.util.CategoryNameMapper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ServiceGroupAdapter extends BaseItemAdapter<ServiceInfo> implements StickyListHeadersAdapter {
    /**
     * Distinct category resource ids in first-seen order. getHeaderId returns an index into this
     * array: items mapping to A, A, B, A give [A, B].
     */
    public Integer[] headerIds = new Integer[0];
    /**
     * Counts runs of equal categories in list order rather than holding list positions: A, A, B, A
     * gives [0, 1, 2].
     */
    public Integer[] headerStarts = new Integer[0];
    public SwipeLayout openedLayout;
    public ServiceAction actionListener;
    /**
     * null means no filter is active; an empty list means a filter is active and nothing matched.
     */
    public List<ServiceInfo> filteredItems = null;
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The tag holds the row position as a string, set by fillValues on each bind.
            int position = Integer.parseInt(v.getTag().toString());
            if (id == R.id.del_tv) {
                ServiceInfo item = getItem(position);
                // A delete is only forwarded for an existing item, but a container click is
                // forwarded even when getItem returns null.
                if (item != null && actionListener != null) {
                    actionListener.onDel(item);
                }
            } else if (id == R.id.container) {
                ServiceInfo item = getItem(position);
                if (actionListener != null) {
                    actionListener.onClick(item);
                }
            }
        }
    };
    public SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // Only the last opened layout is kept, and it is not cleared on close.
            openedLayout = layout;
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onClose(SwipeLayout layout) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

        }
    };

    public void setActionListener(ServiceAction actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public long getHeaderId(int position) {
        // Linear search for the item's category. The header id is that category's index in
        // headerIds, and 0 when none matches: with [A, B], an item mapping to B gives 1.
        for (int i = 0; i < headerIds.length; i++) {
            if (headerIds[i].equals(CategoryNameMapper.INSTANCE.getCategoryResId((getItem(position).getBusinessType())))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        View headerView;
        if (convertView == null) {
            // The holder lives in the header view's tag, so a recycled header skips inflating and
            // the findViewById lookups.
            holder = new HeaderHolder();
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sn_view_group_header, parent, false);
            holder.titleView = headerView.findViewById(R.id.index);
            holder.arrowView = headerView.findViewById(R.id.arrow);
            headerView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
            headerView = convertView;
        }
        ServiceInfo item = getItem(position);
        if (item != null) {
            // The category resource id is passed to setText as a string resource.
            holder.titleView.setText(CategoryNameMapper.INSTANCE.getCategoryResId(item.getBusinessType()));
        } else {
            holder.titleView.setText("#");
        }
        if (actionListener != null) {
            holder.arrowView.setVisibility(View.VISIBLE);
            // The collapse state is looked up by the same index-based id that getHeaderId returns.
            if (actionListener.isHeaderCollapsed(getHeaderId(position))) {
                holder.arrowView.setImageResource(R.drawable.p_contacts_arrow_open);
            } else {
                holder.arrowView.setImageResource(R.drawable.p_contacts_arrow_collapse);
            }
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }
        return headerView;
    }

    @Override
    public int getCount() {
        // With a filter active, the count is the number of matches, even when that is zero.
        if (filteredItems != null) {
            return filteredItems.size();
        }
        return super.getCount();
    }

    @Override
    public ServiceInfo getItem(int position) {
        // Only a position inside the filtered list reads from it; any other position falls through
        // to the full list.
        if (filteredItems != null && filteredItems.size() > position) {
            return filteredItems.get(position);
        }
        return super.getItem(position);
    }

    @Override
    public void replaceAll(Collection<ServiceInfo> collection) {
        super.replaceAll(collection);
        // Skipped for an empty list because computeHeaderStarts reads the first item; in that case
        // the previous header arrays stay in place.
        if (getItems().size() > 0) {
            headerIds = computeHeaderIds();
            headerStarts = computeHeaderStarts();
        }
        // Re-runs the stored filter text against the new items so the filtered view stays in step.
        if (filteredItems != null) {
            filter2(filterText);
        }
    }

    public void closeOpenedLayout() {
        if (openedLayout != null) {
            openedLayout.close();
        }
    }

    @Override
    public void fillValues(int position, View view) {
        // The holder comes from the tag set in generateView.
        SwipeItemHolder holder = (SwipeItemHolder) view.getTag();
        ServiceInfo item = getItem(position);
        if (item != null) {
            //根据语言获取对应的serviceTitle
            holder.nameView.setText(item.getServiceTitle(LocaleHelper.getLocale(holder.summaryView.getContext()).toString()));
            //根据语言获取对应的serviceSubTitle
            holder.summaryView.setText(item.getServiceSubTitle(LocaleHelper.getLocale(holder.summaryView.getContext()).toString()));

            // Shows the default icon while loading, center-crops the image, then rounds its
            // corners by 8dp, with no fade animation.
            Glide.with(view.getContext())
                    .load(item.getIcon())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.sn_default_icon)
                            .transforms(new CenterCrop(),
                                    new RoundedCorners(SizeUtils.dp2px(view.getContext(), 8)))
                            .dontAnimate())
                    .into(holder.iconView);
        }

        // The tags are rewritten on every bind because swipe rows are reused for other positions.
        holder.deleteView.setTag(String.valueOf(position));
        holder.deleteView.setOnClickListener(itemClickListener);
        holder.container.setTag(String.valueOf(position));
        holder.container.setOnClickListener(itemClickListener);
        // Registers the listener that lets onOpen record this row as the opened one.
        holder.swipeLayout.addSwipeListener(swipeListener);
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The view is inflated without a parent, and all child views are cached in a holder stored
        // in the view's tag.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_list_item_swipe, null);
        SwipeItemHolder holder = new SwipeItemHolder();
        holder.swipeLayout = v.findViewById(R.id.swipe);
        holder.iconView = v.findViewById(R.id.icon_iv);
        holder.nameView = v.findViewById(R.id.name_tv);
        holder.summaryView = v.findViewById(R.id.summary_tv);
        holder.countView = v.findViewById(R.id.count_tv);
        holder.deleteView = v.findViewById(R.id.del_tv);
        holder.container = v.findViewById(R.id.container);
        v.setTag(holder);
        return v;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells BaseSwipeAdapter which child is the swipe layout.
        return R.id.swipe;
    }

    public final Integer[] computeHeaderIds() {
        ArrayList<Integer> headerIds = new ArrayList<>();
        for (ServiceInfo info : getItems()) {
            Integer categoryResId = CategoryNameMapper.INSTANCE.getCategoryResId(info.getBusinessType());
            if (!headerIds.contains(categoryResId)) {
                headerIds.add(categoryResId);
            }
        }
        return headerIds.toArray(new Integer[headerIds.size()]);
    }

    public final Integer[] computeHeaderStarts() {
        ArrayList<Integer> headerStarts = new ArrayList<>();
        int index = 0;
        // Seeds the first run with the first item's category, which throws on an empty list;
        // replaceAll calls this only when items exist.
        Integer lastHeaderId = CategoryNameMapper.INSTANCE.getCategoryResId(getItems().iterator().next().getBusinessType());
        headerStarts.add(index);
        for (ServiceInfo info : getItems()) {
            Integer categoryResId = CategoryNameMapper.INSTANCE.getCategoryResId(info.getBusinessType());
            // A new run starts each time the category differs from the previous item's.
            if (!categoryResId.equals(lastHeaderId)) {
                index++;
                headerStarts.add(index);
                lastHeaderId = categoryResId;
            }
        }
        return headerStarts.toArray(new Integer[headerStarts.size()]);
    }

    public boolean hasFilter() {
        return filteredItems != null;
    }

    /**
     * Declared to throw Exception so it fits the RxJava Consumer used in filter2.
     */
    private void applyFilterResult(List results) throws Exception {
        filteredItems = results;
        notifyDataSetChanged();
    }

    private boolean matchesFilter(ServiceInfo info) throws Exception {
        // Case-sensitive substring match on title or summary, using the filterText stored by
        // filter2 before the filter runs.
        if (info.getTitle() != null && info.getTitle().contains(filterText)) return true;
        if (info.getSummary() != null && info.getSummary().contains(filterText)) return true;
        return false;
    }

    public String filterText = null;

    /**
     * Null or empty text clears the filter. Otherwise it always filters the full items list, and
     * with no scheduler given the subscription runs on the calling thread, setting filteredItems
     * and notifying before filter2 returns.
     */
    public void filter2(String text) {
        filterText = text;
        if (TextUtils.isEmpty(text)) {
            filteredItems = null;
            notifyDataSetChanged();
        } else {
            Observable.fromIterable(items)
                    .filter(info -> matchesFilter(info))
                    .toList()
                    .subscribe(result -> applyFilterResult(result));
        }
    }

    /**
     * Caches the row's child views in its tag so fillValues can skip the findViewById lookups.
     */
    public static class SwipeItemHolder {
        public SwipeLayout swipeLayout;
        public ImageView iconView;
        public TextView nameView;
        public TextView summaryView;
        public TextView countView;
        public TextView deleteView;
        public View container;
    }

    public static class HeaderHolder {
        public TextView titleView;
        public ImageView arrowView;
    }

    /**
     * isHeaderCollapsed receives the index-based header id from getHeaderId, not a category
     * resource id.
     */
    public interface ServiceAction {
        void onClick(ServiceInfo info);

        void onDel(ServiceInfo info);

        boolean isHeaderCollapsed(Long id);
    }
}
