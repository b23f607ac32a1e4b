/*
 * Shows a nested list of post-order modules and a delivery-guarantee stamp animation loaded
 * through Lottie from a URL. bind accepts any object but acts only on a NextGenPostOrderObject
 * with a non-empty module list. The first such bind builds the inner adapter and attaches it to
 * the non-scrolling inner RecyclerView. Later binds apply a DiffUtil result to that same adapter.
 * The stamp's visibility follows the PostOrderOrderStatus modules in the list, and any exception
 * during binding is logged rather than thrown.
 */
package com.Bralenor.nextGenPostOrderTracking.presentation.viewholders

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.SgGuaranteeBinding
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderOrderStatus
import com.Bralenor.nextGenPostOrderTracking.presentation.activity.NextGenOrderTrackingActivity
import com.Bralenor.nextGenPostOrderTracking.presentation.adapters.PostOrderModulesAdapter
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingClickActions
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.diffutil.PostOrderTrackingInnerDiffUtil
import com.Bralenor.nextGenPostOrderTracking.util.disableScroll
import com.Bralenor.utils.AppLogger
import com.Bralenor.utils.LogcatLogger
import com.Bralenor.utils.ViewVisibilityHelper.gone
import com.Bralenor.utils.ViewVisibilityHelper.visible
import com.Bralenor.utils.extension.isNotNullOrEmpty
import com.airbnb.lottie.LottieComposition

class ModulesViewHolder(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val binding: SgGuaranteeBinding,
    private val sgCmsData: String?,
    private val onClick: (OrderTrackingClickActions) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        private val TAG = ModulesViewHolder::class.java.simpleName
    }

    /**
     * Created on the first non-empty bind and kept for the holder's lifetime, so later binds
     * update this instance instead of replacing it.
     */
    private var adapter: PostOrderModulesAdapter? = null

    private fun playAnimationOnLoad(binding: SgGuaranteeBinding, composition: LottieComposition) {
        // A loaded listener is added on each stamp bind, so this check keeps an animation that is
        // already running from being restarted.
        if (!binding.deliveryGurantee1.isAnimating) {
            binding.deliveryGurantee1.playAnimation()
        }
    }

    /**
     * On load failure the stamp is hidden and any running animation is stopped.
     */
    private fun showFallbackOnError(binding: SgGuaranteeBinding, throwable: Throwable) {
        binding.deliveryGurantee1.gone()
        binding.deliveryGurantee1.cancelAnimation()
    }

    fun bind(data: Any) {
        binding.apply {
            try {
                (data as? NextGenPostOrderObject)?.let {
                    // An empty list skips all work, so the adapter and the stamp keep what the
                    // last bind gave them.
                    if (it.data.isNotEmpty()) {
                        if (adapter == null) {
                            adapter = PostOrderModulesAdapter(context, rvPostOrderModules, onClick, it.data, sgCmsData)
                            rvPostOrderModules.apply {
                                disableScroll()
                                // The qualified reference is needed because inside apply the bare
                                // name adapter resolves to the RecyclerView's own adapter
                                // property.
                                adapter = this@ModulesViewHolder.adapter
                            }
                        } else {
                            // The diff compares the list the adapter still holds with the new
                            // data, so it must be worked out before updateModuleList swaps the new
                            // list in.
                            adapter?.let { modulesAdapter ->
                                DiffUtil.calculateDiff(PostOrderTrackingInnerDiffUtil(modulesAdapter.getModuleList(), it.data)).dispatchUpdatesTo(modulesAdapter)
                                modulesAdapter.updateModuleList(it.data)
                            }
                        }
                        // Each PostOrderOrderStatus module sets the stamp in turn, so when several
                        // are present the last one decides whether it shows; other module types
                        // leave it alone.
                        it.data.forEachIndexed { index, module ->

                            if (module is PostOrderOrderStatus) {
                                if (module.isSGFulfilled == true) {
                                    if (module.moduleProps?.sgStamp.isNotNullOrEmpty()) {
                                        deliveryGurantee1.visible()
                                        // A repeat count of 0 plays the stamp once.
                                        deliveryGurantee1.setRepeatCount(0)
                                        try {

                                            // The animation is fetched asynchronously: playback
                                            // starts from the loaded listener, and a failed fetch
                                            // goes to the handler that hides the view.
                                            deliveryGurantee1.setAnimationFromUrl(module.moduleProps?.sgStamp)
                                            deliveryGurantee1.addLottieOnCompositionLoadedListener { composition -> playAnimationOnLoad(binding, composition) }
                                            deliveryGurantee1.setFailureListener { throwable -> showFallbackOnError(binding, throwable) }
                                            AppLogger.e(NextGenOrderTrackingActivity.TAG, "crash in sg lottie ${module.moduleProps?.sgStamp}")
                                        } catch (e: Exception) {
                                            // If setting up the load throws, a different remote
                                            // animation is requested, without any listeners
                                            // attached.
                                            deliveryGurantee1.setAnimationFromUrl("https://lottie.host/53466741-07ad-49b3-8614-ec6c4403dc14/1gMr0QMdqX.json")
                                        }
                                    } else {
                                        deliveryGurantee1.gone()
                                    }
                                } else {
                                    this.deliveryGurantee1.gone()
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogcatLogger.logError(TAG, e)
            }
        }
    }
}
