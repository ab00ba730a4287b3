/*
 * Event with no payload whose getTag reports 18 to the xdroidmvp bus.
 */
package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class RefreshBarcodeTemplatesEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 18;
    }
}
