/*
 * Escapes a string into a double-quoted JavaScript literal, rewriting quotes, backslashes, line
 * breaks, tabs, angle brackets and other control characters as escape sequences.
 */
package com.rentedex.v3x.util;

/**
 * Writes a string as a JavaScript string literal.
 */
public class JSObject {

    public static String quote(String s) {
        // Null yields the empty literal "" instead of failing.
        if (s == null) return "\"\"";
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
            case '"': b.append("\\\""); break;
            case '\\': b.append("\\\\"); break;
            case '\n': b.append("\\n"); break;
            case '\r': b.append("\\r"); break;
            case '\t': b.append("\\t"); break;
            case '<': b.append("\\u003C"); break;
            case '>': b.append("\\u003E"); break;
            default:
                if (c < ' ') b.append(String.format("\\u%04X", (int) c));
                else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
