// Stand-in for outside code: the relocated HTTP library's header type (Apache HttpCore's Header),
// with only the two methods BufferedHeader implements.
package com.meltatia.org.apache.http;

public interface a {
    String getName();

    String getValue();
}
