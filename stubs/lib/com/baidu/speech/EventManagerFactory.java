// Stand-in for the Baidu speech SDK (com.baidu.speech.EventManagerFactory): a device stand-in, no microphone or recognizer here.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * create(context, "asr") gives a recognizer that behaves like one without an audio input:
 * "asr.start" answers "asr.ready" and then "asr.finish" with an audio error
 * ({"error":3,"sub_error":3101,"desc":...}) and "asr.exit"; "asr.stop"/"asr.cancel" during a
 * session end it with "asr.exit". Events come on the main thread, after send() returns.
 */
public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new NoAudioRecognizer();
    }

    private static final class NoAudioRecognizer implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean running;

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name) && !running) {
                running = true;
                emit("asr.ready", "{}");
                emit("asr.finish", "{\"error\":3,\"sub_error\":3101,\"desc\":\"no audio input device\"}");
                end();
            } else if (("asr.stop".equals(name) || "asr.cancel".equals(name)) && running) {
                end();
            }
        }

        private void end() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        running = false;
                        dispatch("asr.exit", "{}");
                    }
                }
            });
        }

        private void emit(final String name, final String params) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, params);
                }
            });
        }

        private void dispatch(String name, String params) {
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onEvent(name, params, null, 0, 0);
            }
        }

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }
    }
}
