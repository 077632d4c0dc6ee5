/*
 * Loads contact groups from the organization client on an IO thread and delivers them on the main
 * thread into an inner RecyclerView adapter, with pull-to-refresh reloading them. The refresh
 * spinner in binding.refreshLayout is shared state: it is switched on before each request and off
 * when a request ends. A handler registered on the adapter removes the group at a position when
 * the clicked view is btn_delete, then reloads. onCreate must assign binding and adapter before
 * getGroupData runs, since both are lateinit.
 */
package com.drarezo.dev.uikit.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.http.result.Result
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.ActivityContactDemoBinding
import com.branoro.connect.databinding.PDevItemListBinding
import com.branoro.core.impl.Organization
import com.branoro.model.ContactGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContactsDemoActivity : McBaseActivity(){
    lateinit var adapter:Adapter
    lateinit var binding:ActivityContactDemoBinding
    @SuppressLint("CheckResult")
    fun getGroupData() {
        Organization.getInstance(this).orgClient.listContactsGroupByEmpId.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnTerminate {
                binding.refreshLayout.isRefreshing = false
            }.subscribe({ result: Result<List<ContactGroup>> ->
                if (result.isSuccess) {
                    // Replaces the whole list, not merging with earlier results.
                    adapter.setData(result.data)
                } else {
                    // A failed result is shown as a toast with its message; thrown errors are only
                    // printed.
                    ToastUtils.showShort(this@ContactsDemoActivity, result.msg)
                }
            }, { error -> error.printStackTrace() })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivityContactDemoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title="联系人分组测试"
        adapter=Adapter()
        binding.groupList.layoutManager=LinearLayoutManager(this)
        binding.groupList.adapter=adapter
        adapter.setOnItemChildClickListener{_,view,position->
            if(view.id == R.id.btn_delete){
                binding.refreshLayout.isRefreshing=true
                // getItem returns null for a stale position, so the id passed here can be null.
                Organization.getInstance(this).orgClient.removeGroup(MucSdk.appKey(),adapter.getItem(position)?.id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // On success, reloading clears the spinner through doOnTerminate; the error
                    // branch must clear it directly.
                    getGroupData()
                }, {
                    binding.refreshLayout.isRefreshing = false
                })
            }
        }
        // SwipeRefreshLayout only shows its spinner by itself on a user swipe, so the first load
        // turns it on by hand.
        binding.refreshLayout.isRefreshing=true
        getGroupData()
        binding.refreshLayout.setOnRefreshListener {
            getGroupData()
        }
        toolbar?.setOnMenuItemClickListener {
            when(it.itemId){
                R.id.dev_add->{
                    // Returning true marks the click consumed; other items return false for
                    // default handling.
                    binding.refreshLayout.isRefreshing=true
                    true
                }
                else -> false
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps repeated calls from adding the same items twice.
        menu?.clear()
        menuInflater.inflate(R.menu.p_dev_contacts_demo, menu)
        return true
    }

    inner class Holder(var binding:PDevItemListBinding):RecyclerView.ViewHolder(binding.root)

    inner class Adapter: RecyclerView.Adapter<Holder>() {
        /**
         * Starts empty, so the list shows zero rows until the first load.
         */
        private var mData: List<ContactGroup> = ArrayList()
        private var mOnItemChildClickListener: ((Adapter, View, Int) -> Unit)? = null

        fun setData(data: List<ContactGroup>) {
            mData = data
            notifyDataSetChanged()
        }

        fun getItem(position: Int): ContactGroup? {
            // getOrNull yields null for an out-of-range position instead of throwing.
            return mData.getOrNull(position)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // attachToParent is false because RecyclerView attaches the row itself.
            return Holder(PDevItemListBinding.inflate(LayoutInflater.from(parent.context),parent,false))
        }

        fun setOnItemChildClickListener(onItemChildClickListener: ((Adapter, View, Int) -> Unit)?) {
            mOnItemChildClickListener = onItemChildClickListener
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = mData[position]
            holder.binding.name.text=item.name

        }

    }
}
