/*
 * Turns JSON text from a JsonReader into plain Java values, then reads nested parts of the result
 * by following a chain of keys. Objects become insertion-ordered maps, arrays become lists, and
 * every value is read recursively.
 */
package com.free.privacy.smart.applock.utils;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into maps, lists, strings, numbers and booleans, and walks the result.
 */
public class JsonUtils {

    /**
     * Reads the next value and returns it. Nested objects and arrays are read by recursive calls,
     * so the reader ends just past the value it read.
     */
    public static Object readObject(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                // LinkedHashMap keeps the keys in document order; a repeated key keeps its last
                // value.
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    map.put(reader.nextName(), readObject(reader));
                }
                reader.endObject();
                return map;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(readObject(reader));
                }
                reader.endArray();
                return list;
            case NUMBER:
                String number = reader.nextString();
                // Text such as "1.5" or "1e3" becomes a Double, and "12" becomes an Integer. A
                // whole number beyond int range, such as "3000000000", makes Integer.valueOf throw
                // NumberFormatException.
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.valueOf(number);
                }
                return Integer.valueOf(number);
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                // Strings land here; any other token makes nextString throw.
                return reader.nextString();
        }
    }

    /** The map found by following the keys, or null where one is missing. */
    public static Map getMap(Map map, String... keys) {
        Object value = find(map, keys);
        return value instanceof Map ? (Map) value : null;
    }

    /**
     * The same walk as getMap, but returns the value only when it is a list.
     */
    public static List getList(Map map, String... keys) {
        Object value = find(map, keys);
        return value instanceof List ? (List) value : null;
    }

    /**
     * Each key steps one map deeper; a non-map on the way or a missing key yields null, and no
     * keys return the map itself.
     */
    private static Object find(Map map, String... keys) {
        Object value = map;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map) value).get(key);
        }
        return value;
    }
}
