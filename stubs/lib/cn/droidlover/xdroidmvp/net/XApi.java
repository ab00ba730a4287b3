// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.net.XApi, Retrofit factory, transformers and the online flag.
package cn.droidlover.xdroidmvp.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.event.NetworkStatusEvent;
import cn.droidlover.xdroidmvp.event.NetworkStatusMainEvent;
import cn.droidlover.xdroidmvp.event.ReconnectEvent;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.caption.netmonitorlibrary.netStateLib.NetUtils;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.reactivestreams.Publisher;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class XApi {
    /**
     * Whether the app works online. Every response that comes through getApiTransformer() sets it,
     * a request that cannot reach its server clears it; each change is posted as
     * NetworkStatusEvent and NetworkStatusMainEvent, and a return to online also as ReconnectEvent.
     * While offline, a connection reported by the network monitor has the servers tried again.
     */
    public static volatile boolean ifusenetwork = true;

    private static XApi instance;
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();
    private OkHttpClient client;

    public static synchronized XApi getInstance() {
        if (instance == null) {
            instance = new XApi();
        }
        return instance;
    }

    private XApi() {
        NetStateReceiver.registerObserver(new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                if (!ifusenetwork) {
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            checkReachable();
                        }
                    });
                }
            }

            @Override
            public void onNetDisConnect() {
            }
        });
    }

    /** Online again as soon as one of the servers asked so far answers (with any status). */
    private void checkReachable() {
        List<Retrofit> retrofits;
        OkHttpClient okHttpClient;
        synchronized (this) {
            retrofits = new ArrayList<>(retrofitMap.values());
            okHttpClient = getClient();
        }
        for (Retrofit retrofit : retrofits) {
            try {
                okHttpClient.newCall(new Request.Builder().url(retrofit.baseUrl()).build()).execute().close();
                setNetworkState(true);
                return;
            } catch (IOException e) {
                // still unreachable
            }
        }
    }

    public synchronized Retrofit getRetrofit(String baseUrl, boolean useRx) {
        String key = baseUrl + "|" + useRx;
        Retrofit retrofit = retrofitMap.get(key);
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create());
            if (useRx) {
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            }
            retrofit = builder.build();
            retrofitMap.put(key, retrofit);
        }
        return retrofit;
    }

    private OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Tracks reachability and turns every failure into a NetError. */
    public static <T> FlowableTransformer<T, T> getApiTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        setNetworkState(true);
                    }
                }).onErrorResumeNext(new Function<Throwable, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(Throwable throwable) {
                        NetError error = NetError.of(throwable);
                        if (error.isUnreachable()) {
                            setNetworkState(false);
                        }
                        return Flowable.error(error);
                    }
                });
            }
        };
    }

    /** Work on the io scheduler, results on the main thread. */
    public static <T> FlowableTransformer<T, T> getScheduler() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static void setNetworkState(boolean online) {
        synchronized (XApi.class) {
            if (ifusenetwork == online) {
                return;
            }
            ifusenetwork = online;
        }
        BusProvider.getBus().post(new NetworkStatusEvent(online));
        BusProvider.getBus().post(new NetworkStatusMainEvent(online));
        if (online) {
            BusProvider.getBus().post(new ReconnectEvent(XActivity.getResumedActivity()));
        }
    }
}
