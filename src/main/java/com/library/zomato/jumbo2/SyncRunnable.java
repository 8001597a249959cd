package com.library.zomato.jumbo2;

/**
 * Runs a sync of the cached events.
 */
public final class SyncRunnable implements Runnable {
    public final CacheSyncManager manager;

    public SyncRunnable(final CacheSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The result is ignored; failed batches stay cached for a later sync.
        manager.syncCachedEvents();
    }
}
