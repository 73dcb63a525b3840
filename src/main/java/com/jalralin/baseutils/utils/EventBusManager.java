package com.jalralin.baseutils.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus, over EventBus' default instance.
 */
public final class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();
    private final EventBus bus = EventBus.getDefault();

    private EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    /** Subscribes the object's @Subscribe methods; a second call for the same object does nothing. */
    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }

    /** Posts the event, logging who sent it. */
    public void post(Object sender, Object event) {
        LogUtils.debug("EventBusManager", sender.getClass().getSimpleName() + " posts " + event);
        bus.post(event);
    }
}
