package com.Bralenor.nextGenNavDrawer.domain.usecase

import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.models.BaseLanguageFileModel
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavLoggedInData
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavModuleData
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavResponse
import com.Bralenor.rest.API
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import javax.inject.Inject

/**
 * Builds the drawer's modules: the header from the stored user (preferences) and the menu items from
 * the left-menu data on the server. The fetches block, so callers run them off the main thread.
 */
class NextGenBaseDrawerLocalUseCase @Inject constructor() {

    /** The signed-in header with the stored name and number, or the sign-up module when signed out. */
    fun headerModule(): NextGenLeftNavModuleData {
        val context = MyApplication.getInstance()
        if (!PrefsUtil.getBoolean(context, "is_login", false)) {
            return NextGenLeftNavModuleData(signupViewType())
        }
        val name = listOf(
            PrefsUtil.getString(context, "pref_first_name", ""),
            PrefsUtil.getString(context, "pref_last_name", ""),
        ).filter { !it.isNullOrBlank() }.joinToString(" ")
        val number = PrefsUtil.getString(context, "pref_user_mobile", "")
        return NextGenLeftNavModuleData(headerViewType(), NextGenLeftNavLoggedInData(name, number))
    }

    /**
     * Fetches the left-menu data and turns each item into an item module, numbered from 1 in the
     * server's order. Null when the call fails or the answer has no data.
     */
    fun fetchLeftNav(): ArrayList<NextGenLeftNavModuleData>? {
        val response = API.getApiService(false, false)
            .getLeftMenuData(Util.getHeaders(null, true), Constants.leftMenuDataUrl)
            .execute()
        val body: NextGenLeftNavResponse = response.body() ?: return null
        if (!response.isSuccessful) return null
        val items = body.data ?: return null
        val modules = ArrayList<NextGenLeftNavModuleData>()
        items.forEachIndexed { index, item ->
            modules.add(NextGenLeftNavModuleData(itemViewType(), item, index + 1))
        }
        return modules
    }

    /** Fetches the language file of [languageCode] (Constants.languageUrl with the code for xxx). */
    fun fetchLanguageFile(languageCode: String): BaseLanguageFileModel? {
        val response = API.getApiService(false, false)
            .getLanguageFile(Constants.languageUrl.replace("xxx", languageCode))
            .execute()
        return response.body()
    }

    companion object {
        @JvmStatic
        fun headerViewType(): Int = 1

        @JvmStatic
        fun signupViewType(): Int = 2

        @JvmStatic
        fun itemViewType(): Int = 3
    }
}
