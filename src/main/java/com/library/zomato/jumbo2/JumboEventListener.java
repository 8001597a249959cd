package com.library.zomato.jumbo2;

/**
 * Listener to be registered which gets called when a jumbo event is logged.
 */
public interface JumboEventListener {
    /**
     * JumboEvent
     *
     * @param eventType      Event Type
     * @param eventAction    Event Action
     * @param eventKey       Event Key
     */
    void onJumboEvent(String eventType, String eventAction, String eventKey);
}
