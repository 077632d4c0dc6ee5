/*
 * Hosts one session list, picked by the EXTRA_TYPE int. Type 1 shows team sessions. Type 2 shows
 * SnAidSessionFragment, which is given the same type as an argument. Type 3 shows the MiXin list,
 * and only that type gets an options menu and a no-access tip. An AidSessionRemoveEvent for the
 * type shown closes the page, except for type 3. The type is saved and restored so it survives
 * recreation.
 */
package com.drarezo.session.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.goertek.im.R
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.session.fragment.V5SessionFragment
import com.drarezo.session.fragment.V5SessionMiXinFragment
import com.drarezo.session.fragment.V5SessionTeamFragment
import com.drarezo.session.utils.SessionChatTipFragment
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.events.AidSessionRemoveEvent
import com.branoro.utils.FragmentUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class V5AidActivity : McBaseActivity() {
    companion object {
        const val EXTRA_TYPE = "type"
    }

    private var aidType = 0
    /**
     * This field is built eagerly but placed on screen only for type 3. The delete menu action
     * calls into this same instance.
     */
    private var miXinFragment: V5SessionMiXinFragment = V5SessionMiXinFragment()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aid)
        aidType = intent.getIntExtra(EXTRA_TYPE, 0)
        // Any other type gives no fragment, so the container stays empty.
        val fragment = when (aidType) {
            1 -> {
                setToolbarTitle(R.string.session_group_aid)
                V5SessionTeamFragment()
            }
            2 -> {
                setToolbarTitle(R.string.session_sn_aid)
                SnAidSessionFragment().apply {
                    arguments = Bundle().apply {
                        putInt(EXTRA_TYPE, aidType)
                    }
                }
            }
            3 -> {
                setToolbarTitle(R.string.p_session_mi_xin)
                miXinFragment
            }
            else -> null
        }
        if (fragment != null) {
            FragmentUtil.replaceFragment(supportFragmentManager, fragment, R.id.container_session)
        }
        // The tip is added only for type 3 without MiXin access. It is also added only when the
        // tooltip slot is empty, so a tip the fragment manager restored after recreation is not
        // added twice.
        if (!UserAppAccess.hasMiXinAccess() && aidType == 3
                && supportFragmentManager.findFragmentById(R.id.chat_tooltips_layout) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.chat_tooltips_layout, SessionChatTipFragment.newInstance(getString(R.string.no_mixin_auth)))
                    .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        // The menu is cleared every time, so types other than 3 end up with an empty menu. Under
        // type 3, the add item appears only with MiXin access.
        if (aidType == 3) {
            menuInflater.inflate(R.menu.mixin_session_more, menu)
            val add = menu.findItem(R.id.action_add)
            add.isVisible = UserAppAccess.hasMiXinAccess()
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AidSessionRemoveEvent) {
        // Type 3 is exempt, so removing the MiXin aid never closes this page.
        if (event.aidType == aidType && aidType != 3) {
            finish()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_add -> {
                // Opens the chooser for action type 19 as a single pick that cannot choose the
                // current user.
                startActivity(ChooseActivity.IntentBuilder(context)
                    .actionType(19)
                    .isSingle(true)
                    .canChooseOwn(false).supportCustomerTitle(true).get())
                true
            }
            R.id.action_del -> {
                miXinFragment.deleteSession()
                true
            }
            else -> false
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The type is read before super restores the rest, so the value from the saved bundle
        // replaces the intent's value.
        aidType = savedInstanceState.getInt(EXTRA_TYPE, 0)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(EXTRA_TYPE, aidType)
        super.onSaveInstanceState(outState)
    }

    /**
     * sn小助手专用会话页
     */
    class SnAidSessionFragment : V5SessionFragment() {
        /**
         * The type comes from the arguments the activity set, or 0 when no arguments are present.
         */
        override fun getAidType(): Int {
            return arguments?.getInt(V5AidActivity.EXTRA_TYPE) ?: 0
        }
    }
}
