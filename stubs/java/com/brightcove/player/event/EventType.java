// Stand-in for Brightcove Player SDK (com.brightcove.player.event.EventType): the event names used.
package com.brightcove.player.event;

/**
 * Only seven of the library's many event names are defined here.
 */
public final class EventType {
    public static final String CONFIGURATION_CHANGED = "configurationChanged";
    public static final String COMPLETED = "completed";
    public static final String READY_TO_PLAY = "readyToPlay";
    public static final String STOP = "stop";
    public static final String PROGRESS = "progress";
    public static final String ERROR = "error";
    public static final String ENTER_FULL_SCREEN = "enterFullScreen";

    private EventType() {}
}
