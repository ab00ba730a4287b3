package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Asks the sell screen to open the refund query. Tag 33; every event here keeps its own tag.
 */
public class ShowRefundQueryDialogEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 33;
    }
}
