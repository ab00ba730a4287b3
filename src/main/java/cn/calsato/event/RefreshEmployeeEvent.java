package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Asks the sell screen to redraw the selected employee (guide). Tag 29; every event here keeps its
 * own tag.
 */
public class RefreshEmployeeEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 29;
    }
}
