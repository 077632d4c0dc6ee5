/*
 * Backs a ViewPager with a list of UserTagInfo items, building one page fragment per item
 * according to its showType. Each method that changes the list calls notifyDataSetChanged
 * afterward so the pager refreshes. The overrides at the bottom give the base adapter item
 * equality, position lookup and bounded item access.
 */
package com.drarezo.app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.drarezo.app.fragment.AppFragmentCustom
import com.drarezo.app.fragment.WeexFragmentCustom
import com.drarezo.web.CordovaFragment
import com.branoro.map.sdk.model.UserTagInfo

import java.util.Collections

class WorkplaceFragmentItemAdapter(fragmentManager: FragmentManager, val viewPager: ViewPager) :OpenFragmentStatePagerAdapter<UserTagInfo>(fragmentManager){
    /**
     * The property initializers run before this body, so mData already exists when it is cleared
     * and filled.
     */
    constructor(fragmentManager: FragmentManager, viewPager: ViewPager, data: List<UserTagInfo>?,configId: String?) : this(fragmentManager,viewPager) {
        mData.clear()
        this.configId=configId
        if (data != null) {
            mData.addAll(data)
        }
    }

    private val mData = ArrayList<UserTagInfo>()
    private var configId:String?=null
    /**
     * Returns the live list, not a copy; edits made through it do not notify the pager.
     */
    val data: ArrayList<UserTagInfo> get() = mData


    fun addData(sessionItem: UserTagInfo) {
        mData.add(sessionItem)
        notifyDataSetChanged()
    }


    override fun getCount(): Int = mData.size

    fun getCurrentFragmentItem(): Fragment? {
        return getCurrentPrimaryItem()
    }

    override fun getItem(position: Int):Fragment {
        val item = mData[position]
        // 0 builds a native page with the item's own configId, 1 a weex page by widgetIdentifier,
        // and any other value an H5 page loading showUrl.
        return when(item.showType){
            0->{//原生应用
                return AppFragmentCustom.newInstance(item.configId,item)
            }
            1->{//weex应用
                return WeexFragmentCustom().newInstance(item.widgetIdentifier)
            }
            else->{//H5应用
                return CordovaFragment.newInstance(null, item.showUrl, item.widgetIdentifier, null, true, false, null)
            }
        }
    }
    override fun getPageTitle(position: Int): CharSequence? = mData[position].name
    fun moveData(fromPosition: Int, toPosition: Int) {
        if(fromPosition==toPosition){
            return
        }
        // Swaps only the two items: moving 0 to 2 in [A,B,C] gives [C,B,A], not [B,C,A].
        Collections.swap(mData, fromPosition, toPosition)
        notifyDataSetChanged()
    }
    fun moveDataToFirst(position: Int){
        // Shifts earlier items down: position 2 in [A,B,C] gives [C,A,B].
        val item= mData.removeAt(position)
        mData.add(0,item)
        notifyDataSetChanged()
    }
    fun remove(position: Int) {
        mData.removeAt(position)
        notifyDataSetChanged()
    }

    fun setNewData(data: List<UserTagInfo>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun dataEquals(oldData: UserTagInfo?, newData: UserTagInfo?)=oldData==newData
    /**
     * indexOf uses equals, matching dataEquals; it returns the first equal item, or -1 when none
     * is found.
     */
    override fun getDataPosition(data: UserTagInfo?) = if(data==null)-1 else mData.indexOf(data)
    /**
     * Positions at or past the end return null instead of throwing.
     */
    override fun getItemData(position: Int)=if(mData.size>position)mData[position] else null


    fun addData(position: Int,sessionItem: UserTagInfo) {
        // position may equal the size to append; a larger one throws.
        mData.add(position,sessionItem)
        notifyDataSetChanged()
    }

}
