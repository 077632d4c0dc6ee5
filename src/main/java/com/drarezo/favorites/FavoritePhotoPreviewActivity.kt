/*
 * Shows a favorited photo full screen, entered through a shared-element animation from the tapped
 * view, with a menu offering forwarding plus either deletion or saving. The companion launchers
 * put the Favorite into the intent; onCreate reads it back, sets up the menu, the watermark and
 * the image view, then calls loadImage. For IM messages, loadImage checks on an IO thread whether
 * the file is already downloaded. If it is, the full image is shown; if not, a thumbnail is shown
 * with a button that loads the original, and subscribeFileState keeps that button's label updated
 * from file events. Deleting and forwarding run their Rx work on IO threads, deliver results on
 * the main thread and are bound to the activity lifecycle.
 */
package com.drarezo.favorites

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.transition.Transition
import android.transition.TransitionInflater
import android.util.Pair
import android.view.View
import android.view.Window
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.goertek.im.R
import com.drarezo.base.StatusBarUtil
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.api.IMFileEvent
import com.drarezo.imfile.api.IMFileEvent.STATE
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.biv.BigImageViewer
import com.drarezo.session.widget.biv.loader.ImageLoader
import com.drarezo.session.widget.biv.loader.ImageOptions
import com.drarezo.session.widget.biv.loader.glide.GlideImageLoader
import com.drarezo.session.widget.biv.loader.glide.GlideImageViewFactory
import com.drarezo.util.FileUtils
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.connect.databinding.PFavoritesActivityPhotoPreviewBinding
import com.branoro.glide.McUri
import com.branoro.glide.model.IMUriLoader
import com.branoro.transfer.TransferFileHelper
import com.branoro.widget.watermark.WaterContainer

import chat.util.DisplayNames
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import rxbus.RxEventBus

import java.io.File

class FavoritePhotoPreviewActivity : McBaseActivity() {

