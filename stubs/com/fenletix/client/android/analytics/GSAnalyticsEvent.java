// Stand-in for the host's analytics library (com.fenletix.client.android.analytics), which can't
// be had: it keeps each event with its id, name and params, instead of sending it, so that a run
// can print them.
package com.fenletix.client.android.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GSAnalyticsEvent {
    private static final GSAnalyticsEvent instance = new GSAnalyticsEvent();

    private final List<Event> events = new CopyOnWriteArrayList<>();
    private volatile boolean initSuccess;

    public static GSAnalyticsEvent getInstance() {
        return instance;
    }

    /** One event: "real" (sent at once) or "core". */
    public static class Event {
        public final String kind;
        public final String id;
        public final String name;
        public final String time;
        public final Map<String, String> params;

        Event(String kind, String id, String name, String time, Map<String, String> params) {
            this.kind = kind;
            this.id = id;
            this.name = name;
            this.time = time;
            this.params = params;
        }

        @Override
        public String toString() {
            return kind + " " + id + " " + name + " " + params;
        }
    }

    public void realEvent(String id, String name, String time, Map<String, String> params, Map<String, Object> extra) {
        events.add(new Event("real", id, name, time, params));
    }

    public void coreEvent(String id, String name, String time, Map<String, String> params, Map<String, Object> extra) {
        events.add(new Event("core", id, name, time, params));
    }

    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    void reset() {
        events.clear();
        initSuccess = false;
    }
}
