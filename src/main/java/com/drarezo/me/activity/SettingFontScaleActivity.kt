/*
 * Lets the user pick a font-scale grade on a slider, previews it by resizing three sample texts,
 * and applies it only after confirmation. onCreate seeds the slider from the grade
 * FontScaleManager has stored, then refreshViews runs once and again on every slider result. The
 * menu's finish item compares the stored grade with the slider position. If they differ, a dialog
 * saves the new grade and restarts the process; if not, the screen simply closes.
 */
package com.drarezo.me.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import app.swipeback.SwipeBackManager

import com.goertek.im.R
import com.drarezo.base.FontScaleManager
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ProcessPhoenix
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.ActivitySettingFontScaleBinding
import com.branoro.glide.GlideUtil

class SettingFontScaleActivity : McBaseActivity() {
    private lateinit var layoutBinding: ActivitySettingFontScaleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = ActivitySettingFontScaleBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)

        setToolbarTitle(getString(R.string.p_me_setting_setting_font_scale))

        layoutBinding.tv3.text =
            getString(R.string.p_me_setting_font_scale_tip, getString(R.string.connect))
        GlideUtil.createContactHead(layoutBinding.iv1, MucSdk.uid(), MucSdk.appKey())

        // Set before the first refreshViews so the preview opens at the saved grade rather than
        // the view's default.
        layoutBinding.setFontScaleView.currPosition = FontScaleManager.getFontScaleGrade()
        refreshViews()
        layoutBinding.setFontScaleView.setOnPointResultListener {
            refreshViews()
        }
        SwipeBackManager.requireHelper(this).setEnableGesture(true)
    }

    private fun refreshViews() {
        val titles = resources.getStringArray(R.array.p_me_font_scale_names)
        val pos = layoutBinding.setFontScaleView.currPosition
        // Only grade 0 shows its own name under the first point; any other position labels that
        // point "A".
        layoutBinding.tvNormal.text = if (pos == 0) titles[pos] else "A"
        layoutBinding.tvBig.text = titles[1]
        layoutBinding.tvMore.text = titles[2]
        setContentTextSize(pos)
    }

    private fun setContentTextSize(pos: Int) {
        // The scale for the selected grade multiplies the base dimension, so a 16px base at a
        // scale of 1.25 gives 20px.
        val size = resources.getDimension(R.dimen.mc_px_16) * FontScaleManager.getFontScaleByGrade(pos)
        // PX is used because getDimension already returns pixels; an SP unit would apply the
        // system font scale a second time.
        layoutBinding.tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        layoutBinding.tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        layoutBinding.tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps items from being added twice if the menu is created again.
        menu.clear()
        menuInflater.inflate(R.menu.p_me_finish, menu)
        val item = menu.findItem(R.id.p_me_finish)
        val title: CharSequence = item.title
        val spannedTitle = SpannableString(title)
        // The colour and size spans both cover the whole title, from 0 to its length.
        spannedTitle.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.GREEN_GOER)),
                0, spannedTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textSize = resources.getDimensionPixelSize(R.dimen.mc_px_16)
        spannedTitle.setSpan(AbsoluteSizeSpan(textSize), 0, spannedTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        item.title = spannedTitle
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.p_me_finish) {
            val oldGrade = FontScaleManager.getFontScaleGrade()
            // When the selection equals the stored grade, nothing is saved and no restart happens.
            if (oldGrade != layoutBinding.setFontScaleView.currPosition) {
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.p_me_setting_should_restart_meixin, getString(R.string.connect)))
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        showLoading(false)
                        // The grade is saved before triggerRebirth so the restarted process reads
                        // the new value.
                        FontScaleManager.setFontScaleGrade(layoutBinding.setFontScaleView.currPosition)
                        ProcessPhoenix.triggerRebirth(this)
                    }.setNegativeButton(us.zoom.core.R.string.cancel, null).show()
            } else {
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
