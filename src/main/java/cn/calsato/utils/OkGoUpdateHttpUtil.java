/*
 * Implements the update library's HttpManager on one lazily built OkHttp client. GET and form POST
 * requests hand the response body as text to a Callback, and download streams a file to disk while
 * reporting progress to a FileCallback. Requests are enqueued, so their results arrive on OkHttp's
 * threads. A bad URL is reported through onError synchronously, before anything is enqueued.
 */
package cn.calsato.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import update_app.HttpManager;

/**
 * The HTTP client handed to the app-update library: update-info requests and the apk download,
 * done asynchronously with OkHttp. Callbacks come on OkHttp's threads.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances and built on first use by client(), whose synchronization means only
     * one client is ever created.
     */
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            // The read timeout applies to each read, so a long download keeps going as long as
            // data keeps arriving within 60 s.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // HttpUrl.parse returns null for a malformed URL or a non-http(s) scheme, so that case is
        // reported rather than thrown.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callBack.onError("invalid url: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueueText(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field instead of being passed to the builder.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            callBack.onError(e.getMessage());
            return;
        }
        enqueueText(request, callBack);
    }

    private void enqueueText(Request request, final Callback callBack) {
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status is reported as, for example, "HTTP 404", without reading
                    // the body.
                    if (!response.isSuccessful() || body == null) {
                        callBack.onError("HTTP " + response.code());
                        return;
                    }
                    callBack.onResponse(body.string());
                } catch (IOException e) {
                    callBack.onError(e.getMessage());
                } finally {
                    // Closing the response in finally releases the connection on every path,
                    // including the early return.
                    response.close();
                }
            }
        });
    }

    /**
     * Streams the file to path/fileName, reporting the fraction done (0..1) and the total size
     * (no progress when the server sends no length).
     */
    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        final File file = new File(path, fileName);
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onError(e.getMessage());
            return;
        }
        // Runs synchronously on the caller's thread, and only after the URL has been accepted.
        callback.onBefore();
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // These early returns happen outside the try/finally below, so each one closes
                    // the response itself before reporting.
                    response.close();
                    callback.onError("HTTP " + response.code());
                    return;
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    response.close();
                    callback.onError("cannot create " + dir);
                    return;
                }
                // contentLength is -1 when the server sends no length; the file is still written,
                // but no progress is reported.
                long total = body.contentLength();
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = body.byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // Fraction done: for example, 4096 of 16384 bytes gives 0.25. It is
                            // reported after every buffer of up to 8192 bytes.
                            callback.onProgress((float) done / total, total);
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    callback.onError(e.getMessage());
                    // Returning here skips onResponse, while finally still closes both streams and
                    // the response.
                    return;
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    response.close();
                }
                // Reached only after the streams are closed, so the file is complete when the
                // callback receives it.
                callback.onResponse(file);
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
