/*
 * An image view that, once bound, opens an action sheet of image actions when tapped: forward,
 * save to gallery, favorite, delete, any caller-defined ids, and a QR entry that appears only
 * after the image decodes as a QR code. Every tap removes the previous QR entry and starts
 * detectQrCode, which loads the image off the main thread, decodes it and inserts the QR entry
 * into the shared option list and adapter. Dismissing the sheet disposes that detection. Most
 * actions call the bound data fetcher again and branch on the payload's type, and each pipeline is
 * tied to the bound activity's lifecycle. bind must run before any tap or selection, because the
 * fetcher and activity are dereferenced with !!.
 */
package com.drarezo.session.widget

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Pair
import androidx.annotation.RequiresPermission
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.goertek.im.R
import com.google.zxing.Result
import com.drarezo.ScanHelper
import com.drarezo.base.BaseActivity
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.favorites.Favorites
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.scan.MideaScanCallback
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.bean.UserAppAccess
import com.branoro.glide.McUri
import com.branoro.glide.model.IMUriLoader
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.utils.GalleryUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The view is also the item-click listener of its own adapter, so every sheet selection ends up in
 * onItemClick.
 */
class ImageOptionButton : AppCompatImageView, McActionSheet.OnItemClickListener<ImageOptionButton.Option> {
    private var mOnAddFavoriteListener: ((Any) -> Unit)? = null
    private var mOnSaveListener: ((Any) -> Unit)? = null
    /**
     * Wraps mOptions directly, so any change to that list must be followed by a notify call on
     * this adapter.
     */
    private var mOptionAdapter: McActionSheet.ListAdapter<Option>
    private val mOptions = arrayListOf<Option>()
    private var mBaseActivity: BaseActivity<*>? = null
    /**
     * The first element is the payload: an IMMessage, a String path or URL, or another Glide
     * model. The second is an optional extra, read as an Int thumbnail setting for
     * IMUriLoader.THUM or as a ServiceInfo when adding a favorite.
     */
    private var mDataFetcher: (() -> Pair<Any, Any?>)? = null
    private var mOnForwardListener: ((Any) -> Unit)? = null
    private var mOnDeleteListener: ((Any) -> Unit)? = null
    private var mOnClickListener: ((Int?, Any) -> Unit)? = null
    private var mWaterDrawable: Drawable? = null
    /**
     * This instance only serves as an equality key for removing the QR entry, since Option
     * equality compares ids alone.
     */
    private var mQrCodeOption: Option? = null
    /**
     * Holds the result of the most recent decode, which analyzeQrCode reads when the QR entry is
     * chosen.
     */
    private var mQrResult: Result? = null
    private var mQrCodeDisposable: Disposable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mQrCodeOption = Option(context, R.string.photo_view_action_more_qr)
        mOptionAdapter = McActionSheet.ListAdapter(mOptions)
        mOptionAdapter.setOnItemClickListener(this)
    }

    fun bind(baseActivity: BaseActivity<*>, dataFetcher: () -> Pair<Any, Any?>, waterDrawable: Drawable?, vararg optionIdArgs: Int) {
        this.mDataFetcher = dataFetcher
        this.mWaterDrawable=waterDrawable
        mBaseActivity = baseActivity
        // Options are appended in argument order. The transfer and save ids are skipped when the
        // matching UserAppAccess check fails.
        for (customOption in optionIdArgs) {
            when (customOption) {
                R.string.photo_view_action_more_transfer -> {
                    // offered only when image forwarding is allowed
                    if (UserAppAccess.hasImageAccess()) {
                        mOptions.add(Option(context, R.string.photo_view_action_more_transfer))
                    }
                }
                R.string.photo_view_action_more_save -> {
                    // offered only when saving images is allowed
                    if (UserAppAccess.hasImageSaveAccess()) {
                        mOptions.add(Option(context, R.string.photo_view_action_more_save))
                    }
                }
                R.string.photo_view_action_more_star -> {
                    mOptions.add(Option(context, R.string.photo_view_action_more_star))
                }
                R.string.photo_view_action_more_delete ->{
                    mOptions.add(Option(context, R.string.photo_view_action_more_delete))
                }
                else -> {
                    // Unrecognised ids are kept as they are and later reach mOnClickListener
                    // through the else branch of onItemClick.
                    mOptions.add(Option(context, customOption))
                }
            }
        }
        setOnClickListener {
            // Removing by id drops the QR entry added on an earlier tap, so it reappears only if
            // this tap's decode succeeds again.
            mQrCodeOption?.let { mOptions.remove(it) }
            detectQrCode()
            val sheet = McActionSheet.Builder()
                    .setAdapter(mOptionAdapter)
                    .build()
            // Disposing on dismiss stops a detection that finishes after the sheet closes from
            // inserting the QR entry.
            sheet.setOnDismissListener(DialogInterface.OnDismissListener {
                mQrCodeDisposable?.dispose()
            })
            sheet.show(baseActivity.supportFragmentManager)
        }
    }

    private fun addFav() {
        // Observable.just evaluates the fetcher right away on the calling thread. Only the later
        // stages run on the IO scheduler.
        Observable.just(mDataFetcher!!.invoke())
                .subscribeOn(Schedulers.io())
                .compose(mBaseActivity!!.bindToLifecycle()).subscribe({ pair ->
                    val any = pair.first
                    // A message is stored with the activity's "name" intent extra. A ServiceInfo
                    // extra is stored with the payload's string form. Any other payload adds
                    // nothing.
                    if (any is IMMessage) {
                        Favorites.getInstance(context).addFavorite(mBaseActivity!!, mBaseActivity!!.intent.getStringExtra("name"), null, any)
                    } else if (pair.second is ServiceInfo) {
                        Favorites.getInstance(context).addFavorite(mBaseActivity!!, any.toString(), pair.second as ServiceInfo)
                    }
                }) {
                    MLog.e("addFav error:${it?.message}")
                }
    }

    /**
     * Does nothing if no QR code was decoded.
     */
    private fun analyzeQrCode() {
        mQrResult?.let {
            MideaScanCallback(context).onAnalyzeSuccess(null, it)
        }
    }

    internal fun detectQrCode() {
        val obj = Observable.just(mDataFetcher!!.invoke())
        val mappedObj = obj.subscribeOn(Schedulers.io())
                .map {
                    val drawable = if (it.first is IMMessage) {
                        val msg = it.first as IMMessage
                        val options = RequestOptions().set(IMUriLoader.MSG,msg)
                        if (it.second is Int) {
                            options.set(IMUriLoader.THUM,it.second as Int)
                        }
                        // The timestamp parameter makes the model string different on every call,
                        // so no two requests share the same string.
                        Glide.with(context).load(McUri.toImUri(msg).appendQueryParameter("timestamp", System.currentTimeMillis().toString()).build().toString())
                                .apply(options).submit().get()
                    } else {
                        Glide.with(context).load(it.first).submit().get()
                    }
                    // The cast assumes a BitmapDrawable. Any other drawable type throws, and the
                    // error handler below only logs it.
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    bitmap
                }
        mQrCodeDisposable = mappedObj.compose(mBaseActivity!!.bindToLifecycle())
                .map {
                    // Decoding still runs on the IO thread, because observeOn comes later. The
                    // result is wrapped in a lambda because an RxJava 2 map cannot emit null,
                    // while decodeQrCode's result is handled as nullable.
                    mQrResult = ScanHelper.decodeQrCode(context, it)
                    val result: () -> Result? = {
                        mQrResult
                    }
                    result
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (it() != null) {
                        // The count is read before adding, so it is the index of the new last
                        // item. With three options, the QR entry goes in at index 3.
                        val count = mOptionAdapter.itemCount
                        mOptions.add(Option(context, R.string.photo_view_action_more_qr))
                        mOptionAdapter.notifyItemInserted(count)
                    }
                }) {
                    MLog.e("detectQrCode error:${it?.message}")
                }
    }

    /**
     * Downloads the image into a local file through Glide, then saves that file to the gallery
     * with the watermark drawable and reports the outcome with a tip.
     */
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private fun saveToLocal() {
        val downloadObj = Observable.just(
                mDataFetcher!!.invoke())
                .subscribeOn(Schedulers.io())
                .map {
                    val f = if (it.first is IMMessage) {
                        val msg = it.first as IMMessage
                        val options = RequestOptions().set(IMUriLoader.MSG,msg)
                        // As in detection, the thumbnail option is set only when the second
                        // element really is an Int.
                        if (it.second is Int) {
                            options.set(IMUriLoader.THUM,it.second as Int)
                        }
                        // download yields a File instead of a drawable. Its absolute path is what
                        // the gallery helper receives.
                        Glide.with(context).download(McUri.toImUri(msg).appendQueryParameter("timestamp", System.currentTimeMillis().toString()).build().toString())
                                .apply(options).submit().get()
                    } else {
                        Glide.with(context).download(it.first).submit().get()
                    }
                    f
                }.map {
                    val imgPath = it.absolutePath
                    // mutate is called on the watermark drawable before it is passed along, so its
                    // state is not shared with other users of the same drawable.
                    GalleryUtil.saveImageToGallery(context, imgPath,mWaterDrawable?.mutate())
                }
        downloadObj.compose(mBaseActivity!!.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mBaseActivity!!.showTips(2, mBaseActivity!!.getString(R.string.p_session_save_to_gallery_success))
                }) {
                    MLog.e(it)
                    mBaseActivity!!.showTips(3, mBaseActivity!!.getString(R.string.p_session_save_to_gallery_failed))
                }
    }

    /**
     * Opens the chooser to forward either a message or a local image file. showLoading runs on the
     * subscribing thread, because doOnSubscribe sits after subscribeOn, and both outcomes hide the
     * dialog.
     */
    private fun transfer() {
        val obj = Observable.just(mDataFetcher!!.invoke())
        val mappedObj = obj.subscribeOn(Schedulers.io())
                .doOnSubscribe { mBaseActivity!!.showLoading() }
                .map {
                    val path = if (it.first is String) {
                        val filePath = it.first as String
                        if (filePath.startsWith("http:") || filePath.startsWith("https:") || filePath.startsWith("file://")) {
                            Glide.with(context).download(filePath).submit().get().path
                        } else {
                            it.first as String
                        }
                    } else {
                        // Non-string payloads, such as an IMMessage, pass through untouched.
                        it.first
                    }
                    path
                }
        mappedObj.compose(mBaseActivity!!.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mBaseActivity!!.hideTipsDialog()
                    // A message is forwarded with actionType 0, and a String opens single
                    // selection with actionType 10. Any other type closes the dialog without
                    // opening anything.
                    if (it is IMMessage) {
                        ChooseActivity.intent(mBaseActivity!!)
                                .actionType(0)
                                .supportCustomerTitle(true)
                                .messages(listOf(it))
                                .canChooseOwn(false)
                                .start()
                    } else if (it is String) {
                        ChooseActivity.intent(mBaseActivity!!)
                                .isSingle(true)
                                .actionType(10)
                                .canChooseOwn(false)
                                .imageFile(it)
                                .start()
                    }
                }) {
                    mBaseActivity!!.hideTipsDialog()
                    MLog.e("transfer error:${it?.message}")
                }
    }

    fun setOnDeleteListener(onDeleteListener: ((Any) -> Unit)?) {
        this.mOnDeleteListener = onDeleteListener
    }

    fun setOnForwardListener(onForwardListener: ((Any) -> Unit)?) {
        this.mOnForwardListener = onForwardListener
    }

    fun setOnElseClickListener(onElseClickListener: ((Int?, Any) -> Unit)?) {
        this.mOnClickListener = onElseClickListener
    }

    fun setWaterDrawable(waterDrawable: Drawable?) {
        this.mWaterDrawable = waterDrawable
    }

    /**
     * For transfer, save and favorite, a registered listener takes precedence. The elvis fallback
     * runs only when that listener is null, since invoke returns a non-null Unit.
     */
    @SuppressLint("MissingPermission")
    override fun onItemClick(menu: McActionSheet?, holder: McActionSheet.ItemHolder?, value: Option?) {
        when (value?.id) {
            R.string.photo_view_action_more_transfer -> {
                mOnForwardListener?.invoke(mDataFetcher!!.invoke())?:transfer()
            }
            R.string.photo_view_action_more_save -> {
                // The save fallback first requests storage permission, and saveToLocal runs only
                // when it is granted.
                mOnSaveListener?.invoke(mDataFetcher!!.invoke())?:RxPermissions(mBaseActivity!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({
                    if (it)
                        saveToLocal()
                }) {
                    MLog.e(it)
                }
            }
            R.string.photo_view_action_more_star -> {
                mOnAddFavoriteListener?.invoke(mDataFetcher!!.invoke())?:addFav()
            }
            // Uses the cached decode result and does not fetch the data again.
            R.string.photo_view_action_more_qr -> {
                analyzeQrCode()
            }
            R.string.photo_view_action_more_delete->{
                // Delete has no default behaviour and does nothing without a listener.
                mOnDeleteListener?.invoke(mDataFetcher!!.invoke())
            }
            else -> {
                // The clicked id is passed as is, and it is null when the sheet reports no value.
                mOnClickListener?.invoke(value?.id,mDataFetcher!!.invoke())
            }
        }
    }

    /**
     * Equality and hash code depend only on id, so instances built separately match in remove and
     * contains. toString resolves the id as a string resource.
     */
    class Option(val context: Context, var id: Int) {
        override fun equals(other: Any?): Boolean {
            return other is Option && other.id == id
        }

        override fun hashCode(): Int {
            return id
        }

        override fun toString(): String {
            return context.getString(id)
        }
    }
}
