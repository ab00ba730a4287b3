/*
 * Event with no payload whose getTag reports 16 to the xdroidmvp bus.
 */
package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class ClickCustomerEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 16;
    }
}
