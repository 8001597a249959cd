package com.library.zomato.jumbo2;

/**
 * Marker interface.
 */
public interface JumboCallbackMarker {
}
