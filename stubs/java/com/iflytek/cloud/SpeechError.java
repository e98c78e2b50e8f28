package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError: an error code with its description.
 */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
