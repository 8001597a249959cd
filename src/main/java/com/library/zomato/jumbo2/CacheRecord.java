/*
 * Pairs a cache row's id, used to delete the row after upload, with its payload.
 */
package com.library.zomato.jumbo2;

/**
 * Holder class for record from cache
 */
public final class CacheRecord<T> {
    public final String cacheId;
    public final JumboPayload payload;

    public CacheRecord(final String cacheId, final JumboPayload payload) {
        this.cacheId = cacheId;
        this.payload = payload;
    }
}
