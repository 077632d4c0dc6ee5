/*
 * Shows a non-draggable bottom sheet whose Compose content renders ActionMenu for a
 * Zm3DAvaterActionState. The companion's show stores the state in a shared static slot before it
 * creates the sheet, and the sheet reads that slot when it builds its view, so the slot must be
 * set first. Both dismiss and onDestroy clear the slot, and a sheet built without a state gets no
 * content view.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import us.zoom.proguard.BaseBottomSheet
import us.zoom.proguard.ExceptionLogger
import us.zoom.videomeetings.R

public class Zm3DAvatarBottomSheet : BaseBottomSheet() {

    companion object {
        private const val TAG = "Zm3DAvatarBottomSheet"

        // Handed over to the sheet before it is shown; the content view is only created while it is set.
        private var pendingActionState: Zm3DAvaterActionState? = null

        public fun show(fm: FragmentManager, actionState: Zm3DAvaterActionState) {
            pendingActionState = actionState
            val f = Zm3DAvatarBottomSheet()
            f.setTopbar(false)
            f.isCancelable = true
            // showNow commits the transaction immediately, so the sheet is already added under
            // this tag when show returns.
            f.showNow(fm, "Zm3DAvatarBottomSheet")
        }

        public fun dismiss(fm: FragmentManager) {
            try {
                // The slot is cleared before the lookup, so a sheet recreated after this call
                // finds no state and builds no content.
                pendingActionState = null
                val f = fm.findFragmentByTag("Zm3DAvatarBottomSheet")
                if (f is Zm3DAvatarBottomSheet) {
                    f.dismiss()
                }
            } catch (e: Exception) {
                ExceptionLogger.log(e)
            }
        }
    }

    override fun onGetContentView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): View? {
        // Returning null when no state is pending leaves the sheet empty, for example when it is
        // recreated after dismiss or onDestroy cleared the slot.
        return if (pendingActionState != null) {
            layoutInflater.inflate(R.layout.zm_view_compose, viewGroup, false)
        } else {
            null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val composeView = view.findViewById<ComposeView>(R.id.composeSlot)
        composeView?.let {
            pendingActionState?.let { actionState ->
                it.apply {
                    // The composition is disposed when the view tree's lifecycle is destroyed, not
                    // when the view is merely detached.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        ActionMenu(actionState)
                    }
                }
            }
        }
        setDraggable(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared slot so a stale state does not outlive this sheet.
        pendingActionState = null
    }
}
