// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.mvp.XPresent, the presenter base.
package cn.droidlover.xdroidmvp.mvp;

public class XPresent<V> {
    private V v;

    public void attachV(V view) {
        v = view;
    }

    public void detachV() {
        v = null;
    }

    public V getV() {
        return v;
    }
}
