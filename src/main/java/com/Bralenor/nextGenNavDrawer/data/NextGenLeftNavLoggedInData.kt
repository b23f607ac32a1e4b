package com.Bralenor.nextGenNavDrawer.data

/** What the signed-in drawer header shows. */
class NextGenLeftNavLoggedInData(
    val userName: String?,
    val userNumber: String?,
)
