/*
 * Null and emptiness tests used across the SDK, with a type-specific meaning of empty.
 */
package com.norbetro.analysis.support;

public class ValueChecker {
    /**
     * Null is empty; a String must be ""; a Date must be the epoch; a Long or Integer must equal
     * its MIN_VALUE, so 0 counts as not empty; collections, maps and JSON objects must have no
     * entries. Anything else, arrays included, is empty only if toString gives "", which an
     * array's never does.
     */
    public static boolean isEmpty(Object obj) {
        boolean empty = true;
        if (obj != null) {
            if (obj instanceof String) {
                empty = ((String)obj).equals("");
            }
            else if (obj instanceof java.util.Date) {
                long time = ((java.util.Date)obj).getTime();
                empty = (time == 0);
            }
            else if (obj instanceof Long) {
                long val = ((Long)obj).longValue();
                empty = (val == Long.MIN_VALUE);
            }
            else if (obj instanceof Integer) {
                int val = ((Integer)obj).intValue();
                empty = (val == Integer.MIN_VALUE);
            }
            else if (obj instanceof java.util.Collection) {
                long size = ((java.util.Collection)obj).size();
                empty = (size == 0);
            }
            else if (obj instanceof java.util.Map) {
                long size = ((java.util.Map)obj).size();
                empty = (size == 0);
            }
            else if (obj instanceof org.json.JSONObject) {
                empty = !((org.json.JSONObject)obj).keys().hasNext();
            }
            else {
                empty = obj.toString().equals("");
            }
        }
        return empty;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean isNull(Object obj) {
        return (obj == null);
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * Checks an optional text value such as a role job: "" is allowed, while null or more than
     * 100 characters (the limit the other text values have) is illegal.
     */
    public static boolean isIllegal(String value) {
        return isNull(value) || value.length() > 100;
    }

}
