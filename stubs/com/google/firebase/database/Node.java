// Stand-in for the Firebase Realtime Database client: the in-memory tree shared by its classes.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tree helpers. A node is a TreeMap of its children; a leaf is a Long, Double, String or Boolean;
 * null is an absent node. Empty nodes are never kept.
 */
final class Node {

    private Node() {
    }

    /** Path segments, with empty ones ("a//b", leading or trailing "/") dropped. */
    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    /** The folded path of child under parent, e.g. "posts" + "/p1/" gives "posts/p1". */
    static String join(String parent, String child) {
        return String.join("/", segments(parent + "/" + child));
    }

    /** The last segment of a path, or null for the root. */
    static String key(String path) {
        List<String> segments = segments(path);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    static Object get(Object node, String path) {
        for (String key : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Returns node with value put at keys[i..]; a null value removes the node. */
    @SuppressWarnings("unchecked")
    static Object put(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null) map.remove(keys.get(i));
        else map.put(keys.get(i), child);
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    /** A JSON seed value in tree form: objects become nodes, integral numbers Long. */
    static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object child = fromJson(object.opt(key));
                if (child != null) map.put(key, child);
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number) return ((Number) json).doubleValue();
        return json instanceof String || json instanceof Boolean ? json : null;
    }

    /** A value given to setValue in tree form: ints become Long, a POJO a node of its public fields. */
    static Object fromJava(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) return value;
        if (value instanceof Integer) return ((Integer) value).longValue();
        Map<String, Object> map = new TreeMap<>();
        try {
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object child = fromJava(f.get(value));
                if (child != null) map.put(f.getName(), child);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return map.isEmpty() ? null : map;
    }

    /** A tree value as type: numbers narrowed, a POJO filled field by field from its children. */
    @SuppressWarnings("unchecked")
    static <T> T toJava(Object node, Class<T> type) {
        if (node == null) return null;
        if (type == Long.class || type == long.class) return (T) Long.valueOf(((Number) node).longValue());
        if (type == Integer.class || type == int.class) return (T) Integer.valueOf(((Number) node).intValue());
        if (type == Double.class || type == double.class) return (T) Double.valueOf(((Number) node).doubleValue());
        if (type == Float.class || type == float.class) return (T) Float.valueOf(((Number) node).floatValue());
        if (type == Boolean.class || type == boolean.class) return (T) (Boolean) node;
        if (type == String.class) return (T) (String) node;
        Map<?, ?> map = (Map<?, ?>) node;
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field f : type.getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object value = toJava(map.get(f.getName()), f.getType());
                if (value != null) f.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot convert to " + type.getName(), e);
        }
    }
}
