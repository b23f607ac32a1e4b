package storecallbacks;

/**
 * Told whether the store lookup for a location found a store.
 */
public interface StoreIdCallback {
    void onSuccess();

    void onFailure();
}
