// Stand-in for Google Tag Manager's Container (analytics service): values by key, function-call macros and tags.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Unlike Tag Manager, values come from a JSON object held in memory, and a value that is an object
 * with a "macro" key is computed on each read by the callback registered under that name, giving
 * null when none is registered.
 */
public class Container {

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }

    private static final String MACRO = "macro";

    private final JSONObject values;
    private final Map<String, FunctionCallMacroCallback> macros = new HashMap<String, FunctionCallMacroCallback>();
    private final Map<String, FunctionCallTagCallback> tags = new HashMap<String, FunctionCallTagCallback>();

    Container(JSONObject values) {
        this.values = values;
    }

    public boolean getBoolean(String key) {
        Object value = value(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public double getDouble(String key) {
        Object value = value(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        Object value = value(key);
        return value instanceof Number ? ((Number) value).longValue() : (long) getDouble(key);
    }

    public String getString(String key) {
        Object value = value(key);
        return value == null ? "" : String.valueOf(value);
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
        macros.put(customMacroName, callback);
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
        tags.put(customTagName, callback);
    }

    /** Fires the function-call tag registered under the event's name, if any. */
    void fireTags(String event, Map<String, Object> parameters) {
        FunctionCallTagCallback tag = tags.get(event);
        if (tag != null) {
            tag.execute(event, parameters);
        }
    }

    /** The value under the key; one written as {"macro": name, params...} is computed by the macro of that name. */
    private Object value(String key) {
        Object value = values.opt(key);
        if (!(value instanceof JSONObject) || !((JSONObject) value).has(MACRO)) {
            return value == JSONObject.NULL ? null : value;
        }
        JSONObject call = (JSONObject) value;
        FunctionCallMacroCallback macro = macros.get(call.optString(MACRO));
        if (macro == null) {
            return null;
        }
        Map<String, Object> parameters = new HashMap<String, Object>();
        for (Iterator<String> names = call.keys(); names.hasNext(); ) {
            String name = names.next();
            Object parameter = call.opt(name);
            // whole numbers reach macros as Long
            parameters.put(name, parameter instanceof Integer ? Long.valueOf((Integer) parameter) : parameter);
        }
        parameters.remove(MACRO);
        return macro.getValue(call.optString(MACRO), parameters);
    }
}
