package bd.quantum.autosuggestion.model;

/**
 * One row of tb_notification_time: an hour and minute, and the suggestion id tied to it.
 */
public class NotificationTimeModel {

    private int id;
    private int hour;
    private int min;
    private int autoId;

    public NotificationTimeModel(int id, int hour, int min) {
        this.id = id;
        this.hour = hour;
        this.min = min;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }
}
