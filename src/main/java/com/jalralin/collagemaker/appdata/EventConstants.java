/*
 * Constant event name strings, each equal to its field name, grouped in the nested Event class.
 */
package com.jalralin.collagemaker.appdata;

/**
 * Names of the analytics events that EventLogger writes.
 */
public final class EventConstants {
    private EventConstants() {
    }

    public static final class Event {
        public static final String edit_save = "edit_save";
        public static final String grid_save = "grid_save";
        public static final String total_save = "total_save";

        private Event() {
        }
    }
}
