/*
 * Captures the ArrayList<BottomNavItemData> generic type so Gson can deserialize such lists.
 */
package com.Bralenor.activity.fragment.next_gen_home

import com.Bralenor.customviews.bottom_nav.BottomNavItemData
import com.google.gson.reflect.TypeToken

class BottomNavItemListToken : TypeToken<ArrayList<BottomNavItemData>>()
