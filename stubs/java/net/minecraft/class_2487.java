// Stand-in for Minecraft's class_2487 (NbtCompound): not Minecraft's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new HashMap<>();

    public class_2487() {
    }

    @Override
    public byte getType() {
        return COMPOUND;
    }

    /** putInt */
    public void method_10569(String key, int value) {
        entries.put(key, new Value(INT, value));
    }

    /** putLong */
    public void method_10544(String key, long value) {
        entries.put(key, new Value(LONG, value));
    }

    /** putFloat */
    public void method_10548(String key, float value) {
        entries.put(key, new Value(FLOAT, value));
    }

    /** putBoolean: stored as a byte tag. */
    public void method_10556(String key, boolean value) {
        entries.put(key, new Value(BYTE, (byte) (value ? 1 : 0)));
    }

    /** putString */
    public void method_10582(String key, String value) {
        entries.put(key, new Value(STRING, value));
    }

    /** put: returns the element it replaced, or null. */
    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    /** Host-side: the element under key, or null. */
    public class_2520 get(String key) {
        return entries.get(key);
    }

    private Number number(String key) {
        return entries.get(key) instanceof Value v && v.value() instanceof Number n ? n : 0;
    }

    /** getInt: 0 when missing or not a number. */
    public int method_10550(String key) {
        return number(key).intValue();
    }

    /** getLong */
    public long method_10537(String key) {
        return number(key).longValue();
    }

    /** getFloat */
    public float method_10583(String key) {
        return number(key).floatValue();
    }

    /** getBoolean */
    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    /** getString: "" when missing or not a string. */
    public String method_10558(String key) {
        return entries.get(key) instanceof Value v && v.value() instanceof String s ? s : "";
    }

    /** getCompound: a new empty compound (not stored) when missing. */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getList: a new empty list when missing or holding another element type. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.get(0).getType() == type)) {
            return list;
        }
        return new class_2499();
    }

    /** contains */
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** getKeys: the live key set. */
    public Set<String> method_10541() {
        return entries.keySet();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
