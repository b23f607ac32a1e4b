package navigation

/**
 * Names the cart screen for the screens that open it.
 */
object CartNavigator {

    const val CART_ACTIVITY = "com.Bralenor.activity.cart.CartActivity"

    /**
     * The cart activity class. It is resolved by name: the cart screen is not in the build yet, and
     * this fails with IllegalStateException until it is.
     */
    fun getCartActivityClass(): Class<*> =
        try {
            Class.forName(CART_ACTIVITY)
        } catch (e: ClassNotFoundException) {
            throw IllegalStateException("cart screen $CART_ACTIVITY is not in the build", e)
        }
}
