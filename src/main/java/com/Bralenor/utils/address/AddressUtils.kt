package com.Bralenor.utils.address

import com.Bralenor.models.MyAddress

/** The lines a saved address is shown with. */
object AddressUtils {

    /** Whether the address names who receives the order (name and number). */
    @JvmStatic
    fun hasRecipientDetails(address: MyAddress): Boolean =
        !address.recipient_name.isNullOrBlank() && !address.recipient_number.isNullOrBlank()

    /** "12, Road 11": the building number and street, as far as given. */
    @JvmStatic
    fun getStreetBuilding(address: MyAddress): String =
        listOf(address.building_number, address.street_name).filter { !it.isNullOrBlank() }.joinToString(", ") { it!!.trim() }

    /** The place the address is at: its formatted address, else its locality and city. */
    @JvmStatic
    fun getFullAddress(address: MyAddress): String =
        if (!address.formatted_address.isNullOrBlank()) address.formatted_address
        else listOf(address.city_region, address.city).filter { !it.isNullOrBlank() }.joinToString(", ")
}
