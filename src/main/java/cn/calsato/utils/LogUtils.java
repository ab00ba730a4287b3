/*
 * Writes each message to logcat at error level and also appends it as a timestamped line to a
 * per-day text file under the app's files directory. The method is synchronized so that concurrent
 * callers don't interleave their writes.
 */
package cn.calsato.utils;

import android.util.Log;

import cn.calsato.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    /**
     * Logs the message and appends it, with the time and tag, to the day's file
     * files/log/yyyy-MM-dd.txt of the app.
     */
    public static synchronized void file(String tag, String msg) {
        Log.e(tag, msg);
        Date now = new Date();
        File dir = new File(App.getContext().getFilesDir(), "log");
        // If the log directory can't be created, the message is still in logcat but no file is
        // written.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Both formats use the same now, so the file name and the line's timestamp agree even
        // across midnight.
        File logFile = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + msg + "\n";
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(logFile, true), Charset.forName("UTF-8"));
            writer.write(line);
        } catch (IOException e) {
            Log.e("LogUtils", "log file not written", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
