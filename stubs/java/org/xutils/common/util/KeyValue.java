package org.xutils.common.util;

/**
 * Stand-in for xUtils3's KeyValue: one request parameter (name and value).
 */
public class KeyValue {

    public final String key;
    public final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
