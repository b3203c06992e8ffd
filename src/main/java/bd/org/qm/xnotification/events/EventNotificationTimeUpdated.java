package bd.org.qm.xnotification.events;

import bd.org.qm.xnotification.NotificationTime;

/**
 * Posted after a stored time has been changed or deleted.
 */
public class EventNotificationTimeUpdated {
    public final NotificationTime notificationTime;

    public EventNotificationTimeUpdated(NotificationTime notificationTime) {
        this.notificationTime = notificationTime;
    }
}
