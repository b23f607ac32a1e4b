package listeners;

/**
 * Home screen callbacks. Its listener is {@link adapters.HomeAdapter.HomeListener}; the home
 * screen uses no other member of it.
 */
public interface HomeCallbacks {
}
