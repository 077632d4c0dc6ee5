/*
 * Shows a tag's cards in two lists, the cards the user has added and the cards still available,
 * lets the user add, remove and reorder the added ones, and saves the added list on leaving.
 * onCreate reads the tag and config ids from the intent, and afterView builds the two adapters and
 * the drag helper before calling handlerData. handlerData fetches the card list, fetches and
 * stores in ModuleDao any widget not yet stored, and caches the list as JSON. loadData splits the
 * cards by isAuth and records the starting order in oldCardIds. onBackPressed checks that order
 * through hasChange before posting myCards, and loadCache replays the cached JSON when the fetch
 * fails.
 */
package com.drarezo.app.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils

import androidx.annotation.UiThread
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.goertek.im.R
import com.google.gson.Gson
import com.j256.ormlite.misc.TransactionManager
import com.drarezo.app.adapter.WorkplaceCardEditAdapterCustom
import com.drarezo.app.event.TagCardEvent
import com.drarezo.app.model.EditCardsRequestBody
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.adapter.MergeAdapter
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ConfigBean
import com.branoro.connect.databinding.PAppCardEditBinding
import com.branoro.events.ConnectionChangeEvent
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.EditCardsInfo
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.TagCardInfo
import com.branoro.widget.itemtouch.SimpleItemTouchHelperCallback

