package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Posted after a sync changed the customer selected on the sell screen. Tag 30; every event here
 * keeps its own tag.
 */
public class RefreshSelectedCustomerBySyncEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 30;
    }
}
