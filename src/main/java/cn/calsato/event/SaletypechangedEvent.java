package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Posted after switching between retail and wholesale prices. Tag 32; every event here keeps its
 * own tag.
 */
public class SaletypechangedEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 32;
    }
}
