/*
 * Shows a rotating ad banner on the workplace, fed first from a locally cached copy of the last
 * server response and then from a fresh server request. onViewCreated inflates the layout once,
 * wires the click handler and touch forwarding, and subscribes to both sources in order through
 * handlerBannerData. Each page that passes the display checks is filtered by its time window,
 * converted into banner items and handed to the adapter with setItems. visible reports whether the
 * adapter currently holds any item.
 */
package com.drarezo.app.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.MMKVExtension;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.model.AdPage;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.widget.banner.BannerViewOne;
import com.branoro.widget.banner.BannerViewOneAdapter;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 工作台：banner
 */

public class WPlaceBannerCard extends WPlaceCardView {

    @BindView(R.id.banner)
    public BannerViewOne bvMain;
    @BindView(R.id.indicator)
    public LinearLayout llBvGuide;

    @BindView(R.id.banner_layout)
    public View bannerLayout;

    /**
     * Null until onViewCreated runs, which is why visible checks it first.
     */
    private BannerViewOneAdapter bannerAdp;//banner的adp


    public WPlaceBannerCard(CardViewManager manager, ModuleInfo cardData,CardViewRenderCallBack cardViewCallBack) {
        super(manager,cardData,cardViewCallBack);
    }

    @Override
    @NotNull
    public View getView() {
        return contentView;
    }

