package com.drarezo.contacts.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.branoro.bean.ContactBean
import com.branoro.connect.databinding.PContactsFragmentContactsBinding
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.events.ContactChangeEvent
import com.branoro.fragment.McBaseFragment
import com.branoro.model.ContactGroup
import com.branoro.model.ContactUserMap
import com.branoro.rest.OrgRequestHeaderBuilder
import com.drarezo.contacts.activity.V5VCardActivity
import com.drarezo.contacts.adapter.ContactsAdapter
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.sessionshortcut.SessionShortCutView
import com.drarezo.widget.adapter.MergeAdapter
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.goertek.im.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen's contacts tab: the user's contact groups, each a collapsible ContactsAdapter,
 * loaded from the organisation server (or the local store without it), under a bar whose
 * "+" shows the contacts' shortcuts (SessionShortCutView). A contact opens its card;
 * its swiped row's delete removes it; pulling down, or a contact added or removed elsewhere,
 * reloads.
 */
class ContactsFragment : McBaseFragment() {

    private lateinit var binding: PContactsFragmentContactsBinding

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PContactsFragmentContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.pullRefreshLayout.setRefreshHeader(LottiePullRefreshHeader(requireContext()))
        binding.pullRefreshLayout.setOnRefreshListener { load() }
        val addBtn = view.findViewById<View>(R.id.btn_contacts_add)
        addBtn.setOnClickListener { SessionShortCutView.show(this, addBtn, null, SessionShortCutView.getContactsActionList()) }
        load()
    }

    private fun load() {
        val context = requireContext()
        disposables.add(Observable.fromCallable { groups(context) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ groups -> show(groups) }, { e ->
                MLog.e(e)
                binding.pullRefreshLayout.finishRefresh()
            }))
    }

    /**
     * A contact added or removed elsewhere (a card's Focus, the starred sessions): the groups load
     * again on the poster's thread, so that the stored contacts hold the change before the poster
     * goes on (the card reads them as it shows the change).
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: ContactChangeEvent.ChangeEvent) {
        val groups = groups(requireContext())
        binding.root.post { show(groups) }
    }

    /**
     * The groups from the organisation server, which stores them; without it, the stored ones.
     */
    private fun groups(context: Context): List<ContactGroup> =
        Organization.getInstance(context).getListContactsGroup(OrgRequestHeaderBuilder.max())
            .map { result -> if (result.isSuccess && result.data != null) result.data else local(context) }
            .onErrorReturn { local(context) }
            .blockingFirst()

    private fun show(groups: List<ContactGroup>) {
        val context = requireContext()
        val adapters = groups.map { group ->
            ContactsAdapter(context).apply {
                setGroup(group)
                setOnItemClickListener { _, item, _ ->
                    startActivity(Intent(context, V5VCardActivity::class.java)
                        .putExtra("uid", item.uid)
                        .putExtra("appkey", item.appKey))
                }
                setOnContactDelListener { item, _ -> delete(item) }
            }
        }
        binding.recyclerView.adapter = MergeAdapter(*adapters.toTypedArray())
        binding.pullRefreshLayout.finishRefresh()
    }

    /**
     * The swiped row's delete: the organisation server drops the special contact, then the local
     * store, and the list loads again.
     */
    private fun delete(item: ContactUserMap) {
        val context = requireContext()
        Organization.getInstance(context).orgClient
            .removeContact(MucSdk.appKey(), MucSdk.uid(), item.uid, item.appKey)
            .subscribeOn(Schedulers.io())
            .map { result ->
                if (result.isSuccess) {
                    EventBus.getDefault().post(ContactChangeEvent.RemoveContactEvent())
                    ContactBean.getInstance(context).removeContact(item.uid, item.appKey)
                }
                result
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (view != null) load() }, { e -> MLog.e(e) })
    }

    private fun local(context: Context): List<ContactGroup> = OrgDaoFactory.getContactGroupDao(context).dao.queryForAll()
}
