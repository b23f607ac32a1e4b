package com.Bralenor.nextGenPostOrderTracking.data

/**
 * The tracking page's content (Constants.NEXT_GEN_POST_ORDER_TRACKING_URL): the modules in page
 * order, the texts of each status code, the cancelled state's texts and the guarantee stamp.
 */
data class PostOrderCMSResponse(
    var message: String? = null,
    var modules: List<CmsModule>? = null,
    var statusTexts: Map<String, StatusText>? = null,
    var canceled: CanceledModuleProps? = null,
    var sgStamp: String? = null,
    var sgCmsData: String? = null
)

/** type: one of PostOrderModuleType. */
data class CmsModule(var type: String? = null, var title: String? = null, var subTitle: String? = null)

data class StatusText(var title: String? = null, var message: String? = null, var imgUrl: String? = null)

data class CanceledModuleProps(
    var canceledTitle: String? = null,
    var cancelledMessage: String? = null,
    var canceledRefundMessage: String? = null
)
