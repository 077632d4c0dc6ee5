/*
 * Shows a bottom sheet that lists translation languages, forwards the tapped language to a
 * caller-supplied listener and then closes. The list is read as JSON from an in-memory key-value
 * store under "sys_translate_support_language". When that entry is missing or empty, the list is
 * fetched through TranslateHelper on an IO thread and stored under the same key, and the list is
 * rebuilt if the fragment is still attached. A shared companion instance is created lazily and
 * cleared in onDestroy. Callers configure it with the chaining setters before calling show.
 */
package com.drarezo.start.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.goertek.im.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.start.bean.LanguageItemBean
import com.drarezo.tanslate.TranslateHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.MMKVExtension
import com.drarezo.widget.McCheckBox
import com.branoro.bean.ConfigBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MultiLanguageFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * The getter builds a new fragment whenever the field is null, so get() never hits the !!
         * failure.
         */
        private var instance: MultiLanguageFragment? = null
            get() {
                return if (null == field) {
                    MultiLanguageFragment().also { field = it }
                } else field
            }

        /**
         * Equal to the default of mMultiType, the value that makes initViews set the translation
         * title.
         */
        const val TRANSLATE = 1

        fun get(): MultiLanguageFragment {
            return instance!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field means the next get() builds a fresh fragment instead of returning
        // this destroyed one.
        instance = null
    }

    @BindView(
        R.id.recycler
    )
    lateinit var mRecyclerView: RecyclerView
    private lateinit var mRootView: View


    @BindView(
        R.id.title
    )
    lateinit var mTitle: TextView
    private lateinit var mAdapter: MultiLanguageAdapter

    private var mDataList = ArrayList<LanguageItemBean>()
    private var mListener: OnItemClickListener? = null

    /**
     * The result can arrive after the sheet is gone, so initData runs only while isAdded, since it
     * dereferences context with !!. An empty result is stored as "[]", which initData treats as
     * present, so it does not fetch again.
     */
    private fun getSupportLan() {
        context?.let {
            TranslateHelper.getSupportLan(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : McObserver<List<LanguageItemBean>>(context) {
                        override fun onSuccess(list: List<LanguageItemBean>?) {
                            val data = Gson().toJson(list)
                            MMKVExtension.memoryKV().putString(context,
                                    "sys_translate_support_language", data)
                            if (isAdded) {
                                initData()
                            }
                        }

                        override fun onFailed(throwable: Throwable?) {
                            MLog.e(throwable)
                        }

                        override fun report(context: Context?, e: Throwable?) {}
                    })
        }
    }


    /**
     * mAdapter is lateinit, so this must run after initViews. When the entry is missing, the list
     * stays empty until the fetch calls back here.
     */
    fun initData() {
        mDataList.clear()
        val jsonArray = MMKVExtension.memoryKV().getString(context!!,
                "sys_translate_support_language", null)
        if (jsonArray != null && jsonArray.isNotEmpty()) {
            val datalist = Gson().fromJson<Array<LanguageItemBean>>(jsonArray,
                    Array<LanguageItemBean>::class.java)
            mDataList.addAll(datalist.toList())
        } else {
            getSupportLan()
        }
        // The adapter was given mDataList itself in initViews, so this assignment keeps the same
        // list that was just cleared and refilled.
        mAdapter.data = mDataList
        mAdapter.notifyDataSetChanged()
    }

    @OnClick(
        R.id.cancel
    )
    fun onClickCancel() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A style value of 0 keeps the normal dialog style, and only the theme is replaced.
        setStyle(0, R.style.bottom_sheet_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView =
            inflater.inflate(R.layout.fragment_multi_language_lay, container, false)
        // This binds mRecyclerView and mTitle, which initViews reads in onViewCreated.
        ButterKnife.bind(this, mRootView)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before initData assigns its data.
        initViews()
        initData()
    }

    private var mMultiType = 1


    private fun initViews() {
        // Only type 1 sets a title. Any other value keeps the layout's own text.
        if (mMultiType == 1) {
            mTitle.text = getString(R.string.p_start_lang_translate)
        }
        val listener = object : MultiLanguageAdapter.OnAdapterItemClickListener {
            override fun onItemClick(position: Int, itemBean: LanguageItemBean) {
                mListener?.onItemClick(position, itemBean)
                dismissDialog()
            }
        }
        // Passing the backing list lets the clear and addAll in initData show through the adapter
        // without creating a new one.
        mAdapter = MultiLanguageAdapter(context!!, mDataList, listener)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
    }

    class MultiLanguageAdapter(val context: Context, var data: List<LanguageItemBean>, val listener: OnAdapterItemClickListener?) :
            RecyclerView.Adapter<MultiLanguageAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_language_lay, viewGroup, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.mTvName.text = data[position].entype.trim()
            holder.mCheckBox.isChecked = data[position].isChecked
            // The language currently configured for translation is always shown as checked
            val type = ConfigBean.getInstance()["sys_translate_language", LocaleHelper.getLocale(context).language]
            if (type.equals(data[position].type, ignoreCase = true)) {
                holder.mCheckBox.isChecked = true
                data[position].isChecked = true
            }
            // The row's current layoutPosition is read at click time rather than the bound
            // position, because recycled holders are rebound to other rows. Both click targets run
            // the same steps.
            holder.itemView.setOnClickListener {
                listener?.let {
                    refreshStatus(holder, holder.layoutPosition)
                    listener.onItemClick(holder.layoutPosition, data[holder.layoutPosition])
                }
            }
            holder.mCheckBox.setOnClickListener {
                listener?.let {
                    refreshStatus(holder, holder.layoutPosition)
                    listener.onItemClick(holder.layoutPosition, data[holder.layoutPosition])
                }
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Every item's flag is set from whether its indexOf equals position. notifyDataSetChanged
         * then rebinds all rows, so onBindViewHolder applies the configured-language rule again.
         */
        private fun refreshStatus(holder: MultiLanguageAdapter.ViewHolder, position: Int) {
            data.forEach {
                it.isChecked = data.indexOf(it) == position
            }
            notifyDataSetChanged()
        }

        interface OnAdapterItemClickListener {
            fun onItemClick(position: Int, itemBean: LanguageItemBean)
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var mTvName: TextView
            var mCheckBox: McCheckBox

            init {
                mTvName = view.findViewById(R.id.tv_name)
                mCheckBox = view.findViewById(R.id.check_box)
            }
        }
    }

    /**
     * Returns this so it can be chained with setOnItemClickListener and show.
     */
    fun setMultiType(type: Int): MultiLanguageFragment {
        mMultiType = type
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener): MultiLanguageFragment {
        mListener = listener
        return this
    }

    /**
     * A null manager shows nothing but still returns this. The fixed tag names the sheet in the
     * manager.
     */
    fun show(fm: FragmentManager?): MultiLanguageFragment {
        fm?.apply {
            show(fm, "MultiLanguageFragment")
        }
        return this
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, itemBean: LanguageItemBean)
    }

    /**
     * Called after forwarding a selection, so the sheet closes once a language is chosen.
     */
    fun dismissDialog() {
        dismiss()
    }
}
