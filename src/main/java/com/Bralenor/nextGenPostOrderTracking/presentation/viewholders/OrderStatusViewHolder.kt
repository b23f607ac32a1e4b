/*
 * Draws one order row of the order-tracking widget. While the row's details are loading it shows a
 * shimmer placeholder; once they are loaded it shows the order text, a status image or a
 * guarantee-fulfilled celebration, and it wires a throttled row click. When sgFulfilled is true it
 * fetches two Lottie animations by URL, and each falls back to a bundled raw resource if its fetch
 * fails. In that case it also plays a confetti animation and hides it 2000 ms later on the main
 * thread. The widget data given at construction supplies the total order count sent with each
 * click.
 */
package com.Bralenor.nextGenPostOrderTracking.presentation.viewholders

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.MyApplication
import com.Bralenor.databinding.OrderStatusWidgetBinding
import com.Bralenor.nextGenPostOrderTracking.data.NGOrderDetails
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderWidgetData
import com.Bralenor.nextGenPostOrderTracking.presentation.activity.NextGenOrderTrackingActivity
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingWidgetClickActions
import com.Bralenor.utils.AppLogger
import com.Bralenor.utils.ViewMarginUtils
import com.Bralenor.utils.ViewVisibilityHelper.applyText
import com.Bralenor.utils.ViewVisibilityHelper.gone
import com.Bralenor.utils.ViewVisibilityHelper.invisible
import com.Bralenor.utils.ViewVisibilityHelper.loadImage
import com.Bralenor.utils.ViewVisibilityHelper.setOnThrottleClickListener
import com.Bralenor.utils.ViewVisibilityHelper.visible
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.dominos.bd.R

