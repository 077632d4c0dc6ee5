/*
 * A bottom-sheet dialog fragment that builds two rows of share actions from its arguments bundle
 * and reports the user's choice. On each start it reads the arguments into a ShareInfo, a category
 * and an optional menu list. refreshShareRange then decides which social actions and which
 * operation actions to show, and binds each list to a RecyclerView through McShareAdapter. The
 * fragment is the click callback for both adapters, and invoke dispatches on the clicked action's
 * icon resource. Several handlers only put a flag into the host activity's result Intent and
 * dismiss; others open a browser, copy the URL, add a favorite or start a chooser. onDismiss then
 * tells the listener whether the host should finish.
 */
package com.drarezo.share

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bundle.BundleHandler
import com.goertek.im.R
import com.drarezo.base.BaseActivity
import com.drarezo.base.LifecycleDialogFragment
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.favorites.Favorites
import com.drarezo.log.MLog
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.branoro.bean.DiffBean
import com.branoro.connect.databinding.ActivityShareBinding
import com.branoro.model.MenuInfo
import com.branoro.model.ShareInfo
import kotlin.jvm.JvmStatic

/**
 * The two-argument function supertype lets the fragment be assigned directly as each adapter's
 * shareActionListener. Create it through newInstance so the arguments are set before onStart reads
 * them; with no arguments every field keeps its default.
 */
class McShareFragment : LifecycleDialogFragment(), ((McShareAdapter.ViewHolder, McShareAction) -> Unit) {
    private val TAG = McShareFragment::class.java.simpleName
    private var mPicture: Bitmap? = null
    private var mShareInfo: ShareInfo? = null // 当前分享信息
    /**
     * Receives true when the host should finish after the dialog closes; see onDismiss.
     */
    private var mOnDismissListener: ((Boolean) -> Unit)? = null
    private var mCategory: Int = CATEGORY_WEB // 分享所属类型 0 网页详情 1 模块 2 其他
    /**
     * Set only by clickShareStar when the host is McShareActivity, where FinishActivityAction
     * finishes the activity later instead.
     */
    private var mDoNotFinish = false // 控制是否关闭分享前Activity
    private var mMenuInfoList: ArrayList<MenuInfo>? = null // 分享菜单
    /**
     * Inflated in onCreateDialog, which runs before onStart, so onStart and refreshShareRange can
     * use it; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityShareBinding

    /**
     * Builds a title-less dialog pinned to the bottom of the screen at full width, with the sheet
     * animation style; a tap outside cancels it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = ActivityShareBinding.inflate(layoutInflater)
        val dialog = Dialog(requireActivity(), R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(true)
        val window: Window = dialog.window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        return dialog
    }

    /**
     * Runs on every dismissal path: the cancel button, an outside tap and each handler's
     * dismissAllowingStateLoss. The listener gets !mDoNotFinish, so it gets true unless
     * clickShareStar took the McShareActivity branch.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDismissListener?.invoke(!mDoNotFinish)
    }

    /**
     * Arguments are read and the rows rebuilt on every start, so returning from the background
     * rebuilds the adapters from the same bundle.
     */
    override fun onStart() {
        super.onStart()
        arguments?.let {
            // The picture is fetched as a generic Parcelable and then cast, so a non-Bitmap value
            // under EXTRA_PICTURE throws ClassCastException.
            mPicture = it.getParcelable<Parcelable>(EXTRA_PICTURE) as Bitmap?
            mCategory = it.getInt(EXTRA_CATEGORY, CATEGORY_WEB)
            // A parcelled ShareInfo takes precedence. Only when EXTRA_SHARE_INFO is missing is one
            // built from the individual extras, so those extras, including the page title and
            // range below, are ignored whenever a ShareInfo is supplied.
            mShareInfo = it.getParcelable(EXTRA_SHARE_INFO) ?: ShareInfo(
                it.getString(EXTRA_TITLE),
                it.getString(EXTRA_CONTENT),
                when (it.getInt(EXTRA_OPEN_TYPE)) {
                    // Maps the numeric open type: 1 gives OPEN_TYPE_H5, 2 gives OPEN_TYPE_LOCAL,
                    // and anything else gives OPEN_TYPE_URL, including the default 0 when the key
                    // is absent.
                    1 -> OPEN_TYPE_H5
                    2 -> OPEN_TYPE_LOCAL
                    else -> OPEN_TYPE_URL
                },
                it.getString(EXTRA_WIDGET_ID),
                it.getString(EXTRA_WIDGET),
                it.getString(EXTRA_URL),
                it.getString(EXTRA_IMAGE_URL),
                it.getInt(EXTRA_ACTION_TYPE, ACTION_TYPE_SHARE),
                it.getString(EXTRA_SID)
            ).apply {
                sharePageTitle = it.getString(EXTRA_SHARE_PAGE_TITLE)
                // When the key is absent, shareRange defaults to 0 (RANGE_NOT_ALLOW), which adds
                // no social actions and, for web pages, leaves only refresh.
                shareRange = it.getInt(EXTRA_SHARE_RANGE)
            }
            // These extra menu entries are shown in the social row next to actionList.
            mMenuInfoList = it.getParcelableArrayList(EXTRA_MENU_INFO)
        }
        // Dismissing with state loss allowed lets the button still work after the host has saved
        // its state.
        binding.cancelView.setOnClickListener { dismissAllowingStateLoss() }
        // When arguments are null, mShareInfo keeps its previous value, which starts as null.
        refreshShareRange(mShareInfo)
    }

