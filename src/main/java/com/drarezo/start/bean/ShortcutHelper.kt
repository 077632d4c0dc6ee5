/*
 * Builds and opens the app's shortcuts: home-screen pins for workplace modules, four fixed dynamic
 * shortcuts, and a long-press popup menu for a module tile. A long press goes through
 * pinShortcutCompat to showOptionDialog, and the "add" choice leads to requestAddShortcut and then
 * addShortcut. addShortcut loads the icon off the main thread and pins a shortcut whose intent
 * targets McLaunchActivity with the IDENTIFIER extra. When such a shortcut is opened,
 * start(context, intent) reads that extra. The four fixed ids open their own screens, and any
 * other value is looked up as a module identifier. The MMKV flag "shortcut_setting_not_show_tip"
 * is shared state that decides whether a settings hint appears as a dialog before pinning or as a
 * snackbar after it.
 */
package com.drarezo.start.bean

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.TrackUtil

import com.goertek.im.R
import com.google.android.material.snackbar.Snackbar
import com.drarezo.base.AppManager
import com.drarezo.base.StatusBarUtil
import com.drarezo.contacts.activity.OrganizationActivity
import com.drarezo.log.MLog
import com.drarezo.me.activity.MyQrCodeActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.search.V5SearchActivity
import com.drarezo.session.widget.sessionshortcut.SessionShortcutAdapter
import com.drarezo.session.widget.sessionshortcut.SessionShortcutDecoration
import com.drarezo.session.widget.sessionshortcut.SessionShortcutType
import com.drarezo.start.activity.McLaunchActivity
import com.drarezo.start.widget.ShortcutReceiver
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.MMKVExtension
import com.drarezo.util.ScreenUtils
import com.drarezo.util.SizeUtils
import com.drarezo.util.ToastUtils
import com.branoro.bean.ModuleUIHelper
import com.branoro.brcode.activity.CaptureActivity
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.utils.AppUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ShortcutHelper {
    companion object {
        /**
         * 长按功能菜单
         */
        @JvmStatic
        fun pinShortcutCompat(context: Context, module: ModuleInfo, anchorView: View, callback: OptionCallback?) {
            TrackUtil.track("workplace_longpress_h5", null)

            // Only deletable modules get the remove entry in the popup list.
            val deletable = module.isDeletable
            // A caller-supplied callback receives all three menu choices, and the early return
            // skips the default callback below. The default acts only on "add"; its remove and
            // detail handlers do nothing.
            callback?.run {
                showOptionDialog(context, anchorView, this, deletable)
                return
            }
            showOptionDialog(context, anchorView, object : OptionCallback {
                override fun removeSort() {
                }

                override fun add() {
                    requestAddShortcut(context, module)
                }

                override fun detail() {
                }
            }, deletable)
        }

        /**
         * 添加到桌面
         */
        @JvmStatic
        fun requestAddShortcut(context: Context, module: ModuleInfo) {
            TrackUtil.track("workplace_click_h5Menu_addToHomeScreen", null)
            // When the launcher cannot pin shortcuts, the user gets only a toast and nothing is
            // built.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                // Until the user picks "no longer remind", every request shows a hint dialog
                // pointing to the app settings. The dialog does not block: addShortcut below runs
                // right away, whichever button is pressed later.
                if (!MMKVExtension.defaultMMKV().getBoolean("shortcut_setting_not_show_tip", false)) {
                    // The dialog is built on the current activity rather than on the passed
                    // context, which may not be an activity. The !! throws if no activity is
                    // current.
                    val activity = AppManager.currentActivity()!!
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.p_start_try_to_add_to_desktop)
                        .setMessage(R.string.p_start_try_to_add_to_desktop_msg)
                        .setPositiveButton(R.string.p_start_permission_setting) { dialog, which ->
                            toSelfSetting(activity)
                        }
                        .setNeutralButton(R.string.p_start_no_longer_remind) { dialog, which ->
                            MMKVExtension.defaultMMKV().putBoolean("shortcut_setting_not_show_tip", true)
                        }
                        .setNegativeButton(R.string.p_start_back) { dialog, which ->
                            MLog.d("User click back")
                        }
                        .show()
                }
                addShortcut(context, module)
            } else {
                ToastUtils.showShort(context, R.string.p_start_app_shortcut_unspported)
            }
        }

        /**
         * com.branoro.map.sdk.model.ModuleInfo 构造 ShortcutInfoCompat
         * 用于添加到桌面
         */
        @SuppressLint("CheckResult")
        private fun addShortcut(context: Context, info: ModuleInfo) {
            // The icon bitmap is produced on the app pool, then shortcut building and pinning run
            // on the main thread with that bitmap.
            iconObservable(context, info.icon)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // rowBytes * height gives the bitmap's byte size. For example, a
                    // 100-pixel-wide row of 4-byte pixels is 400 bytes, and 400 * 100 rows =
                    // 40000.
                    MLog.d("Icon bitmap size: " + it.rowBytes * it.height)

                    // The identifier extra is the only routing data. start(context, intent) reads
                    // it back under the same IDENTIFIER key.
                    val launchIntent = Intent(context, McLaunchActivity::class.java).apply {
                        action = Intent.ACTION_VIEW
                        putExtra(ShortcutHelper.IDENTIFIER, info.identifier)
                    }

                    val shortcutInfo = ShortcutInfoCompat.Builder(context, "mc://${info.identifier}")
                        .setIcon(IconCompat.createWithBitmap(it))
                        .setShortLabel(info.name)
                        .setIntent(launchIntent)
                        .build()

                    // ShortcutReceiver is notified through this broadcast once the launcher
                    // accepts the pin. Request code 0 with FLAG_UPDATE_CURRENT makes all pins
                    // share one PendingIntent.
                    val callbackIntent = Intent(context, ShortcutReceiver::class.java)
                    val pendingIntent = PendingIntent.getBroadcast(
                        context, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, pendingIntent.intentSender)
                }
                .doFinally {
                    // doFinally runs whether the icon chain completes or fails. The snackbar
                    // appears only once the flag is set, so the dialog above and this snackbar
                    // ordinarily take turns as the one hint shown.
                    if (MMKVExtension.defaultMMKV().getBoolean("shortcut_setting_not_show_tip", false)) {
                        showSnackbar(context)
                    }
                }
                .subscribe()
        }

        /**
         * Extra key written by every shortcut intent here and read by start(context, intent).
         */
        const val IDENTIFIER = "identifier"
        /**
         * Each of these four strings serves both as a dynamic shortcut's id and as its IDENTIFIER
         * extra, and start matches on the exact value.
         */
        private const val IDENTIFIER_SCAN = "mc://com.drarezo.shortcut.scan"
        private const val IDENTIFIER_SEARCH = "mc://com.drarezo.shortcut.search"
        private const val IDENTIFIER_MYQRCODE = "mc://com.drarezo.shortcut.myqrcode"
        private const val IDENTIFIER_ORG = "mc://com.drarezo.shortcut.org"

        /**
         * The four dynamic shortcuts use ranks 0 to 3 (scan, search, card, organization), which
         * sets their order in the launcher menu.
         */
        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun createScanShortcut(context: Context): ShortcutInfo {
            val intent = Intent(context, McLaunchActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(IDENTIFIER, IDENTIFIER_SCAN)
            return ShortcutInfo.Builder(context, IDENTIFIER_SCAN)
                .setShortLabel(context.getString(R.string.session_shortcut_new_scan))
                .setLongLabel(context.getString(R.string.session_shortcut_new_scan))
                .setIcon(Icon.createWithResource(context, R.drawable.p_start_shortcut_scan))
                .setRank(0)
                .setIntent(intent)
                .build()
        }

        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun createSearchShortcut(context: Context): ShortcutInfo {
            val intent = Intent(context, McLaunchActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(IDENTIFIER, IDENTIFIER_SEARCH)
            return ShortcutInfo.Builder(context, IDENTIFIER_SEARCH)
                .setShortLabel(context.getString(R.string.message_search))
                .setLongLabel(context.getString(R.string.message_search))
                .setIcon(Icon.createWithResource(context, R.drawable.p_start_shortcut_search))
                .setRank(1)
                .setIntent(intent)
                .build()
        }

        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun createMyQrcodeShortcut(context: Context): ShortcutInfo {
            val intent = Intent(context, McLaunchActivity::class.java)
            // The uid is frozen into the shortcut when it is created. When the shortcut is opened,
            // start reads MucSdk.uid() again instead of this extra.
            intent.putExtra("uid", MucSdk.uid())
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(IDENTIFIER, IDENTIFIER_MYQRCODE)
            return ShortcutInfo.Builder(context, IDENTIFIER_MYQRCODE)
                .setShortLabel(context.getString(R.string.p_start_visiting_card))
                .setLongLabel(context.getString(R.string.p_start_visiting_card))
                .setIcon(Icon.createWithResource(context, R.drawable.p_start_shortcut_visiting_card))
                .setIntent(intent)
                .setRank(2)
                .build()
        }

        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun createOrgShortcut(context: Context): ShortcutInfo {
            val intent = Intent(context, McLaunchActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(IDENTIFIER, IDENTIFIER_ORG)
            return ShortcutInfo.Builder(context, IDENTIFIER_ORG)
                .setShortLabel(context.getString(R.string.organization))
                .setLongLabel(context.getString(R.string.organization))
                .setIcon(Icon.createWithResource(context, R.drawable.p_start_shortcut_org))
                .setIntent(intent)
                .setRank(3)
                .build()
        }

        /**
         * Glide's submit().get() blocks until the image is ready, which is why the chain
         * subscribes on the app pool. Any exception, such as a failed download or decode, is
         * replaced by the bundled default drawable, so image loading never makes this stream fail.
         */
        private fun iconObservable(context: Context, icon: String): Observable<Bitmap> {
            return Observable.just(icon)
                .map {
                    try {
                        GlideApp.with(context)
                            .asBitmap()
                            .load(icon)
                            .transform(GlideUtil.createProfileTransform(context))
                            .override(100, 100)
                            .submit()
                            .get()
                    } catch (e: Exception) {
                        BitmapFactory.decodeResource(context.resources, R.drawable.p_start_shortcut_default)
                    }
                }
                .subscribeOn(AppUtil.appPool())
        }

        /**
         * Turns a PopupWindow width or height into a measure spec. WRAP_CONTENT becomes
         * UNSPECIFIED, where the size is ignored and the content takes its natural size. Any other
         * value is treated as an exact pixel size.
         */
        private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
            val mode: Int = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
                View.MeasureSpec.UNSPECIFIED
            } else {
                View.MeasureSpec.EXACTLY
            }
            return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
        }

        /**
         * Inflates the menu layout, fills its list with the allowed actions, dims the anchor's
         * icon while the menu is open, and shows it as a drop-down next to the anchor view.
         */
        private fun showOptionDialog(context: Context, view: View, callback: OptionCallback?, deletable: Boolean) {
            val rootView: View = LayoutInflater.from(context).inflate(R.layout.view_workplace_shortcut_layout, null)

            val triangle: ImageView = rootView.findViewById(R.id.iv_triangle)
            // The arrow graphic in the shared layout is hidden, so the popup appears without a
            // pointer.
            triangle.visibility = View.GONE

            val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
            recyclerView.addItemDecoration(
                SessionShortcutDecoration(context).apply {
                    setColor(0x4CFFFFFF)
                }
            )
            // This cast assumes the layout puts the RecyclerView inside a parent that gives margin
            // layout params. The right margin is cleared so the list fills the popup's width.
            val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.rightMargin = 0

            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = layoutManager

            // Items always appear in this order: add to desktop, module detail, then remove only
            // when deletable is true.
            val list = mutableListOf<SessionShortcutType>()
            list.add(SessionShortcutType.SHORTCUT_ADD_TO_DESKTOP)
            list.add(SessionShortcutType.SHORTCUT_MODULE_DETAIL)
            if (deletable) {
                list.add(SessionShortcutType.SHORTCUT_REMOVE_SORT)
            }

            // Anonymous subclass whose only change is a fixed dark text color for the items.
            val adapter = object : SessionShortcutAdapter(list) {
                override fun getTextColor(context: Context): Int {
                    return Color.parseColor("#191919")
                }
            }
            recyclerView.adapter = adapter

            val popupWindow = PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            rootView.isFocusable = true
            rootView.isFocusableInTouchMode = true

            val icon = view.findViewById<ImageView>(R.id.icon_iv)

            // Multiplying by gray darkens the anchor's icon as a pressed look. The safe calls skip
            // this when the anchor has no icon_iv or it has no drawable.
            icon?.drawable?.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)

            // Every way the popup closes, whether an item click or an outside tap, clears the gray
            // filter here.
            popupWindow.setOnDismissListener {
                icon?.drawable?.clearColorFilter()
            }
            popupWindow.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            // Focusable together with outside-touchable lets a tap outside the popup or the back
            // key dismiss it.
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true

            // Each click forwards to the matching callback method and then dismisses the popup.
            // Types outside these three only close it.
            adapter.setOnItemClickListener { type ->
                when (type) {
                    SessionShortcutType.SHORTCUT_REMOVE_SORT -> {
                        callback?.removeSort()
                    }
                    SessionShortcutType.SHORTCUT_ADD_TO_DESKTOP -> {
                        callback?.add()
                    }
                    SessionShortcutType.SHORTCUT_MODULE_DETAIL -> {
                        callback?.detail()
                    }
                    else -> {}
                }
                popupWindow.dismiss()
            }

            // With WRAP_CONTENT sizes, the content has no size until it is measured. Measuring
            // here supplies the measured width and height used in the position math below.
            popupWindow.contentView.measure(makeDropDownMeasureSpec(popupWindow.width), makeDropDownMeasureSpec(popupWindow.height))

            val location = IntArray(2)
            view.getLocationOnScreen(location)

            val mScreenWidth = ScreenUtils.getScreenWidth(context)
            val statusBarHeight = StatusBarUtil.statusBarHeight(context)

            val popWHeight = popupWindow.contentView.measuredHeight
            val popWidth = popupWindow.contentView.measuredWidth
            val anchorHeight = view.height //Popupwindow在上面时（是anchorView向上偏移popWindow的高度）
            val anchorWidth = view.width
            val navigationBarHeight = SizeUtils.dp2px(context, 44f)
            val yOff = SizeUtils.dp2px(context, 10f)

            // When the anchor starts in the right half of the screen, the popup shifts left by the
            // width difference. For example, with a 1080 px screen, an anchor at x=700 that is 200
            // wide, and a popup 300 wide, xPos is -100. The popup then spans 600 to 900 and shares
            // the anchor's right edge.
            val xPos = if (location[0] >= mScreenWidth / 2) -Math.abs(popWidth - anchorWidth) else 0
            val yPos = if ((location[1] - statusBarHeight - navigationBarHeight) > popWHeight) Math.abs(popWHeight + anchorHeight + yOff) else Math.abs(yOff)
            // The popup opens below the anchor, moved horizontally by xPos and vertically by the
            // fixed 10 dp yOff.
            PopupWindowCompat.showAsDropDown(popupWindow, view, xPos, yOff, Gravity.START)
        }

        /**
         * Receives the three popup choices. Each method is called at most once per click, just
         * before the popup dismisses.
         */
        interface OptionCallback {
            fun removeSort()
            fun add()
            fun detail()
        }

        fun showSnackbar(context: Context) {
            // This needs a current activity whose layout has a view with id main. The !! throws if
            // either is missing.
            AppManager.currentActivity()?.findViewById<View>(R.id.main)!!.let {
                val snackbar = Snackbar.make(it, R.string.p_start_try_to_add_to_desktop, Snackbar.LENGTH_INDEFINITE)
                    .setText(R.string.p_start_try_to_add_to_desktop)
                    .setActionTextColor(ContextCompat.getColor(context, R.color.A06))
                    .setAction(R.string.p_start_permission_setting) {
                        toSelfSetting(context)
                    }
                    .setDuration(2000)
                    .apply {
                        // The snackbar text view is recolored directly, because Snackbar offers no
                        // setter for its message color.
                        view.findViewById<TextView>(R.id.snackbar_text)
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                snackbar.show()
            }
        }

        /**
         * 打开应用设置页
         * @param context
         */
        fun toSelfSetting(context: Context) {
            val intent = Intent()
            // NEW_TASK allows this to start from a non-activity context, such as the one
            // showSnackbar passes in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                // The "package" URI with this app's package name opens the system details page for
                // this app, where shortcut permissions can be changed.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context.packageName, null)
            } else if (android.os.Build.VERSION.SDK_INT <= 8) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
            }
            context.startActivity(intent)
        }

        fun dynamicShortcuts(context: Context) {
            // A build-config flag can turn off dynamic shortcuts entirely, and the ShortcutInfo
            // APIs used here exist only from API 25 (N_MR1).
            if (!BuildConfigHelper.fShortCut()) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                val shortcutManager = context.getSystemService(ShortcutManager::class.java)
                val infoList = mutableListOf<ShortcutInfo>()
                infoList.add(createScanShortcut(context))
                infoList.add(createSearchShortcut(context))
                infoList.add(createMyQrcodeShortcut(context))
                infoList.add(createOrgShortcut(context))
                // setDynamicShortcuts replaces the whole dynamic set, so calling this again keeps
                // exactly these four shortcuts without adding duplicates.
                shortcutManager.setDynamicShortcuts(infoList)
            }
        }

        fun start(context: Context, intent: Intent) {
            // A missing extra becomes an empty string. It matches none of the fixed ids, so it
            // goes on to the module lookup.
            val identifier = intent.getStringExtra(ShortcutHelper.IDENTIFIER) ?: ""
            MLog.d("McLaunch: $identifier")
            start(context, identifier)
        }

        @SuppressLint("CheckResult")
        private fun start(context: Context, identifier: String) {
            when (identifier) {
                ShortcutHelper.IDENTIFIER_SEARCH -> {
                    val intent = Intent(context, V5SearchActivity::class.java)
                    // Each fixed branch starts its target and then finishes the launching
                    // activity, so the launcher does not stay in the back stack.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                    (context as FragmentActivity).finish()
                    return
                }
                ShortcutHelper.IDENTIFIER_ORG -> {
                    val intent = Intent(context, OrganizationActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                    (context as FragmentActivity).finish()
                    return
                }
                ShortcutHelper.IDENTIFIER_SCAN -> {
                    val mcLaunchActivity = context as McLaunchActivity
                    RxPermissions(mcLaunchActivity)
                        .request(Manifest.permission.CAMERA)
                        .doOnTerminate {
                            if (!AppUtil.hasCameraPermission(mcLaunchActivity)) {
                                ToastUtils.showShort(mcLaunchActivity.getBaseContext(), R.string.permission_camera_failed)
                            } else {
                                val intent = Intent(context, CaptureActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                                mcLaunchActivity.startActivity(intent)
                            }
                            mcLaunchActivity.finish()
                        }.subscribe { granted ->
                            if (!granted) {
                                MLog.d("Camera permission denied")
                            }
                        }
                    return
                }
                ShortcutHelper.IDENTIFIER_MYQRCODE -> {
                    val intent = Intent(context, MyQrCodeActivity::class.java)
                    intent.putExtra("uid", MucSdk.uid())
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                    (context as FragmentActivity).finish()
                    return
                }
            }

            // The widget-detail result itself is discarded: map replaces it with the locally
            // stored module for the same identifier. Any error from either step goes to the error
            // handler.
            ModuleBean.getInstance(context.applicationContext)
                .getWidgetDetail(identifier)
                .map {
                    ModuleDao.getInstance(context).queryForIdentifier(identifier)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ module ->
                    if (module.isDeprecated) {
                        val dialog = AlertDialog.Builder(context)
                            .setTitle(R.string.warmprompt)
                            .setMessage(R.string.module_is_ban)
                            .setPositiveButton(android.R.string.ok) { _, _ ->
                                (context as FragmentActivity).finish()
                            }.create()
                        val tipDialog = McDialogFragment.newInstance(dialog)
                        // Making the dialog non-cancelable leaves OK as the only way out, so the
                        // launcher activity always gets finished.
                        tipDialog.isCancelable = false
                        tipDialog.show((context as FragmentActivity).supportFragmentManager)
                    } else {
                        ModuleUIHelper.handleShortcutModule(context as FragmentActivity, module)
                    }

                }, {
                    // On failure the error is logged, a launch-error toast is shown, and the
                    // activity is finished, so the user is not left on an empty launcher screen.
                    MLog.e(it)
                    ToastUtils.showShort(context, R.string.p_start_launch_netword_error)
                    (context as FragmentActivity).finish()
                })
        }
    }
}
