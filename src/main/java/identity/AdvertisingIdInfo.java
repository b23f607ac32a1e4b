package identity;

/**
 * This install's identifier as FirebaseInstanceId.getInstanceId gives it.
 */
public class AdvertisingIdInfo {
    private final String id;

    public AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
