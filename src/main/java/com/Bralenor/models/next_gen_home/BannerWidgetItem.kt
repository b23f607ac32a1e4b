package com.Bralenor.models.next_gen_home

/** One banner widget: texts before/after the cart reaches cartMOV, its colours, icon and action. */
class BannerWidgetItem {
    var title: String? = null
    var postTitle: String? = null
    var heading: String? = null
    var subType: String? = null
    var action: String? = null
    var iconUrl: String? = null
    var startColor: String? = null
    var endColor: String? = null
    var cartAnimation: String? = null
    var cartMOV: Float = 0f
    var props: Props? = null

    class Props {
        var preNudgeMsg: String? = null
        var postNudgeMsg: String? = null
    }
}
