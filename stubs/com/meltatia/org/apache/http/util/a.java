// Stand-in for outside code: the relocated HTTP library's char buffer; hands on to Apache
// HttpCore's CharArrayBuffer (a final class, so it is held rather than extended).
package com.meltatia.org.apache.http.util;

import org.apache.http.util.CharArrayBuffer;

public class a {
    private final CharArrayBuffer buffer;

    public a(int capacity) {
        buffer = new CharArrayBuffer(capacity);
    }

    public void append(String text) {
        buffer.append(text);
    }

    /** Index of the char, or -1. */
    public int d(int ch) {
        return buffer.indexOf(ch);
    }

    /** The text between the two indexes, white space trimmed. */
    public String b(int from, int to) {
        return buffer.substringTrimmed(from, to);
    }

    public int b() {
        return buffer.length();
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
