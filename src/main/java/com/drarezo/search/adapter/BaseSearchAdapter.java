/*
 * Lays out one search result category as a list of an optional header row, the data rows and an
 * optional footer row, leaving item rows to subclasses. getItemCount and getItemViewType decide
 * which position is which row, getItem maps a position back to the data list, and onBindViewHolder
 * routes each holder to its bind hook by holder class. addData, replaceData and clear change the
 * data and send range notifications computed from the row counts before and after. Item clicks
 * from subclasses and footer clicks go to one OnItemClickListener.
 */
package com.drarezo.search.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.LanguageHelper;
import com.drarezo.search.SearchEnv;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER = 0;     //头部 - 显示分类标题
    public static final int ITEM = 1;       //内容
    public static final int FOOTER = 2;     //尾部 - 显示更多按钮
    public static final int MAX_VISIBLE_ITEM = 3;//最大显示内容行数
    public boolean showHeader = false;      //默认不显示头部
    public boolean showFooter = false;      //默认不显示尾部
    /**
     * The footer's more controls show only when the data holds more than this many entries; with
     * the default 3, four items show them and three hide them.
     */
    public int footerShowCount = 3;         //显示更多按钮的内容临界值
    public List<T> data;
    public SearchEnv env;
    public OnItemClickListener<T> mOnItemClickListener;
    private String keyword;

    /**
     * A null list turns on header and footer and starts an empty list; a non-null list is kept by
     * reference with both rows off.
     */
    public BaseSearchAdapter(List<T> data, @NonNull SearchEnv env) {
        if (data == null) {
            showHeader = true;
            showFooter = true;
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.env = env;
    }

    /**
     * Appends to the list; with the footer on the visible count is capped, so adding 2 items to 3
     * changes 5 rows and inserts none.
     */
    public void addData(List<T> data) {
        if (data != null && data.size() > 0) {
            // Row counts before and after include header and footer rows. Null or empty input
            // changes nothing and sends no notification.
            int old = getItemCount();
            this.data.addAll(data);
            int current = getItemCount();
            // With header and footer the shown rows and the footer change in place.
            if (old > 0 && (showHeader || showFooter)) {
                notifyItemRangeChanged(0, old);
            }
            if (current > old) {
                notifyItemRangeInserted(old, current - old);
            }
        }
    }

    /**
     * Removes every shown row, header and footer included; when no rows are shown nothing is
     * notified.
     */
    public void clear() {
        int count = getItemCount();
        if (count > 0) {
            this.data.clear();
            notifyItemRangeRemoved(0, count);
        }
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Only item positions are valid: with a header shown, position 0 maps to index -1 and get
     * throws.
     */
    public T getItem(int position) {
        //第一条内容从header的下一条开始
        return data.get(showHeader ? position - 1 : position);
    }

    @CallSuper
    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even header or footer.
        if(null == data || data.isEmpty()){
            return 0;
        }
        int count = data.size();
        if (showHeader) {
            count += 1;
        }
        // The count set above is replaced here: 5 items give min(5, 3) + 2 = 5 rows, 1 item gives
        // 3.
        if (showFooter) {
            // 最多显示MAX_VISIBLE_ITEM条内容，另加头部和尾部
            count = Math.min(data.size(), MAX_VISIBLE_ITEM) + 2;
        }
        return count;
    }

    @CallSuper
    @Override
    public int getItemViewType(int position) {
        // With both flags on and 5 items, position 0 is the header, 1 to 3 are items and 4 is the
        // footer.
        if (showHeader && position == 0) {
            return HEADER;
        } else if (showFooter && position == getItemCount() - 1) {
            return FOOTER;
        }
        return ITEM;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Dispatch goes by holder class, not view type, so a subclass holder extending ItemHolder
     * reaches onBindItemHolder; being final, this leaves subclasses only the hooks to customise.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            onBindTitleHolder((TitleHolder) holder, position);
        } else if (holder instanceof FooterHolder) {
            onBindFooterHolder((FooterHolder) holder, position);
        } else if (holder instanceof ItemHolder) {
            onBindItemHolder((ItemHolder) holder, position);
        }
    }

    @CallSuper
    public  void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        String currentLan;
        // The click handler below checks description visibility at click time, so hiding the more
        // controls also stops footer clicks.
        if (null != data && data.size() > footerShowCount) {// 显示更多
            holder.description.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.viewDivider.setVisibility(View.VISIBLE);
            holder.layout_footer_more.setVisibility(View.VISIBLE);
        } else {
            holder.layout_footer_more.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.GONE);
            holder.viewDivider.setVisibility(View.GONE);
        }
        String str = holder.tv_tips.getContext().getString(R.string.p_search_has_not_message_try);
        currentLan = LanguageHelper.getCurrentLanguageName(holder.tv_tips.getContext());
        // Tip text follows the language name: empty or containing ZH uses the Chinese literal, JP
        // and EN use their literals, and any other name keeps the string resource read above.
        if(!TextUtils.isEmpty(currentLan) && !currentLan.contains("ZH")){
            if(currentLan.contains("JP")){
                str = "\u672c\u4f53\u3067\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u8c03\u3079\u3089\u308c\u306a\u3044\u306a\u3089\u3001<font color='#04A0EE'>\u30b5\u30fc\u30d0\u30fc\u3067\u691c\u7d22</font>\u3092\u8a66\u3057\u306b\u4f7f\u3063\u3066\u307f\u3066\u304f\u3060\u3055\u3044";
            }else if(currentLan.contains("EN")){
                str = "If cannot find the local messages you want, please try the <font color='#04A0EE'>Roaming Messages Search</font>";
            }

        }else {
            str = "本地消息找不到？试试<font color='#04A0EE'>漫游消息</font>";
        }
        // fromHtml renders the font tag as a coloured span inside the tip.
        Spanned text = Html.fromHtml(str);
        holder.tv_tips.setText(text);
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null && holder.description.getVisibility() == View.VISIBLE) {
                mOnItemClickListener.onFooterClick();
            }
        });
    }

    @CallSuper
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Subclasses must handle ITEM before calling up here, or this throws.
        if (viewType == HEADER) {
            return new TitleHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_search_recycler_item_category_title, parent, false));
        } else if (viewType == FOOTER) {
            return new FooterHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_search_recycler_item_category_footer, parent, false));
        }
        throw new IllegalArgumentException("Not support viewType");
    }

    /**
     * Empty hooks that subclasses override to fill header and item rows.
     */
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
    }

    public void onBindItemHolder(@NonNull ItemHolder holder, int position) {

    }

    /**
     * Empties and refills the list, then compares row counts: 5 rows replaced by 3 notify rows 0
     * to 2 changed and 2 removed; from 0 rows only an insert is sent; null input just empties it.
     */
    public void replaceData(List<T> data) {
        int old = getItemCount();
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        int current = getItemCount();
        if (old > 0) {
            if (old > current) {
                notifyItemRangeChanged(0, current);
                notifyItemRangeRemoved(current, old - current);
            } else if (old == current) {
                notifyItemRangeChanged(0, current);
            } else {
                notifyItemRangeChanged(0, old);
                notifyItemRangeInserted(old, current - old);
            }
        } else if (current > 0) {
            notifyItemRangeInserted(0, current);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Changing a flag sends no notification, so shown rows keep their layout until the list is
     * refreshed.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * onFooterClick comes from the footer row; onItemClick comes from item rows bound in
     * subclasses.
     */
    public interface OnItemClickListener<T> {
        void onItemSelect(ItemHolder holder, SelectedItem item);

        void onItemClick(ItemHolder holder, T item);

        void onFooterClick();

        void onFooterTipsClick();

        void onCheckChange(ItemHolder holder, SelectedItem item, boolean isChecked);
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;

        public TitleHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View view) {
            super(view);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_footer_tips)
        public LinearLayout layout_footer_tips;      // 底部提示
        @BindView(R.id.layout_footer_more)
        public ConstraintLayout layout_footer_more;       // 底部更多按钮
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.description)
        public TextView description;         // 描述
        @BindView(R.id.tv_tips)
        public TextView tv_tips;             // 提示
        @BindView(R.id.iv_arrow)
        public ImageView ivArrow;
        @BindView(R.id.view_divider)
        public View viewDivider;             // 分割线

        public FooterHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