class OrderStatusViewHolder(
    private val binding: OrderStatusWidgetBinding,
    private val data: NextGenPostOrderWidgetData,
    private var onClick: ((OrderTrackingWidgetClickActions) -> Unit),
) : RecyclerView.ViewHolder(binding.root) {

    // Constants to avoid magic values
    private val CONFETTI_HIDE_DELAY = 2000L // 2 seconds
    /**
     * Throttle window in milliseconds handed to the row's click helper.
     */
    private val CLICK_THROTTLE_TIME_MS = 1_000

    /**
     * Shows the shimmer loading effect and hides the content.
     */
    private fun showShimmer() {
        binding.apply {
            shimmerLayout.root.visible()
            shimmerLayout.shimmerLayout.startShimmerAnimation()
            contentLayout.gone()
        }
    }

    /**
     * Binds the order details to the views.
     */
    private fun bindOrderDetails(data: NGOrderDetails?) {
        binding.apply {
            // The shimmer is stopped and the layouts swapped first, so a row that was showing the
            // loading state switches fully to content.
            shimmerLayout.root.gone()
            shimmerLayout.shimmerLayout.stopShimmerAnimation()
            contentLayout.visible()
            orderDetails.applyText(data?.visibleData?.orderData)
            // Null details or a null or false flag take the default branch, so a null row shows
            // the default image.
            if (data?.orderStatusData?.sgFulfilled == true) {
                // Show reached on-time UI
                llTimeStatus.visible()
                timeStatus.applyText("REACHED ON-TIME")
                boltAnim.visible()
                try {
                    // The composition loads asynchronously: the listener applies and plays it, and
                    // a failure plays the bundled bolt animation instead. The catch covers only
                    // errors thrown while starting the request.
                    LottieCompositionFactory.fromUrl(MyApplication.getInstance(), "https://lottie.host/b00b2506-3b55-4e96-8e7f-5efb676663ad/TIabIzKCpR.json")
                        .addListener { composition -> applyBoltComposition(binding, composition) }
                        .addFailureListener { throwable -> applyBoltFallback(binding, throwable) }
                } catch (e: Exception) {
                    AppLogger.e(NextGenOrderTrackingActivity.TAG, "crash in bolt lottie on home")
                    boltAnim.invisible()
                }
                confettiGuaranteeFulfilled.visible()
                // Confetti starts as soon as this branch runs, before either remote animation has
                // arrived.
                confettiGuaranteeFulfilled.playAnimation()
                lottieGuaranteeFulfilled.visible()
                // Plays the guarantee animation a single time.
                lottieGuaranteeFulfilled.setRepeatCount(0)
                try {
                    LottieCompositionFactory.fromUrl(MyApplication.getInstance(), "https://lottie.host/53466741-07ad-49b3-8614-ec6c4403dc14/1gMr0QMdqX.json")
                        .addListener { composition -> applySgComposition(binding, composition) }
                        .addFailureListener { throwable -> applySgFallback(binding, throwable) }
                } catch (e: Exception) {
                    AppLogger.e(NextGenOrderTrackingActivity.TAG, "crash in sg lottie on home")
                    lottieGuaranteeFulfilled.invisible()
                }
                // Posted to the main looper because hideConfetti touches views; with
                // CONFETTI_HIDE_DELAY at 2000, the confetti is hidden two seconds after this bind.
                Handler(Looper.getMainLooper()).postDelayed({ hideConfetti(binding) }, CONFETTI_HIDE_DELAY)
                // Each branch sets all four margins and toggles ivStatus, the time row and both
                // animations, so a recycled row does not keep the other branch's layout.
                ViewMarginUtils.setMargins(subtitle, 0, 4, 0, 0)
                ivStatus.gone()
            } else {
                // Show default UI
                llTimeStatus.gone()
                ivStatus.visible()
                ViewMarginUtils.setMargins(subtitle, 0, 6, 0, 4)
                confettiGuaranteeFulfilled.gone()
                lottieGuaranteeFulfilled.gone()
                // A null or empty image URL falls back to the bundled reached-gate drawable;
                // otherwise loadImage gets the URL along with that same drawable.
                if (data?.visibleData?.imgUrl.isNullOrEmpty()) {
                    ivStatus.setImageResource(R.drawable.iv_home_ngot_reached_gate)
                    ivStatus.visible()
                } else {
                    ivStatus.loadImage(data?.visibleData?.imgUrl, R.drawable.iv_home_ngot_reached_gate)
                }
            }
            title.applyText(data?.visibleData?.reachedTitle)
            subtitle.applyText(data?.visibleData?.subTitle2)

            root.setOnThrottleClickListener(CLICK_THROTTLE_TIME_MS) {
                onClick.invoke(
                    OrderTrackingWidgetClickActions.OrderTrackingWidgetRowClick(
                        orderRowData = data,
                        list = this@OrderStatusViewHolder.data.ngPostOrderWidgetResponse?.dataOrderHistory?.orders?.size ?: 0,
                        position = absoluteAdapterPosition,
                    )
                )
            }
        }
    }

    /**
     * Applies the Lottie composition for the bolt animation.
     */
    private fun applyBoltComposition(binding: OrderStatusWidgetBinding, composition: LottieComposition) {
        // Runs from the composition listener once the remote bolt animation has loaded.
        binding.boltAnim.setComposition(composition)
        binding.boltAnim.playAnimation()
    }

    /**
     * Applies the fallback animation for the bolt animation if loading fails.
     */
    private fun applyBoltFallback(binding: OrderStatusWidgetBinding, throwable: Throwable) {
        // Swaps in the bundled raw resource, so the bolt still plays when the remote fetch fails.
        binding.boltAnim.setAnimation(R.raw.bolt)
        binding.boltAnim.playAnimation()
    }

    /**
     * Applies the Lottie composition for the SG animation.
     */
    private fun applySgComposition(binding: OrderStatusWidgetBinding, composition: LottieComposition) {
        binding.lottieGuaranteeFulfilled.setComposition(composition)
        binding.lottieGuaranteeFulfilled.playAnimation()
    }

    /**
     * Applies the fallback animation for the SG animation if loading fails.
     */
    private fun applySgFallback(binding: OrderStatusWidgetBinding, throwable: Throwable) {
        // Same fallback for the guarantee animation, using its bundled raw resource.
        binding.lottieGuaranteeFulfilled.setAnimation(R.raw.sg_fullfilled)
        binding.lottieGuaranteeFulfilled.playAnimation()
    }

    /**
     * Hides the confetti animation.
     */
    private fun hideConfetti(binding: OrderStatusWidgetBinding) {
        binding.confettiGuaranteeFulfilled.gone()
    }

    /**
     * Binds data to the view holder.
     */
    fun bind(position: Int, orderRowData: NGOrderDetails?) {
        val navConfig = data.moduleProps

        // Only an explicit true shows the shimmer; a null row or a false flag goes to the content
        // path.
        if (orderRowData?.isLoading == true) {
            showShimmer()
        } else {
            bindOrderDetails(orderRowData)
        }
    }
}
