package com.Bralenor.nextGenCart.data.models.cartItemsResponse

/** The tip offered on the cart: whether one is applied by itself and the amounts to choose from. */
class Tips(
    var autoApply: Boolean? = null,
    var metadata: TipsMetadata? = null
)

class TipsMetadata(var tipMainLayout: TipMainLayout? = null)

class TipMainLayout(var tipsAmountOption: TipsAmountOption? = null)

class TipsAmountOption(var amountOptions: List<TipAmountOption>? = null)

/** One tip amount; mostTipped marks the one most customers give. */
class TipAmountOption(
    var amount: String? = null,
    var text: String? = null,
    var mostTipped: Boolean = false,
    var selected: Boolean = false
)
