package com.google.firebase.iid;

/**
 * This install's identifier as FirebaseInstanceId.getInstanceId gives it.
 */
public class InstanceIdResult {
    private final String id;

    public InstanceIdResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
