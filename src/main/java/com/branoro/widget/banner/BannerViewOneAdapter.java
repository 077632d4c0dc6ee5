/*
 * Holds its own list of items. Each page is a new ImageView made in instantiateItem; it is tagged
 * with its BannerItem, and a tap on it is forwarded to the banner's onPageClick. attachBanner
 * links the adapter and the banner both ways. setItems replaces the list, rebuilds every page and
 * remakes the dots. Pictures load through Glide, with the item's resource shown while loading and
 * on failure.
 */
package com.branoro.widget.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner's pages: one picture each, loaded from its address (its default picture until then,
 * or instead when it has none).
 */
public class BannerViewOneAdapter extends PagerAdapter {

    /** One page: its picture, and where a tap leads (type 2: a module, else a web page). */
    public static class BannerItem {
        public String imageUrl;
        public int placeholderRes;
        public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        public String title;
        public String linkUrl;
        public int type;
        public Object extra;
    }

    /**
     * The constructor and setItems add the caller's items to this list, so later changes to the
     * caller's list do not change the pages.
     */
    private final List<BannerItem> items = new ArrayList<>();
    private BannerViewOne banner;

    public BannerViewOneAdapter(List<BannerItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setItems(List<BannerItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        // The dot count follows the new page count. Before attachBanner there is no banner, so no
        // dots are made.
        if (banner != null) {
            banner.refreshDots();
        }
    }

    /** Shows the pages in the banner. */
    public void attachBanner(BannerViewOne banner) {
        this.banner = banner;
        // The adapter is set before refreshDots because refreshDots reads the adapter's count.
        banner.setAdapter(this);
        banner.refreshDots();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself serves as the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so new items never show stale pictures.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerItem item = items.get(position);
        ImageView page = new ImageView(container.getContext());
        page.setScaleType(item.scaleType);
        // The tag lets the banner's click listener read the item back from the tapped view.
        page.setTag(item);
        page.setOnClickListener(v -> {
            if (banner != null) {
                banner.onPageClick(v);
            }
        });
        // Without an address, the default resource is shown directly. Otherwise it stands in while
        // Glide loads and again if loading fails.
        if (item.imageUrl == null) {
            page.setImageResource(item.placeholderRes);
        } else {
            Glide.with(page).load(item.imageUrl).placeholder(item.placeholderRes).error(item.placeholderRes).into(page);
        }
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
