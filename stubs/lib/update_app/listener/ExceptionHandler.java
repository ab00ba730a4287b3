// Stand-in for the update-app library (update_app.listener.ExceptionHandler): told about update-check failures.
package update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
