/*
 * Shows one saved favorite in detail: a header with avatar, name and date, a content view chosen
 * by the favorite's subtype, and a menu to forward or delete it. onCreate reads the Favorite
 * parcel from the launching intent, fills the header, then calls bindContent, which builds one
 * view per supported subtype and adds it to the scrolling content container. Video is the
 * exception: bindVideo hides the scroll view and inflates a player into the non-scrolling
 * container instead. An empty favorite id marks content viewed straight from a message and not yet
 * saved, which changes both the date shown and the menu offered.
 */
package com.drarezo.favorites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.goertek.im.R
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.im.model.IMElementFile
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.ChatBubbleLayout
import com.drarezo.session.widget.MsgCardView
import com.drarezo.session.widget.RichTextView
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.sticker.model.Sticker
import com.drarezo.util.SizeUtils
import com.drarezo.util.TimeUtil
import com.drarezo.widget.dialog.McActionSheet
import com.drarezo.widget.textview.GoerLinkTextView
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ChatBean
import com.branoro.bean.MucServerListBean
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.databinding.PFavoritesActivityDetailBinding
import com.branoro.connect.databinding.PSessionChatVideoContentBinding
import com.branoro.glide.GlideUtil
import com.branoro.model.VideoState
import com.branoro.type.VideoStateType
import com.branoro.utils.BitmapUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.util.ToastUtils

import java.io.Serializable

/**
 * Both lateinit fields are assigned in onCreate before bindContent or any menu action reads them,
 * so reading them earlier throws UninitializedPropertyAccessException.
 */
class FavoritesDetailActivity : McBaseActivity() {

    private lateinit var binding: PFavoritesActivityDetailBinding
    private lateinit var favorite: Favorite

    companion object {

        /**
         * Key for the Favorite parcel; onCreate reads it with getParcelableExtra and !!, so
         * launching without this extra crashes at startup.
         */
        const val EXTRA_FAVORITE = "favorite"

        fun start(context: Context, favorite: Favorite) {
            context.startActivity(
                Intent(context, FavoritesDetailActivity::class.java).putExtra(
                    EXTRA_FAVORITE,
                    favorite
                )
            )
        }

        /**
         * Fragment variant, so the result reaches the fragment's onActivityResult; RESULT_OK comes
         * back only after a successful delete.
         */
        fun startForResult(context: Fragment, favorite: Favorite, requestCode: Int) {
            context.startActivityForResult(
                Intent(context.activity, FavoritesDetailActivity::class.java).putExtra(
                    EXTRA_FAVORITE,
                    favorite
                ), requestCode
            )
        }
    }

