package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechConstant: the parameter names the app sets.
 */
public class SpeechConstant {

    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
}
