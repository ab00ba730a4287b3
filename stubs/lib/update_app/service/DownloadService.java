// Stand-in for the update-app library (update_app.service.DownloadService): downloads the apk and starts its installation.
package update_app.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;

import update_app.HttpManager;

public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        /** progress 0..1 of totalSize bytes */
        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** @return true to go on and install the file */
        boolean onFinish(File file);

        void onError(String msg);

        /** @return true when the app installs the file itself */
        boolean onInstallAppAndAppOnForeground(File file);
    }

    /** Runs the download through the HttpManager into the cache; callbacks arrive on the main thread. */
    public static void download(final Context context, HttpManager httpManager, String url, final DownloadCallback callback) {
        // Runs without any Service or notification, unlike the library's DownloadService, which is
        // an Android Service that shows download progress in a notification.
        final Handler main = new Handler(Looper.getMainLooper());
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "update.apk";
        }
        httpManager.download(url, dir.getAbsolutePath(), name, new HttpManager.FileCallback() {
            private long max = -1;

            @Override
            public void onBefore() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }

            @Override
            public void onProgress(final float progress, final long total) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (total != max) {
                            max = total;
                            callback.setMax(total);
                        }
                        callback.onProgress(progress, total);
                    }
                });
            }

            @Override
            public void onResponse(final File file) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.onFinish(file) && !callback.onInstallAppAndAppOnForeground(file)) {
                            install(context, file, callback);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    private static void install(Context context, File file, DownloadCallback callback) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onError("no installer: " + e.getMessage());
        } catch (RuntimeException e) {
            callback.onError("cannot install: " + e.getMessage());
        }
    }
}
