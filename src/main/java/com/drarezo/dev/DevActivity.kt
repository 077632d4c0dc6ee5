/*
 * Hosts the developer grid: it lays out the actions from DeveloperBean.getActions in a five-column
 * grid, passes their count to DevGridDecoration so it can find the last row, and binds them
 * through DevGridAdapter. The companion start method opens the screen from any Context.
 */
package com.drarezo.dev

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.base.BaseActivity
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.ConnectApplication

class DevActivity : BaseActivity<ConnectApplication>() {
    val column = 5
    lateinit var recyclerView: RecyclerView

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        // The same column value feeds the layout manager, the decoration and the adapter, so all
        // three agree on where rows break.
        recyclerView.layoutManager = GridLayoutManager(this, column)

        var actions = DeveloperBean.getActions(this)
        recyclerView.addItemDecoration(
            DevGridDecoration(
                this,
                column,
                actions.size
            )
        )
        recyclerView.adapter = DevGridAdapter(this, actions, column)
        setToolbarTitle("开发者模式")
    }

    companion object {
        fun start(context: Context) {
            var intent = Intent(context, DevActivity::class.java)
            // NEW_TASK lets start be called from a Context that is not an Activity, such as the
            // application.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
