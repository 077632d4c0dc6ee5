/*
 * Shows one user's profile picture as a zoomable, full-screen viewer over a dimmed background.
 * show() builds the viewer from a tapped ImageView and swaps it in over the activity's content on
 * the back stack. onViewCreated loads the picture through Glide and wires tap-to-close and
 * long-press-to-save. The save path asks for storage permission, then stores the file on an IO
 * thread and closes the viewer either way.
 */
package com.drarezo.contacts.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.github.chrisbanes.photoview.PhotoView
import com.goertek.im.R
import com.drarezo.base.BaseFragment
import com.drarezo.log.MLog
import com.drarezo.util.ResUtils
import com.drarezo.util.ToastUtils
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.glide.McUri
import com.branoro.glide.signature.AvatarSignature
import com.branoro.utils.GalleryUtil
import com.drarezo.widget.dialog.McActionSheet
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

class ProfilePictureFragment : BaseFragment() {

    var placeHolder: Drawable? = null
    /**
     * Must be set by show() or restored in onCreate before onViewCreated reads it, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var uid: String
    var appkey: String? = null
    var forceUpdate: Boolean = false

    companion object {

        @JvmStatic
        fun show(fragmentActivity: FragmentActivity, view:ImageView, uid: String, appkey: String?, forceUpdate: Boolean = false) {
            val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
            // Replacing android.R.id.content makes the viewer cover the whole content area;
            // addToBackStack lets Back or popBackStack bring the previous screen back.
            transaction.replace(android.R.id.content, ProfilePictureFragment().apply {
                this.uid = uid
                this.appkey = appkey
                this.forceUpdate = forceUpdate
                // The tapped view's current drawable becomes the error image, so a failed load
                // still shows the picture that was already on screen.
                this.placeHolder = view.drawable
            }).addToBackStack(null).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A viewer the system rebuilds through the no-arg constructor takes its person from the
        // state saved below.
        savedInstanceState?.let {
            uid = it.getString("uid")!!
            appkey = it.getString("appkey")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("uid", uid)
        outState.putString("appkey", appkey)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PhotoView(container!!.context).apply {
            // ARGB 0x80000000 is black at alpha 0x80, about half opacity, so the screen below
            // shows through dimmed; toInt() is needed because the literal is a Long above
            // Int.MAX_VALUE.
            setBackgroundColor(0x80000000.toInt())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener {
            // Any tap pops the back stack, undoing the transaction committed in show().
            fragmentManager?.popBackStack()
        }
        view.setOnLongClickListener {
            val listAdapter = McActionSheet.ListAdapter(*arrayOf(getString(R.string.p_contacts_save_profile_picture))).apply {
                setOnItemClickListener { sheet, _, _ ->
                    sheet.dismiss()
                    RxPermissions(activity!!)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .observeOn(Schedulers.io())
                            .subscribe {
                                if (it) {
                                    storeInLocal()
                                } else {
                                    ToastUtils.showShort(context!!, R.string.mc_request_external_storage)
                                }
                            }
                }
            }

            McActionSheet.Builder()
                    .setAdapter(listAdapter)
                    .build()
                    .show(fragmentManager)
            // Returning true consumes the long press, so the click listener above does not also
            // fire and close the viewer.
            true
        }


        if (forceUpdate){
            GlideUtil.clearRequest(view.context,uid,appkey)
        }
        if (placeHolder==null){
            // Fallback for an ImageView that had no drawable, so the error image is never null.
            placeHolder = ContextCompat.getDrawable(view.context,R.drawable.wrap_default_profile_icon)
        }
        // A large spinner in the theme's primary color shows while loading, and the signature key
        // is "uid@appkey", e.g. "42@a" for uid "42" and appkey "a".
        GlideApp.with(view.context).load(McUri.toUserUri(uid, appkey).build())
                .placeholder(CircularProgressDrawable(view.context).apply {
                    setStyle(CircularProgressDrawable.LARGE)
                    setColorSchemeColors(ResUtils.getAttrColor(view.context, com.drarezo.contacts.R.attr.colorPrimary))
                    start()
                })
                .error(placeHolder)
                .signature(AvatarSignature(view.context,"$uid@$appkey"))
                .into(view as ImageView)
    }

    @SuppressLint("MissingPermission")
    private fun storeInLocal() {
        try {
            try {
                val sourceFile = GlideUtil.getContactHeadFile(requireContext(), uid, appkey)
                GalleryUtil.saveImageToGallery(requireContext(), sourceFile.path)
                ToastUtils.showShort(requireContext(), getString(R.string.mc_hit_save_success) + sourceFile.path)
            } catch (e: Exception) {
                MLog.e(e)
                ToastUtils.showShort(requireContext(), R.string.mc_hit_save_failed)
            }
        } finally {
            fragmentManager?.popBackStack()
        }
    }

}
