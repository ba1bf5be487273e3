// Stand-in for Forge's Event (the host): an event that a listener may cancel.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /**
     * Any event may be cancelled here, but Forge throws unless the event is cancelable.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