    companion object {
        /**
         * Transition name shared by the launching view (through Pair.create) and binding.imageView
         * in onCreate; both sides must use the same name for the animation to pair the two views.
         */
        const val TRANSITION_IMAGE = "image"

        const val EXTRA_FAVORITE = "favorite"
        /**
         * onCreate reads this with a default of true, so startForResult, which never sets it,
         * always gets the delete entry.
         */
        const val EXTRA_CAN_DELETE = "canDelete"


        /**
         * On Lollipop and later the tapped view becomes the shared element; older versions start
         * without the animation. canDelete decides whether the menu shows delete or save next to
         * forward.
         */
        fun start(context: Activity, view: View, favorite: Favorite, canDelete: Boolean = true) {
            val intent = Intent(context, FavoritePhotoPreviewActivity::class.java)
            intent.putExtra(EXTRA_FAVORITE, favorite)
            intent.putExtra(EXTRA_CAN_DELETE, canDelete)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        context,
                        Pair.create(view, TRANSITION_IMAGE)
                    ).toBundle()
                )
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Fragment variant that waits for a result: after a successful delete, delete() sets
         * RESULT_OK, letting the caller's request code tell that the favorite is gone.
         */
        fun startForResult(context: Fragment, view: View, favorite: Favorite, requestCode: Int) {
            val intent =
                Intent(context.activity, FavoritePhotoPreviewActivity::class.java)
            intent.putExtra(EXTRA_FAVORITE, favorite)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.startActivityForResult(
                    intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(
                        context.activity,
                        Pair.create(view, TRANSITION_IMAGE)
                    )
                        .toBundle()
                )
            } else {
                context.startActivityForResult(intent, requestCode)
            }
        }

    }


    lateinit var binding: PFavoritesActivityPhotoPreviewBinding
    private lateinit var favorite: Favorite

    /**
     * Deletes the favorite by id, with the loading dialog shown when the request is subscribed. On
     * failure only the dialog is hidden, and report is overridden with an empty body.
     */
    private fun delete() {
        val instance = Favorites.getInstance(context)
        instance.delFavorite(favorite.id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading() }
            .compose<Result<*>>(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<*>>(context) {
                override fun onFailed(e: Throwable?) {
                    hideTipsDialog()
                }

                override fun onSuccess(result: Result<*>?) {
                    showTips(
                        2,
                        getString(R.string.p_favorites_delete_success)
                    )
                    // The half-second delay keeps the success tip on screen before closing. The
                    // intent returned is the one that started this activity, so it still carries
                    // EXTRA_FAVORITE.
                    postDelayed({
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }, 500)
                }

                override fun report(context: Context?, e: Throwable?) {
                }
            })
    }


    /**
     * Favorites that are not IM messages are shown by parsing serial().toString() as a URI, with
     * no image options.
     */
    private fun loadImage() {

        if (favorite.serial() is IMMessage) {
            val finalMessage = favorite.serial() as IMMessage

            // The download check may touch storage, so it runs on an IO thread; its result is
            // handled on the main thread.
            Observable.fromCallable {
                TransferFileHelper.isFileDownloaded(
                    finalMessage
                )
            }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<Boolean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ downloaded: Boolean ->
                    val btn= binding.downloadBtn
                    // The button stays visible unless the file is already downloaded.
                    var visibility = View.VISIBLE
                    if (!downloaded) {
                        //未下载，显示低清图
                        binding.imageView.showImage(
                            McUri.toImUri(finalMessage)
                                .appendQueryParameter("thum", "1").build(),
                            ImageOptions().set(
                                IMUriLoader.MSG,
                                finalMessage
                            )
                        )
                        // The tip string takes the file size, converted from bytes into a readable
                        // size by byte2FitMemorySize, as its format argument.
                        val sizeStr = getString(R.string.check_origin_photo_tip)
                        btn.text = String.format(
                            sizeStr, FileUtils.byte2FitMemorySize(
                                ImMessageFileHelper.elementFile(finalMessage).fSize
                            )
                        )
                        // The listener stays attached after a tap, so the button can be tapped
                        // again when a download error resets its label.
                        btn.setOnClickListener {
                            // Flags the message as a requested original download.
                            // subscribeFileState ignores events whose message tag is not TRUE, so
                            // without this line the button would not show progress.
                            finalMessage.tag = true
                            // The timestamp parameter gives each tap a different URI even though
                            // the message is the same.
                            binding.imageView.showImage(
                                McUri.toImUri(finalMessage)
                                    .appendQueryParameter(
                                        "timestamp",
                                        System.currentTimeMillis().toString()
                                    )
                                    .build(),
                                ImageOptions().set(IMUriLoader.MSG, finalMessage)
                            )
                        }
                        // Progress is tracked only in this branch, because a downloaded file needs
                        // no button.
                        subscribeFileState(finalMessage)
                    } else {
                        //已下载，显示高清图
                        binding.imageView.showImage(
                            McUri.toImUri(finalMessage).build(),
                            ImageOptions().set(IMUriLoader.MSG, finalMessage)
                        )
                        visibility = View.GONE
                    }
                    btn.visibility = visibility
                }) { e ->
                    MLog.e("Check file exist error:" + e.message)
                }
        } else {
            //非 IM 消息，直接按 URI 显示
            binding.imageView.showImage(Uri.parse(favorite.serial().toString()), null)
        }
    }

    /**
     * Listens to every IMFileEvent on the bus and keeps only those whose request carries a flagged
     * IMMessage with the same mid as msg. The button's label then follows the download: it starts
     * at 0%, shows progress, is hidden when done, and goes back to the size tip on error.
     */
    fun subscribeFileState(msg: IMMessage) {
        RxEventBus.getDefault().toObservable(IMFileEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ imFileEvent: IMFileEvent ->
                val request = imFileEvent.request
                val requestMsg = request.tag as IMMessage?
                if (requestMsg != null && requestMsg.tag == java.lang.Boolean.TRUE) {
                    if (TextUtils.equals(msg.mid, requestMsg.mid)) {
                        when (imFileEvent.state) {
                            null -> {
                            }
                            STATE.PRE -> {
                                binding.downloadBtn.text = "0%"
                            }
                            STATE.PROCESS -> {
                                val task = imFileEvent.imFileTask
                                // The process fraction is scaled to a whole percentage by
                                // truncation, so 0.456 shows as 45%.
                                binding.downloadBtn.text =
                                    (task.process * 100).toInt().toString() + "%"
                            }
                            STATE.DONE -> {
                                binding.downloadBtn.visibility = View.GONE
                            }
                            STATE.ERROR -> {
                                binding.downloadBtn.text = String.format(
                                    getString(R.string.check_origin_photo_tip),
                                    FileUtils.byte2FitMemorySize(ImMessageFileHelper.elementFile(msg).fSize)
                                )
                            }
                            else -> {
                            }
                        }
                    }
                }
            }) { throwable: Throwable? ->
                MLog.e(
                    throwable
                )
            }
    }

    /**
     * Converts the favorite into an IMMessage and opens the chooser to forward it. If toMessage
     * returns null, the elvis branch shows the send-failed toast at once, because subscribe itself
     * returns a non-null value. On error the dialog is hidden, and a toast appears only for
     * ImageDownloadError.
     */
    private fun transfer() {
        favorite.toMessage(context)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showLoading() }
            ?.compose<IMMessage>(bindToLifecycle())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ message: IMMessage ->
                hideTipsDialog()
                // The chooser receives this one message, and choosing oneself as a target is
                // turned off.
                ChooseActivity.intent(activity)
                    .actionType(0)
                    .supportCustomerTitle(true)
                    .messages(mutableListOf<IMMessage>(message))
                    .canChooseOwn(false)
                    .start()
            }) { e: Throwable? ->
                MLog.e(e)
                hideTipsDialog()
                if (e is ImageDownloadError) {
                    ToastUtils.showShort(
                        context,
                        getString(R.string.p_favorites_download_failed)
                    )
                }
            }
            ?: ToastUtils.showShort(context, getString(R.string.p_favorites_send_failed))
    }

    /**
     * The preview is drawn without an action bar and under a transparent status bar set to dark
     * mode.
     */
    override fun hasActionbar(): Boolean {
        return false
    }

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return true
    }

    override fun initStatusBar() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setDarkMode(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BigImageViewer.initialize(GlideImageLoader.with(this))
        binding = PFavoritesActivityPhotoPreviewBinding.inflate(layoutInflater)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The shared-element transition and its listener are set up before setContentView
            // below.
            window.sharedElementEnterTransition = TransitionInflater
                .from(this)
                .inflateTransition(R.transition.subsampling_scale_image_transition)
            window.sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition?) {}
                // When the enter animation ends, a GIF in the inner ImageView is made visible with
                // restart set, so it plays from the start. The listener then removes itself, so
                // this runs only once.
                override fun onTransitionEnd(transition: Transition?) {
                    // show gif
                    if (binding.imageView.getInnerImageView() is ImageView
                        && (binding.imageView.getInnerImageView() as ImageView).drawable is GifDrawable
                    ) {
                        ((binding.imageView.getInnerImageView() as ImageView).drawable as GifDrawable).setVisible(
                            true,
                            true
                        )
                    }
                    val window: Window = window
                    window.sharedElementEnterTransition.removeListener(this)
                }

                override fun onTransitionCancel(transition: Transition?) {}
                override fun onTransitionPause(transition: Transition?) {}
                override fun onTransitionResume(transition: Transition?) {}
            })
        }
        setContentView(binding.root)
        ViewCompat.setTransitionName(binding.imageView, TRANSITION_IMAGE)

        // The non-null assertion requires the activity to be launched with EXTRA_FAVORITE, as both
        // companion launchers do.
        favorite = intent.getParcelableExtra(EXTRA_FAVORITE)!!
        val canDelete = intent.getBooleanExtra(EXTRA_CAN_DELETE, true)
        // The lambda is evaluated by moreBtn and gives it the favorite's serial object paired with
        // 1 while the download button is visible and 0 otherwise. The spread array picks forward
        // plus delete, or forward plus save, from canDelete.
        binding.moreBtn.bind(this,{
            Pair.create(
                favorite.serial()!!,
                if (binding.downloadBtn.visibility == View.VISIBLE) 1 else 0
            )
        },
            null,
            *if (canDelete) intArrayOf(
                R.string.photo_view_action_more_transfer,
                R.string.photo_view_action_more_delete
            ) else intArrayOf(
                R.string.photo_view_action_more_transfer,
                R.string.photo_view_action_more_save
            )
        )
        // The observer is tied to the activity lifecycle. When access refreshes and image
        // watermarks are enabled, the image view is wrapped with the current user's label, and the
        // same watermark drawable is handed to moreBtn.
        UserAppAccess.addObserver(
            lifecycle,
            object : UserAppAccess.Observer {
                override fun refreshAccess() {
                    if (UserAppAccess.hasImageWaterMark()) {
                        WaterContainer.wrap(
                            binding.imageView, DisplayNames.formatUserLabel(
                                context, MucSdk.uid(),
                                MucSdk.curUserInfo().name
                            )
                        )
                        binding.moreBtn.setWaterDrawable(
                            WaterContainer.getWaterDrawable(
                                binding.imageView
                            )
                        )
                    }
                }
            }
        )
        binding.moreBtn.setOnForwardListener {
            transfer()
        }
        binding.moreBtn.setOnDeleteListener {
            delete()
        }
        // A tap leaves through onBackPressed, and a long press opens the same menu as moreBtn.
        binding.imageView.setOnClickListener { onBackPressed() }
        binding.imageView.setOnLongClickListener { binding.moreBtn.performClick() }
        // This image is shown when a load fails, and tap-to-retry lets the user tap it to load
        // again.
        binding.imageView.setFailureImage(
            ContextCompat.getDrawable(
                context,
                R.drawable.wrap_default_image_reload
            )
        )
        binding.imageView.setTapToRetry(true)
        binding.imageView.setImageViewFactory(GlideImageViewFactory())
        // Only onStart and onFinish are used, to show and hide the progress bar around each load.
        binding.imageView.setImageLoaderCallback(object : ImageLoader.Callback {
            override fun onCacheHit(imageType: Int, image: File?) {}
            override fun onCacheMiss(imageType: Int, image: File?) {}
            override fun onStart() {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onProgress(progress: Int) {}
            override fun onFinish() {
                binding.progressBar.visibility = View.GONE
            }

            override fun onSuccess(image: File?) {}
            override fun onFail(error: Exception?) {}
        })


        binding.imageView.setInitScaleType(9)
        // Runs last, after favorite is read and the view's factory, callback and failure image are
        // set, so the first load uses them.
        loadImage()
    }


}
