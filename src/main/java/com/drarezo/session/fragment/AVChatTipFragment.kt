/*
 * Shows a floating tip for an ongoing group audio or video call, naming its creator and offering a
 * join button. newInstance packs the creator name, creator id, room id and chat type into the
 * arguments, and onViewCreated reads them back to fill the texts and icon and to build the join
 * callback. The host registers an AVChatTipClickListener with setClickListener; without one,
 * tapping join does nothing. Visibility is set from outside through setTipVisible, while onPause
 * hides the view on its own.
 */
package com.drarezo.session.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.goertek.im.R
import com.drarezo.base.LifecycleFragment
import com.branoro.connect.databinding.PSessionLayoutAvChatTipBinding

/**
 * 悬浮界面tip
 */
class AVChatTipFragment : LifecycleFragment() {

    private lateinit var binding: PSessionLayoutAvChatTipBinding
    private var mListener: AVChatTipClickListener? = null

    /**
     * False whenever the view is null, which is before onCreateView and after the view is
     * destroyed.
     */
    val isTipVisible: Boolean
        get() = view?.visibility == View.VISIBLE


    interface AVChatTipClickListener {
        //加入群聊
        fun onJoinGroupAVChat(rid: String, creatorUid: String, chatType: Int)
    }

    companion object {
        const val EXTRA_RID = "room_id"
        const val EXTRA_CHAT_TYPE = "chat_type"
        const val EXTRA_CREATOR_NAME = "creator_name"
        const val EXTRA_CREATOR_UID = "creator_uid"

        @JvmStatic
        fun newInstance(
            creatorName: String,
            creatorUid: String,
            roomId: String,
            chatType: Int
        ): AVChatTipFragment {
            return AVChatTipFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_CREATOR_NAME, creatorName)
                    putString(EXTRA_RID, roomId)
                    putInt(EXTRA_CHAT_TYPE, chatType)
                    putString(EXTRA_CREATOR_UID, creatorUid)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PSessionLayoutAvChatTipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Once hidden here, the tip stays hidden after onResume until setTipVisible(true) is
        // called.
        view?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnJoin.setOnClickListener {
            // Missing arguments fall back to empty room and creator ids and to chat type 1, the
            // same default the texts below use.
            mListener?.onJoinGroupAVChat(
                arguments?.getString(EXTRA_RID, "") ?: "",
                arguments?.getString(EXTRA_CREATOR_UID, "") ?: "",
                arguments?.getInt(EXTRA_CHAT_TYPE, 1) ?: 1
            )
        }
        binding.tvSessionAvChatCreator.text = String.format(
            getString(R.string.p_session_av_chat_creator_name),
            arguments?.getString(EXTRA_CREATOR_NAME, "")
        )
        // Type 1 picks the video text and type 2 the audio text; any other value, for example 3,
        // leaves the layout's own text.
        if (arguments?.getInt(EXTRA_CHAT_TYPE, 1) == 1) {//视频
            binding.tvSessionAvChatType.text = getString(R.string.p_session_av_chat_top_video)
        } else if (arguments?.getInt(EXTRA_CHAT_TYPE, 1) == 2) {//语音
            binding.tvSessionAvChatType.text = getString(R.string.p_session_av_chat_top_audio)
        }

        // This repeats the same type check for the icon, so the text and icon agree for types 1
        // and 2.
        if (arguments?.getInt(EXTRA_CHAT_TYPE, 1) == 1) {//视频
            binding.ivIcon.setImageResource(R.drawable.ic_av_chat_tip_video)
        } else if (arguments?.getInt(EXTRA_CHAT_TYPE, 1) == 2) {//语音
            binding.ivIcon.setImageResource(R.drawable.ic_av_chat_tip_audio)
        }
    }

    /**
     * 设置点击事件
     */
    fun setClickListener(listener: AVChatTipClickListener) {
        mListener = listener
    }

    fun setTipVisible(visible: Boolean) {
        // Does nothing when the view is null.
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
