package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Posted when a settings change invalidates the held cart; the sell screen deletes the cart rows.
 * Tag 28; every event here keeps its own tag.
 */
public class ClearShoppingcartsEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 28;
    }
}
