package com.Bralenor.Controllers;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared holder for the last generic API response and the one screen listening for it, plus the
 * ids of the user's favourite items as last synced.
 */
public class GenericApiController {

    /** Ids of the items the user marked as favourite, as last received from the server. */
    public static final CopyOnWriteArrayList<String> favouriteItemIds = new CopyOnWriteArrayList<>();

    private static final GenericApiController instance = new GenericApiController();

    public interface Listener {
        void onResponse(Object response);
    }

    private Listener listener;
    private Object response;

    /** Replaces the kept response (null empties it) without telling the listener. */
    public synchronized void setResponse(Object response) {
        this.response = response;
    }

    public static GenericApiController getInstance() {
        return instance;
    }

    /** A null listener stops delivery. */
    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Stores the response (null clears it) and hands it to the listener, if any. */
    public void process(Object response) {
        Listener current;
        synchronized (this) {
            this.response = response;
            current = listener;
        }
        if (current != null) {
            current.onResponse(response);
        }
    }

    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    /** Runs work off the main thread. */
    public void execute(Runnable work) {
        executor.execute(work);
    }
}
