package navigation

/**
 * Names the screen classes that shortcuts and deep links open.
 */
object ScreenRouter {

    /** The cart screen, looked up by name because it is built only when the cart joins the build. */
    fun getCartScreenClass(): Class<*> = CartNavigator.getCartActivityClass()
}
