/*
 * Bus event carrying a double progress value and an int ms count, reporting tag 19; both fields
 * are set only in the constructor and have no setters.
 */
package cn.calsato.event;

import cn.droidlover.xdroidmvp.event.IBus;

public class Login_UserProgressEvent extends IBus.AbsEvent {
    private  double progress;
    private int msnow;

    public double getProgress() {
        return progress;
    }

    public Login_UserProgressEvent(double progress, int ms) {
        this.progress = progress;
        this.msnow = ms;
    }

    public int getMsnow() {
        return msnow;
    }

    @Override
    public int getTag() {
        return 19;
    }
}
