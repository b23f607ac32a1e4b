package listeners;

/**
 * Handler of home widget events. Its listener is {@link adapters.HomeAdapter.HomeListener}; the
 * home screen uses no other member of it.
 */
public interface HomeWidgetHandler {
}
