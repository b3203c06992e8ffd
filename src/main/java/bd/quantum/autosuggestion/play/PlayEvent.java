/*
 * Pairs an event-type string with an untyped payload, both held in final fields, and defines
 * string constants for playback event types and a playlist bundle key.
 */
package bd.quantum.autosuggestion.play;

/**
 * Basic Playback events pack
 */
public class PlayEvent {

    public static final String EVENT_PLAYING = "_event_playing";
    public static final String EVENT_PAUSED = "_event_paused";
    public static final String EVENT_REPEAT_MODE_CHANGED = "_event_repeat_mode_changed";
    public static final String EVENT_SHUFFLE_STATE_CHANGED = "_event_shuffle_state_changed";
    public static final String BUNDLE_PLAYLIST = "_bundle_playlist";

    public final String eventType;
    public final Object data;

    public PlayEvent(String eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

}
