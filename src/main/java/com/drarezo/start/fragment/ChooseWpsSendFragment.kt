/*
 * Shows a dialog that lists files by name, size and type icon, and passes its Cancel, Send and
 * Send-online buttons and the Back key to a listener supplied by the caller. The fragment itself
 * never dismisses the dialog. One shared instance comes from get() and is set up with chained
 * setOnClickListener and setOnData calls before show(). onDestroy drops that instance, so the next
 * get() builds a new one. ButterKnife binds the views in onCreateView, and onViewCreated then
 * builds the adapter over the current list, so data must be set before the dialog is shown.
 */
package com.drarezo.start.fragment

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.goertek.im.R
import com.drarezo.start.bean.ChooseWpsSendBean
import com.drarezo.util.StringUtils
import com.branoro.utils.FileUtil

class ChooseWpsSendFragment : AppCompatDialogFragment() {

    @BindView(R.id.recycler)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.name)
    lateinit var mName: TextView

    /**
     * Null until setOnClickListener is called; until then every button and Back press does
     * nothing.
     */
    private var mListener: OnClickListener? = null

    private lateinit var mAdapter: ChooseDocSendAdapter

    private var mDataList: ArrayList<ChooseWpsSendBean> = arrayListOf()

    private lateinit var mRootView: View

    private fun initViews() {
        // The adapter keeps the list reference passed here, so a later setOnData replaces
        // mDataList but not the adapter's data.
        mAdapter = ChooseDocSendAdapter(context!!, mDataList)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        // Neither an outside touch nor the default Back handling closes the dialog, so leaving it
        // is up to the listener.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // cancel() runs once per Back press, on key-up; only Back is reported as consumed.
        dialog?.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                mListener?.cancel()
            }
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }


    @OnClick(R.id.tv_cancel)
    fun onClickCancel() {
        mListener?.cancel()
    }

    @OnClick(R.id.tv_send)
    fun onClickSend() {
        mListener?.onSend()
    }

    @OnClick(R.id.tv_send_online)
    fun onClickSendOnLine() {
        mListener?.onSendOnLine()
    }


    class ChooseDocSendAdapter(val context: Context, var data: List<ChooseWpsSendBean>) : RecyclerView.Adapter<ChooseDocSendAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ChooseDocSendAdapter.ViewHolder, position: Int) {
            holder.mTvName.text=data[position].name
            StringUtils.setTextViewSpannableEllipsizeEnd(holder.mTvName)
            holder.mTvSize.text=data[position].size
            // The icon resource is chosen from the file extension alone.
            holder.mImIcon.setImageResource(FileUtil.getFileIcon(data[position].ext))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseDocSendAdapter.ViewHolder {
            val view=LayoutInflater.from(context).inflate(R.layout.item_choose_wps_send,parent,false)
            return ViewHolder(view)
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var mTvName: TextView = view.findViewById(R.id.file_name)
            var mTvSize: TextView = view.findViewById(R.id.file_size)
            var mImIcon: ImageView = view.findViewById(R.id.iv_icon)

        }
    }

    companion object {
        private var instance: ChooseWpsSendFragment? = null
            get() {
                // Lazily creates the fragment on the first read after startup or after onDestroy
                // cleared it, so the getter never yields null and the !! in get() cannot throw.
                if (field == null)
                    field = ChooseWpsSendFragment()
                return field
            }

        fun get(): ChooseWpsSendFragment {
            return instance!!
        }
    }

    interface OnClickListener {
        fun cancel()
        fun onSend()

        fun onSendOnLine()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_choose_wps_send, container, false)
        // Binding here fills mRecyclerView and mName before initViews in onViewCreated reads them.
        ButterKnife.bind(this, mRootView)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    fun setOnClickListener(listener: OnClickListener): ChooseWpsSendFragment {
        this.mListener = listener
        return this
    }

    fun setOnData(data:ArrayList<ChooseWpsSendBean>):ChooseWpsSendFragment{
        mDataList=data
        return this
    }

    fun show(fragmentManager: FragmentManager?): ChooseWpsSendFragment {
        if (fragmentManager != null) {
            // A null manager skips showing but still returns this, so a call chain does not break.
            show(fragmentManager, "ChooseDocSendFragment")
        }
        return this
    }

    private fun initData(){
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }
}
