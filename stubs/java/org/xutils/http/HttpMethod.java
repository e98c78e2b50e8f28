package org.xutils.http;

/**
 * Stand-in for xUtils3's HttpMethod: the request methods HttpURLConnection can send.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, OPTIONS
}
