/*
 * Shows a card holding a rotating advertisement banner for a given tag. onCreateView builds the
 * container, the banner widget and its click handling. onViewCreated, which onRefresh also calls,
 * loads the ad page first from a per-employee preference cache and then from the server, writing
 * the server result back to that cache. handlerBannerData drops pages that are not to be displayed
 * and expired ads, and refreshBanners turns the rest into banner items and shows or hides the
 * layout. Data arriving before onCreateView finds a null container and adapter, so its updates are
 * skipped.
 */
package com.drarezo.app.card

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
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
import java.lang.reflect.Type
import java.util.concurrent.Callable

class BannerCardViewCustom(provider: LifecycleProvider, module: ModuleInfo, tagIdentifier: String) : AbsCardView(provider, module) {
    private var bannerAdapter: BannerViewOneAdapter? = null
    private var tagIdentifier: String
    /**
     * Bound to the provider's lifecycle and observed on the main thread because refreshBanners
     * changes views; failures are only logged and leave the current banners in place.
     */
    private fun handlerBannerData(observable: Observable<Result<AdPage>>) {
        observable.compose(provider.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MapObserver<Result<AdPage>>() {
                    override fun onFailed(e: Throwable?) {
                        MLog.e(e)
                    }

                    override fun onSuccess(result: Result<AdPage>) {
                        val adPage = result.data
                        var isAdDisplay = adPage.isAdDisplay

                        if (isAdDisplay) {
                            // A build-config flag can override the server's display flag; when
                            // display ends up false nothing is refreshed, so the layout keeps its
                            // previous state.
                            if (BuildConfigHelper.fDefaultHideAppBanner()) {
                                isAdDisplay = false
                            }
                        }
                        if (isAdDisplay) {
                            // keep only advertisements whose time window contains the current time
                            val tempAdList = ArrayList<AdPage.Advertisement>()
                            val now: Long = System.currentTimeMillis()
                            for (ad: AdPage.Advertisement in adPage.adList) {
                                // Both bounds are exclusive and compared with epoch milliseconds:
                                // an ad with start 1000 and end 2000 is kept only while now is
                                // between 1001 and 1999.
                                if (now > ad.getStartTime().toLong() && ad.getEndTime().toLong() > now) {
                                    tempAdList.add(ad)
                                }
                            }

                            refreshBanners(tempAdList)
                        }
                    }
                })
    }

    private fun refreshBanners(tempAdList: ArrayList<AdPage.Advertisement>) {
        val banners: MutableList<BannerViewOneAdapter.BannerItem> = ArrayList()
        for (ad: com.branoro.map.sdk.model.AdPage.Advertisement in tempAdList) {
            // Each media of an ad becomes its own slide, so an ad with three media yields three
            // items that all carry the ad's title.
            for (ad2: AdPage.Media in ad.getMedias()) {
                val b: BannerViewOneAdapter.BannerItem = BannerViewOneAdapter.BannerItem()
                b.imageUrl = ad2.getUrl()
                b.linkUrl = ad2.getLink()
                b.type = ad2.getType()
                b.title = ad.getTitle()
                banners.add(b)
            }
        }
        val bannerLayout: ChatBubbleLayout? = container?.findViewById(R.id.banner_layout)
        // With no item left the whole banner layout is hidden instead of showing an empty
        // carousel.
        if (banners.isEmpty()) {
            bannerLayout?.visibility = View.GONE
        } else {
            bannerAdapter?.setItems(banners)
            bannerLayout?.visibility = View.VISIBLE
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is CardView) {
            // Equality compares id() and identifier() against any CardView, not instance identity.
            return id() == other.id() && identifier() == other.identifier()
        }
        return false
    }

