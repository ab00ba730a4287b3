// Stand-in for the update-app library (update_app.UpdateCallback): the app's side of an update check.
package update_app;

public abstract class UpdateCallback {

    /** Turns the text fetched from the update URL into a bean. */
    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    /** No newer version, or the check failed (the text says why). */
    public void noNewApp(String error) {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }
}
