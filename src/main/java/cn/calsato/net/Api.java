/*
 * Builds and caches one Retrofit service proxy per backend interface and holds the app's server
 * addresses, file names and switches as static constants. Seven getters create their proxy on
 * first call through the xdroidmvp XApi Retrofit for the base URL. getSyncJSONObjectService
 * instead uses a private Retrofit from initRetrofit, with its own OkHttp client and converter. The
 * base URL and WebSocket domain come from a system property read once at class initialization, so
 * setting the property later has no effect.
 */
package cn.calsato.net;

import cn.droidlover.xdroidmvp.net.XApi;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class Api {
    //===========================API关键属性=========================//
    //客户服务
    private static CustomerService customerService;
    //支付平台
    private static PayService payService;
    //用户服务
    private static UserService userService;
    //设置服务
    private static SettingsService settingsService;
    //库存变更
    private static StockchangesService stockchangesService;
    //获取店铺订单
    private static ShoporderService shoporderService;
    //同步数据
    private static SyncService syncService;
    //同步JSONObject数据
    private static SyncJSONObjectService syncJSONObjectService;

    //===================关键属性的get方法（单例方法）===================//
    public static UserService getUserService() {
        // Double-checked lazy init: the unlocked test skips locking once the proxy exists, and the
        // second test inside the lock stops two threads that both saw null from each creating a
        // proxy.
        if (userService == null) {
            // All eight getters lock on Api.class, so while one service is being created, the
            // first creation of any other service waits.
            synchronized(Api.class) {
                if (userService == null) {
                    // Every proxy except the JSON-object one is created from the XApi Retrofit for
                    // formalBASE_URL, so they all share one server address.
                    userService = XApi
                            .getInstance()
                            .getRetrofit(formalBASE_URL, true)
                            .create(UserService.class);
                }
            }
        }
        return userService;
    }

    /**
     * Same pattern as getUserService: the proxy is created once and then reused by every caller.
     */
    public static CustomerService getCustomerService() {
        if (customerService == null) {
            synchronized(Api.class) {
                if (customerService == null) {
                    customerService = XApi
                            .getInstance()
                            .getRetrofit(formalBASE_URL, true)
                            .create(CustomerService.class);
                }
            }
        }
        return customerService;
    }

    public static SettingsService getSettingsService() {
        if (settingsService == null) {
            synchronized(Api.class) {
                if (settingsService == null) {
                    settingsService = XApi
                            .getInstance()
                            .getRetrofit(formalBASE_URL, true)
                            .create(SettingsService.class);
                }
            }
        }
        return settingsService;
    }

    public static StockchangesService getStockchangesService() {
        if (stockchangesService == null) {
            synchronized(Api.class) {
                if (stockchangesService == null) {
                    stockchangesService = XApi
                            .getInstance()
                            .getRetrofit(formalBASE_URL, true)
                            .create(StockchangesService.class);
                }
            }
        }
        return stockchangesService;
    }

    public static ShoporderService getShoporderService() {
        if (shoporderService == null) {
            synchronized(Api.class) {
                if (shoporderService == null) {
                    shoporderService = XApi
                            .getInstance()
                            .getRetrofit(formalBASE_URL, true)
                            .create(ShoporderService.class);
                }
            }
        }
        return shoporderService;
    }

    public static SyncService getSyncService() {
        if (syncService == null) {
            synchronized(Api.class) {
                if (syncService == null) {
                    syncService = XApi
                            .getInstance()
                            .getRetrofit(formalBASE_URL, true)
                            .create(SyncService.class);
                }
            }
        }
        return syncService;
    }

    public static PayService getPayService() {
        if (payService == null) {
            synchronized(Api.class) {
                if (payService == null) {
                    payService = XApi
                            .getInstance()
                            .getRetrofit(formalBASE_URL, true)
                            .create(PayService.class);
                }
            }
        }
        return payService;
    }

    /**
     * Unlike the other getters, this one builds its proxy from initRetrofit, so its calls carry
     * the fixed User-Agent and are parsed by JsonConverterFactory rather than going through the
     * XApi Retrofit.
     */
    public static SyncJSONObjectService getSyncJSONObjectService() {
        if (syncJSONObjectService == null) {
            synchronized(Api.class) {
                if (syncJSONObjectService == null) {
                    // initRetrofit runs only while the lock is held and the field is still null,
                    // so one OkHttp client and one Retrofit are built for this service.
                    syncJSONObjectService = initRetrofit().create(SyncJSONObjectService.class);
                }
            }
        }
        return syncJSONObjectService;
    }

    /**
     * Builds a fresh OkHttpClient and Retrofit on every call; only getSyncJSONObjectService calls
     * it, and only when its cached proxy is null.
     */
    private static Retrofit initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Calling removeHeader before addHeader leaves exactly one User-Agent
                        // value; addHeader alone would add a second header beside any existing
                        // one.
                        Request request = chain.request();
                        //取出本身的User-Agent
                        request = request.newBuilder()
                                .removeHeader("User-Agent").addHeader("User-Agent", "android_phone").build();
                        // proceed sends the rewritten request onward, so later interceptors and
                        // the server see the replaced header.
                        return chain.proceed(request);
                    }
                });
        OkHttpClient client = builder.build();
         // The base URL is read from the static field, which class initialization has already set
         // before any getter can run.
         Retrofit retrofit = new Retrofit.Builder()
                 //设置网络请求的Url地址
                 .baseUrl(Api.formalBASE_URL)
                 //设置数据解析器
                 .addConverterFactory(JsonConverterFactory.create())
                 .client(client)
                 .build();
        return retrofit;
    }

    /**
     * The system property cn.calsato.api replaces the server address (the given URL stays the
     * default); the WebSocket domain then follows it. Declared above the fields that read them.
     */
    private static final String formalBASE_URL = System.getProperty("cn.calsato.api", "https://api.vendor-a.example/");
    private static final String formalWEBSOCKET_DOMAIN = System.getProperty("cn.calsato.api") == null ? "wss://api.vendor-a.example/" : formalBASE_URL.replaceFirst("^http", "ws");

    //===========================终端更新===========================================//
    public static final String URL_UPDATE_TXT = "http://download.vendor-a.example/updateinfo_android_phone.txt";
    public static final String CYDOWNLOADURL = "http://download.vendor-a.example/app_pad_cy.apk";
    private static final String URL_UPDATE_TXT_FORMAL = "http://download.vendor-a.example/updateinfo_android_phone.txt";
    public static final String db_name = "POSBOX-LITE-DB.db";
    public static final String db_foldername = "posbox_lite_data";



    //===========================开关属性===========================//
    public static final boolean ifdevelop = true;
    /**
     * These are compile-time constants, so code that branches on them is fixed when it is
     * compiled, and changing a value needs a rebuild of that code.
     */
    public static final boolean iflog = false;
    public static final boolean ifallfunctionsversion = true;
    public static final long agentId = 0;

    //===========================图片相关===========================//
    public static final String url_image = "http://posbox-image-store.oss-cn-hangzhou.aliyuncs.com/{product_id}.jpg";
    /**
     * The image URL templates contain a literal {product_id} placeholder that callers must
     * replace; nothing in this class substitutes it.
     */
    public static final String url_image_test = "https://pos-download.oss-cn-hangzhou.aliyuncs.com/{product_id}.jpg";
    private static final String URL_BACKGROUND_FORMAL = "https://mm.vendor-a.example/";
    private static final String URL_BACKGROUND_INFORMAL = "http://alpha.vendor-b.example/";
    public static final String URL_BACKGROUND = "https://mm.vendor-a.example/";
    public static final String URL_HELPCENTER = "https://mm.vendor-a.example/";
    public static final String regist_msg_url = "http://www.vendor-a.example/agreement.html";
    /**
     * The style suffixes begin with ?, so appending one to an image URL makes it the query string;
     * each formal and informal pair holds identical values.
     */
    public static final String smallimagetail_formal = "?x-oss-process=style/sm-150x150";
    public static final String smallimagetail_informal = "?x-oss-process=style/sm-150x150";
    public static final String bigimagetail_formal = "?x-oss-process=style/md-480x480";
    public static final String bigimagetail_informal = "?x-oss-process=style/md-480x480";
    private static final String URL_UPDATE_TXT_DEVELOP = "http://download.vendor-b.example/updateinfo_lite_test.txt";

    //===========================websocket消息===========================//
    public final static String API_WEBSOCKET_DOMAIN = formalWEBSOCKET_DOMAIN;
    /**
     * Exposes the private formalBASE_URL, including any system-property override, to code outside
     * this class.
     */
    public final static String API_BASE_URL = formalBASE_URL;
    /**
     * A relative path with no leading slash; joined to either default domain, which ends in /, it
     * yields a single slash between them.
     */
    public final static String API_GETNOTIFY_PREFIX =  "client/messageWebSocket/";
    private static final String testBASE_URL = "http://api.vendor-b.example/";
    private static final String testWEBSOCKET_DOMAIN = "ws://api.vendor-b.example/";



}