    /**
     * 设置对话框消失监听
     * @param listener 监听对象
     */
    fun setOnDismissListener(listener: ((Boolean) -> Unit)?) {
        mOnDismissListener = listener
    }

    /**
     * 显示对话框
     */
    fun show(manager: FragmentManager) {
        // Uses the class simple name as the fragment tag.
        show(manager, TAG)
    }

    /**
     * If the normal show throws, for example after the host has saved its state, the fragment is
     * added through a transaction committed with state loss allowed, so the dialog still appears.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * The clicked action's iconRes picks the handler, so icon resources must be distinct across
     * actions. The first matching branch wins, and an icon that matches no branch does nothing.
     */
    override fun invoke(viewHolder: McShareAdapter.ViewHolder, action: McShareAction) {
        val iconRes = action.iconRes
        when (iconRes) {
            R.drawable.mc_share_ic_cancel_minimize -> clickMinimize(false)
            R.drawable.mc_share_ic_minimize -> clickMinimize(true)
            R.drawable.mc_share_ic_refresh -> clickReload()
            R.drawable.mc_share_ic_about -> clickAbout()
            R.drawable.mc_share_ic_add_desktop -> clickDesktop()
            R.drawable.mc_share_ic_browser -> clickOpenBrowse()
            R.drawable.mc_share_ic_link -> clickCopyUrl()
            R.drawable.mc_share_ic_favoirte -> clickShareStar()
            // This branch is not a constant: it is compared at click time against DiffBean's
            // current icon, after all the fixed drawables above. If that icon equals one of them,
            // the earlier branch runs instead.
            DiffBean.getInstance().shareAppIcon -> clickShareConnect()
            R.drawable.mc_share_ic_wechat -> clickShareWeChat()
            R.drawable.mc_share_ic_moments -> clickShareMoments()
            R.drawable.mc_share_ic_qq -> clickShareQQ()
        }
    }

    /**
     * 最小化
     */
    private fun clickMinimize(minimize: Boolean) {
        // Sends the requested state back in the result Intent: true from the minimize icon and
        // false from the cancel-minimize icon.
        activity?.apply {
            setResult(Activity.RESULT_OK, Intent().apply { putExtra(EXTRA_MINIMIZE, minimize) })
        }
        dismissAllowingStateLoss()
    }

    /**
     * 刷新
     */
    private fun clickReload() {
        // Only sets the result extra and closes the dialog; no reload happens in this fragment.
        activity?.apply {
            setResult(Activity.RESULT_OK, Intent().apply { putExtra(EXTRA_RELOAD, true) })
        }
        dismissAllowingStateLoss()
    }

