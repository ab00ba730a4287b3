/*
 * Event with no payload whose getTag reports 15 to the xdroidmvp bus.
 */
package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class RefundSuccessfullyEvent extends IBus.AbsEvent {

    @Override
    public int getTag() {
        return 15;
    }
}
