/*
 * Plain data holder pairing a user id with a notification flag and time.
 */
package com.meldalio.iosho.nothought.model;

public class NotificationRequest {
    public boolean notification;
    public String notificationTime;
    public String userId;
}
