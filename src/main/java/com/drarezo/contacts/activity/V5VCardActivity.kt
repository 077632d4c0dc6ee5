/*
 * Shows a contact card for the user named by the launching intent's uid, appkey and deptId extras.
 * handlerBaseData drives the load: it fetches the OrganizationUser, fills the header on the main
 * thread, then gets the detail info (VCardExtInfo) from the MMKV cache or from the server.
 * refreshVCardExtInfo then passes that info to VCardAdapter and shows or hides the call, SMS and
 * mail buttons. The follow menu item adds or removes the contact, and EventBus contact events
 * refresh the menu or reload the card. Remark handling in customHeader and onActivityResult goes
 * to CustomAspect through join points built in the companion object.
 */
package com.drarezo.contacts.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.aop.CustomAspect
import com.drarezo.base.annotation.McAspect
import com.drarezo.contacts.adapter.VCardAdapter
import com.drarezo.contacts.fragment.OrgCallFragment
import com.drarezo.contacts.fragment.ProfilePictureFragment
import com.drarezo.contacts.model.VCardField
import com.drarezo.http.error.IgnoreException
import com.drarezo.http.result.Result
import com.drarezo.http.rx.AbstractOnHttpError
import com.drarezo.http.rx.McFunction
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.log.MLog
import com.drarezo.me.activity.MyQrCodeActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.util.LocaleHelper
import com.drarezo.util.MMKVExtension
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.activity.McBaseActivity
import com.branoro.adapter.HeaderAdapter
import com.branoro.bean.ContactBean
import com.branoro.bean.DifferentBean
import com.branoro.bean.UserAppAccess
import com.branoro.commonui.util.ClassUtil
import com.branoro.connect.databinding.PContactsActivityVcardBinding
import com.branoro.connect.databinding.PContactsHeaderViewActivityVcardBinding
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.events.ContactChangeEvent
import com.branoro.glide.GlideUtil
import com.branoro.rest.result.EmpExtInfo
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver
import com.branoro.utils.MailUtil
import com.branoro.utils.OrgUtils
import com.branoro.widget.watermark.WaterContainer
import app.im.core.SidTypeResolver
import transformer.ResultTransformer
import app.bundle.BundleHandler
import chat.util.DisplayNames
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import org.aspectj.runtime.reflect.Factory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("PrivatePropertyName")
class V5VCardActivity : McBaseActivity(), UserAppAccess.Observer {
    /**
     * Static join point descriptors are built once per class load; each call site pairs one with
     * the receiver and the actual arguments.
     */
    companion object {
        private val factory = Factory("V5VCardActivity.kt", V5VCardActivity::class.java)
        private val customHeaderPart = factory.makeSJP("method-execution", factory.makeMethodSig("12", "customHeader",
            "com.drarezo.contacts.activity.V5VCardActivity", "android.view.View:com.branoro.model.OrganizationUser",
            "header:organizationUser", "", "void"), 167)
        private val onActivityResultPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityResult",
            "com.drarezo.contacts.activity.V5VCardActivity", "int:int:android.content.Intent", "requestCode:resultCode:data",
            "", "void"), 462)
    }

    /**
     * Both lateinit bindings are assigned in onCreate before initRecyclerView. Click handlers and
     * network callbacks read them, so any access before that throws.
     */
    lateinit var binding: PContactsActivityVcardBinding
    lateinit var headerBinding: PContactsHeaderViewActivityVcardBinding
    /**
     * Read from the intent extras. handlerBaseData, the profile picture tap and the head-info
     * callback all use uid!!, so an intent without it makes those throw.
     */
    var uid: String? = null
    var deptId: String? = null
    var headerAdapter: HeaderAdapter? = null
    lateinit var adapter: VCardAdapter
    var header: View? = null
    /**
     * Falls back to MucSdk.appKey() when the extra is empty, but only if the intent has extras at
     * all; otherwise it stays null.
     */
    var mamAppkey: String? = null
    /**
     * Stays null until getUser emits in handlerBaseData. refreshVCardExtInfo dereferences it with
     * !!, and the cache key embeds its empId.
     */
    var user: OrganizationUser? = null
    var baseMode = false //精简模式

    /**
     * Mail access is checked first, then the current user's info. Only then is an action sheet
     * built from the card's mail items; a tap passes the viewed user's cn and the chosen field's
     * text to MailUtil.sendMail.
     */
    private fun clickEmail() {
        if (!MailUtil.hasMailAccess(activity)) {
            ToastUtils.showShort(activity, R.string.p_contacts_mail_access_error)
        } else {
            if (MucSdk.curUserInfo() != null) {
                val list = adapter.getVCardModel()?.mailItem
                // This local adapter shadows the VCardAdapter field for the rest of the block; it
                // is the sheet's list adapter.
                val adapter = McActionSheet.ListAdapter(list)
                adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<VCardField> {
                    override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, field: VCardField) {
                        MailUtil.sendMail(this@V5VCardActivity, user?.cn, field.toString())
                    }
                })
                val actionSheet = McActionSheet.Builder().setAdapter(adapter).build()
                actionSheet.show(supportFragmentManager)
            } else {
                ToastUtils.showShort(activity, R.string.mc_get_user_info_error)
            }
        }
    }

    private fun clickFollow() {
        // ContactBean's local friend state picks the request: a non-friend is added, a friend is
        // removed.
        if (!ContactBean.getInstance(context).isFriend(uid, mamAppkey)) {
            requestAdd()
        } else {
            requestDelete()
        }
    }

    private fun clickPhoneCall() {
        BundleHandler.handleBundle("contacts_click_call", null)

        // Prefers the uid of the user held by the adapter, then the uid from the intent, and
        // passes an empty string when both are null.
        val uid = adapter.user.uid ?: this.uid ?: ""
        OrgCallFragment.showCallActionSheet(this, uid, adapter.user.appkey, false)
    }

    private fun clickSendMessage() {
        if (user == null) {
            return
        }
        // The chat sid for this peer and the last logged-in uid is made unique by combining it
        // with this app's key and the contact's appkey.
        var sid = SidTypeResolver.sidManager().getChatSid(uid, appContext.lastUid)
        if (user != null) {
            sid = SidTypeResolver.sidManager().createUniqueSid(
                    sid,
                    MIMClient.getAppKey(),
                    user?.appkey
            )
        }
        V5ChatActivity.intent(this)
                .sid(sid)
                .uid(uid)
                .rollback(2)
                .name(if (user == null) uid else OrgUtils.getShowName(
                        user!!
                )).appkey(mamAppkey).start()
    }

    /**
     * Runs only with a non-empty mobile number. Any exception from startActivity, such as no app
     * handling ACTION_SENDTO, is reported as a toast instead of crashing.
     */
    private fun clickSendSms() {
        if (user != null && !TextUtils.isEmpty(user!!.mobile)) {
            try {
                val intent = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + if (user != null) user!!.mobile else null)
                )
                intent.putExtra("sms_body", "")
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showShort(this, R.string.no_support_sms)
            }
        } else {
            ToastUtils.showLong(
                    activity,
                    getString(R.string.p_contacts_vcard_no_mobile_hints)
            )
        }
    }

    /**
     * CustomAspect's advice sets up the remark row in place of the method: the memo, and for a
     * friend a tap that opens the remark editor.
     */
    @McAspect
    private fun customHeader(header: View, organizationUser: OrganizationUser) {
        // Passes header and organizationUser as the join point's arguments, so the advice reads
        // them in that order.
        CustomAspect.aspectOf().v5VCardActivityCustomHeader(Factory.makeJP(customHeaderPart, this, this, header, organizationUser))
    }

    /**
     * Every read reparses the JSON from MMKV, with no in-memory copy. The key is the current
     * empId, an underscore and the viewed user's empId; with no user loaded it ends in "_null".
     */
    private val extCache: VCardExtInfo?
        get() {
            val mmkv = MMKVExtension.defaultMMKV()
            val json = mmkv.getString(MucSdk.empId() + "_" + user?.empId, "")
            return Gson().fromJson(json, VCardExtInfo::class.java)
        }

    /**
     * The photo is loaded at once when known. The personal ext info request then refreshes the
     * local DB and the signature, and onFinal reloads the head on success and on failure.
     */
    private fun getHeadInfoData(user: OrganizationUser) {
        if (!TextUtils.isEmpty(user.photo)) {
            GlideUtil.loadHeadFromUrl(headerBinding.ivProfilePicture, user.photo)
        }
        Organization.getInstance(this).orgClient
                .getPersonalExtInfoObservable(mamAppkey, uid)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : OrgObserver<Result<EmpExtInfo>>(this) {
                            override fun onSuccess(result: Result<EmpExtInfo>) {
                                val info = result.data
                                if (info != null) {
                                    updateProfile(info)
                                    if (TextUtils.isEmpty(info.sign)) {
                                        headerBinding.signature.text = resources.getString(R.string.p_contacts_vcard_default_signature)
                                    } else {
                                        headerBinding.signature.text = info.sign
                                    }
                                    // Clears Glide's cached request for this contact so that the
                                    // reload in onFinal picks up the updated photo.
                                    GlideUtil.clearRequest(getContext(), uid!!, mamAppkey)
                                }
                            }

                            // Errors are swallowed here; onFinal still reloads the head from the
                            // current user.
                            override fun onFailed(e: Throwable) {}

                            override fun onFinal() {
                                GlideUtil.loadContactHead(headerBinding.ivProfilePicture, user, null)
                            }
                        })
    }

    /**
     * Called from initRecyclerView and again on each MemoEvent. Each call shows the loading
     * dialog, which onFinal hides when the stream ends.
     */
    private fun handlerBaseData() {
        Organization.getInstance(this).getUser(OrgRequestHeaderBuilder.max().withOtherPosition(), uid!!, mamAppkey, deptId)
                .doOnSubscribe { showLoading() }
                .subscribeOn(Schedulers.io())
                .concatMap(McFunction(context))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { user: OrganizationUser ->
                    this.user = user
                    // The header is filled on the main thread before the pipeline switches back to
                    // io for the detail lookup.
                    refreshVCard(headerBinding.medalList)
                    getHeadInfoData(user)
                }

                .observeOn(Schedulers.io())
                .concatMap { user: OrganizationUser ->
                    // Use the cached detail info while it is still within its cache interval
                    val localPersonalExtInfo = extCache
                    // cacheInterval is in seconds and is scaled to milliseconds. Example:
                    // lastUpdateTime = 1,000,000 and cacheInterval = 300 give a hit while now <
                    // 1,300,000. A lastUpdateTime of 0 is never a hit.
                    if (localPersonalExtInfo != null && localPersonalExtInfo.lastUpdateTime > 0
                            && (System.currentTimeMillis() - localPersonalExtInfo.lastUpdateTime) < localPersonalExtInfo.cacheInterval * 1000) {
                        val result: Result<VCardExtInfo> = Result.empty()
                        result.data = localPersonalExtInfo
                        // A hit skips the network call entirely.
                        return@concatMap Observable.just(result)
                    }
                    Organization.getInstance(this).orgClient
                            .checkUserDetailAccess(LocaleHelper.getLocale(context).toString(), user.empId)
                            .onErrorResumeNext(object : AbstractOnHttpError<VCardExtInfo>(context) {
                                override fun apply(throwable: Throwable): ObservableSource<Result<VCardExtInfo>> {
                                    super.apply(throwable)
                                    return Observable.just(Result.empty())
                                }

                                // Left empty so these errors are not reported.
                                override fun report(context: Context?, e: Throwable?) {
                                }
                            })
                }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : OrgObserver<Result<VCardExtInfo>>(context) {
                            // Falls back to the cached info regardless of its age. The header is
                            // made visible only when the error is an IgnoreException.
                            override fun onFailed(e: Throwable?) {
                                extCache?.let {
                                    refreshVCardExtInfo(it)
                                }
                                headerAdapter?.setVisible(e is IgnoreException)
                                MLog.e(e)
                            }

                            override fun onSuccess(result: Result<VCardExtInfo>) {
                                val info = result.data
                                // Fresh info is stamped with the current time before it is
                                // stored under the key that extCache reads. A cache hit (an empty
                                // Result with data) is shown as stored.
                                if (info != null) {
                                    if (!result.isEmpty) {
                                        info.lastUpdateTime = System.currentTimeMillis()
                                        MMKVExtension.defaultMMKV().putString(MucSdk.empId() + "_" + user?.empId, Gson().toJson(result.data))
                                    }
                                    refreshVCardExtInfo(info)
                                }
                                // The header is shown after any success, even when the result
                                // carried no data.
                                headerAdapter?.setVisible(true)
                            }

                            override fun showToast(e: Throwable?): Boolean {
                                // IgnoreException failures end without a toast.
                                return e !is IgnoreException
                            }

                            override fun onFinal() {
                                // Hides the loading dialog that doOnSubscribe opened, on both
                                // success and failure.
                                hideTipsDialog()
                            }
                        })
    }

    /**
     * The header adapter wraps a VCardAdapter built on an empty OrganizationUser. Both stay hidden
     * until handlerBaseData's subscriber sets visibility.
     */
    private fun initRecyclerView() {
        header = headerBinding.root
        // Inflated with no parent, the header takes the list's width here (its 0dp remark needs it).
        header!!.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        binding.chatButton.setOnClickListener { clickSendMessage() }
        binding.smsButton.setOnClickListener { clickSendSms() }
        binding.callButton.setOnClickListener { clickPhoneCall() }
        binding.mailButton.setOnClickListener { clickEmail() }

        adapter = VCardAdapter(OrganizationUser(), baseMode)
        headerAdapter = HeaderAdapter(header, adapter)
        headerAdapter?.setVisible(false)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // Inside apply, adapter means RecyclerView.adapter, so the list gets the header
            // adapter and the field keeps the VCardAdapter.
            adapter = headerAdapter
        }

        // The observer is tied to this activity's lifecycle; access changes arrive in
        // refreshAccess.
        UserAppAccess.addObserver(lifecycle, this)
        handlerBaseData()
        // The chat button is hidden whenever MIMClient.disable() returns true.
        binding.chatButton.visibility = if (MIMClient.disable()) View.GONE else View.VISIBLE
    }

    private fun refreshVCard(view: RecyclerView) {
        if (user != null) {
            // Runs the remark setup before the name and signature are filled.
            // invalidateOptionsMenu below runs it again through the override.
            customHeader(header!!, user!!)
            headerBinding.tvName.text = OrgUtils.getShowName(user!!)
            if (TextUtils.isEmpty(user!!.signature)) {
                headerBinding.signature.text = resources.getString(R.string.p_contacts_vcard_default_signature)
            } else {
                headerBinding.signature.text = user!!.signature
            }
            invalidateOptionsMenu()
        }
        // Gender "1" shows the male icon and "2" the female icon; any other value, or no user,
        // hides the icon.
        when (user?.gender) {
            "1" -> headerBinding.ivGender.setImageResource(R.drawable.p_me_male)
            "2" -> headerBinding.ivGender.setImageResource(R.drawable.p_me_female)
            else -> headerBinding.ivGender.visibility = View.GONE
        }
    }

    /**
     * Requires user to be loaded. Call and SMS both depend on the phone items; mail also needs
     * email access and ClassUtil.isMailPresent().
     */
    private fun refreshVCardExtInfo(info: VCardExtInfo) {
        adapter.refresh(context, user!!, info)
        if (adapter.getVCardModel()?.phoneItem.isNullOrEmpty()) {
            binding.callButton.visibility = View.GONE
            binding.smsButton.visibility = View.GONE
        } else {
            binding.callButton.visibility = View.VISIBLE
            binding.smsButton.visibility = View.VISIBLE
        }
        if (UserAppAccess.hasEmailAccess()
                && ClassUtil.isMailPresent()
                && !adapter.getVCardModel()?.mailItem.isNullOrEmpty()) {
            binding.mailButton.visibility = View.VISIBLE
        } else {
            binding.mailButton.visibility = View.GONE
        }
    }

    private fun requestAdd() {
        Organization.getInstance(context).orgClient
                .addContact(MucSdk.appKey(), MucSdk.uid(), uid, mamAppkey, null)
                .doOnSubscribe { showLoading(false) }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .map {
                    if (it.isSuccess) {
                        EventBus.getDefault().post(ContactChangeEvent.AddContactEvent())
                    }
                    it
                }
                .doFinally { hideTipsDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<*>>(applicationContext) {
                    override fun report(context: Context, e: Throwable) {}
                    override fun showToast(e: Throwable): Boolean {
                        return true
                    }

                    // Refreshing the menu re-inflates it, so the follow icon reflects the new
                    // friend state.
                    override fun onSuccess(result: Result<*>) {
                        refreshVCard(headerBinding.medalList)
                        invalidateOptionsMenu()
                        ToastUtils.showShort(this@V5VCardActivity, R.string.p_contacts_vcard_add_friend_success)
                    }

                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                    }
                })
    }

    private fun requestDelete() {
        Organization.getInstance(context).orgClient
                .removeContact(MucSdk.appKey(), MucSdk.uid(), uid, mamAppkey)
                .doOnSubscribe { showLoading(false) }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .map {
                    // The contact is also removed from ContactBean, so the next isFriend check
                    // returns false and the follow icon goes back to its inflated default.
                    if (it.isSuccess) {
                        EventBus.getDefault().post(ContactChangeEvent.RemoveContactEvent())
                        ContactBean.getInstance(context).removeContact(uid, mamAppkey)
                    }
                    it
                }
                .doFinally { hideTipsDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<*>>(applicationContext) {
                    override fun report(context: Context, e: Throwable) {}
                    override fun showToast(e: Throwable): Boolean {
                        return true
                    }

                    override fun onSuccess(result: Result<*>) {
                        refreshVCard(headerBinding.medalList)
                        invalidateOptionsMenu()
                        ToastUtils.showShort(this@V5VCardActivity, R.string.p_contacts_vcard_delete_friend_success)
                    }

                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                    }
                })
    }

    /**
     * Writes the fetched photo and signature into the local user table on io. It is
     * fire-and-forget: errors are only logged, and the work is dropped if the lifecycle ends.
     */
    private fun updateProfile(extInfo: EmpExtInfo) {
        Observable.fromCallable {
            OrgDaoFactory.getUserDao(context).updateUserPhoto(uid, mamAppkey, extInfo.headPhoto)
            OrgDaoFactory.getUserDao(context).updateUserSignature(uid, mamAppkey, extInfo.sign)
            true
        }.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), Consumer { MLog.e(it) })
    }

    /**
     * Each menu refresh (after follow changes, contact events and header refreshes) also reruns
     * the remark setup once a user is loaded.
     */
    override fun invalidateOptionsMenu() {
        super.invalidateOptionsMenu()
        if (user != null) {
            customHeader(header!!, user!!)
        }
    }

    /** CustomAspect's advice takes the remark editor's result in place of the method. */
    @McAspect
    @Suppress("DEPRECATED")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Arguments are packed in declaration order as requestCode, resultCode and data.
        CustomAspect.aspectOf().onRemarkResult(Factory.makeJP(onActivityResultPart, this, this, arrayOf<Any?>(requestCode, resultCode, data)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PContactsActivityVcardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#f5f5f5")))
        // The header binding is inflated without a parent; initRecyclerView gives it RecyclerView
        // layout params.
        headerBinding = PContactsHeaderViewActivityVcardBinding.inflate(layoutInflater)
        setWindowLightStatusBar(true)
        // Without extras, uid, mamAppkey and deptId all stay null.
        intent?.extras?.let {
            uid = it.getString("uid")
            mamAppkey = it.getString("appkey")
            deptId = it.getString("deptId")
            if (TextUtils.isEmpty(mamAppkey)) {
                mamAppkey = MucSdk.appKey()
            }
        }
        headerBinding.ivProfilePicture.setOnClickListener {
            ProfilePictureFragment.show(this, headerBinding.ivProfilePicture, uid!!, mamAppkey, false)
        }
        // Follow toggles friendship. Share opens the QR code screen for this contact's uid and
        // appkey, and other items are left unhandled.
        toolbar?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_follow -> {
                    clickFollow()
                    true
                }
                R.id.action_share -> {
                    Intent(this, MyQrCodeActivity::class.java).let {
                        it.putExtra("uid", uid)
                        it.putExtra("appkey", mamAppkey)
                        startActivity(it)
                    }
                    true
                }
                else -> false
            }
        }
        // Must come last because it reads both bindings and starts handlerBaseData, which needs
        // uid.
        initRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first prevents duplicate items, because invalidateOptionsMenu triggers this
        // again on each refresh.
        menu?.clear()
        menuInflater.inflate(R.menu.p_contacts_menu_vcard, menu)
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: ContactChangeEvent.ChangeEvent) {
        // Any contact change closes a pending loading dialog and redraws the follow icon.
        hideTipsDialog()
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        super.onPrepareOptionsMenu(menu)
        menu ?: return true
        val item = menu.findItem(R.id.action_follow)
        // Only the friend case changes the icon. The non-friend look comes from the fresh
        // inflation in onCreateOptionsMenu.
        if (ContactBean.getInstance(context).isFriend(uid, mamAppkey) && item != null) {
            item.setIcon(R.drawable.p_contacts_vcard_follow_on)
        }
        return true
    }

    /**
     * Callback from UserAppAccess. The watermark is touched only when DifferentBean allows it; the
     * card is wrapped with the current user's formatted name when the watermark is granted, and
     * null is passed otherwise.
     */
    override fun refreshAccess() {
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            //水印
            if (UserAppAccess.hasOrgWaterMark()) {
                WaterContainer.wrap(binding.cardView, DisplayNames.formatContactName(context, MucSdk.uid(), MucSdk.curUserInfo().name))
            } else {
                WaterContainer.wrap(binding.cardView, null)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: ContactChangeEvent.MemoEvent) {
        // Reloads the whole card. The detail info may still come from the MMKV cache if it is
        // within its interval.
        handlerBaseData()
    }
}
