/*
 * Lists only service-number sessions by placing SnSessionFragment into R.id.main. The activity
 * reports a leave_page analytics event when back is pressed. The fragment reuses V5SessionFragment
 * with SessionFilterType.SERVICE_NO. It keeps the header adapter hidden at creation and again
 * after multi-select ends. It sets the adapter's header count to zero and uses its own empty-list
 * view.
 */
package com.drarezo.session.activity

import android.os.Bundle
import android.view.View
import app.bundle.BundleHandler
import com.goertek.im.R
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.session.fragment.V5SessionFragment
import com.drarezo.widget.McEmptyLayout
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PSessionActivityServerNoListBinding
import com.branoro.utils.FragmentUtil

class ServerNoSessionListActivity: McBaseActivity() {

    private lateinit var layoutBinding: PSessionActivityServerNoListBinding
    override fun getActionBarTitle(): Int {
        return R.string.p_session_server_no
    }

    override fun onBackPressed() {
        // super.onBackPressed runs first, and the event is sent afterwards with a fixed set of
        // module and page labels.
        super.onBackPressed()
        // 数据埋点
        val parma = Bundle()
        parma.putString("module", "消息频道")
        parma.putString("sub_module", "会话列表")
        parma.putString("detail_module", "服务号")
        parma.putString("page_name", "服务号")
        // page_path is the activity's full class name, taken at run time.
        parma.putString("page_path", this@ServerNoSessionListActivity.javaClass.name)
        BundleHandler.handleBundle("leave_page", parma)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = PSessionActivityServerNoListBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        FragmentUtil.replaceFragment(
            supportFragmentManager,
            SnSessionFragment(),
            R.id.main
        )
    }

    /**
     * A nested fragment that overrides only the filter, the header handling and the empty state of
     * the base session list.
     */
    class SnSessionFragment: V5SessionFragment() {
        override fun getFilterType(): SessionFilterType {
            return SessionFilterType.SERVICE_NO
        }
        override fun multiDone() {
            // super.multiDone runs first, then the header is hidden again, so it stays off once
            // multi-select finishes.
            super.multiDone()
            headerAdapter.setVisible(false)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Lets this fragment add its own items to the options menu.
            setHasOptionsMenu(true)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            headerAdapter.setVisible(false)
            // A header count of zero keeps list positions from being offset by a header row that
            // is never shown.
            adapter.setHeaderCount(0)
        }

        override fun setEmptyView() {
            // The empty layout is bound to the recycler view and the adapter with a top padding of
            // mc_px_40. It shows the no-service-number-messages text and image when the list is
            // empty.
            McEmptyLayout.bindTarget(binding.recyclerView)
                .bindAdapter(adapter)
                .padding(0,requireContext().resources.getDimensionPixelSize(R.dimen.mc_px_40),0,0)
                .requestShowTargetView()
                .setStateAppearance(
                    0,
                    R.string.p_session_no_server_no_msg,
                    R.drawable.p_session_img_empty_list
                )
        }
    }

}
