/*
 * Contract for any type that can hand out an EventHandler instance.
 */
package app.track.event;

public interface EventHandlerProvider {

    EventHandler getEventHandler();

}
