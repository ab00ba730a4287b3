package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Posted after the current customer was changed, so screens showing it reload it. Tag 22; every
 * event here keeps its own tag.
 */
public class RefreshCustomerEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 22;
    }
}
