/*
 * Shows a draggable bottom panel with one swipeable page and tab per video-effects feature, taken
 * from the VideoEffectsState handed to bindState. bindState rebuilds the page adapter and
 * re-attaches the tab mediator only when the feature list changes, then syncs the feature checkbox
 * and edit switch. Page swipes set currentFeature, which decides the top-bar button text and which
 * feature the settings click reports. Edit mode is held here, sent to the listener, and pushed to
 * the visible page fragment through refreshCurrentFragment. initViews must run before anything
 * else, and tabs appear only after the first bindState attaches the mediator.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belrozo.videobox.view.ZmBaseBottomDraggableView
import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvatarFragment
import us.zoom.feature.videoeffects.ui.videofilters.ZmVideoFilterFragment
import us.zoom.feature.videoeffects.ui.virtualbackground.ZmVirtualBackgroundFragment
import us.zoom.proguard.ContextUtils
import us.zoom.proguard.EmptyEffectFragment
import us.zoom.proguard.StudioEffectsFragment
import us.zoom.proguard.VideoEffectsBottomBinding
import us.zoom.proguard.VideoEffectsState
import us.zoom.videomeetings.R

class ZmVideoEffectsBottomView : ZmBaseBottomDraggableView {

    private lateinit var binding: VideoEffectsBottomBinding
    /**
     * Built in initViews but not attached there; bindState attaches it once an adapter exists.
     */
    private lateinit var tabMediator: TabLayoutMediator
    private var settingClickListener: SettingClickListener? = null
    private var editModeChangeListener: EditModeChangeListener? = null
    private var pageAdapter: PageAdapter? = null

    /**
     * Starts as a default state, so the callbacks read a valid list even before the first
     * bindState.
     */
    private var state: VideoEffectsState = VideoEffectsState()
    /**
     * Set only by page selection, so it stays null until the pager reports a selected page.
     */
    private var currentFeature: ZmVideoEffectsFeature? = null
    private var editMode = false

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(context)
    }

    /**
     * Does nothing if no FragmentActivity is found for this view or the page fragment is not a
     * ZmAbsVideoEffectsFragment.
     */
    private fun refreshCurrentFragment() {
        // Get the fragment currently set to the ViewPager page by the adapter's tag
        val fragmentTag = "f${binding.viewPager.currentItem}"
        val fragmentActivity = ContextUtils.findFragmentActivity(this)
        val fragment = fragmentActivity?.supportFragmentManager?.findFragmentByTag(fragmentTag)
        if (fragment is ZmAbsVideoEffectsFragment) {
            fragment.refreshItems2()
        }
    }

    private fun updateFooterVisibility() {
        binding.bottomFooter.visibility = if (isLandscape) View.VISIBLE else View.GONE
    }

    /**
     * The left button always leaves edit mode, while the right button toggles it; both notify the
     * listener and redraw before the page refresh.
     */
    override fun onTopbarLeftBtnClick() {
        editMode = false
        editModeChangeListener?.onEditModeChanged(false)
        refreshTopbar()
        refreshCurrentFragment()
    }

    override fun onTopbarRightBtnClick() {
        editMode = !editMode
        editModeChangeListener?.onEditModeChanged(editMode)
        refreshTopbar()
        refreshCurrentFragment()
    }

    /**
     * Only virtual backgrounds and avatars get a button label, for example "Edit" when editMode is
     * false and "Cancel" when true; every other feature, or a null feature, gets an empty string.
     */
    override fun getTopbarRightBtnText(): String {
        return if (currentFeature == ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS ||
            currentFeature == ZmVideoEffectsFeature.AVATARS
        ) {
            context.getString(
                if (editMode) {
                    R.string.zm_btn_cancel
                } else {
                    R.string.zm_btn_edit
                }
            )
        } else ""

    }

    fun setOnEditModeChangeListener(editModeChangeListener: EditModeChangeListener?) {
        this.editModeChangeListener = editModeChangeListener
    }

    fun setOnSettingClickListener(settingClickListener: SettingClickListener?) {
        this.settingClickListener = settingClickListener
    }

    override fun getLogTag(): String {
        return TAG
    }

    private fun onSettingsClick() {
        settingClickListener?.onSettingClicked()
    }

    private fun onFeatureClick() {
        val feature = currentFeature ?: return
        settingClickListener?.onFeatureSettingClicked(feature)
    }

    fun bindState(fragmentActivity: FragmentActivity, newState: VideoEffectsState) {
        // Compares the old and new feature lists; when they are equal the existing adapter and its
        // fragments are kept, and only the controls below are updated.
        val needToUpdatePageAdapter = state.features != newState.features
        state = newState

        if (needToUpdatePageAdapter) {
            pageAdapter = PageAdapter(fragmentActivity)
            binding.viewPager.adapter = pageAdapter
            // Calling attach on a TabLayoutMediator that is already attached throws, so it is
            // detached first and attached again to follow the new adapter.
            if (tabMediator.isAttached) {
                tabMediator.detach()
            }
            tabMediator.attach()
        }

        // Uses the pager's current position rather than currentFeature, so the checkbox also
        // follows the new state when no page change happens.
        updateFeatureControls(binding.viewPager.currentItem)
        binding.editModeSwitch.isEnabled = !newState.isEditDisabled
        binding.editModeSwitch.isChecked = newState.isEditChecked
    }

    private fun initViews(context: Context) {
        // Inflated without attaching to this view, because setContentView adds the root
        // afterwards.
        binding = VideoEffectsBottomBinding.inflate(LayoutInflater.from(context), this, false)

        // Registered before any adapter exists, so it also fires when bindState sets the first
        // adapter and a page is selected.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentFeature = state.features.getOrNull(position)
                updateFeatureControls(position)
                refreshTopbar()
            }
        })

        binding.apply {
            featureSettingsView.setOnClickListener { onFeatureClick() }
            settingsButton.setOnClickListener { onSettingsClick() }
            // Tab labels come from configureTab, which reads the live state at attach time.
            tabMediator = TabLayoutMediator(tabLayout, viewPager, true, false) { tab, position ->
                configureTab(tab, position)
            }
        }

        // Switching full screen changes the orientation-dependent footer and the top-bar text, so
        // both are recomputed.
        setFullScreenListener {
            updateFooterVisibility()
            refreshTopbar()
        }
        setContentView(binding.root)
        updateFooterVisibility()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // A position outside the feature list falls back to resource id 0.
        tab.setText(state.features.getOrNull(position)?.resId ?: 0)
    }

    private fun updateFeatureControls(position: Int) {
        // The else branch covers positions outside the list, including an empty list, and hides
        // the feature settings while clearing the checkbox.
        when (state.features.getOrNull(position)) {
            ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS -> {
                binding.featureSettingsView.visibility = View.VISIBLE
                binding.featureCheckBox.isChecked = state.isVirtualBackgroundsChecked
            }

            ZmVideoEffectsFeature.VIDEO_FILTERS -> {
                binding.featureSettingsView.visibility = View.VISIBLE
                binding.featureCheckBox.isChecked = state.isVideoFiltersChecked
            }

            ZmVideoEffectsFeature.STUDIO_EFFECTS -> {
                binding.featureSettingsView.visibility = View.VISIBLE
                binding.featureCheckBox.isChecked = state.isStudioEffectsChecked
            }
            ZmVideoEffectsFeature.AVATARS -> {
                binding.featureSettingsView.visibility = View.VISIBLE
                binding.featureCheckBox.isChecked = state.isAvatarsChecked
            }
            else -> {
                binding.featureSettingsView.visibility = View.GONE
                binding.featureCheckBox.isChecked = false
            }
        }
    }

    /**
     * Inner class, so the item count and the fragment chosen for each position always follow the
     * state field current at call time.
     */
    inner class PageAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {

        override fun getItemCount(): Int {
            return state.features.size
        }

        override fun createFragment(position: Int): Fragment {
            return when (state.features.getOrNull(position)) {
                ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS -> ZmVirtualBackgroundFragment()
                ZmVideoEffectsFeature.VIDEO_FILTERS -> ZmVideoFilterFragment()
                ZmVideoEffectsFeature.STUDIO_EFFECTS -> StudioEffectsFragment()
                ZmVideoEffectsFeature.AVATARS -> Zm3DAvatarFragment()
                else -> EmptyEffectFragment()
            }
        }
    }

    /**
     * Feature clicks report currentFeature and are dropped while it is null.
     */
    interface SettingClickListener {
        fun onSettingClicked()
        fun onFeatureSettingClicked(feature: ZmVideoEffectsFeature)
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface EditModeChangeListener {
        fun onEditModeChanged(editMode: Boolean)
    }

    companion object {
        private const val TAG = "ZmVideoEffectsBottomView"
    }
}
