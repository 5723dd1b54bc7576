package com.norvenia.photolab.events;

/**
 * Posted on EventBus when a new analytics session begins.
 */
public class NewSessionEvent {
    public final int session;

    public NewSessionEvent(int session) {
        this.session = session;
    }
}
