/*
 * Lists the six JSON value kinds.
 */
package miteren.launch;

public enum JsonType {
    OBJECT, ARRAY, STRING, NUMBER, BOOLEAN, NULL;

    private static JsonType[] ALL = JsonType.values();
}
