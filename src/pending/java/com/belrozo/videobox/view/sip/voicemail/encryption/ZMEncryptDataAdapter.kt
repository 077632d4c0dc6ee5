/*
 * Shows a mixed list of encrypted-data rows (titles, prompts, labels, selectable identities, a
 * fingerprint line and a loading spinner) in a list adapter. Each item's viewType is also the
 * layout resource id of its row: the creator maps that id to a factory that inflates the layout
 * and wraps it in a matching holder, and onBindViewHolder passes the item to that holder's
 * bindView. Identity rows read the adapter's isCheckable flag and itemCheckedListener, and write
 * the toggled state back into the item. Loading rows start their drawable animation on bind, and
 * it is stopped again when the row is recycled.
 */
package com.belrozo.videobox.view.sip.voicemail.encryption

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.EncryptDataFingerPrintItem
import us.zoom.proguard.EncryptVoicemailIdentityItem
import us.zoom.proguard.EncryptVoicemailItem
import us.zoom.proguard.EncryptVoicemailLabelItem
import us.zoom.proguard.EncryptVoicemailLoadingItem
import us.zoom.proguard.EncryptVoicemailPromptItem
import us.zoom.proguard.EncryptVoicemailTitleItem
import us.zoom.proguard.ExceptionLogger
import us.zoom.proguard.ViewHolderContainer
import us.zoom.videomeetings.R

class ZMEncryptDataAdapter(context: Context) : ViewHolderContainer<EncryptVoicemailItem>(context) {

    companion object {
        private const val TAG = "PBXEncryptVoicemailAdapter"
    }

    /**
     * One creator per adapter; it is an inner class because the holders it builds read mContext,
     * TAG and the adapter's click settings.
     */
    private val viewHolderCreator = PBXEncryptVoicemailViewHolderCreator()

    /**
     * Called only from identity rows, after a click has flipped the checkbox, with the item and
     * its new state; when null the toggle still happens but nobody is told.
     */
    var itemCheckedListener: ((voicemailItem: EncryptVoicemailIdentityItem, checked: Boolean) -> Unit)? = null

    /**
     * Read when a click happens rather than at bind time, so changing it takes effect on rows
     * already on screen without rebinding them.
     */
    var isCheckable: Boolean = true

    override fun getItemViewType(position: Int): Int {
        // The item's viewType is used directly as the layout id in createViewHolder, so it must be
        // one of the keys of viewHolderMap or the row gets the empty fallback holder.
        return mData[position].viewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A holder built for an unknown viewType is not a BaseEncryptVoicemailViewHolder, so that
        // row is logged as an error instead of throwing and is left unbound.
        if (holder is BaseEncryptVoicemailViewHolder) {
            holder.bindView(mData[position], position)
        } else {
            ExceptionLogger.logException(
                IllegalArgumentException("[EncryptVoicemailAdapter] onBindViewHolder, not BaseEncryptVoicemailViewHolder.")
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // When the creator returns null for an unmatched viewType, a plain ViewHolder with a null
        // view is returned in its place.
        return viewHolderCreator.createViewHolder(mContext, parent, viewType) ?: ViewHolder(null)
    }

    abstract class BaseEncryptVoicemailViewHolder(itemView: View) : ViewHolder(itemView) {

        /**
         * The item passed in may not match the holder's row type; every implementation here checks
         * the type, logs a mismatch and leaves the views unchanged.
         */
        abstract fun bindView(item: EncryptVoicemailItem, position: Int)
    }

    // Maps each item layout (used as the view type) to the factory of its view holder
    inner class PBXEncryptVoicemailViewHolderCreator {

        /**
         * Keys are layout resource ids, which double as view types; a new row type needs an entry
         * here plus a holder whose bindView accepts its item class.
         */
        private val viewHolderMap = mapOf(
            R.layout.zm_item_encrypt_data_title_item to ::createEncryptVoicemailTitleViewHolder,
            R.layout.zm_item_encrypt_data_prompt_item to ::createEncryptVoicemailPromptViewHolder,
            R.layout.zm_item_encrypt_data_label_item to ::createEncryptVoicemailLabelViewHolder,
            R.layout.zm_item_encrypt_data_identity_item to ::createEncryptVoicemailIdentityViewHolder,
            R.layout.zm_item_encrypt_data_loading_item to ::createEncryptVoicemailLoadingViewHolder,
            R.layout.zm_item_encrypt_data_fingerprint_item to ::createEncryptVoicemailFingerPrintViewHolder,
        )

        fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): BaseEncryptVoicemailViewHolder? {
            val viewHolderFunc = viewHolderMap[viewType] ?: return null
            // attachToRoot is false because the list attaches the row itself, while parent still
            // supplies the layout params used for inflation.
            return viewHolderFunc(LayoutInflater.from(context).inflate(viewType, parent, false))
        }

        private fun createEncryptVoicemailTitleViewHolder(itemView: View): EncryptVoicemailTitleViewHolder {
            return EncryptVoicemailTitleViewHolder(itemView)
        }

        private fun createEncryptVoicemailPromptViewHolder(itemView: View): EncryptVoicemailPromptViewHolder {
            return EncryptVoicemailPromptViewHolder(itemView)
        }

        private fun createEncryptVoicemailLabelViewHolder(itemView: View): EncryptVoicemailLabelViewHolder {
            return EncryptVoicemailLabelViewHolder(itemView)
        }

        private fun createEncryptVoicemailIdentityViewHolder(itemView: View): EncryptVoicemailIdentityViewHolder {
            return EncryptVoicemailIdentityViewHolder(itemView)
        }

        private fun createEncryptVoicemailLoadingViewHolder(itemView: View): EncryptVoicemailLoadingViewHolder {
            return EncryptVoicemailLoadingViewHolder(itemView)
        }

        private fun createEncryptVoicemailFingerPrintViewHolder(itemView: View): EncryptVoicemailFingerPrintViewHolder {
            return EncryptVoicemailFingerPrintViewHolder(itemView)
        }
    }

    inner class EncryptVoicemailTitleViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)

