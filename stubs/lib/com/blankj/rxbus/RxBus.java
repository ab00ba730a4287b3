// Stand-in for blankj RxBus (com.blankj.rxbus.RxBus): tagged event bus, events typed by the Callback's type argument.
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A posted event reaches every callback whose tag equals the post's tag ("" when none is given) and
 * whose type argument accepts the event. Callbacks run on the main thread: at once when posted
 * there, otherwise through the main looper. unregister(subscriber) drops every callback registered
 * under that subscriber key.
 */
public final class RxBus {
    private static final String TAG = "RxBus";
    private static final RxBus DEFAULT = new RxBus();

    private final Map<Object, List<Subscription>> subscriptions = new IdentityHashMap<>();
    private Handler mainHandler;

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public <T> void subscribe(Object subscriber, Callback<T> callback) {
        subscribe(subscriber, "", callback);
    }

    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        Subscription s = new Subscription(subscriber, tag == null ? "" : tag, eventType(callback), callback);
        synchronized (subscriptions) {
            List<Subscription> list = subscriptions.get(subscriber);
            if (list == null) {
                list = new ArrayList<>();
                subscriptions.put(subscriber, list);
            }
            list.add(s);
        }
    }

    public void post(Object event) {
        post(event, "");
    }

    public void post(final Object event, String tag) {
        if (event == null) {
            return;
        }
        String t = tag == null ? "" : tag;
        final List<Subscription> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription s : list) {
                    if (s.tag.equals(t) && s.type.isInstance(event)) {
                        targets.add(s);
                    }
                }
            }
        }
        for (final Subscription s : targets) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(s, event);
            } else {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(s, event);
                    }
                });
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            List<Subscription> list = subscriptions.remove(subscriber);
            if (list != null) {
                for (Subscription s : list) {
                    s.active = false;
                }
            }
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Subscription s, Object event) {
        if (!s.active) {
            return;
        }
        try {
            ((Callback<Object>) s.callback).onEvent(event);
        } catch (RuntimeException e) {
            Log.e(TAG, "callback of " + s.subscriber + " failed", e);
        }
    }

    private static Class<?> eventType(Callback<?> callback) {
        Class<?> c = callback.getClass();
        while (c != null && c.getSuperclass() != Callback.class) {
            c = c.getSuperclass();
        }
        if (c != null) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return Object.class;
    }

    private static final class Subscription {
        final Object subscriber;
        final String tag;
        final Class<?> type;
        final Callback<?> callback;
        volatile boolean active = true;

        Subscription(Object subscriber, String tag, Class<?> type, Callback<?> callback) {
            this.subscriber = subscriber;
            this.tag = tag;
            this.type = type;
            this.callback = callback;
        }
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }
}
