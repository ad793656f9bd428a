package com.elnoren.backend;

/**
 * Stand-in for the app's backend (the real one can't be had): one endpoint of the local server.
 * It answers a request from the store and what was posted. A Map or List is sent as JSON, a
 * String starting with '<' as HTML, any other String as plain text, a byte[] as it is.
 */
public interface Endpoint {
    Object handle(Request request, Store store) throws Exception;
}
