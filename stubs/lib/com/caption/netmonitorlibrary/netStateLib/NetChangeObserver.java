// Stand-in for netmonitorlibrary (com.caption.netmonitorlibrary.netStateLib.NetChangeObserver): connectivity callbacks.
package com.caption.netmonitorlibrary.netStateLib;

public interface NetChangeObserver {
    void onNetConnected(NetUtils.NetType type);

    void onNetDisConnect();
}
