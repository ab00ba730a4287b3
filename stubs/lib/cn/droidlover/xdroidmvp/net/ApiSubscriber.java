// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.net.ApiSubscriber, a Flowable subscriber turning errors into NetError.
package cn.droidlover.xdroidmvp.net;

import io.reactivex.subscribers.ResourceSubscriber;

public abstract class ApiSubscriber<T> extends ResourceSubscriber<T> {

    protected abstract void onFail(NetError error);

    @Override
    public void onError(Throwable e) {
        onFail(NetError.of(e));
    }

    @Override
    public void onComplete() {
    }
}
