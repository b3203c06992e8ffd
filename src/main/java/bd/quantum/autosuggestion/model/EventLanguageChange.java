/*
 * Immutable event object that carries an event name and a data string. It defines constants for a
 * language-change action, a changed status, and the codes "en" and "bn" that callers can place in
 * those two fields.
 */
package bd.quantum.autosuggestion.model;

public class EventLanguageChange {
    public static final String ACTION_CHANGE_LANGUAGE = "_action_change_language";
    public static final String STATUS_LANGUAGE_CHANGED = "_status_language_changed";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_BN = "bn";

    public final String eventName;
    public final String eventData;

    public EventLanguageChange(String eventName, String eventData) {
        this.eventName = eventName;
        this.eventData = eventData;
    }
}