    @Override
    public void onViewCreated() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_workplace_card_banner, null);
            ButterKnife.bind(this, contentView);
            bvMain.initial(10000);
            bvMain.setOvalLayout(llBvGuide, R.layout.view_banner_item,R.id.banner_item_v, R.drawable.banner_focused_bg, R.drawable.banner_normal_bg);
            bannerAdp = new BannerViewOneAdapter(null);
            //设置banner点击监听
            bvMain.setMyOnClickListener(v -> {
                if(getContext() == null){
                    return;
                }
                // The clicked view's tag holds its BannerItem. Type 2 opens linkUrl as a module
                // identifier with From.MAIN and the item's extra, while any other type opens
                // linkUrl as a web page and substitutes a fixed title when none is set. An empty
                // linkUrl does nothing in either case.
                if (v.getTag() != null) {
                    BannerViewOneAdapter.BannerItem data = (BannerViewOneAdapter.BannerItem) v.getTag();
                    if (data.type != 2) {
                        if (!TextUtils.isEmpty(data.linkUrl)) {
                            if (TextUtils.isEmpty(data.title)) {
                                data.title = "广告";
                            }
                            WebHelper.intent(getContext())
                                    .url(data.linkUrl)
                                    .from(From.WEB)
                                    .userAgent(UserAgentType.AppStore)
                                    .title(data.title)
                                    .start();
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.linkUrl)) {
                            WebHelper.intent(getContext())
                                    .identifier(data.linkUrl)
                                    .from(From.MAIN)
                                    .userAgent(UserAgentType.AppStore)
                                    .extra(data.extra)
                                    .start();

                        }
                    }
                }

            });

            bannerAdp.attachBanner(bvMain);
            // The cache source reads the encrypted per-employee store off the main thread and
            // skips an empty string. The network source writes each successful page back to that
            // store, so a later start can show it before the request returns.
            // concatArrayDelayError subscribes to the network only after the cache source ends,
            // and holds back any cache error until the network source has finished.
            handlerBannerData(Observable.concatArrayDelayError(Observable.fromCallable(()->MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).getString("user_app_ad",""))
                    .subscribeOn(Schedulers.io())
                    .filter(s->!TextUtils.isEmpty(s))
                    .map(s->{
                        // The TypeToken keeps the generic Result<AdPage> type for Gson, which a
                        // plain class literal would erase.
                        Type type = new TypeToken<Result<AdPage>>() {}.getType();
                        Result<AdPage> cached = new Gson().fromJson(s,type);
                        return cached;
                    }),
                    MamSdk.restClient().getHomePage()
                    .subscribeOn(Schedulers.io())
                    .compose(new ResultTransformer<>())
                    .map(result -> {
                        MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).putString("user_app_ad",new Gson().toJson(result));
                        return result;
                    })
            ));
            bvMain.setOnTouchEventDelegate(event -> {
                // Touch events on the banner are also passed to the fragment's card list, so
                // gestures that start on the banner still reach the list.
                RecyclerView recyclerView = manager.getFragment().getView().findViewById(R.id.card_list);
                recyclerView.onTouchEvent(event);
            });
        }
    }



    @Override
    public boolean visible() {
        // False before onViewCreated and whenever the adapter has no items.
        return bannerAdp != null && bannerAdp.getCount() > 0;
    }

    private void handlerBannerData(Observable<Result<AdPage>> observable){
        // Render success is reported after each page is shown and once more when both sources
        // have ended, on success, empty or error.
        observable.observeOn(AndroidSchedulers.mainThread()).doAfterNext(result -> cardViewCallBack.onRenderSuccess(this)).doOnTerminate(()->{
            cardViewCallBack.onRenderSuccess(this);
        })
                .subscribe(new MapObserver<Result<AdPage>>() {
                    @Override
                    public void onSuccess(Result<AdPage> result) throws Exception {
                        // When the page turns ads off or the build flag hides the banner, setItems
                        // is not called and the items already shown stay.
                        if(result.getData().isAdDisplay() && !BuildConfigHelper.fDefaultHideAppBanner()){
                            List<AdPage.Advertisement> localList = new ArrayList<>();
                            long curTime = System.currentTimeMillis();
                            for (AdPage.Advertisement bannerItem : result.getData().getAdList()) {
                                try {
                                    // An ad is kept only while the current time is strictly
                                    // between its start and end, both parsed as epoch
                                    // milliseconds; with start 1000 and end 2000 it shows at 1500
                                    // but not at 2000. An unparsable time prints the exception and
                                    // skips only that ad.
                                    if (curTime > Long.parseLong(bannerItem.getStartTime()) && curTime < Long.parseLong(bannerItem.getEndTime())) {
                                        localList.add(bannerItem);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            refreshBanners(localList);
                        }
                    }

                    @Override
                    public boolean showToast(@NonNull Throwable e) {
                        return false;
                    }

                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        MLog.e(e);
                    }
                });
    }


    private void refreshBanners(List<AdPage.Advertisement> banners) {
        List<BannerViewOneAdapter.BannerItem> bannerItems = toBannerItem(banners);
        bannerAdp.setItems(bannerItems);
    }

    /**
     * 转换成banner能识别的item
     */
    private List<BannerViewOneAdapter.BannerItem> toBannerItem(List<AdPage.Advertisement> banners) {
        // Null input gives an empty list. Each ad contributes one item per media entry, so an ad
        // with three media yields three items that share its title.
        List<BannerViewOneAdapter.BannerItem> items = new ArrayList<>();
        if (banners == null) {
            return items;
        }
        BannerViewOneAdapter.BannerItem virtualBanner;
        for (AdPage.Advertisement banner : banners) {
            for (AdPage.Media item : banner.getMedias()) {
                virtualBanner = new BannerViewOneAdapter.BannerItem();
                virtualBanner.imageUrl = item.getUrl();
                virtualBanner.linkUrl = item.getLink();
                virtualBanner.type = item.getType();
                virtualBanner.title = banner.getTitle();
                items.add(virtualBanner);
            }
        }
        return items;
    }

    @NonNull
    private BannerViewOneAdapter.BannerItem getBannerItem() {
        BannerViewOneAdapter.BannerItem bannerItem = new BannerViewOneAdapter.BannerItem();
        bannerItem.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        bannerItem.placeholderRes = R.drawable.p_app_default_app_banner;
        return bannerItem;
    }

    @Nullable
    @Override
    public String name() {
        return cardData.getName();
    }


}
