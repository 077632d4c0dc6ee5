/*
 * Builds a settings row in code: a left image and a single-line name with an optional description
 * below it, and on the right a switch, a subtitle and a right image. The constructor reads styled
 * attributes, adds the six children and builds one ConstraintSet, which it keeps in internalSet
 * and applies. Every later visibility or margin change edits that same set and reapplies it, so
 * the set stays the single source of layout and visibility. The mode decides which right-hand
 * control shows and whether the row itself is clickable. Only the mode and the switch state are
 * kept when instance state is saved.
 */
package com.drarezo.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.drarezo.ui.R
import com.drarezo.util.SizeUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 设置项组件
 */
class SettingOptionView : ConstraintLayout {

    /**
     * Restricts mode parameters to the three companion constants; setMode compares with exact
     * equality, so OR-ed combinations match none of its branches.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(flag = true, value = [
        UNSELECTED,
        SELECTED,
        SWITCHABLE
    ])
    annotation class Mode

    /**
     * Stays SELECTED until the constructor calls setMode; setSubtitle and setDrawableRight read it
     * to decide their own visibility.
     */
    private var mMode = SELECTED

    private lateinit var drawableLeft: AppCompatImageView
    private lateinit var drawableRight: AppCompatImageView
    private lateinit var nameTv: AppCompatTextView
    private lateinit var subtitleTv: AppCompatTextView
    private lateinit var descriptionTv: AppCompatTextView
    private lateinit var switch_: SwitchCompat