import transformer.ResultTransformer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardEditActivityCustom : McBaseActivity() {

    /**
     * Limit on unlocked cards in myCards, checked by onClickAdd through addedTagNum; locked cards
     * do not count toward it.
     */
    private val MAX_CARDS_NUM = 5
    private var configId: String? = null
    /**
     * Ids of the added cards as loaded, in display order; hasChange compares myCards against it to
     * decide whether leaving must save.
     */
    private val oldCardIds = mutableListOf<String>()
    private lateinit var binding: PAppCardEditBinding
    private var tagIdentifier: String? = null
    private var myCardAdapter: WorkplaceCardEditAdapterCustom? = null
    private var notMyCardAdapter: WorkplaceCardEditAdapterCustom? = null
    private val myCards: MutableList<EditCardsInfo> = mutableListOf()
    private val notMyCards: MutableList<EditCardsInfo> = mutableListOf()
    /**
     * True when a connection is reported, set by checkNetWork and onEvent; while false, add,
     * delete and drag only show an error toast, and loadCache picks its toast text from it.
     */
    private var netWorkError = true
    private val ids = arrayListOf<String>()

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    /**
     * 已添加的卡片数量
     */
    private fun addedTagNum(): Int {
        // Cards whose isLock is not 0 are skipped, so six added cards with two locked give 4, and
        // one more add is allowed before the limit of 5.
        var num = 0
        myCards.forEach {
            if (it.isLock == 0) {
                num++
            }
        }
        return num
    }

    private fun afterView() {
        binding.content.layoutManager = LinearLayoutManager(this)
        myCardAdapter = WorkplaceCardEditAdapterCustom(R.string.p_app_my_card_title, R.layout.p_app_empty_card_view)
        notMyCardAdapter = WorkplaceCardEditAdapterCustom(R.string.p_app_more_card_title, R.layout.p_card_edit_empty)

        // Allows only vertical drags and no swipes; a card with isLock 1 can neither be picked up
        // nor be the drop target, so other cards cannot be swapped with it.
        val itemTouchCallback = object : SimpleItemTouchHelperCallback(myCardAdapter) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                val swipeFlags = 0
                val moduleInfo = myCardAdapter!!.getItem(viewHolder.adapterPosition)
                return if (moduleInfo != null && moduleInfo.isLock != 1) {
                    makeMovementFlags(dragFlags, swipeFlags)
                } else {
                    makeMovementFlags(0, swipeFlags)
                }
            }

            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val moduleInfo = myCardAdapter!!.getItem(target.adapterPosition)
                return if (moduleInfo != null && moduleInfo.isLock != 1) {
                    super.onMove(recyclerView, source, target)
                } else {
                    false
                }
            }

            // Long press is off, so a drag begins only when the adapter reports onDragStart and
            // CardClickListener calls startDrag.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }
        }
        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(binding.content)
        // One listener serves both adapters, so adding from the available list and deleting from
        // the added list edit the same two lists.
        val mergeAdapter = CardClickListener(itemTouchHelper)
        myCardAdapter!!.setOnClickListener(mergeAdapter)
        notMyCardAdapter!!.setOnClickListener(mergeAdapter)
        handlerData()
    }

    private fun checkNetWork() {
        netWorkError = NetworkUtils.isConnected(context!!)
    }

    /**
     * 初始化数据
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun handlerData() {
        // These lists are emptied before every reload, and loadData empties them again before it
        // fills them.
        showLoading()
        myCards.clear()
        notMyCards.clear()
        oldCardIds.clear()
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(EditCardsRequestBody("a208c53e", true, configId, tagIdentifier)))
        MapSDK.provideMapRestClient(this).userGetEditCardsInfo(body).subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .flatMap { result ->
                    var observable: Observable<out Result<out Any>>? = null
                    if (result.isSuccess && result.data != null) {
                        val card = result.data
                        val cards = card.cards
                        val ids = mutableListOf<String>()
                        cards.forEach {
                            // Only widgets with no ModuleDao row are requested, so when every
                            // widget is already stored no second request is made.
                            if (it.widgetId != null && ModuleDao.getInstance(this).queryForWidgetId(it.widgetId) == null)
                                ids.add(it.widgetId)
                        }
                        if (ids.size > 0) {
                            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(ids.toTypedArray()))
                            observable = MapSDK.provideMapRestClient(getContext()).getWidgetsWithLangByIds(body)
                        }
                    }
                    return@flatMap if (observable != null) {
                        // Both the widget list and the card result flow downstream, and later
                        // steps tell them apart by data type: the widget list is a List, the card
                        // result a TagCardInfo.
                        Observable.merge(observable, Observable.just(result))
                    } else {
                        Observable.just(result)
                    }
                }
                .map { listResult ->
                    if (listResult.isSuccess && listResult.data is List<*>) {
                        val infos = listResult.data as List<ModuleInfo>
                        val moduleDao = context?.let { ModuleDao.getInstance(it) }
                        // All fetched widgets are serialized and written in one transaction before
                        // the result is passed on to the main thread.
                        TransactionManager.callInTransaction(moduleDao!!.dao.connectionSource) {
                            if (!infos.isEmpty()) {
                                infos.forEach {
                                    it.cardSerial()
                                    moduleDao.insertOrUpdate(it)
                                }
                            }
                            return@callInTransaction true
                        }
                    }
                    listResult
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listResult ->
                    hideTipsDialog()
                    if (listResult.data is TagCardInfo<*>) {
                        val card = listResult.data as TagCardInfo<*>
                        if (listResult.isSuccess) {
                            val cards = card.cards as List<EditCardsInfo>
                            // Key example: configId c1 and tagIdentifier t1 give CardEdit_c1+_t1;
                            // loadCache builds the same string, so both places must change
                            // together.
                            ConfigBean.getInstance().config("CardEdit_$configId" + "+_" + tagIdentifier, Gson().toJson(cards), true)
                            loadData(cards)
                        } else {
                            loadCache()
                        }
                    } else if (!listResult.isSuccess) loadCache()
                }, {
                    hideTipsDialog()
                    loadCache()
                    MLog.e(it.message)
                })
    }

    private fun hasChange(): Boolean {
        // Order matters: old [a, b, c] against current [b, a, c] differs at index 0 and returns
        // true, and an add or delete returns true from the size check before any index is read.
        if (myCards.size != oldCardIds.size) {
            return true
        }
        for (index in 0 until myCards.size) {
            if (!TextUtils.equals(myCards[index].id, oldCardIds[index])) {
                return true
            }
        }
        return false
    }

    private fun hasParentChange(): Boolean {
        if (ids.size != oldCardIds.size) {
            return true
        }
        for (index in 0 until oldCardIds.size) {
            if (!TextUtils.equals(ids[index], oldCardIds[index])) {
                return true
            }
        }
        return false
    }

    @SuppressLint("AutoDispose")
    private fun loadCache() {
        // Only the toast text depends on the flag; the cache is read either way.
        if (netWorkError) {
            ToastUtils.showShort(this, getString(R.string.p_app_server_error))
        } else {
            ToastUtils.showShort(this, getString(R.string.p_app_tag_error))
        }
        Observable.fromCallable {
            val cardValue = ConfigBean.getInstance().get("CardEdit_$configId" + "+_" + tagIdentifier, "", true)
            // A missing cache value yields an empty list, which loadData shows as two empty
            // sections.
            if (!TextUtils.isEmpty(cardValue)) {
                Gson().fromJson(cardValue, Array<EditCardsInfo>::class.java).toList()
            } else {
                mutableListOf()
            }
        }.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadData(it)
                }
    }

    private fun loadData(cards: List<EditCardsInfo>?) {
        myCards.clear()
        notMyCards.clear()
        oldCardIds.clear()
        if (cards != null && !cards.isEmpty()) {
            cards.forEach {
                // Any failure in the name lookup, such as a widget with no stored row, is ignored
                // and the card keeps the name it arrived with.
                try {
                    val widgetInfo = ModuleDao.getInstance(context).queryForWidgetId(it.widgetId)
                    it.name = widgetInfo.name
                } catch (e: Exception) {
                }
                // Cards are split by isAuth, and the ids of added cards are recorded in arrival
                // order as the baseline for hasChange.
                if (!it.isAuth) {
                    notMyCards.add(it)
                } else {
                    myCards.add(it)
                    oldCardIds.add(it.id)
                }
            }
        }
        refreshView()
    }

    private fun refreshView() {
        // A new MergeAdapter is attached on every load, placing the added section above the
        // available one.
        val adapter = MergeAdapter(myCardAdapter, notMyCardAdapter)
        binding.content.adapter = adapter
        myCardAdapter?.setData(myCards)
        notMyCardAdapter?.setData(notMyCards)
    }

    @SuppressLint("CheckResult", "AutoDispose")
    override fun onBackPressed() {

        // Leaving with the same ids in the same order finishes without any request.
        if (!hasChange()) {
            finish()
            return
        }
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(myCards))
        val params = HashMap<String, String>()
        // Both intent extras must be present here, since !! throws when either is null.
        params["tagIdentifier"] = tagIdentifier!!
        params["configId"] = configId!!
        MapSDK.provideMapRestClient(this).saveCardInfo(params, body).subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    MLog.i(it.msg)
                    // Success, code 51102 and code 51103 each post a TagCardEvent carrying a
                    // success flag, code 1 only shows the server message, and every result or
                    // error ends by finishing the activity.
                    if (it.isSuccess) {
                        EventBus.getDefault().post(TagCardEvent(tagIdentifier, true))
                    } else if (it.code == 51102) {
                        ToastUtils.showShort(this, this.resources.getString(R.string.p_app_tag_no_edit))
                        EventBus.getDefault().post(TagCardEvent(tagIdentifier, false))
                    } else if (it.code == 51103) {
                        ToastUtils.showShort(this, this.resources.getString(R.string.p_app_card_no_edit))
                        EventBus.getDefault().post(TagCardEvent(tagIdentifier, false))
                    } else if (it.code == 1) {
                        ToastUtils.showShort(this@CardEditActivityCustom, it.msg)
                    }
                    finish()
                }, {
                    MLog.e(it.message)
                    finish()
                })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before afterView, which configures binding.content and starts the
        // load.
        binding = PAppCardEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        tagIdentifier = intent.getStringExtra("tagIdentifier")
        configId = intent.getStringExtra("configId")
        val ids = intent.getStringArrayListExtra("ids")
        if (ids != null) {
            this.ids.addAll(ids)
        }
        afterView()
        // The network flag is refreshed only after the load has started; until then it keeps its
        // initial true.
        checkNetWork()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @UiThread
    fun onEvent(event: ConnectionChangeEvent) {
        // Any connection type other than -1 marks the network as available.
        netWorkError = event.type != -1
    }

    override fun getActionBarTitle(): Int = R.string.p_app_my_card_edit_title

    private inner class CardClickListener(private val itemTouchHelper: ItemTouchHelper) : WorkplaceCardEditAdapterCustom.OnClickListener {

        override fun onClickAdd(moduleInfo: EditCardsInfo, viewHolder: WorkplaceCardEditAdapterCustom.CardEditViewHolder) {
            if (!netWorkError) {
                ToastUtils.showShort(getContext(), resources.getString(R.string.p_app_tag_action_error))
                return
            }

            // Checked before anything moves, so with 5 unlocked cards already added the tap only
            // shows the limit toast.
            if (addedTagNum() >= MAX_CARDS_NUM) {
                ToastUtils.showShort(this@CardEditActivityCustom, this@CardEditActivityCustom.getString(R.string.p_app_card_number))
                return
            }
            // The card moves with isAuth set to true, so a save after this sends it as added and a
            // later loadData of that data places it in myCards.
            moduleInfo.isAuth = true
            notMyCards.remove(moduleInfo)
            notMyCardAdapter!!.setData(notMyCards)
            myCards.add(moduleInfo)
            myCardAdapter!!.setData(myCards)
        }

        override fun onClickDelete(moduleInfo: EditCardsInfo, viewHolder: WorkplaceCardEditAdapterCustom.CardEditViewHolder) {
            if (!netWorkError) {
                ToastUtils.showShort(getContext(), resources.getString(R.string.p_app_tag_action_error))
                return
            }
            moduleInfo.isAuth = false
            myCards.remove(moduleInfo)
            // Only the removal is notified on myCardAdapter, while notMyCardAdapter is given its
            // whole list again.
            myCardAdapter!!.notifyItemRemoved(viewHolder.adapterPosition)
            notMyCards.add(moduleInfo)
            notMyCardAdapter!!.setData(notMyCards)
        }

        override fun onDragStart(moduleInfo: EditCardsInfo, viewHolder: WorkplaceCardEditAdapterCustom.CardEditViewHolder) {
            if (!netWorkError) {
                ToastUtils.showShort(getContext(), resources.getString(R.string.p_app_tag_action_error))
                return
            }
            itemTouchHelper.startDrag(viewHolder)
        }

        override fun onDragEnd(moduleInfo: EditCardsInfo, viewHolder: WorkplaceCardEditAdapterCustom.CardEditViewHolder) {

        }

        override fun moved() {
        }

    }
}
