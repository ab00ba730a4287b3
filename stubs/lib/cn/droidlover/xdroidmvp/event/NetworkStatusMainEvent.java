// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.event.NetworkStatusMainEvent, posted by XApi when online state changes.
package cn.droidlover.xdroidmvp.event;

public class NetworkStatusMainEvent {
    private final boolean ifonline;

    public NetworkStatusMainEvent(boolean ifonline) {
        this.ifonline = ifonline;
    }

    public boolean isIfonline() {
        return ifonline;
    }
}
