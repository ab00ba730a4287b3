// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.event.NetworkStatusEvent, posted by XApi when online state changes.
package cn.droidlover.xdroidmvp.event;

public class NetworkStatusEvent {
    private final boolean ifonline;

    public NetworkStatusEvent(boolean ifonline) {
        this.ifonline = ifonline;
    }

    public boolean isIfonline() {
        return ifonline;
    }
}
