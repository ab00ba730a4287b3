package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Asks the customer views (sell screen, customer screen) to refresh their state. Tag 24; every
 * event here keeps its own tag.
 */
public class RefreshCustomerActivityEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 24;
    }
}