    override fun onDestroy() {}
    override val view: View? get() {
        return container
    }

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        // A new container is created on every call and the banner layout is inflated into it.
        container = FrameLayout(provider.context)
        View.inflate(provider.context, R.layout.p_workplace_card_banner, container)
        val bannerLayout: ChatBubbleLayout? = container?.findViewById(R.id.banner_layout)
        val bannerViewOne: BannerViewOne? = container?.findViewById(R.id.banner)
        val indicator: LinearLayout? = container?.findViewById(R.id.indicator)
        // Stays hidden until refreshBanners receives at least one item.
        bannerLayout?.visibility = View.GONE
        bannerViewOne?.initial(10000)
        bannerViewOne?.setOvalLayout(indicator, R.layout.view_banner_item, R.id.banner_item_v, R.drawable.banner_focused_bg, R.drawable.banner_normal_bg)
        bannerAdapter = BannerViewOneAdapter(null)
        bannerViewOne?.setMyOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The view's tag carries the BannerItem of the clicked slide; untagged views are
                // ignored.
                val tag: Any? = v.tag
                if (tag != null) {
                    val b: BannerViewOneAdapter.BannerItem = tag as BannerViewOneAdapter.BannerItem
                    // Type 2 opens the link as an identifier with the item's extra; every other
                    // type opens it as a web URL with a title, using a fixed default title when
                    // empty. An empty link does nothing in both cases.
                    if (b.type == 2) {
                        if (!TextUtils.isEmpty(b.linkUrl)) {
                            WebHelper.intent(provider.context).identifier(b.linkUrl).from(From.MAIN).userAgent(UserAgentType.AppStore).extra(b.extra).start()
                        }
                    } else {
                        if (!TextUtils.isEmpty(b.linkUrl)) {
                            if (TextUtils.isEmpty(b.title)) {
                                b.title = "广告"
                            }
                            WebHelper.intent(provider.context).url(b.linkUrl).from(From.WEB).userAgent(UserAgentType.AppStore).title(b.title).start()
                        }
                    }
                }
            }
        })
        bannerAdapter?.attachBanner(bannerViewOne)
        return container!!
    }

    override fun onRefresh() {
        onViewCreated()
    }

    override fun onViewCreated() {
        // cached banners first, then the fresh ones from the server (which are cached again)
        val observableCache: Observable<Result<AdPage>> = Observable.fromCallable<String>(object : Callable<String> {
            override fun call(): String? {
                // The cache is kept per employee id under the key "user_app_ad", the same key the
                // server branch writes.
                val prefs: McPreferences = McPreferences.newInstance(MucSdk.empId(), 2)
                return prefs.getString("user_app_ad", "")
            }
        }).subscribeOn(Schedulers.io())
                .filter({ s -> !TextUtils.isEmpty(s) })
                .map<Result<AdPage>>({ s ->
                    val type: Type = object : TypeToken<Result<AdPage>>() {}.type
                    Gson().fromJson(s, type)
                })
        // Both loads update the same adapter; the server's answer is handled after the cache's.
        val tagPage: Observable<Result<AdPage>> = MamSdk.restClient().tagPage(tagIdentifier)
        val observable: Observable<Result<AdPage>> = tagPage.subscribeOn(Schedulers.io())
                .compose(ResultTransformer())

                .map<Result<AdPage>>({ result ->
                    val prefs: McPreferences = McPreferences.newInstance(MucSdk.empId(), 2)
                    // Each result that passes ResultTransformer is stored as JSON, so the next
                    // load shows it at once from the cache.
                    prefs.putString("user_app_ad", Gson().toJson(result))
                    result
                })
        // concatDelayError keeps a cache error, such as unparsable JSON, from stopping the server
        // request; the error reaches onFailed only after the server stream ends.
        handlerBannerData(Observable.concatDelayError(listOf(observableCache, observable)));
    }

    override fun visible(): Boolean {
        // False before onCreateView, when the adapter is still null, and while it holds no items.
        return (bannerAdapter?.getCount() ?: 0) > 0
    }

    init {
        this.tagIdentifier = tagIdentifier
    }
}
