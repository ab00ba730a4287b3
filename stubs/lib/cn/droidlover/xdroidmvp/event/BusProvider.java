// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.event.BusProvider, the app-wide bus over blankj RxBus.
package cn.droidlover.xdroidmvp.event;

import com.blankj.rxbus.RxBus;

public class BusProvider {
    private static final IBus BUS = new IBus() {
        @Override
        public <T> void subscribe(Object subscriber, RxBus.Callback<T> callback) {
            RxBus.getDefault().subscribe(subscriber, callback);
        }

        @Override
        public void post(Object event) {
            RxBus.getDefault().post(event);
        }

        @Override
        public void unregister(Object subscriber) {
            RxBus.getDefault().unregister(subscriber);
        }
    };

    public static IBus getBus() {
        return BUS;
    }
}
