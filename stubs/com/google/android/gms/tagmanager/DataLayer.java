// Stand-in for Google Tag Manager's DataLayer (analytics service): a model that pushes merge into, and a queue of events.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    private final Map<String, Object> model = new HashMap<String, Object>();
    private final List<Map<String, Object>> queue = new ArrayList<Map<String, Object>>();
    /** The containers whose tags the events fire. */
    final List<ContainerHolder> holders = new ArrayList<ContainerHolder>();

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Unlike the real DataLayer, which throws on an odd count or a non-String key, this stub
        // drops the last argument and stringifies keys.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    /** Merges the update into the model; a null value removes its key. */
    public void push(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            if (entry.getValue() == null) {
                model.remove(entry.getKey());
            } else {
                model.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Pushes the update with "event" set to the name, queues it for dispatch and fires the tags of that name. */
    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> event = new HashMap<String, Object>(update);
        event.put("event", eventName);
        push(event);
        queue.add(event);
        for (ContainerHolder holder : holders) {
            holder.getContainer().fireTags(eventName, event);
        }
    }

    /** Host: the model as the pushes left it. */
    public Map<String, Object> getModel() {
        return model;
    }

    /** Host: the events queued and not yet dispatched. */
    public List<Map<String, Object>> getQueue() {
        return queue;
    }
}
