/*
 * Checks that BufferedHeader splits a raw header line at its colon into a trimmed name and value.
 * It also checks that a line with no colon or an empty name is rejected with the parse error e,
 * whose message quotes the line.
 */
package com.meltatia.org.apache.http.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.meltatia.org.apache.http.e;
import com.meltatia.org.apache.http.util.a;

import org.junit.Test;

public class BufferedHeaderTest {
    private static a buffer(String line) {
        a buffer = new a(line.length());
        buffer.append(line);
        return buffer;
    }

    @Test
    public void parsesTrimmedNameAndValue() {
        BufferedHeader header = new BufferedHeader(buffer("  Content-Type :  text/html; charset=UTF-8 "));
        assertEquals("Content-Type", header.getName());
        assertEquals("text/html; charset=UTF-8", header.getValue());
    }

    @Test
    public void refusesALineWithoutColonOrName() {
        for (String line : new String[]{"Content-Type text/html", ": text/html"}) {
            try {
                new BufferedHeader(buffer(line));
                // Reached only when the constructor did not throw; the message names the line that
                // was accepted.
                fail(line);
            } catch (e expected) {
                assertEquals("Invalid header: " + line, expected.getMessage());
            }
        }
    }
}
