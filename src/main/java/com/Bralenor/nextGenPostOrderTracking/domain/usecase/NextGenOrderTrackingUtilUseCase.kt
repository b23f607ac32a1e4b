package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.MyApplication
import com.Bralenor.R
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util

/**
 * The tracking page's content kept between visits: the last one the server sent (preferences),
 * and the app's own copy (res/raw/post_order_cms.json) for when there is none.
 */
class NextGenOrderTrackingUtilUseCase {

    private var current: PostOrderCMSResponse? = null

    /** The content in use: the last one set, else the cached one, else the app's own. */
    fun current(): PostOrderCMSResponse? = current ?: fetchPostOrderCms() ?: fetchFallbackPostOrderCms()

    fun fetchPostOrderCms(): PostOrderCMSResponse? {
        val json = PrefsUtil.getString(MyApplication.getInstance(), PREF_CMS, "")
        return read(json)
    }

    fun fetchFallbackPostOrderCms(): PostOrderCMSResponse? =
        try {
            MyApplication.getInstance().resources.openRawResource(R.raw.post_order_cms).bufferedReader().use { read(it.readText()) }
        } catch (e: Exception) {
            null
        }

    /** The content now in use; kept for the next visit. */
    fun updatePostOrderState(response: PostOrderCMSResponse) {
        current = response
        PrefsUtil.putString(MyApplication.getInstance(), PREF_CMS, Util.getGson().toJson(response))
    }

    private fun read(json: String?): PostOrderCMSResponse? =
        try {
            if (json.isNullOrEmpty()) null else Util.getGson().fromJson(json, PostOrderCMSResponse::class.java)
        } catch (e: Exception) {
            null
        }

    companion object {
        private const val PREF_CMS = "pref_post_order_cms"
    }
}
