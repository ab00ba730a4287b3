// Stand-in for the update-app library (update_app.UpdateAppManager): fetches the update info and downloads the new apk.
package update_app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import update_app.listener.ExceptionHandler;
import update_app.listener.IUpdateDialogFragmentListener;
import update_app.service.DownloadService;

public class UpdateAppManager {
    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    /**
     * Fetches the update URL through the HttpManager (GET, or POST when set) and hands the text to
     * callback.parseJson; a bean saying "Yes" goes to hasNewApp, anything else to noNewApp.
     */
    public void checkNewApp(final UpdateCallback callback) {
        // The check always starts at once here; the library first ends the call with onAfter and a
        // toast while its DownloadService is already running.
        callback.onBefore();
        HttpManager.Callback response = new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAfter();
                        processData(result, callback);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAfter();
                        callback.noNewApp(error);
                    }
                });
            }
        };
        if (builder.post) {
            builder.httpManager.asyncPost(builder.updateUrl, builder.params, response);
        } else {
            builder.httpManager.asyncGet(builder.updateUrl, builder.params, response);
        }
    }

    private void processData(String result, UpdateCallback callback) {
        try {
            updateApp = callback.parseJson(result);
            if (updateApp != null && updateApp.isUpdate()) {
                callback.hasNewApp(updateApp, this);
            } else {
                callback.noNewApp("no new version");
            }
        } catch (Exception e) {
            if (builder.exceptionHandler != null) {
                builder.exceptionHandler.onException(e);
            }
            callback.noNewApp("bad update info: " + e.getMessage());
        }
    }

    /** Downloads the apk named by the last checked bean, then offers it for installation. */
    public void download(DownloadService.DownloadCallback callback) {
        if (updateApp == null || TextUtils.isEmpty(updateApp.getApkFileUrl())) {
            callback.onError("no download url");
            return;
        }
        // The stub DownloadService downloads directly from this call; the library binds its
        // DownloadService, an Android Service, to run the download.
        DownloadService.download(builder.activity, builder.httpManager, updateApp.getApkFileUrl(), callback);
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private Map<String, String> params = new HashMap<>();
        /** Picture and colour of the library's own update dialog, which this app replaces in hasNewApp. */
        private int topPic;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogFragmentListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogFragmentListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
                throw new NullPointerException("UpdateAppManager needs an activity, an HttpManager and an update url");
            }
            return new UpdateAppManager(this);
        }
    }
}
