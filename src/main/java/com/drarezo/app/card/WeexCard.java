/*
 * A card whose content is a Weex page loaded from the module's local files. onViewCreated looks up
 * the module on an I/O thread and updates it when it is missing or updatable. It then renders the
 * module's card/index.js on the main thread into one WXSDKInstance, whose listener stores the
 * created view and reports success. The card registers on the default EventBus when built and
 * unregisters in onDestroy. Through the bus it re-renders on its module's state-3 progress event
 * and passes page-visibility and user-refresh broadcasts to the page as global events.
 */
package com.drarezo.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.drarezo.app.card.event.WeexCardPageAppearEvent;
import com.drarezo.app.card.event.WeexRefreshByUserEvent;
import com.drarezo.log.MLog;
import com.branoro.activity.McBaseActivity;
import com.branoro.common.sdk.util.URL;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class WeexCard extends WPlaceCardView{
    private WXSDKInstance mWXSDKInstance;
    public WeexCard(CardViewManager cardViewManager, ModuleInfo moduleInfo, CardViewRenderCallBack cardViewCallBack) {
        super(cardViewManager, moduleInfo, cardViewCallBack);
        // From here until onDestroy unregisters it, the bus holds this card and delivers all three
        // event types to it.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the entry script path under the module's directory and returns null when no such file
     * exists on disk.
     */
    public static String getWeexPath(Context context, ModuleInfo moduleInfo) {
        String path = URL.getModulePath(moduleInfo.getIdentifier()) + "/card/index.js";
        if(new File(path).exists()){
            return path;
        }
        return null;
    }

    @NotNull
    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached before destroy, so later render callbacks no longer reach this
        // card.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.registerRenderListener(null);
            mWXSDKInstance.destroy();
        }
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event){
        // Only state 3 for this card's own module starts a new render; progress events of other
        // modules are ignored.
        if(event != null && event.getState() == 3
                && TextUtils.equals(event.getModuleId(),identifier())){
            onViewCreated();
        }
    }


    @Override
    public void onViewCreated() {
        try{
            McBaseActivity context = getContext();
            // A destroyed card, or one without a manager, has no context and renders nothing.
            if(context==null){
                return;
            }
            // The module is looked up again by identifier, so the render uses the record
            // ModuleBean holds rather than cardData.
            Observable.just(cardData.getIdentifier())
                    .map(s -> ModuleBean.getInstance(context).getModuleByIdentifier(s))
                    .map(new Function<ModuleInfo, ModuleInfo>() {
                        @Override
                        public ModuleInfo apply(ModuleInfo moduleInfo) throws Exception {
                            if (!ModuleBean.getInstance(context).isExits(moduleInfo) || moduleInfo.isUpdatable()) {
                                ModuleBean.getInstance(context).update(moduleInfo);

                            }
                            return moduleInfo;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .compose(context.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(moduleInfo -> {
                        String weexPath = getWeexPath(context, moduleInfo);
                        if (weexPath != null){
                            render(context, weexPath, cardViewCallBack);
                        }else{
                            MLog.e(" weexPath is null : " + moduleInfo.getIdentifier());
                        }
                    }, MLog::e);
        }catch(Exception e){
            MLog.e(e);
        }
    }

    private void render(Context context, String path, CardViewRenderCallBack cardViewCallBack) {
        try {
            // Only the first render builds the instance and its listener; later renders, such as
            // one started by a state-3 event, reuse both.
            if (mWXSDKInstance == null) {
                mWXSDKInstance = new WXSDKInstance(context);
                mWXSDKInstance.registerRenderListener(new IWXRenderListener() {
                    @Override
                    public void onViewCreated(WXSDKInstance instance, View view) {
                        MLog.i("weex onViewCreated : width:" + view.getWidth() + ",height:" + view.getHeight());
                        // The view Weex creates becomes contentView, which getView returns and
                        // which the two global-event handlers check before firing.
                        contentView = view;
                        cardViewCallBack.onRenderSuccess(WeexCard.this);
                        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }

                    @Override
                    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                        MLog.i("weex onRenderSuccess : width:" + width + ",height:" + height);
                    }

                    @Override
                    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                        MLog.i("weex onRefreshSuccess : width:" + width + ",height:" + height);
                    }

                    @Override
                    public void onException(WXSDKInstance instance, String errCode, String msg) {
                        MLog.d("weex-->error:"+msg);
                    }
                });
            }
            mWXSDKInstance.renderByUrl(cardData.getIdentifier(), "file://" + path, null, null, WXRenderStrategy.APPEND_ASYNC);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void setCardData(ModuleInfo cardData) {
        super.setCardData(cardData);
        // Updates through ModuleBean only when a context exists and the module is both updatable
        // and a favourite card; this runs on the calling thread, unlike the update in
        // onViewCreated.
        if(getContext() != null && cardData.isUpdatable() && cardData.isFavCard()) {
            ModuleBean.getInstance(getContext()).update(cardData);
        }
    }

    /**
     * Reaches every registered WeexCard; each one that has rendered fires mcCardAppearEvent or
     * mcCardDisappearEvent into its page.
     */
    public static void notifyCardPageVisible(boolean isVisible){
        MLog.i("weex notifyCardPageVisible: "+isVisible);
        EventBus.getDefault().post(new WeexCardPageAppearEvent(isVisible));
    }

    public static void notifyRefreshByUser(){
        MLog.i("weex notifyRefreshByUser");
        EventBus.getDefault().post(new WeexRefreshByUserEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WeexRefreshByUserEvent event){
        // Cards that have not rendered yet ignore the broadcast, since their instance or view is
        // still null.
        if (mWXSDKInstance != null && contentView != null) {
            mWXSDKInstance.fireGlobalEventCallback("mcCardRefreshEvent", null);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WeexCardPageAppearEvent event){
        if (mWXSDKInstance != null && contentView != null) {
            if(event.isVisible()) {
                mWXSDKInstance.fireGlobalEventCallback("mcCardAppearEvent", null);
            }else {
                mWXSDKInstance.fireGlobalEventCallback("mcCardDisappearEvent", null);
            }
        }
    }
}