    /**
     * 关于
     */
    private fun clickAbout() {
        // Like the other result handlers, it sets RESULT_OK with one boolean extra and then
        // dismisses.
        activity?.apply {
            setResult(Activity.RESULT_OK, Intent().apply { putExtra(EXTRA_SHOW_ABOUT, true) })
        }
        dismissAllowingStateLoss()
    }

    /**
     * 添加至桌面
     */
    private fun clickDesktop() {
        activity?.apply {
            setResult(Activity.RESULT_OK, Intent().apply { putExtra(EXTRA_ADD_TO_DESKTOP, true) })
        }
        dismissAllowingStateLoss()
    }

    /**
     * 浏览器打开
     */
    private fun clickOpenBrowse() {
        // When mShareInfo is null the browser step is skipped, but the dialog still dismisses.
        mShareInfo?.apply {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        dismissAllowingStateLoss()
    }

    /**
     * 复制链接
     */
    private fun clickCopyUrl() {
        try {
            // Any exception thrown while getting the clipboard or setting the clip leads to the
            // failure toast instead of the success toast; the finally block dismisses on both
            // paths.
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", mShareInfo?.url)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShort(activity!!, R.string.mc_copy_success)
        } catch (e: Exception) {
            ToastUtils.showShort(activity!!, R.string.mc_copy_fail)
        } finally {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 收藏
     */
    private fun clickShareStar() {
        try {
            // Runs only when both an activity and share info exist; hosts of any other activity
            // type are ignored. For McShareActivity, mDoNotFinish is set before the favorite call,
            // so the onDismiss fired from the finally block reports false. FinishActivityAction is
            // passed along as the completion action.
            activity?.takeIf { mShareInfo != null }?.let {
                if (it is McShareActivity) {
                    mDoNotFinish = true
                    Favorites.getInstance(it).addFavorite(it, mShareInfo!!, FinishActivityAction(it))
                } else if (it is BaseActivity<*>) {
                    // BaseActivity hosts add the favorite with no completion action, so onDismiss
                    // still reports true.
                    Favorites.getInstance(it).addFavorite(it, mShareInfo!!)
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, and the dialog dismisses anyway.
            MLog.e(e)
        } finally {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 分享给同事
     */
    private fun clickShareConnect() {
        // Reports the click through BundleHandler before acting on it.
        BundleHandler.handleBundle("subscription_click_shareColleague", null)
        mShareInfo?.apply {
            if (actionType == ACTION_TYPE_SHARE_IMAGE) {
                if (imageUrl?.contains("http") == true) {
                    ImageShareHelper.getInstance().shareImage(activity, imageUrl.toString())
                } else if (imageUrl != null && imageUrl!!.contains("base64")) {
                }
            } else {
                ChooseActivity.intent(activity)
                    .share(mShareInfo)
                    .actionType(ACTION_TYPE_SHARE_IMAGE)
                    .start()
            }
        }
        // Dismisses even when mShareInfo is null.
        dismissAllowingStateLoss()
    }

    /**
     * 分享至Qzone
     */
    private fun clickShareQZone() {
    }

    /**
     * 分享至QQ
     */
    private fun clickShareQQ() {
    }

    /**
     * 分享至微信联系人
     */
    private fun clickShareWeChat() {
        BundleHandler.handleBundle("subscription_click_shareWechat", null)
    }

    /**
     * 分享至微信朋友圈
     */
    private fun clickShareMoments() {
    }

    /**
     * Picks a COLUMN-wide grid when both rows fit in COLUMN items, and otherwise a horizontal
     * scrolling list. Both lists are passed in, so the two rows always get the same kind of
     * layout. Example: 3 social and 5 operation actions give both rows horizontal lists, because 5
     * > 4.
     */
    private fun getLayoutManager(
        recyclerView: RecyclerView,
        socialActionList: List<McShareAction>,
        operateActionList: List<McShareAction>
    ): RecyclerView.LayoutManager {
        return if (socialActionList.size <= COLUMN && operateActionList.size <= COLUMN) {
            GridLayoutManager(recyclerView.context, COLUMN)
        } else {
            // Adds the spacing decoration only once per RecyclerView, because onStart can run
            // again on each start and decorations would otherwise stack.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(ItemDecoration())
            }
            LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Spacing for the horizontal layout: the first item gets mc_px_20 on both sides and each later
     * item only on its right, so the edges and every gap are one space wide.
     */
    inner class ItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            val space = parent.context.resources.getDimensionPixelSize(R.dimen.mc_px_20)
            if (position == 0) {
                outRect.set(space, 0, space, 0)
            } else {
                outRect.set(0, 0, space, 0)
            }
        }
    }

    /**
     * Fills actionList for the social row and operateActionList for the operation row from the
     * category and share range, then binds each list that is not empty. The labelled run block
     * lets the early case return with only refresh and still reach the binding code below.
     */
    private fun refreshShareRange(shareInfo: ShareInfo?) {
        val actionList = ArrayList<McShareAction>()
        val operateActionList = ArrayList<McShareAction>()
        run action@{
            // 无链接且无标题时只保留刷新
            if (mCategory != CATEGORY_MODULE && shareInfo != null && shareInfo.actionType == ACTION_TYPE_SHARE
                && shareInfo.url.isNullOrEmpty() && shareInfo.title.isNullOrEmpty()
            ) {
                getString(R.string.mc_share_refresh).apply {
                    val shareAction = McShareAction(
                        R.drawable.mc_share_ic_refresh, this
                    )
                    operateActionList.add(shareAction)
                }
                return@action
            }
            // 社交行为
            if (shareInfo?.shareRange == RANGE_THIRD_PARTY) {
                // The wechat and moments targets appear only when a weixin secret is configured,
                // and always as a pair.
                if (!TextUtils.isEmpty(BuildConfigHelper.weixinAppSecret())) {
                    getString(R.string.mc_share_to_wx).apply {
                        val shareAction = McShareAction(
                            R.drawable.mc_share_ic_wechat, this
                        )
                        actionList.add(shareAction)
                    }
                    getString(R.string.mc_share_to_moments).apply {
                        val shareAction = McShareAction(
                            R.drawable.mc_share_ic_moments, this
                        )
                        actionList.add(shareAction)
                    }
                }
                // The qq target needs a configured qq secret and is left out for image shares
                // (ACTION_TYPE_SHARE_IMAGE).
                if (shareInfo?.actionType != ACTION_TYPE_SHARE_IMAGE && !TextUtils.isEmpty(BuildConfigHelper.qqAppSecret())) {
                    getString(R.string.mc_share_to_qq).apply {
                        val shareAction = McShareAction(R.drawable.mc_share_ic_qq, this)
                        actionList.add(shareAction)
                    }
                }
            } else if (shareInfo?.shareRange == RANGE_ALL) {
                // The in-app target uses DiffBean's shareAppIcon, which invoke routes to
                // clickShareConnect.
                DiffBean.getInstance().run {
                    val shareAction = McShareAction(
                        this.shareAppIcon, getString(this.shareAppText)
                    )
                    actionList.add(shareAction)
                }
                if (!TextUtils.isEmpty(BuildConfigHelper.weixinAppSecret())) {
                    getString(R.string.mc_share_to_wx).apply {
                        val shareAction = McShareAction(
                            R.drawable.mc_share_ic_wechat, this
                        )
                        actionList.add(shareAction)
                    }
                    getString(R.string.mc_share_to_moments).apply {
                        val shareAction = McShareAction(
                            R.drawable.mc_share_ic_moments, this
                        )
                        actionList.add(shareAction)
                    }
                }
                if (shareInfo?.actionType != ACTION_TYPE_SHARE_IMAGE && !TextUtils.isEmpty(BuildConfigHelper.qqAppSecret())) {
                    getString(R.string.mc_share_to_qq).apply {
                        val shareAction = McShareAction(R.drawable.mc_share_ic_qq, this)
                        actionList.add(shareAction)
                    }
                }
            } else if (shareInfo?.shareRange == RANGE_MEIXIN) {
                DiffBean.getInstance().run {
                    val shareAction = McShareAction(
                        this.shareAppIcon, getString(this.shareAppText)
                    )
                    actionList.add(shareAction)
                }
            }
            // 操作行为
            if (mCategory == CATEGORY_MODULE) {
                getString(R.string.mc_share_refresh).apply {
                    val operateAction = McShareAction(
                        R.drawable.mc_share_ic_refresh, this
                    )
                    operateActionList.add(operateAction)
                }
                // The toggle follows the EXTRA_MINIMIZE argument: when already minimized, it
                // offers cancel-minimize, which sends false back through clickMinimize.
                if (arguments?.getBoolean(EXTRA_MINIMIZE) == true) {
                    getString(R.string.mc_share_cancel_minimize).apply {
                        val operateAction = McShareAction(
                            R.drawable.mc_share_ic_cancel_minimize, this
                        )
                        operateActionList.add(operateAction)
                    }
                } else {
                    getString(R.string.mc_share_minimize).apply {
                        val operateAction = McShareAction(
                            R.drawable.mc_share_ic_minimize, this
                        )
                        operateActionList.add(operateAction)
                    }
                }
                getString(R.string.mc_share_add_to_desktop).apply {
                    val operateAction = McShareAction(
                        R.drawable.mc_share_ic_add_desktop, this
                    )
                    operateActionList.add(operateAction)
                }
                getString(R.string.mc_share_about).apply {
                    val operateAction = McShareAction(
                        R.drawable.mc_share_ic_about, this
                    )
                    operateActionList.add(operateAction)
                }
            } else if (mCategory == CATEGORY_WEB) {
                // For web pages, the third-party range gets no operations. The in-app range gets
                // refresh and favorite unless the page is a local file; the all range always gets
                // both, and any other range gets only refresh. Example: RANGE_MEIXIN with
                // OPEN_TYPE_LOCAL leaves the operation row empty, so it is not bound.
                when (shareInfo?.shareRange) {
                    //分享给第三方
                    RANGE_THIRD_PARTY -> {
                    }
                    //内部分享
                    //本地文件不需要收藏和刷新
                    RANGE_MEIXIN -> {
                        if (shareInfo?.action != OPEN_TYPE_LOCAL) {
                            getString(R.string.mc_share_refresh).apply {
                                val operateAction = McShareAction(
                                    R.drawable.mc_share_ic_refresh, this
                                )
                                operateActionList.add(operateAction)
                            }
                            getString(R.string.mc_share_add_to_favorite).apply {
                                val operateAction = McShareAction(
                                    R.drawable.mc_share_ic_favoirte, this
                                )
                                operateActionList.add(operateAction)
                            }
                        }
                    }
                    //都可以分享给第三方和内部
                    RANGE_ALL -> {
                        getString(R.string.mc_share_refresh).apply {
                            val operateAction = McShareAction(
                                R.drawable.mc_share_ic_refresh, this
                            )
                            operateActionList.add(operateAction)
                        }
                        getString(R.string.mc_share_add_to_favorite).apply {
                            val operateAction = McShareAction(
                                R.drawable.mc_share_ic_favoirte, this
                            )
                            operateActionList.add(operateAction)
                        }
                    }
                    else -> {
                        getString(R.string.mc_share_refresh).apply {
                            val operateAction = McShareAction(
                                R.drawable.mc_share_ic_refresh, this
                            )
                            operateActionList.add(operateAction)
                        }
                    }

                }
            } else {
                // CATEGORY_OTHER, or any other category value, gets refresh only.
                getString(R.string.mc_share_refresh).apply {
                    val operateAction = McShareAction(
                        R.drawable.mc_share_ic_refresh, this
                    )
                    operateActionList.add(operateAction)
                }
            }
        }
        // 菜单
        if (actionList.isNotEmpty() || !mMenuInfoList.isNullOrEmpty()) {
            binding.shareRecyclerView.visibility = View.VISIBLE
            binding.shareRecyclerView.adapter = McShareAdapter(actionList, mMenuInfoList).apply {
                shareActionListener = this@McShareFragment
                menuItemListener = { _, menuInfo ->
                    activity?.apply {
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra(EXTRA_MENU_INFO, menuInfo)
                        })
                    }
                    dismissAllowingStateLoss()
                }
            }
            binding.shareRecyclerView.layoutManager =
                getLayoutManager(binding.shareRecyclerView, actionList, operateActionList)
        }
        // 操作
        if (operateActionList.isNotEmpty()) {
            binding.operateRecyclerView.visibility = View.VISIBLE
            // The operation adapter gets no menu entries and no menuItemListener.
            binding.operateRecyclerView.adapter = McShareAdapter(operateActionList).apply {
                shareActionListener = this@McShareFragment
            }
            binding.operateRecyclerView.layoutManager =
                getLayoutManager(binding.operateRecyclerView, actionList, operateActionList)
        }
    }

    companion object {

        //******** 常量区域 ********//
        const val DEFAULT_THUMB_SIZE = 150
        const val DEFAULT_TIMEOUT = 5000L
        /**
         * Grid column count, and also the row size above which both rows switch to horizontal
         * scrolling.
         */
        const val COLUMN = 4
        const val CATEGORY_WEB = 0 // 网页详情
        const val CATEGORY_MODULE = 1 //模块
        const val CATEGORY_OTHER = 2 // 其他
        const val EXTRA_WX_URL = "wxUrl"
        const val EXTRA_ACTION = "action"
        const val EXTRA_TITLE = "title"
        const val EXTRA_CONTENT = "content"
        const val EXTRA_OPEN_TYPE = "openType"
        const val EXTRA_WIDGET_ID = "widgetId"
        const val EXTRA_WIDGET = "widgetExtra"
        const val EXTRA_SID = "sid"
        const val EXTRA_URL = "url"
        const val EXTRA_IMAGE_URL = "imageUrl" // 图片地址（可以是一个网络地址，也可以是一个base64）
        const val EXTRA_SHARE_PAGE_TITLE = "sharePageTitle" // 分享页面标题
        const val EXTRA_CATEGORY = "category"
        const val EXTRA_ACTION_TYPE = "actionType" // 分享类型 1:分享 2:红包 3:网盘 4:红包消息 5:图片 6:小程序
        const val EXTRA_SHARE_INFO = "shareInfo"
        const val EXTRA_PICTURE = "picture"
        /**
         * Keys the click handlers write into the host's result Intent; EXTRA_MINIMIZE is also read
         * as an argument to pick the toggle.
         */
        const val EXTRA_MINIMIZE = "minimize" // 当前状态
        const val EXTRA_RELOAD = "reload" // 刷新
        const val EXTRA_ADD_TO_DESKTOP = "addToDesktop" // 添加到桌面
        const val EXTRA_SHOW_ABOUT = "showAbout" //关于
        const val EXTRA_MENU_INFO = "menuInfo" // 菜单item
        const val EXTRA_SHARE_RESULT = "shareResult"
        const val EXTRA_SHARE_RANGE = "shareRange" // 当前分享的范围
        /**
         * Values of ShareInfo.shareRange; RANGE_NOT_ALLOW is also what the assembled ShareInfo
         * gets when the argument is missing.
         */
        const val RANGE_NOT_ALLOW = 0
        const val RANGE_MEIXIN = 1
        const val RANGE_ALL = 2
        const val RANGE_THIRD_PARTY = 3
        /**
         * String open types stored in ShareInfo, mapped from the numeric EXTRA_OPEN_TYPE in
         * onStart. OPEN_TYPE_LOCAL drops refresh and favorite for RANGE_MEIXIN web pages.
         */
        const val OPEN_TYPE_H5 = "openH5"
        const val OPEN_TYPE_URL = "openUrl"
        const val OPEN_TYPE_LOCAL = "openLocal"
        /**
         * Values of actionType. In this class only ACTION_TYPE_SHARE, which is also the default,
         * and ACTION_TYPE_SHARE_IMAGE change behaviour.
         */
        const val ACTION_TYPE_SHARE = 1
        const val ACTION_TYPE_RED_PACKET = 2
        const val ACTION_TYPE_NETDISK = 3
        const val ACTION_TYPE_RED_PACKET_NOTICE = 4
        const val ACTION_TYPE_SHARE_IMAGE = 5
        const val ACTION_TYPE_SHARE_MINI_PROGRAM = 6

        //******** 常量区域 ********//
        @JvmStatic
        fun newInstance(param: Bundle) = McShareFragment().apply {
            // Stores the bundle as arguments for onStart to read; the caller fills it using the
            // EXTRA_ keys above.
            arguments = param
        }
    }
}
