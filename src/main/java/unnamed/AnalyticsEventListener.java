/*
 * Filters analytics events against the tracker's set of tracked names and forwards each match to
 * the tracker's callback as a bundle sent with message code 2.
 */
package unnamed;

import android.os.Bundle;

final class AnalyticsEventListener implements EventSource.OnEventListener {
    final EventTracker tracker;

    public AnalyticsEventListener(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        if (!tracker.trackedEvents.contains(name)) {
            return;
        }
        Bundle bundle = new Bundle();
        int flag = EventConstants.FLAG;
        // A null mapping falls back to the raw event name.
        String mappedName = EventNameMapper.map(name);
        bundle.putString("events", mappedName != null ? mappedName : name);
        EventTracker.getCallback(tracker).send(2, bundle);
    }
}
