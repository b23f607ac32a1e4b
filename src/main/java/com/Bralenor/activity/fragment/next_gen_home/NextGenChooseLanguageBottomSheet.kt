/*
 * Builds one row per language from two parallel resource arrays and marks the stored language
 * code. A tap hands that row's code to the callback set by setOnLanguageSelected and closes the
 * sheet.
 */
package com.Bralenor.activity.fragment.next_gen_home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.Bralenor.utils.PrefsUtil
import com.dominos.bd.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Lists the app's languages (res/values/drawer.xml: drawer_language_codes / drawer_language_names),
 * marks the stored one, and hands the tapped code to the listener before closing.
 */
class NextGenChooseLanguageBottomSheet : BottomSheetDialogFragment() {

    private var onLanguageSelected: ((String) -> Unit)? = null

    fun setOnLanguageSelected(listener: (String) -> Unit) {
        onLanguageSelected = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.next_gen_choose_language_bottom_sheet, container, false)
        val list = root.findViewById<LinearLayout>(R.id.language_list)!!
        // Codes and names are matched by index, so the names array must be at least as long as the
        // codes array.
        val codes = resources.getStringArray(R.array.drawer_language_codes)
        val names = resources.getStringArray(R.array.drawer_language_names)
        val current = PrefsUtil.getString(requireContext(), "selected_language_code", "en")
        codes.forEachIndexed { index, code ->
            val row = inflater.inflate(R.layout.next_gen_nav_drawer_item, list, false) as TextView
            // The comparison is exact and case-sensitive. Only the row matching the stored code,
            // or "en" when nothing is stored, gets its name wrapped in the selected-language
            // string.
            row.text = if (code == current) getString(R.string.drawer_language_selected, names[index]) else names[index]
            row.setOnClickListener {
                // The callback runs before dismiss. With no callback set, a tap only closes the
                // sheet.
                onLanguageSelected?.invoke(code)
                dismiss()
            }
            list.addView(row)
        }
        return root
    }

    companion object {
        @JvmStatic
        fun newInstance(): NextGenChooseLanguageBottomSheet = NextGenChooseLanguageBottomSheet()
    }
}
