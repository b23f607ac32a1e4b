/*
 * Fetches a product category through HomeNextGenRepository for the given category id. The menu
 * path sent with it is picked on each call from the dynamic combo flag in UtilKt.
 */
package com.Bralenor.activity.fragment.next_gen_home

import com.Bralenor.models.next_gen_home.ProductCategoryResponse
import com.Bralenor.repository.homenextgen.HomeNextGenRepository
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.UtilKt

internal class HomeMenuBottomSheetFetcher(
    private val categoryId: String,
) {
    suspend operator fun invoke(): ProductCategoryResponse {
        return HomeNextGenRepository.fetchProductCategory(
            categoryId,
            when {
                // With the flag off, the configured menu path is used, falling back to "menu" when
                // StringUtils reports it null or empty; with the flag on, the combo path falls
                // back to "menu-dynamic-combo".
                !UtilKt.isDynamicComboMenuEnabled() -> UtilKt.getMenuPath().let { if (StringUtils.isNullOrEmpty(it)) "menu" else it }
                else -> UtilKt.getDynamicComboMenuPath().let { if (StringUtils.isNullOrEmpty(it)) "menu-dynamic-combo" else it }
            },
        )
    }
}
