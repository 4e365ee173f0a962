/*
 * Wraps a buffer holding one raw header line. The constructor rejects the line unless it has a
 * colon and a non-empty name before it, then stores the name and where the value starts. getValue
 * reads the value from the buffer on each call, and toString returns the whole line.
 */
package com.meltatia.org.apache.http.message;

@Deprecated
public class BufferedHeader implements com.meltatia.org.apache.http.a, Cloneable {
    private final com.meltatia.org.apache.http.util.a buffer;
    private final String name;
    private final int valueIndex;

    public BufferedHeader(com.meltatia.org.apache.http.util.a buffer) {
        if (buffer == null) {
            throw new IllegalArgumentException("Char array buffer may not be null");
        }
        // Position of the ':' separating the header name from its value
        int colon = buffer.d(':');
        // A result of -1 is treated as a missing separator and rejected.
        if (colon == -1) {
            throw new com.meltatia.org.apache.http.e("Invalid header: " + buffer.toString());
        }
        String headerName = buffer.b(0, colon);
        if (headerName.length() == 0) {
            throw new com.meltatia.org.apache.http.e("Invalid header: " + buffer.toString());
        }
        this.buffer = buffer;
        this.name = headerName;
        // The value starts just past the colon: a colon at 4 gives valueIndex 5.
        this.valueIndex = colon + 1;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.buffer.b(this.valueIndex, this.buffer.b());
    }

    public String toString() {
        return this.buffer.toString();
    }
}
