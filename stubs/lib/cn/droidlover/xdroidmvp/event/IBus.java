// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.event.IBus, the event-bus contract.
package cn.droidlover.xdroidmvp.event;

import com.blankj.rxbus.RxBus;

public interface IBus {

    <T> void subscribe(Object subscriber, RxBus.Callback<T> callback);

    void post(Object event);

    void unregister(Object subscriber);

    abstract class AbsEvent {
        public abstract int getTag();
    }
}
