package org.xutils.ex;

import java.io.IOException;

/**
 * Stand-in for xUtils3's HttpException: the failure for an HTTP error status, with its code.
 */
public class HttpException extends IOException {

    private final int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
