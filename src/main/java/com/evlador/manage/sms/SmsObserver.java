package com.evlador.manage.sms;

/**
 * Holds the number of recipients WriteNewMessage last sent to.
 */
public class SmsObserver {
    public static int sentCountToLook;
}
