package adapters;

/**
 * The home screen's adapter type. It carries the one listener through which the home widgets call
 * back into the home screen (HomeActivity implements it).
 */
public class HomeAdapter {

    /**
     * Callbacks from the home widgets to the screen that hosts them.
     */
    public interface HomeListener {
        /** Opens the manual delivery-location search. */
        void openManualLocationSearch();

        /** Loads the file behind the given url (the language file) and applies it. */
        void loadOffer(String url);

        /** Redraws the header after the delivery/pick-up choice changed. */
        void updateOrderType();

        /** Tells the screen that connectivity changed. */
        void onNetworkConnectionChanged();
    }
}
