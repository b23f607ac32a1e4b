package pricing;

/**
 * The price of a menu item as shown with it. The home screen only passes it along and reads
 * nothing from it.
 */
public class MenuItemPriceModel {
}