    /**
     * Holds every child's constraints and visibility, and must be assigned before any setter below
     * runs, since setVisibility and setDescriptionMarginTop edit and reapply it.
     */
    private lateinit var internalSet: ConstraintSet

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = R.attr.SettingOptionViewStyle) : super(context, attrs, defStyleAttr) {
        // A value missing from the XML falls back to the theme attribute given as defStyleAttr and
        // then to the default style resource; the defaults written below apply only when none of
        // these sets it.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingOptionView, defStyleAttr, R.style.MCUI_Widget_SettingOptionView)
        val name = typedArray.getString(R.styleable.SettingOptionView_SettingOptionName)
        val description = typedArray.getString(R.styleable.SettingOptionView_SettingOptionDescription)
        val subtitle = typedArray.getString(R.styleable.SettingOptionView_SettingOptionSubtitle)

        // A resource id of 0 means no image; setDrawableLeft and setDrawableRight turn it into a
        // null drawable, which hides that view.
        val drawableLeftRes = typedArray.getResourceId(R.styleable.SettingOptionView_android_drawableLeft, 0)
        val drawableRightRes = typedArray.getResourceId(R.styleable.SettingOptionView_android_drawableRight, 0)

        val drawablePadding = typedArray.getDimensionPixelSize(R.styleable.SettingOptionView_android_drawablePadding, 0)

        val descriptionMarginTop = typedArray.getDimensionPixelSize(R.styleable.SettingOptionView_SettingOptionDescriptionMarginTop, 0)

        val colorName = typedArray.getColor(R.styleable.SettingOptionView_SettingOptionNameTextColor, Color.BLACK)

        val colorDes = typedArray.getColor(R.styleable.SettingOptionView_SettingOptionDescriptionTextColor, Color.BLACK)

        val colorSub = typedArray.getColor(R.styleable.SettingOptionView_SettingOptionSubtitleTextColor, Color.BLACK)

        // A size that no source supplies stays 0 and is applied as a 0 px text size.
        val nameTextSize = typedArray.getDimensionPixelSize(R.styleable.SettingOptionView_SettingOptionNameTextSize, 0)
        val descTextSize = typedArray.getDimensionPixelSize(R.styleable.SettingOptionView_SettingOptionDescriptionTextSize, 0)
        val subTextSize = typedArray.getDimensionPixelSize(R.styleable.SettingOptionView_SettingOptionSubtitleTextSize, 0)
        val subBackground = typedArray.getResourceId(R.styleable.SettingOptionView_SettingOptionSubtitleBackground, 0)
        // Read as a plain integer and passed straight to setMode, so it is expected to be one of
        // UNSELECTED, SELECTED or SWITCHABLE.
        val mode = typedArray.getInteger(R.styleable.SettingOptionView_SettingOptionMode, SELECTED)

        // Every value has been copied into locals by now, so the TypedArray is not touched after
        // recycling.
        typedArray.recycle()

        nameTv = AppCompatTextView(context).also {
            it.id = R.id.setting_option_name
            it.setSingleLine()
            it.ellipsize = TextUtils.TruncateAt.END
            it.setTextColor(colorName)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize.toFloat())
            it.gravity = Gravity.CENTER_VERTICAL
        }
        switch_ = SwitchCompat(context).also {
            it.id = R.id.setting_option_switch
            // Every instance's switch has this id, so the checked state is saved with this view's
            // own state instead.
            it.isSaveEnabled = false
            it.setPadding(
                    SizeUtils.dp2px(context, 10f), 0, 0, 0
            )
        }
        descriptionTv = AppCompatTextView(context).also {
            it.id = R.id.setting_option_description
            it.setTextColor(colorDes)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize.toFloat())
        }
        subtitleTv = AppCompatTextView(context).also {
            it.id = R.id.setting_option_subtitle
            it.setTextColor(colorSub)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize.toFloat())
            it.setPadding(drawablePadding, 0, 0, 0)
        }
        drawableLeft = AppCompatImageView(context).also {
            it.id = R.id.setting_option_drawable_left
            it.setPadding(0, 0, drawablePadding, 0)
        }
        drawableRight = AppCompatImageView(context).also {
            it.id = R.id.setting_option_drawable_right
            it.setPadding(drawablePadding, 0, 0, 0)
        }
        // Children are added with their fixed ids before the ConstraintSet below refers to them,
        // because the set is matched to children by id when applied.
        addView(drawableLeft)
        addView(nameTv)
        addView(switch_)
        addView(subtitleTv)
        addView(drawableRight)
        addView(descriptionTv)
        ConstraintSet().also {
            it.constrainWidth(drawableLeft.id, ConstraintSet.WRAP_CONTENT)
            it.constrainHeight(drawableLeft.id, ConstraintSet.WRAP_CONTENT)
            it.connect(drawableLeft.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            it.connect(drawableLeft.id, ConstraintSet.TOP, nameTv.id, ConstraintSet.TOP)
            it.connect(drawableLeft.id, ConstraintSet.BOTTOM, nameTv.id, ConstraintSet.BOTTOM)

            // Width 0 means match constraints: the name stretches between the left image and the
            // switch and is ellipsized at the end when too long.
            it.constrainWidth(nameTv.id, 0)
            it.constrainHeight(nameTv.id, ConstraintSet.WRAP_CONTENT)
            it.connect(nameTv.id, ConstraintSet.LEFT, drawableLeft.id, ConstraintSet.RIGHT)
            it.connect(nameTv.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            it.connect(nameTv.id, ConstraintSet.RIGHT, switch_.id, ConstraintSet.LEFT)
            it.connect(nameTv.id, ConstraintSet.BOTTOM, descriptionTv.id, ConstraintSet.TOP)
            // The packed chain keeps the name and description together as one block centred
            // vertically in the row; when the description is GONE the name alone is centred.
            it.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, intArrayOf(nameTv.id, descriptionTv.id), null, ConstraintSet.CHAIN_PACKED)

            it.constrainWidth(switch_.id, ConstraintSet.WRAP_CONTENT)
            it.constrainHeight(switch_.id, ConstraintSet.WRAP_CONTENT)
            // The right side forms a row from the parent's right edge: right image, subtitle to
            // its left, then the switch to the subtitle's left. A GONE view collapses to a point,
            // so in SWITCHABLE mode with no subtitle and no right image the switch ends at the
            // row's right edge.
            it.connect(switch_.id, ConstraintSet.RIGHT, subtitleTv.id, ConstraintSet.LEFT)
            it.connect(switch_.id, ConstraintSet.TOP, nameTv.id, ConstraintSet.TOP)
            it.connect(switch_.id, ConstraintSet.BOTTOM, nameTv.id, ConstraintSet.BOTTOM)

            it.constrainWidth(subtitleTv.id, ConstraintSet.WRAP_CONTENT)
            it.constrainHeight(subtitleTv.id, ConstraintSet.WRAP_CONTENT)
            it.connect(subtitleTv.id, ConstraintSet.TOP, drawableRight.id, ConstraintSet.TOP)
            it.connect(subtitleTv.id, ConstraintSet.RIGHT, drawableRight.id, ConstraintSet.LEFT)
            it.connect(subtitleTv.id, ConstraintSet.BOTTOM, drawableRight.id, ConstraintSet.BOTTOM)

            it.constrainWidth(drawableRight.id, ConstraintSet.WRAP_CONTENT)
            it.constrainHeight(drawableRight.id, ConstraintSet.WRAP_CONTENT)
            it.connect(drawableRight.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            it.connect(drawableRight.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            it.connect(drawableRight.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            // The description's right edge is tied to the subtitle's left edge rather than to the
            // switch, so it may extend below the switch.
            it.constrainWidth(descriptionTv.id, 0)
            it.constrainHeight(descriptionTv.id, ConstraintSet.WRAP_CONTENT)
            it.connect(descriptionTv.id, ConstraintSet.LEFT, drawableLeft.id, ConstraintSet.RIGHT)
            it.connect(descriptionTv.id, ConstraintSet.TOP, nameTv.id, ConstraintSet.BOTTOM)
            it.connect(descriptionTv.id, ConstraintSet.RIGHT, subtitleTv.id, ConstraintSet.LEFT)
            it.connect(descriptionTv.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            // Kept so that later setters change this same set instead of rebuilding the
            // constraints.
            internalSet = it
            setConstraintSet(it)
        }

        // setMode runs before setSubtitle and setDrawableRight because both read mMode; for
        // example in SELECTED mode with no right image, setMode first makes drawableRight VISIBLE
        // and setDrawableRight(0) then hides it again.
        setDescriptionMarginTop(descriptionMarginTop)
        setMode(mode)
        setName(name)
        setDescription(description)
        setSubtitle(subtitle)


        setDrawableLeft(drawableLeftRes)
        setDrawableRight(drawableRightRes)
        // Gravity and background are set after the visibility work; a background id of 0 leaves
        // the subtitle with no background.
        subtitleTv.gravity = Gravity.CENTER
        subtitleTv.setBackgroundResource(subBackground)
    }

    /**
     * With null attributes, every value comes from the SettingOptionViewStyle theme attribute or
     * from the default style.
     */
    constructor(context: Context) : this(context, null)

    /**
     * 判断右侧开关是否开着
     */
    fun isChecked(): Boolean {
        return switch_.isChecked
    }

    /**
     * Any other state is passed to super unchanged. Only the mode and the switch's checked state
     * are restored here; the mode is re-applied to the switch, right image and clickability.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // State that this view did not save as SavedState is handed to super untouched.
        if (parcelable !is SavedState) {
            super.onRestoreInstanceState(parcelable)
            return
        }
        val state = parcelable
        // Super gets back the state it produced itself, unwrapped from this view's SavedState.
        super.onRestoreInstanceState(state.superState)
        mMode = state.mode
        // Re-applying the mode restores switch and right-image visibility and clickability before
        // the checked state is set.
        setMode(mMode)
        // If the restored value differs from the current one, a registered OnCheckedChangeListener
        // is notified.
        switch_.isChecked = state.checked
    }

    /**
     * Only the mode and the switch's checked state are added on top of the superclass state.
     * Texts and drawables come again from the constructor.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return SavedState(superState).also {
            it.mode = mMode
            it.checked = switch_.isChecked
        }
    }

    /**
     * 设置右侧开关状态
     */
    fun setChecked(checked: Boolean) {
        // A change of value notifies the listener set through setOnCheckedChangeListener, as a tap
        // would.
        switch_.isChecked = checked
    }

    /**
     * 内部是从[R.string]拿的文字
     *
     * 设置底部的描述
     */
    fun setDescription(@StringRes description: Int) {
        // The string is resolved at once; an id that does not exist makes getString throw
        // Resources.NotFoundException.
        setDescription(context.getString(description))
    }

    /**
     * 设置底部的描述
     */
    fun setDescription(description: String?) {
        descriptionTv.text = description
        // Null and empty text both hide the description, which lets the packed chain centre the
        // name alone.
        setVisibility(descriptionTv, if (TextUtils.isEmpty(descriptionTv.text)) View.GONE else View.VISIBLE)
    }

    /**
     * 底部描述文字的上面间距
     */
    fun setDescriptionMarginTop(margin: Int) {
        // Because the name and description form a packed chain, this top margin is the gap between
        // the two texts.
        internalSet.setMargin(descriptionTv.id, ConstraintSet.TOP, margin)
        internalSet.applyTo(this)
    }

    /**
     * 设置左侧图片,图片与主要文字垂直居中对齐
     */
    fun setDrawableLeft(@DrawableRes drawable: Int) {
        setDrawableLeft(if (drawable == 0) null else ContextCompat.getDrawable(context, drawable))
    }

    /**
     * 设置左侧图片,图片与主要文字垂直居中对齐
     */
    fun setDrawableLeft(drawable: Drawable?) {
        drawableLeft.setImageDrawable(drawable)
        // Visibility follows the image actually set, so a null drawable hides the view and its
        // padding takes no space.
        setVisibility(drawableLeft, if (drawableLeft.drawable == null) View.GONE else View.VISIBLE)
    }

    /**
     * 设置右侧的图片
     */
    fun setDrawableRight(@DrawableRes drawable: Int) {
        setDrawableRight(if (drawable == 0) null else ContextCompat.getDrawable(context, drawable))
    }

    /**
     * 设置右侧的图片
     */
    fun setDrawableRight(drawable: Drawable?) {
        drawableRight.setImageDrawable(drawable)
        // The image shows only when a drawable is present and the current mode is SELECTED; one
        // set in another mode stays hidden.
        setVisibility(drawableRight, if (drawableRight.drawable== null || mMode != SELECTED) View.GONE else View.VISIBLE)
    }

    /**
     * 控制显示模式
     *
     * 未选中,选中,开关
     * [UNSELECTED]未选中模式,只显示左侧文字,不能点击
     * [SELECTED]选中模式,显示左侧文字跟右侧图片,可以点击
     * [SWITCHABLE]开关模式,显示左侧文字跟右侧可用的开关[isChecked]方法可以查看是否可用
     */
    fun setMode(@Mode mode: Int) {
        // The value is stored before the branch; a value outside the three constants matches no
        // branch and leaves visibility and clickability as they were.
        mMode = mode
        when(mMode) {
            UNSELECTED -> {
                setVisibility(switch_, View.GONE)
                setVisibility(drawableRight, View.GONE)
                // The row itself takes no clicks in UNSELECTED and SWITCHABLE; in SWITCHABLE the
                // switch handles its own taps.
                isClickable = false
            }
            SELECTED -> {
                setVisibility(switch_, View.GONE)
                setVisibility(drawableRight, View.VISIBLE)
                isClickable = true
            }
            SWITCHABLE -> {
                setVisibility(switch_, View.VISIBLE)
                setVisibility(drawableRight, View.GONE)
                isClickable = false
            }

        }
    }

    /**
     * 设置主要文字
     */
    fun setName(name: String?) {
        nameTv.text = name
    }

    /**
     * 设置主要文字
     */
    fun setName(@StringRes name: Int) {
        setName(context.getString(name))
    }

    /**
     * 主要文字颜色
     */
    fun setNameTextColor(@ColorInt color: Int) {
        nameTv.setTextColor(color)
    }

    /**
     * 主要文字颜色
     */
    fun setNameTextColor(colorStateList: ColorStateList) {
        nameTv.setTextColor(colorStateList)
    }

    /**
     * 主要文字大小
     */
    fun setNameTextSize(unit: Int, size: Float) {
        nameTv.setTextSize(unit, size)
    }

    /**
     * 侦听右侧开关按钮
     */
    fun setOnCheckedChangeListener(checkedChangeListener: CompoundButton.OnCheckedChangeListener?) {
        switch_.setOnCheckedChangeListener(checkedChangeListener)
    }

    /**
     * 右侧副标题文字,开关模式下不显示
     */
    fun setSubtitle(name: String?) {
        subtitleTv.text = name
        // Empty text or SWITCHABLE mode hides the subtitle; the mode is read only when the text is
        // set, and setMode does not touch the subtitle.
        setVisibility(subtitleTv, if (TextUtils.isEmpty(subtitleTv.text) || mMode == SWITCHABLE) View.GONE else View.VISIBLE)
    }

    /**
     * 右侧副标题文字,开关模式下不显示
     */
    fun setSubtitle(@StringRes description: Int) {
        setSubtitle(context.getString(description))
    }

    /**
     * 右侧副标题文字背景
     */
    fun setSubtitleBackground(@DrawableRes background: Int) {
        subtitleTv.setBackgroundResource(background)
    }

    /**
     * 右侧副标题文字背景
     */
    fun setSubtitleBackground(background: Drawable?) {
        subtitleTv.background = background
    }

    /**
     * 右侧副标题文字颜色
     */
    fun setSubtitleTextColor(@ColorInt color: Int) {
        subtitleTv.setTextColor(color)
    }

    /**
     * 右侧副标题文字颜色
     */
    fun setSubtitleTextColor(colorStateList: ColorStateList) {
        subtitleTv.setTextColor(colorStateList)
    }

    /**
     * 右侧副标题文字大小
     */
    fun setSubtitleTextSize(unit: Int, size: Float) {
        subtitleTv.setTextSize(unit, size)
    }

    /**
     * 右侧开关按钮点击侦听
     */
    fun setSwitchOnClickListener(onClickListener: OnClickListener?) {
        // This listener is on the switch itself and fires only for clicks, not for setChecked or
        // toggle.
        switch_.setOnClickListener(onClickListener)
    }

    /**
     * 切换右侧开关按钮状态
     */
    fun toggle() {
        // Inverting the state notifies the checked-change listener just as setChecked does.
        switch_.toggle()
    }

    /**
     * Visibility goes through internalSet because applyTo also sets each child's visibility from
     * the set, so a visibility set directly on a child would be overwritten by the next applyTo.
     * Each call reapplies the whole set.
     */
    fun setVisibility(view: View, visibility: Int) {
        internalSet.setVisibility(view.id, visibility)
        internalSet.applyTo(this@SettingOptionView)
    }

    /**
     * Plain integers stored in mMode, read from the mode attribute and written to the saved state.
     */
    companion object {
        /**
         * 不可选择
         */
        const val UNSELECTED = 0x0
        /**
         * 可选择
         */
        const val SELECTED = 0x1
        /**
         * 开关
         */
        const val SWITCHABLE = 0x2
    }

    /**
     * Parcelled view state for this widget; the checked flag travels as an int, 1 for checked and
     * 0 otherwise.
     */
    class SavedState : BaseSavedState, Parcelable {

        @Mode
        var mode: Int
        var checked = false

        override fun toString(): String {
            // The text shows the mode but not the checked flag.
            return "SettingOptionView.SavedState{${Integer.toHexString(System.identityHashCode(this))} " + "mode=$mode" + "}"
        }

        /**
         * The mode and checked state are written after the superclass state; the parcel
         * constructor must read them in the same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(mode)
            out.writeInt(if (checked) 1 else 0)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks
         * up when it rebuilds the state.
         */
        companion object CREATOR : Parcelable.Creator<SavedState?> {
            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(source)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Used when saving; mode starts as SELECTED and onSaveInstanceState then overwrites it.
         */
        constructor(parcelable: Parcelable?) : super(parcelable) {
            mode = SELECTED
        }

        /**
         * Super reads the superclass state first, then the fields are read in the order
         * writeToParcel wrote them; any nonzero int counts as checked.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            mode = parcel.readInt()
            checked = parcel.readInt() != 0
        }
    }
}
