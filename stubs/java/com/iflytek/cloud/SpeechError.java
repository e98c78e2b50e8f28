package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError: the type of onCompleted's error, which the
 * stand-in synthesizer never reports.
 */
public class SpeechError extends Exception {
}
