package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Posted after the rounding setting changed, so an open settle pane is rebuilt. Tag 31; every
 * event here keeps its own tag.
 */
public class RoundChangedReopenSettleEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 31;
    }
}
