package com.Bralenor.activity.fragment.next_gen_home.utils

/** How the order reaches the customer, as the next-generation screens show it. */
enum class NextGenHomeFulfilmentType {
    Delivery,
    Pickup,
    Dine,
    DriveNPick
}
