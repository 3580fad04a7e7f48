/*
 * String constants in two groups: handler names (db, sys, user, var, local) and one-letter type
 * codes for boolean, float, int, long and string values.
 */
package cn.mimetia.echart.api.key;

/**
 * Interface fields are implicitly public static final, so these cannot be reassigned even without
 * the modifier.
 */
public interface ClientConfKey {
    public static String HANDLER_DB = "db";
    public static String HANDLER_SYS = "sys";
    public static String HANDLER_USER = "user";
    public static String HANDLER_VAR = "var";
    public static String HANDLER_LOCAL = "local";

    public static String TYPE_BOOLEAN = "B";
    public static String TYPE_FLOAT = "F";
    public static String TYPE_INT = "I";
    public static String TYPE_LONG = "L";
    public static String TYPE_STRING = "S";
}
