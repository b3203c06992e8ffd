/*
 * Holds the string ids of three notification channels; Notification registers and posts to the
 * daily_channel id.
 */
package bd.quantum.autosuggestion.notification;

public class AutosuggestionNotificationChannels {
    public static final String daily_channel_id = "daily_channel";
    public static final String player_channel_id = "player_channel";
    public static final String news_channel_id = "news_channel";
}
