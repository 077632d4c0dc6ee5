/*
 * Lays out a message header row (screen name, accessibility text and optional labels) inside a
 * ConstraintLayout and forwards message data to a subclass-supplied dataHelper. At construction
 * the init block picks one of two ways to build the children: inflate layoutResource and look
 * views up by id, or create views in code and wire their constraints. Either way the nullable view
 * fields end up holding whatever children exist, and the visibility and text setters act on those
 * fields, doing nothing for views that were never created. The shared id fields tie the two paths
 * together.
 */
package com.belrozo.videobox.view.mm.message.messageHeader

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.belrozo.videobox.view.ZMSimpleEmojiTextView
import com.belrozo.videobox.view.mm.MMMessageItem
import us.zoom.proguard.ContextUtils
import us.zoom.proguard.MessageDataHelper
import us.zoom.videomeetings.R

abstract class AbsMessageTitlebar(
    context: Context,
    attributes: AttributeSet?,
    defStyleAttr: Int,
    resolvingWays: Int
) : ConstraintLayout(context, attributes, defStyleAttr) {
    /**
     * TYPE_ONE forces the in-code path; any other value, TYPE_TWO included, lets the layout be
     * inflated when layoutResource is non-zero.
     */
    companion object MessageTitlebarCompanion {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
    }

    constructor(context: Context, resolvingWays: Int) : this(context, null, 0, resolvingWays)

    constructor(context: Context, attributes: AttributeSet?, resolvingWays: Int) : this(
        context,
        attributes,
        0,
        resolvingWays
    )

    @get:LayoutRes
    abstract val layoutResource: Int

    /**
     * These ids both tag views created in code and locate views in an inflated layout, so a layout
     * used here must give its children the same ids for findViews and the constraints to match.
     */
    val txtScreenNameId = R.id.txtScreenName

    val accessibilityTalkbackTextId = R.id.accessibility_talkback_text

    val txtFromZRId = R.id.txtFromZR

    val tallyLabelId = R.id.txtExternalUser

    val editedLabelId = R.id.txtMessage_edit_time_new

    val onlyVisibleToYouLinearId = R.id.visibleToYouLinear

    val unreadLabelId = R.id.newMessage

    /**
     * When a subclass gives this an initializer, as AbsDynamicMsgMetaInfoView does, it runs after
     * the base constructor, so dataHelper is still unset while init builds the views.
     */
    abstract val dataHelper: MessageDataHelper

    var txtScreenName: ZMSimpleEmojiTextView? = null
    /**
     * The screen name's end is constrained to this id, txtFromZR by default; subclasses can
     * override it to end the name against another view.
     */
    open val endAnchorId: Int
        get() {
            return txtFromZRId
        }

    var accessibilityTalkbackText: TextView? = null
    var txtFromZR: TextView? = null
    var tallyLabel: TextView? = null
    var editedLabel: TextView? = null
    var onlyVisibleToYouLinear: LinearLayout? = null
    var unreadLabel: TextView? = null

    // Assigned before setupLayout(), which reads it to choose the layout or the dynamic views.
    private val resolvingWays: Int = resolvingWays

    /**
     * Kotlin runs initializers in declaration order, so the ids and resolvingWays above are ready
     * here; this runs before any subclass property initializer, so overrides of layoutResource,
     * getDynamicViewChildren or the create methods must not rely on subclass fields.
     */
    init {
        setupLayout()
    }

    private fun setupLayout() {
        // Inflation needs both conditions: TYPE_TWO with layoutResource 0 still takes the in-code
        // path, as does TYPE_ONE with any layout.
        if (shouldInflateLayout() && layoutResource != 0) {
            this.inflateLayout()
        } else {
            this.addDynamicViews()
        }
    }

    open fun setMessageItem(data: MMMessageItem) {
        dataHelper.bindMessageItem(data)
    }

    open fun setMessageSenderVisible(visible: Boolean) {
        dataHelper.setSenderVisible(visible)
    }

    /**
     * The setters and getters below use safe calls, so for a view that was neither created nor
     * found they change nothing and the getters return null.
     */
    fun setTallyLabelVisibility(visibility: Int) {
        tallyLabel?.visibility = visibility
    }

    fun setZoomRoomLabelVisibility(visibility: Int) {
        txtFromZR?.visibility = visibility
    }

    fun setUnreadLabelVisibility(visibility: Int) {
        unreadLabel?.visibility = visibility
    }

    fun setVisibleToYouVisibility(visibility: Int) {
        onlyVisibleToYouLinear?.visibility = visibility
    }

    fun setScreenNameVisibility(visibility: Int) {
        txtScreenName?.visibility = visibility
    }

    fun getScreenNameVisibility(): Int? {
        return txtScreenName?.visibility
    }

    fun getTallylabelVisibility(): Int? {
        return tallyLabel?.visibility
    }

    fun setAccessibilityTalkbackTextVisibility(visibility: Int) {
        accessibilityTalkbackText?.visibility = visibility
    }

    fun setEditedLabelVisibility(visibility: Int) {
        editedLabel?.visibility = visibility
    }

    open fun setScreenName(screenName: CharSequence?) {
        // A null name keeps the current text; an empty one clears it.
        if (screenName != null) {
            txtScreenName?.text = screenName
        }
    }

    fun setAccessibilityTalkbackText(text: CharSequence) {
        accessibilityTalkbackText?.text = text
    }

    fun applyTallyEnum(tallyEnum: BuddyDecorationEnums) {
        // NONE hides the label; any other value shows it with that enum's text and content
        // description. Those values need tallyLabel to exist, since the !! calls throw otherwise,
        // and the default in-code children do not include it.
        if (tallyEnum == BuddyDecorationEnums.NONE) {
            tallyLabel?.visibility = View.GONE
        } else {
            tallyLabel?.visibility = View.VISIBLE
            tallyLabel!!.setText(tallyEnum.getTallyLabelRes())
            tallyLabel!!.contentDescription = resources.getString(tallyEnum.getContentDesRes())
        }
    }

    fun setEditedText(data: CharSequence) {
        editedLabel?.text = data
    }

    private fun addDynamicViews() {
        // Children are added in array order, so overrides of getDynamicViewChildren decide both
        // which views exist and their child order.
        getDynamicViewChildren().forEach {
            addView(it)
        }
    }

    /**
     * By default only the talkback and screen-name views are created; the other create methods run
     * only when a subclass lists them here, and their fields stay null otherwise.
     */
    open fun getDynamicViewChildren(): Array<View> {
        return arrayOf(createAccessibilityTalkbackView(), createScreenNameView())
    }

    open fun createAccessibilityTalkbackView(): TextView {
        val view = TextView(
            context,
            null,
            0,
            R.style.ZmTextView_Content_Secondary_Small_Dimmed
        )
        view.id = accessibilityTalkbackTextId

        // A 1dp square pinned at the top-start corner takes almost no room, yet, being marked
        // important for accessibility, it can still be read by a screen reader.
        val layoutParams = ConstraintLayout.LayoutParams(
            ContextUtils.dpToPx(view.context, 1f),
            ContextUtils.dpToPx(view.context, 1f)
        )

        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        view.layoutParams = layoutParams
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        this.accessibilityTalkbackText = view
        return view
    }

    open fun createScreenNameView(): ZMSimpleEmojiTextView {
        val view = ZMSimpleEmojiTextView(
            context,
            null,
            0, R.style.ZmTextView_Content_Secondary_Small_Dimmed
        )
        view.id = txtScreenNameId
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        this.setScreenNameTextViewConstraints(layoutParams)
        view.layoutParams = layoutParams
        // One line, cut with an ellipsis at the end once constrainedWidth caps the width.
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        this.txtScreenName = view
        return view
    }

    /**
     * Unlike the other create methods, this gives the view no id and stores it in no field, so the
     * caller must place it and keep the reference.
     */
    fun createSecondaryTextView(): TextView {
        val view = TextView(
            context,
            null,
            0, R.style.ZmTextView_Content_Secondary_Small_Dimmed
        )
        view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    /**
     * This label and the tally, edited, unread and visible-to-you views below all start GONE, so
     * they take no room until a visibility setter or applyTallyEnum shows them.
     */
    open fun createSentFromZoomRoomLabel(): TextView {
        val view = TextView(
            context,
            null,
            0,
            R.style.ZmTextView_Content_Secondary_Small_Dimmed
        )
        view.id = txtFromZRId
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        this.setSentFromZoomRoomLabelConstaints(layoutParams)
        view.layoutParams = layoutParams
        view.setText(R.string.zm_mm_lbl_send_from_ZR_194181)
        view.ellipsize = TextUtils.TruncateAt.MIDDLE
        view.visibility = View.GONE
        this.txtFromZR = view
        return view
    }

    open fun createTallyLabel(): TextView {
        val view = TextView(
            context,
            null,
            0,
            R.style.UIKitTextView_SecondaryLabel
        )
        view.id = tallyLabelId
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        this.setTallyTextViewConstaints(layoutParams)
        view.layoutParams = layoutParams
        view.setPadding(
            ContextUtils.dpToPx(view.context, 4F),
            0,
            ContextUtils.dpToPx(view.context, 4F),
            0
        )
        view.gravity = Gravity.CENTER
        view.setBackgroundResource(R.drawable.zm_lbl_external_user_bg)
        view.visibility = View.GONE
        view.setTypeface(null, Typeface.BOLD)
        this.tallyLabel = view
        return view
    }

    open fun createEditedLabel(): TextView {
        val view = TextView(
            context,
            null,
            0, R.style.ZmTextView_Content_Secondary_Small_Dimmed
        )
        view.id = editedLabelId
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        this.setEditedTextViewConstaints(layoutParams)
        view.layoutParams = layoutParams
        view.gravity = Gravity.RIGHT
        view.maxLines = 1
        view.visibility = View.GONE
        this.editedLabel = view

        return view
    }

    open fun createUnreadLabel(): TextView {
        val view = TextView(
            context,
            null,
            0, R.style.ZmTextView_Content_Secondary_Small
        )
        view.id = unreadLabelId
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        this.setUnreadLabelConstaints(layoutParams)
        view.layoutParams = layoutParams
        view.setTextColor(
            ResourcesCompat.getColor(
                view.resources,
                R.color.zm_v2_txt_desctructive, null
            )
        )
        view.gravity = Gravity.CENTER
        view.visibility = View.GONE
        view.setText(R.string.zm_mm_lbl_new_message_14491)

        this.unreadLabel = view

        return view
    }

    open fun inflateLayout() {
        // Passing this as root attaches the inflated children here; findViews must follow, because
        // on this path the fields are not set by the create methods.
        inflate(context, layoutResource, this)
        findViews(context)
    }

    open fun createVisibleToYouLinear(): LinearLayout {
        val linearLayout = LinearLayout(this.context)
        linearLayout.id = onlyVisibleToYouLinearId

        val layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        this.setVisibleToYouLinearConstraints(layoutParams)
        linearLayout.layoutParams = layoutParams
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.visibility = View.GONE

        // The eye icon is added before the text, so it sits on the start side of the row; neither
        // child gets an id, so both are reached only through this container.
        linearLayout.addView(createEyeIcon())
        linearLayout.addView(createVisibleToYouTextView())
        this.onlyVisibleToYouLinear = linearLayout
        return linearLayout
    }

    fun createEyeIcon(): ImageView {
        val imageView = ImageView(this.context)
        val layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.marginStart = ContextUtils.dpToPx(imageView.context, 5.0f)
        imageView.layoutParams = layoutParams
        imageView.setImageResource(R.drawable.zm_mm_template_eye_icon)
        return imageView
    }

    fun createVisibleToYouTextView(): TextView {
        val textView = TextView(this.context, null, 0, R.style.ZmTextView_Content_Secondary_Small)
        val layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.marginStart = ContextUtils.dpToPx(textView.context, 5.0f)
        textView.layoutParams = layoutParams
        textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        textView.setText(R.string.zm_mm_template_message_only_visible_to_you_81761)
        textView.setTextColor(
            ResourcesCompat.getColor(
                textView.resources,
                R.color.zm_template_attachments_txt, null
            )
        )
        return textView
    }

    open fun findViews(context: Context) {
        // findViewById returns null for an id absent from the inflated layout, so a layout may
        // leave out any of these views and the matching field stays null.
        txtScreenName = findViewById(txtScreenNameId)
        accessibilityTalkbackText = findViewById(accessibilityTalkbackTextId)
        tallyLabel = findViewById(tallyLabelId)
        editedLabel = findViewById(editedLabelId)
        onlyVisibleToYouLinear = findViewById(onlyVisibleToYouLinearId)
        unreadLabel = findViewById(unreadLabelId)
        txtFromZR = findViewById(txtFromZRId)
    }

    /**
     * In the methods below each label's start points at the previous view and its end at the next,
     * giving the order screen name, txtFromZR, tally, edited, visible-to-you, unread, with
     * unread's end tied to the parent's end. Overriding one method changes only that view's links,
     * so its neighbours' links may need the same change.
     */
    open fun setUnreadLabelConstaints(txtConstraint: LayoutParams) {
        txtConstraint.marginStart = ContextUtils.dpToPx(context, 3F)
        txtConstraint.startToEnd = onlyVisibleToYouLinearId
        txtConstraint.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    }

    open fun setEditedTextViewConstaints(txtConstraint: LayoutParams) {
        txtConstraint.startToEnd = tallyLabelId
        txtConstraint.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        txtConstraint.endToStart = onlyVisibleToYouLinearId
    }

    open fun setVisibleToYouLinearConstraints(constaint: LayoutParams) {
        constaint.startToEnd = editedLabelId
        constaint.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        constaint.endToStart = unreadLabelId
    }

    open fun setSentFromZoomRoomLabelConstaints(txtConstraint: LayoutParams) {
        txtConstraint.startToEnd = txtScreenNameId
        txtConstraint.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        txtConstraint.endToStart = tallyLabelId
    }

    /**
     * Width is wrap content but capped by these constraints, so long names ellipsize instead of
     * pushing later views out. Chain style and bias take effect on the first view of a chain:
     * packed with bias 0.02 puts 2% of the free horizontal space before the grouped views and 98%
     * after, keeping them near the start.
     */
    open fun setScreenNameTextViewConstraints(txtConstraint: LayoutParams) {
        txtConstraint.startToEnd = accessibilityTalkbackTextId
        txtConstraint.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        txtConstraint.endToStart = endAnchorId
        txtConstraint.constrainedWidth = true
        txtConstraint.horizontalBias = 0.02F
        txtConstraint.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
    }

    open fun setTallyTextViewConstaints(txtConstraint: LayoutParams) {
        txtConstraint.startToEnd = txtFromZRId
        txtConstraint.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        txtConstraint.endToStart = editedLabelId
        txtConstraint.marginStart = ContextUtils.dpToPx(context, 5F)
    }

    /**
     * Each style helper sets both typeface and colour, so calling one fully replaces the look set
     * by the other: bold account-status versus normal sans-serif secondary.
     */
    fun setTextUIZmStyle(textView: TextView) {
        textView.setTypeface(null, Typeface.BOLD)
        textView.setTextColor(
            ResourcesCompat.getColor(
                textView.resources,
                R.color.zm_v2_label_account_status, null
            )
        )
    }

    fun setTextUISecondaryLabelStyle(textView: TextView) {
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
        textView.setTextColor(
            ResourcesCompat.getColor(
                textView.resources,
                R.color.zm_v2_txt_secondary, null
            )
        )
    }

    /**
     * Only TYPE_ONE turns inflation off.
     */
    fun shouldInflateLayout(): Boolean = this.resolvingWays != TYPE_ONE

}
