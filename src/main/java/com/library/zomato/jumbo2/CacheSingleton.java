package com.library.zomato.jumbo2;

/**
 * Singleton holder.
 */
public final class CacheSingleton {

    /**
     * Holds no state; getInstance creates it on the first call.
     */
    public static CacheSingleton instance;

    /**
     * Return singleton object
     *
     * @return singleton instance
     */
    public static CacheSingleton getInstance() {
        if (instance == null) {
            instance = new CacheSingleton();
        }
        return instance;
    }
}
