// Stand-in for the analytics SDK's HiAnalyticsInstance: events are kept in memory (a test reads
// them from events) and never sent.
package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiAnalyticsInstance {
    public final String tag;
    public final HiAnalyticsConfig config;
    public final List<Event> events = new CopyOnWriteArrayList<>();

    HiAnalyticsInstance(String tag, HiAnalyticsConfig config) {
        this.tag = tag;
        this.config = config;
    }

    /**
     * Events are only copied into events and never sent to the collect URL, unlike the SDK, which
     * reports them.
     */
    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        events.add(new Event(type, eventId, new LinkedHashMap<>(params)));
    }

    public static class Event {
        public final int type;
        public final String eventId;
        public final LinkedHashMap<String, String> params;

        Event(int type, String eventId, LinkedHashMap<String, String> params) {
            this.type = type;
            this.eventId = eventId;
            this.params = params;
        }
    }

    public static class Builder {
        private HiAnalyticsConfig config;

        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            this.config = config;
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance(tag, config);
        }
    }
}
