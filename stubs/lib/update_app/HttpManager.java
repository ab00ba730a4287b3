// Stand-in for the update-app library (update_app.HttpManager): the HTTP client the app supplies (own OkGoUpdateHttpUtil).
package update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/** Callbacks may come on any thread; UpdateAppManager moves them to the main thread. */
public interface HttpManager extends Serializable {

    /** GET url with params as query parameters; the body text goes to callBack.onResponse. */
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    /** POST params as a form to url; the body text goes to callBack.onResponse. */
    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into the file path/fileName, reporting progress (0..1) and the total size. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
