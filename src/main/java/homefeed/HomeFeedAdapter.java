package homefeed;

/**
 * The home feed's adapter. Its listener is {@link adapters.HomeAdapter.HomeListener}; the home
 * screen builds its feed from the widgets in {@code homewidgets} and uses no other member of it.
 */
public class HomeFeedAdapter {
}
