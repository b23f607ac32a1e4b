/*
 * Binds one entry of a guarantee widget list into a RecyclerView row. It looks up the entry by the
 * given position, fills the title, heading, validity and formatted expiry texts, loads the banner
 * or a placeholder, wires a debounced claim button and sends an impression event. On tap, the
 * click handler re-reads the entry at the holder's current adapter position, so it reports the
 * entry shown at that moment. Any exception during binding is logged, and the row keeps whatever
 * was set before it.
 */
package com.Bralenor.sgoneclick.presentation.viewholder

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.MyApplication
import com.Bralenor.databinding.SgOneClickWidgetBinding
import com.Bralenor.models.next_gen_home.SgOneClickWidgetData
import com.Bralenor.sgoneclick.data.actions.SgOneClickWidgetActions
import com.Bralenor.sgoneclick.data.models.SGWidgetData
import com.Bralenor.sgoneclick.presentation.events.SgOneClickEventManager
import com.Bralenor.sgoneclick.presentation.events.SgOneClickEventManager.EventKey
import com.Bralenor.sgoneclick.presentation.extentions.validity
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.extension.NullSafeStrings
import com.Bralenor.utils.ViewVisibilityHelper
import com.Bralenor.utils.LogcatLogger
import com.bumptech.glide.Glide

class SgOneClickViewHolder (private val binding: SgOneClickWidgetBinding,
    private val data: SgOneClickWidgetData,
    private var onClick : (action: SgOneClickWidgetActions) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    /**
     * position must index the widget list; a failed lookup throws and is caught by the handler
     * below.
     */
    fun bind(position : Int){
        binding.run {
            try {
                // The view helpers are member extensions of ViewVisibilityHelper
                with(ViewVisibilityHelper) {
                    val data : SGWidgetData? = this@SgOneClickViewHolder.data.sgOneClickWidgetResponse?.widgets()?.get(position)

                    title.visible(data?.title())
                    tvSgTitle.visible(data?.heading())
                    tvSgValidity.visible(data?.validity())
                    // Formatting runs only for a non-null expiry time.
                    tvSgValidityTill.visible(data?.validTillTime()?.let {
                        UtilKt.formatEpochMillis(it)
                    })

                    buttonClaimSg.typeface = Typeface.DEFAULT_BOLD

                    // With a non-empty URL the image loads with the placeholder as fallback;
                    // otherwise the placeholder drawable is loaded straight into the banner.
                    if(NullSafeStrings.isNotNullOrEmpty(data?.imageUrl())){
                        ivGuaranteeBanner.visibleAndLoadImage(
                            data?.imageUrl(),
                            com.dominos.bd.R.drawable.sg_placeholder
                        )
                        ivGuaranteeBanner.visible()
                    } else {
                        Glide.with(MyApplication.appContext())
                            .load(com.dominos.bd.R.drawable.sg_placeholder)
                            .into(ivGuaranteeBanner)
                    }

                    buttonClaimSg.setSafeDebounceListener(500) {
                        // The size!! is reached only after the first check found the list non-null
                        // and non-empty, since && short-circuits; with 3 widgets, positions 0 to 2
                        // pass and -1 fails.
                        if (this@SgOneClickViewHolder.data.sgOneClickWidgetResponse?.widgets()?.isNotEmpty() == true
                            && absoluteAdapterPosition > -1 && absoluteAdapterPosition < this@SgOneClickViewHolder.data.sgOneClickWidgetResponse?.widgets()?.size!!) {
                            onClick.invoke(SgOneClickWidgetActions.ClaimSgClick(this@SgOneClickViewHolder.data.sgOneClickWidgetResponse?.widgets()?.get(absoluteAdapterPosition)))
                        }
                    }

                    // Sent on every bind, so a recycled row that is bound again sends another
                    // impression.
                    SgOneClickEventManager.getInstance().sendEvent(
                        eventName = EventKey.IMPRESSION.value.lowercase(),
                        subPage = EventKey.NGH.value,
                        extraKeyValue =
                            EventKey.SG_REFUND_IMPRESSION.value,
                        serviceGuaranteeLabel = data?.timeServiceGuarantee()?.label(),
                        serviceGuaranteeValue = data?.timeServiceGuarantee()?.value()
                    )
                }

            } catch (exception : Exception){
                // Logged under the class's simple name and not rethrown.
                LogcatLogger.logError(SgOneClickViewHolder::class.java.simpleName, exception)
            }
        }
    }


}
