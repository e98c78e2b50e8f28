package org.xutils.http;

/**
 * Stand-in for xUtils3's HttpMethod: the two request methods the app sends.
 */
public enum HttpMethod {
    GET, POST
}
