// Stand-in for outside code: the relocated HTTP library's parse error; hands on to Apache
// HttpCore's ParseException.
package com.meltatia.org.apache.http;

public class e extends org.apache.http.ParseException {
    public e(String message) {
        super(message);
    }
}
