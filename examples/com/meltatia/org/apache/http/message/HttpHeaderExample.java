/*
 * Parses one header line, from -Dheader.line or a sample, into a BufferedHeader and prints its
 * name and value. When the constructor throws e, its message is printed instead.
 */
package com.meltatia.org.apache.http.message;

import com.meltatia.org.apache.http.e;
import com.meltatia.org.apache.http.util.a;

import org.junit.Test;

/**
 * Does an HTTP caller's part: parses one raw header line.
 * mvn -q -Pexample test -Dtest=HttpHeaderExample "-Dheader.line=Content-Type: text/html"
 */
public class HttpHeaderExample {
    @Test
    public void run() {
        String line = System.getProperty("header.line", "Content-Type: text/html; charset=UTF-8");
        // Created with the line's length and then given the line.
        a buffer = new a(line.length());
        buffer.append(line);
        try {
            BufferedHeader header = new BufferedHeader(buffer);
            System.out.println("name: " + header.getName());
            System.out.println("value: " + header.getValue());
        } catch (e error) {
            System.out.println("error: " + error.getMessage());
        }
    }
}
