package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Posted after the settings were reloaded from the server. Tag 21; every event here keeps its own
 * tag.
 */
public class GetSettingEvent extends IBus.AbsEvent {
    @Override
    public int getTag() {
        return 21;
    }
}
