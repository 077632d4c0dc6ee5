/*
 * Renders a Weex bundle inside a fragment. onCreate reads the page name and bundle URL from the
 * arguments and creates the render instance. onViewCreated starts the render, either from a local
 * file or from a remote URL. The instance then hands back its root view through the render
 * listener, and that view is added to a container kept for the fragment's whole life. Lifecycle
 * events from start through destroy are forwarded to the render instance.
 */
package com.drarezo.weex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexFragment extends BaseFragment implements IWXRenderListener {

    public static final String BUNDLE_URL = "bundleUrl";

    public static final String PAGE_NAME = "pageName";

    private static final String LOCAL_FILE_SCHEMA = "file://";

    private String mBundleUrl;
    private String mPageName;

    private WXSDKInstance mWXSDKInstance;
    private RelativeLayout mContainer;

    /**
     * Both values go into the arguments bundle, so they survive the system recreating the
     * fragment.
     */
    public static WeexFragment newInstance(String pageName,String url){
        WeexFragment fragment = new WeexFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_URL,url);
        args.putString(PAGE_NAME,pageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The container is inflated once here rather than in onCreateView, so the same view and
        // its rendered content are reused when the fragment's view is recreated.
        mContainer = (RelativeLayout) View.inflate(getContext(), R.layout.fragment_weex,null);
        if(bundle!=null){
            mBundleUrl = bundle.getString(BUNDLE_URL);
            mPageName = bundle.getString(PAGE_NAME);
        }
        if (!TextUtils.isEmpty(mBundleUrl) && TextUtils.isEmpty(mPageName)) {
            mPageName = mBundleUrl.substring(mBundleUrl.lastIndexOf('/') + 1);
        }
        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.registerRenderListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container outlives the fragment's view, so it may still be attached to an earlier
        // parent. It has to be detached before it is returned again, or adding it would fail
        // because the child already has a parent.
        if(mContainer.getParent()!=null){
            ((ViewGroup)(mContainer.getParent())).removeView(mContainer);
        }
        return mContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is rendered when the URL is null or empty. A file URL is read into a string and
        // rendered as source. Any other URL is fetched by the SDK, with the URL also passed in the
        // options map.
        if (!TextUtils.isEmpty(mBundleUrl)) {
            if (mBundleUrl.startsWith(LOCAL_FILE_SCHEMA)) {
                String weexSource = WXFileUtils.loadFileOrAsset(mBundleUrl, getContext());
                mWXSDKInstance.render(mPageName,weexSource, null, null, WXRenderStrategy.APPEND_ASYNC);
            } else {
                Map<String,Object> options = new HashMap<>();
                options.put(BUNDLE_URL,mBundleUrl);
                mWXSDKInstance.renderByUrl(mPageName,mBundleUrl,options,null, WXRenderStrategy.APPEND_ASYNC);
            }
        }
    }

    /**
     * This is the render-listener callback, separate from the fragment method above. It receives
     * the root view the instance built and attaches it to the container.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mWXSDKInstance!=null)
            mWXSDKInstance.onActivityDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mWXSDKInstance!=null)
            mWXSDKInstance.onActivityPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWXSDKInstance!=null)
            mWXSDKInstance.onActivityResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mWXSDKInstance!=null)
            mWXSDKInstance.onActivityStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mWXSDKInstance!=null)
            mWXSDKInstance.onActivityStop();
    }
}
