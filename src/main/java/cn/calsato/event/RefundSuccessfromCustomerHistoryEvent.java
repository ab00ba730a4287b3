package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Posted after a refund or time-card change made from the customer screen. Tag 25; every event
 * here keeps its own tag.
 */
public class RefundSuccessfromCustomerHistoryEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 25;
    }
}
