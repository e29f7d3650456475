package com.evlador.manage.sms.read_notification;

import android.service.notification.NotificationListenerService;

/**
 * Notification listener the user enables in system settings (see AutoReplySettings); it only has
 * to exist so the grant can be given and checked.
 */
public class MyNotifiService extends NotificationListenerService {
}
