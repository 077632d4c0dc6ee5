/*
 * Shows a swipeable ad banner inside a card. It first shows the last saved ad response and then
 * loads a fresh one from the network. onCreateView inflates the layout, keeps the banner area
 * hidden and wires up the click handling. onViewCreated and onRefresh join the cached and network
 * streams into one, so the banner can be filled twice. The last saved response is kept in
 * preferences under "user_app_ad", and each network result overwrites it.
 */
package com.drarezo.app.card

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.base.LifecycleProvider
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.mam.MamSdk
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.ChatBubbleLayout
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.McPreferences
import com.branoro.commonui.type.From
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.model.AdPage
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.rest.result.MapObserver
import com.branoro.widget.banner.BannerViewOne
import com.branoro.widget.banner.BannerViewOneAdapter
import transformer.ResultTransformer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BannerCardView(provider: LifecycleProvider, module: ModuleInfo) : AbsCardView(provider, module) {

    /**
     * Only this adapter feeds the banner; it is null until onCreateView runs, so visible() reports
     * false before then.
     */
    private var bannerAdapter: BannerViewOneAdapter? = null;

    override val view: View? get() {
        return container
    }

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        container = FrameLayout(provider.context)
        View.inflate(provider.context, R.layout.p_workplace_card_banner, container)

        val container_layout: RelativeLayout? = container?.findViewById<ChatBubbleLayout>(R.id.banner_layout);
        val banner: BannerViewOne? = container?.findViewById(R.id.banner);
        val indicator = container?.findViewById<LinearLayout>(R.id.indicator);
        container?.setBackgroundColor(Color.WHITE)
        // The banner area stays hidden until refreshBanners receives at least one item.
        container_layout?.visibility = View.GONE
        banner?.initial(10 * 1000)
        banner?.setOvalLayout(indicator, R.layout.view_banner_item, R.id.banner_item_v, R.drawable.banner_focused_bg, R.drawable.banner_normal_bg)

        bannerAdapter = BannerViewOneAdapter(null);
        // The tapped view's tag must be a BannerItem. Type 2 opens linkUrl as an identifier and
        // passes its extra. Any other type opens linkUrl as a web page, with a default title when
        // none is set. An empty linkUrl does nothing in both cases.
        banner?.setMyOnClickListener {
            val banner = it.tag
            if (banner != null) {
                val bannerBean = banner as BannerViewOneAdapter.BannerItem;
                if (bannerBean.type != 2) {
                    if (!TextUtils.isEmpty(bannerBean.linkUrl)) {
                        if (TextUtils.isEmpty(bannerBean.title)) {
                            bannerBean.title = "广告"
                        }
                        WebHelper.intent(provider.context).url(bannerBean.linkUrl).from(com.branoro.commonui.type.From.WEB).userAgent(UserAgentType.AppStore).title(bannerBean.title).start()
                    }
                } else {
                    if (!TextUtils.isEmpty(bannerBean.linkUrl)) {
                        WebHelper.intent(provider.context).identifier(bannerBean.linkUrl).from(com.branoro.commonui.type.From.MAIN).userAgent(UserAgentType.AppStore).extra(bannerBean.extra).start()
                    }
                }
            }
        }
        bannerAdapter?.attachBanner(banner);
        return container ?: FrameLayout(provider.context)
    }

    override fun onViewCreated() {

        // The cached stream emits nothing when no response has been saved yet, because the filter
        // drops the empty string before parsing.
        var observable: Observable<Result<AdPage>> = Observable.fromCallable {
            McPreferences.newInstance(MucSdk.empId(), 2).getString("user_app_ad", "");
        }.subscribeOn(Schedulers.io())
            .filter {
                return@filter !TextUtils.isEmpty(it)
            }
            .map {
                val resultTypeToken = object : TypeToken<Result<AdPage>>() {}
                return@map Gson().fromJson<Result<AdPage>>(it, resultTypeToken.type);
            }
        val cached = observable

        // Each successful network result is saved before it is passed on, so the next launch can
        // show it straight from the cache.
        observable = MamSdk.restClient().homePage.subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .map {
                McPreferences.newInstance(MucSdk.empId(), 2).putString("user_app_ad", Gson().toJson(it))
                return@map it;
            }
        // concatDelayError subscribes to the network only after the cache finishes. A failure in
        // either stream is held back until the end, so the other stream's result still reaches the
        // banner.
        handlerBannerData(Observable.concatDelayError(listOf(cached, observable)))
    }

    private fun handlerBannerData(observable: Observable<Result<AdPage>>) {
        // The subscription is tied to the provider's lifecycle, and results are handled on the
        // main thread, where the views are changed.
        observable.compose(provider.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MapObserver<Result<AdPage>>() {
                override fun onFailed(throwable: Throwable?) {
                    MLog.e(throwable)
                }

                override fun onSuccess(result: Result<AdPage>) {
                    // If ads are switched off or the build hides the banner, nothing changes and
                    // whatever is already shown stays.
                    if (result.data.isAdDisplay && !BuildConfigHelper.fDefaultHideAppBanner()) {
                        val banners = ArrayList<AdPage.Advertisement>()
                        val currentTimeMillis = System.currentTimeMillis()
                        for (adv in result.data.adList) {
                            // startTime and endTime are parsed as millisecond numbers, and both
                            // bounds are exclusive. For example, with start 1000 and end 2000, an
                            // ad is kept at 1500 but dropped at 1000 or 2000.
                            if (currentTimeMillis > java.lang.Long.parseLong(adv.startTime)) {
                                if (java.lang.Long.parseLong(adv.endTime) > currentTimeMillis) {
                                    val banner = adv
                                    //本地过滤广告时间
                                    banners.add(banner)
                                }
                            }
                        }
                        refreshBanners(banners)
                    }
                }
            })
    }

    /**
     * Each media of each ad becomes one slide that carries the ad's title. For example, two ads
     * with three and one media give four slides.
     */
    private fun refreshBanners(banners: ArrayList<AdPage.Advertisement>) {
        val list = ArrayList<BannerViewOneAdapter.BannerItem>();
        for (adv in banners) {
            for (media in adv.medias) {
                val i = BannerViewOneAdapter.BannerItem();
                i.imageUrl = (media.url)
                i.linkUrl = (media.link)
                i.type = (media.type)
                i.title = (adv.title)
                list.add(i);
            }
        }
        val banner_layout: RelativeLayout? = container?.findViewById<ChatBubbleLayout>(R.id.banner_layout)
        if (list.isEmpty()) {
            banner_layout?.visibility = View.GONE
        } else {
            bannerAdapter?.setItems(list)
            banner_layout?.visibility = View.VISIBLE
        }
    }

    /**
     * A refresh reads the cache and the network again, as on first creation.
     */
    override fun onRefresh() {
        onViewCreated()
    }

    override fun onDestroy() {
    }

    override fun visible(): Boolean {
        // Elvis binds tighter than the comparison here, so this reads as (count ?: 0) > 0.
        return bannerAdapter?.count ?: 0 >0
    }

    override fun equals(other: Any?): Boolean {
        // Two cards are equal when they share both id and identifier, whatever their class.
        return other is CardView && id() == other.id() && identifier() == other.identifier()
    }
}