    /**
     * Exactly one branch runs per subtype; unknown subtypes and the video branch leave view null,
     * so nothing is added to contentContainer for them.
     */
    private fun bindContent() {
        var view: View? = null
        when (favorite.favoriteSubtype) {
            MessageType.SubType.MESSAGE_CHAT_COMMON.value -> {
                view = GoerLinkTextView(context).also { textView ->
                    Emojix.wrapView(textView)
                    // The as-cast throws ClassCastException if serial() returns anything other
                    // than an IMMessage; every branch below relies on the same cast.
                    val message = favorite.serial() as IMMessage
                    textView.text = message.body
                }
            }
            MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value -> {
                view =
                    RichTextView(context).also { rich: RichTextView ->
                        rich.setMaxImageSize(
                            SizeUtils.dp2px(rich.context, 50f),
                            SizeUtils.dp2px(rich.context, 345f)
                        )
                        rich.setTransformation(CenterCrop())
                        rich.setTextColor(Color.BLACK)
                        rich.setLinkTextColor(ContextCompat.getColor(rich.context, R.color.A06))
                        rich.setIgnoreQuote(true)
                        Emojix.wrapView(rich)
                        val message: IMMessage = favorite.serial() as IMMessage
                        rich.render(message)
                        rich.checkQuoteRecall(lifecycle, true)
                        // A tapped image is matched by comparing the view's R.id.task_id tag with
                        // each image element's taskId or fileKey; the first match wins and no
                        // match means the tap does nothing.
                        rich.setOnRichItemClickListener { view, position ->
                            (message.getBodyElement() as List<ElementRichText>?)?.firstOrNull {
                                it.type == "image" && (it.taskId == view.getTag(
                                    R.id.task_id
                                ) || it.fileKey == view.getTag(R.id.task_id))
                            }?.let { richText ->
                                val temp: IMMessage = message.deepClone().apply {
                                    subType = MessageType.SubType.MESSAGE_CHAT_IMAGE.value
                                    body = richText.toString()
                                    mid = this.mid + "#" + richText.getIndex()
                                }
                                FavoritePhotoPreviewActivity.start(
                                    activity,
                                    view,
                                    Favorite.fromMessage(temp)
                                )
                            }
                        }
                    }
            }
            MessageType.SubType.MESSAGE_CHAT_STICKER.value -> {
                view = AppCompatImageView(context).also {

                    val message = favorite.serial() as IMMessage
                    // The element file's width and height feed calculateImageSize, and the result
                    // is written into explicit layout params, so the sticker keeps its proportions
                    // instead of wrapping whatever StickerCore draws.
                    val elementFile: IMElementFile =
                        ImMessageFileHelper.elementFile(message)
                    val imageSize =
                        BitmapUtil.calculateImageSize(it.context, elementFile.width, elementFile.height)
                    val layneParam = (ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                    layneParam.width = imageSize.width
                    layneParam.height = imageSize.height
                    it.layoutParams = layneParam
                    val message2 = favorite.serial() as IMMessage
                    // The message body is expected to be sticker JSON; StickerCore then renders it
                    // into this image view.
                    val sticker =
                        Sticker.parseFromJson(message2.body)
                    StickerCore.render(it, sticker)
                }
            }
            // setMessage must follow bindVideo, because videoBinding is only assigned inside it;
            // before that the safe call would silently do nothing.
            MessageType.SubType.MESSAGE_CHAT_VIDEO.value -> {
                (favorite.serial() as IMMessage).also {
                    bindVideo(it)
                    videoBinding?.videoView?.setMessage(it)
                }
            }
            // The card is wrapped in a ChatBubbleLayout with 12dp radii on all four corners, and
            // the bubble, not the card, becomes the view added to the container.
            MessageType.SubType.MESSAGE_CHAT_GROUP_CARD.value, MessageType.SubType.MESSAGE_CHAT_CARD.value -> {
                MsgCardView(context).also { card ->
                    Emojix.wrapView(card)
                    card.setOnCardClickListener(object : MsgCardView.OnClickListener {
                        override fun onClick(element: ElementMsgCard) {
                            // A card without a URL opens nothing on click.
                            if (!element.url.isNullOrEmpty()) {
                                WebHelper.intent(card.context)
                                    .url(element.url)
                                    .from(From.WEB)
                                    .title(element.title)
                                    .start()
                            }
                        }
                    })
                    card.setBackgroundResource(R.color.M02)
                    view = ChatBubbleLayout(context).also {
                        val radius = SizeUtils.dp2px(it.context, 12f).toFloat()
                        it.setRadius(radius, radius, radius, radius)
                        it.setForegroundResource(R.drawable.p_session_chat_bubble_foreground)
                        it.addView(card)
                    }


                    val message = favorite.serial() as IMMessage
                    card.render(message.getBodyElement(), message, message.mid)
                    // Tapping anywhere on the bubble is routed to the card's own click handling,
                    // so it behaves the same as tapping the card.
                    view?.setOnClickListener {
                        card.performCardClick()
                    }

                    // These params survive into addView below, so the bubble wraps its content and
                    // is centred horizontally rather than stretched.
                    view?.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }
        }

        // Text and rich-text views have no layout params of their own, so they get the
        // MATCH_PARENT fallback; sticker and card views keep the params set above.
        if (view != null) {
            binding.contentContainer.addView(
                view,
                view.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }
    /**
     * Stays null unless the favorite is a video; every use goes through safe calls.
     */
    private var videoBinding: PSessionChatVideoContentBinding? = null

    private fun bindVideo(message: IMMessage) {
        disableContainerScroll()
        // The player is inflated with noScrollContainer as its parent; the code below then treats
        // the container's first child as the player root.
        videoBinding = PSessionChatVideoContentBinding.inflate(
            layoutInflater,
            binding.noScrollContainer
        )
        val child: View = binding.noScrollContainer.getChildAt(0)
        val layoutPara: ViewGroup.LayoutParams = child.layoutParams
        ImMessageFileHelper.elementFile(message)
        // The player root is forced to full width and to the mc_px_200 dimension in height.
        layoutPara.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutPara.height = child.context.resources.getDimensionPixelSize(R.dimen.mc_px_200)
        child.layoutParams = layoutPara
        videoBinding?.videoView?.setDurationGravity(Gravity.END or Gravity.CENTER_VERTICAL)
        // The checks run in order — valid server, expired file, bucket error — and the first
        // failing one shows its toast and stops the click.
        videoBinding?.videoView?.setOnClickListener {
            if (!MucServerListBean.isVaild(message)) {
                ToastUtils.showShort(context, R.string.file_err_server)
                return@setOnClickListener
            }
            if (videoBinding?.videoView?.isFileExpire() == true) {
                ToastUtils.showShort(context, R.string.p_session_file_expire_tips)
                return@setOnClickListener
            }
            if (videoBinding?.videoView?.isFileBucketError() == true) {
                ToastUtils.showShort(context, R.string.p_session_file_bucket_error_tips)
                return@setOnClickListener
            }
            // bindToLifecycle ties the state query to this activity's lifecycle; each emitted
            // state picks one action, and states not listed are ignored.
            ChatBean.getInstance().getVideoState(message)
                .compose(this.bindToLifecycle<VideoState>())
                .subscribe { videoState ->
                    when (videoState.stateType) {
                        VideoStateType.EXIST -> {
                            // The player is launched through an implicit action built from the
                            // package name, e.g. package "a.b" gives action "a.b.player", carrying
                            // the local path and the message.
                            startActivity(
                                Intent("${context.packageName}.player").putExtra(
                                    "video_path",
                                    videoState.videoPath
                                ).putExtra("msg", message as Serializable)
                            )
                        }
                        // A missing file starts a download, and a tap while downloading pauses it,
                        // so repeated taps toggle between the two.
                        VideoStateType.NO_EXIST -> videoBinding?.videoView?.download()
                        VideoStateType.DOWNLOAD -> videoBinding?.videoView?.pause()
                        VideoStateType.FILE_NO_PERMISSION -> {
                            // 无权限提示
                            ToastUtils.showShort(context, R.string.p_session_file_bucket_error_tips)
                        }
                        VideoStateType.OUT_OF_DATE -> {
                            // 文件过期提示
                            ToastUtils.showShort(context, R.string.p_session_file_expire_tips)
                        }
                        else -> {
                        }
                    }
                }
        }
    }

    /**
     * Only one of the two containers is visible at a time; video content lives in the
     * non-scrolling one.
     */
    private fun disableContainerScroll() {
        binding.scrollView.visibility = View.GONE
        binding.noScrollContainer.visibility = View.VISIBLE
    }

    /**
     * The delete runs on the io scheduler, shows loading as soon as it is subscribed, and delivers
     * its result on the main thread, tied to the activity lifecycle.
     */
    fun delete() {
        Favorites.getInstance(context)
            .delFavorite(favorite.id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                showLoading()
            }
            .compose(bindToLifecycle<Result<*>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<*>>(context) {
                override fun onSuccess(t: Result<*>?) {
                    showTips(2, getString(R.string.p_favorites_delete_success))
                    // After a 500 ms pause for the success tip, the activity's own intent, still
                    // holding the favorite extra, is returned with RESULT_OK before finishing.
                    postDelayed({
                        setResult(Activity.RESULT_OK, this@FavoritesDetailActivity.intent)
                        this@FavoritesDetailActivity.finish()
                    }, 500)
                }

                // On failure only the dialog is hidden; the activity stays open and no result is
                // set.
                override fun onFailed(e: Throwable?) {
                    hideTipsDialog()
                }

                // Deliberately does nothing.
                override fun report(context: Context?, e: Throwable?) {
                }
            })
    }

    /**
     * The favorite's message is passed as the only message to the contact chooser.
     */
    fun forward() {
        ChooseActivity.IntentBuilder(context)
                .actionType(0)
                .supportCustomerTitle(true)
                .messages(listOf(favorite.serial() as IMMessage))
                .start()
    }

    override fun getActionBarTitle(): Int {
        return R.string.p_favorites_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        favorite = intent.getParcelableExtra(EXTRA_FAVORITE)!!
        binding = PFavoritesActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The avatar is loaded only when mip is non-null; otherwise the view keeps its layout
        // default.
        favorite.mip?.let {
            GlideUtil.createContactHead(binding.avatar, it, MucSdk.appKey())
        }
        binding.nameTv.text = favorite.username

        // With an empty id the content has not been saved yet, so the message's own timestamp is
        // shown; a saved favorite shows its save time through the format string instead.
        if (favorite.id.isEmpty()) {
            // 从消息尝试收藏的内容
            binding.dateTv.text =
                TimeUtil.formatDateYMD((favorite.serial() as IMMessage).millisTimestamp)
        } else {
            binding.dateTv.text = getString(
                R.string.p_favorites_add_time_format,
                TimeUtil.formatDateYMD(favorite.favoriteTime)
            )
        }

        // bindContent runs last, because it needs both binding and favorite to be set.
        bindContent()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.service_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_more -> {
                // Unsaved content gets only the forward item, so position 1, which means delete,
                // can only be chosen for a saved favorite with a non-empty id.
                val adapter = if (favorite.id.isEmpty()) {
                    // 从消息尝试收藏的内容
                    McActionSheet.ListAdapter(*arrayOf(getString(R.string.p_favorites_forward)))
                } else {
                    McActionSheet.ListAdapter(
                        *arrayOf(
                            getString(R.string.p_favorites_forward),
                            getString(R.string.delete)
                        )
                    )
                }
                adapter.setOnItemClickListener { sheet, holder, data ->
                    when (holder.adapterPosition) {
                        0 -> {
                            forward()
                        }
                        1 -> {
                            delete()
                        }
                    }
                }
                // The action sheet is shown through the fragment manager, and returning true marks
                // the menu item as handled.
                McActionSheet.Builder()
                    .setAdapter(adapter)
                    .build()
                    .show(supportFragmentManager)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