        override fun bindView(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailTitleItem) {
                titleView.text = item.title
            } else {
                ZMLog.e(TAG, "[EncryptVoicemailTitleViewHolder] bindView, not EncryptVoicemailTitleItem.")
            }
        }
    }

    inner class EncryptVoicemailPromptViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {

        private val promptView: TextView = itemView.findViewById(R.id.prompt)

        override fun bindView(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailPromptItem) {
                promptView.text = item.prompt
            } else {
                ZMLog.e(TAG, "[EncryptVoicemailPromptViewHolder] bindView, not EncryptVoicemailPromptItem.")
            }
        }
    }

    inner class EncryptVoicemailLabelViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {

        private val labelView: TextView = itemView.findViewById(R.id.label)

        override fun bindView(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailLabelItem) {
                labelView.text = item.label
            } else {
                ZMLog.e(TAG, "[EncryptVoicemailLabelViewHolder] bindView, not EncryptVoicemailLabelItem.")
            }
        }
    }

    inner class EncryptVoicemailIdentityViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {

        /**
         * All child views are looked up once, when the holder is built, so each identity layout
         * must contain these ids.
         */
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        private val itemIcon: ImageView = itemView.findViewById(R.id.itemIcon)
        private val itemTitle: TextView = itemView.findViewById(R.id.itemTitle)
        private val itemSubTitle: TextView = itemView.findViewById(R.id.itemSubTitle)
        private val itemSubTitle2: TextView = itemView.findViewById(R.id.itemSubTitle2)
        private val gpSubTitle: Group = itemView.findViewById(R.id.gpSubTitle)

        override fun bindView(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailIdentityItem) {
                // A null checked state marks a row as not selectable; the click listener is
                // cleared as well because a recycled holder could otherwise keep a listener from
                // an earlier, checkable item.
                if (item.checked == null) {
                    checkBox.visibility = View.GONE
                    itemView.setOnClickListener(null)
                } else {
                    checkBox.visibility = View.VISIBLE
                    checkBox.isChecked = item.checked!!
                    // A new listener is set on each bind, capturing this row's item so that a
                    // click always updates the item currently shown.
                    itemView.setOnClickListener {
                        if (!isCheckable) {
                            return@setOnClickListener
                        }

                        // Flip the box, copy the state into the item so a later rebind shows the
                        // same state, then notify; for example an unchecked box becomes checked,
                        // item.checked becomes true and the listener receives (item, true).
                        checkBox.isChecked = !checkBox.isChecked
                        item.checked = checkBox.isChecked
                        itemCheckedListener?.invoke(item, checkBox.isChecked)
                    }
                }

                // Texts are assigned before the visibility rules below, so hidden views still hold
                // the latest values.
                itemIcon.setImageResource(item.iconRes)
                itemTitle.text = item.title
                itemSubTitle.text = item.subTitle
                itemSubTitle2.text = item.subTitle2
                // An empty subTitle hides the subtitle group and subTitle2 even when subTitle2 has
                // text; otherwise the group is shown and subTitle2 only when it is non-empty, so
                // subTitle "a" with subTitle2 "" shows the group and hides the second line.
                if (item.subTitle.isNullOrEmpty()) {
                    gpSubTitle.visibility = View.GONE
                    itemSubTitle2.visibility = View.GONE
                } else {
                    gpSubTitle.visibility = View.VISIBLE
                    itemSubTitle2.visibility = if (item.subTitle2.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            } else {
                ZMLog.e(TAG, "[EncryptVoicemailItemViewHolder] bindView, not EncryptVoicemailIdentityItem.")
            }
        }
    }

    inner class EncryptVoicemailFingerPrintViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {

        private val fingerPrintView: TextView = itemView.findViewById(R.id.tvFingerPrint)

        override fun bindView(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptDataFingerPrintItem) {
                // The fingerprint value is passed as a format argument to the string resource
                // rather than shown on its own.
                fingerPrintView.text = mContext.getString(R.string.zm_encrypt_data_fingerprint_386885, item.fingerPrint)
            } else {
                ZMLog.e(TAG, "[EncryptVoicemailFingerPrintViewHolder] bindView, not EncryptDataFingerPrintItem.")
            }
        }
    }

    inner class EncryptVoicemailLoadingViewHolder(itemView: View) : BaseEncryptVoicemailViewHolder(itemView) {

        private val loadingView: ImageView = itemView.findViewById(R.id.ivListLoading)

        override fun bindView(item: EncryptVoicemailItem, position: Int) {
            if (item is EncryptVoicemailLoadingItem) {
                // Restarted on every bind, since onViewRecycled stops it whenever the holder goes
                // back to the pool.
                startAnimation()
            } else {
                ZMLog.e(TAG, "[EncryptVoicemailLoadingViewHolder] bindView, not EncryptVoicemailTitleItem.")
            }
        }

        fun stopAnimation() {
            // Does nothing if the image's drawable is not Animatable, so the spinner layout needs
            // an animatable drawable for any motion.
            if (loadingView.drawable is Animatable) {
                (loadingView.drawable as Animatable).stop()
            }
        }

        fun startAnimation() {
            if (loadingView.drawable is Animatable) {
                (loadingView.drawable as Animatable).start()
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Stops the spinner once its row leaves the screen so the animation does not keep running
        // while the holder waits to be reused.
        super.onViewRecycled(holder)

        if (holder is EncryptVoicemailLoadingViewHolder) {
            holder.stopAnimation()
        }
    }
}
