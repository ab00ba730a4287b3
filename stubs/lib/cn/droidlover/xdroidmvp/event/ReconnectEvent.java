// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.event.ReconnectEvent, posted by XApi when the server is reachable again.
package cn.droidlover.xdroidmvp.event;

import android.app.Activity;

public class ReconnectEvent {
    private final Activity xActivity;

    /** @param xActivity the XActivity in front when the connection came back (may be null) */
    public ReconnectEvent(Activity xActivity) {
        this.xActivity = xActivity;
    }

    public Activity getxActivity() {
        return xActivity;
    }
}
