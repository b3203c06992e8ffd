package bd.org.qm.xnotification.events;

import bd.org.qm.xnotification.NotificationTime;

/**
 * Posted after a new time has been stored.
 */
public class EventNewNotificationTimeAdded {
    public final NotificationTime notificationTime;

    public EventNewNotificationTimeAdded(NotificationTime notificationTime) {
        this.notificationTime = notificationTime;
    }
}
