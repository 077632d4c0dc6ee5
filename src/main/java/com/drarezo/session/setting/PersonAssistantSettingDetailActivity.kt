/*
 * Shows a contact's setting screen with name, avatar, position name and a switch that pins the
 * chat's session to the top of the session list. The companion IntentBuilder writes the extras
 * that onCreate reads back, so the keys on both sides must match. onCreate fills the header and
 * loads the position name in the background. It then wires the switch through refreshStickySwitch
 * and sets the click handlers in initView. Session reads and writes go through SessionManager2 on
 * the io scheduler, UI updates run on the main thread, and each stream is bound to the activity
 * lifecycle.
 */
package com.drarezo.session.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.drarezo.contacts.activity.PersonAssistantSettingActivity
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.manager.IMTime
import com.drarezo.log.MLog
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PSessionActivityPersonAssistantSettingBinding
import com.branoro.core.impl.Organization
import com.branoro.glide.GlideUtil
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver
import app.im.core.SessionManager2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class PersonAssistantSettingDetailActivity : McBaseActivity() {
    private val binding: PSessionActivityPersonAssistantSettingBinding by lazy {
        PSessionActivityPersonAssistantSettingBinding.inflate(layoutInflater)
    }
    /**
     * Session id that keys every SessionManager2 lookup and any session created here; it is null
     * if the launching intent had no "sid" extra.
     */
    var sid: String? = null
    private var uid: String? = null
    private var name: String? = null
    /**
     * Read from the "fApp" extra, the key that IntentBuilder.appkey writes.
     */
    private var appkey: String? = null
    /**
     * True only when the intent carries a boolean under exactly this key, for example from
     * extraMsg("isPersonAssistantChat", true); otherwise it is false.
     */
    private var isPersonAssistantChat:Boolean = false

    private fun initView() {
        binding.arrow.visibility = View.VISIBLE
        binding.personAssistantSetting.setOnClickListener {
            startActivity(Intent(this, PersonAssistantSettingActivity::class.java))
        }
        // The send-message entry only closes this screen, which returns to the screen that started
        // it.
        binding.personAssistantSendMsg.setOnClickListener {
            finish()
        }
    }


    /**
     * First sets the switch from the stored session's top flag, then registers a listener that
     * writes each later toggle back to the session store.
     */
    private fun refreshStickySwitch() {
        // 设置置顶开关的初始状态
        Observable.just(sid)
                .map { s: String? ->
                    val session = SessionManager2.get().query(s)
                    // A session that is not found counts as not pinned, so the switch starts
                    // unchecked.
                    session != null && session.isTop
                }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean: Boolean? ->
                    if (aBoolean != null) {
                        binding.stickySwitch.setChecked(aBoolean)
                    }
                }

        // 设置置顶开关的监听器
        binding.stickySwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Each toggle is handled on the io scheduler, and the listener passes the new
                // checked state on as the top flag.
                Observable.just(isChecked)
                        .subscribeOn(Schedulers.io())
                        .map(object : Function<Boolean, IMSession> {
                            override fun apply(aBoolean: Boolean): IMSession {
                                var session = SessionManager2.get().query(sid)
                                if (session == null) {
                                    // With no stored session, a session is created for this
                                    // chat's sid, uid, name and app key.
                                    session = SessionManager2.get().createWithLatestMessage(IMSession.builder()
                                            .sid(sid)
                                            .last(IMTime.currentTimeMillis())
                                            .serviceNo("")
                                            .isShown(true)
                                            .isTop(aBoolean!!)
                                            .uid(uid)
                                            .name(name)
                                            .appkey(appkey)
                                            .extra("clear")
                                            .unread(0))
                                } else {
                                    // For an existing session, only its top flag is changed, keyed
                                    // by the stored session's own sid.
                                    SessionManager2.get().toggleTopSession(session.sid, aBoolean!!)
                                }
                                // Passes on the found or created session so that the next step can
                                // call notifyChanged on it; any error in this chain is only logged
                                // through MLog.e.
                                return session
                            }
                        })
                        .compose(bindToLifecycle())
                        .doOnNext { session -> session.notifyChanged() }
                        .subscribe({ }, { MLog.e(it) })
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        sid = intent.getStringExtra("sid")
        uid = intent.getStringExtra("uid")
        name = intent.getStringExtra("name")
        appkey = intent.getStringExtra("fApp")
        isPersonAssistantChat = intent.getBooleanExtra("isPersonAssistantChat",false)

        binding.nameTv.text = name
        // The avatar and position name load only when a uid was passed; with a null uid the header
        // shows just the name.
        uid?.let {
            GlideUtil.createContactHead(binding.avatar, it, appkey)
            // Looks up the organization user for this uid and app key off the main thread, then
            // shows its position name, which can be null; a failure leaves the description as it
            // was.
            Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), it, appkey)
                    .subscribeOn(Schedulers.io()).compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : OrgObserver<OrganizationUser?>(context) {
                        override fun onSuccess(data: OrganizationUser?) {
                            binding.descriptionTv.text  = data?.positionname
                        }

                        override fun onFailed(throwable: Throwable) {
                        }
                    })
        }

        refreshStickySwitch()

        initView()
    }

    companion object {

        /**
         * Callers chain the setters and then call start() to launch the screen, or get() to take
         * the Intent; this always returns a new builder.
         */
        fun intent(context: Context): IntentBuilder? {
            return IntentBuilder(context)
        }

        class IntentBuilder(private val context: Context) {
            private val intent = Intent(context, PersonAssistantSettingDetailActivity::class.java)

            fun sid(sid: String?): IntentBuilder {
                intent.putExtra("sid", sid)
                return this
            }

            fun uid(uid: String?): IntentBuilder{
                intent.putExtra("uid", uid)
                return this
            }

            fun name(name: String?): IntentBuilder{
                intent.putExtra("name", name)
                return this
            }

            fun appkey(appkey: String?): IntentBuilder{
                intent.putExtra("fApp", appkey)
                return this
            }

            /**
             * Puts a boolean under any key, but onCreate reads only "isPersonAssistantChat".
             */
            fun extraMsg(key: String?, msg: Boolean): IntentBuilder{
                intent.putExtra(key, msg)
                return this
            }

            fun start() {
                context.startActivity(intent)
            }

            /**
             * Returns the builder's own Intent, so later setter calls still change it.
             */
            fun get(): Intent {
                return intent
            }
        }
    }
}
