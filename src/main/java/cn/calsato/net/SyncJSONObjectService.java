package cn.calsato.net;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Download of the tables the device keeps, for the outlet of the token. Built by Api.initRetrofit
 * (JsonConverterFactory, no call adapter), so each method is a plain Call run on a worker thread.
 * Parameters: {token, update_time ("" = everything, else rows changed since "yyyy-MM-dd HH:mm:ss"),
 * current_page (from 1), page_size}. Answer: {code, message, data: {list: [rows named like the
 * entity fields], is_last_page, total, server_time}}.
 */
public interface SyncJSONObjectService {

    @GET("client/syncusers")
    Call<JSONObject> syncUsers(@QueryMap Map<String, Object> parameters);

    @GET("client/synctimecardproducts")
    Call<JSONObject> syncTimecardProducts(@QueryMap Map<String, Object> parameters);

    @GET("client/syncpromotions")
    Call<JSONObject> syncPromotions(@QueryMap Map<String, Object> parameters);

    @GET("client/synccustomers")
    Call<JSONObject> syncCustomers(@QueryMap Map<String, Object> parameters);

    @GET("client/syncpromotionproducts")
    Call<JSONObject> syncPromotionProducts(@QueryMap Map<String, Object> parameters);

    @GET("client/syncstocks")
    Call<JSONObject> syncStocks(@QueryMap Map<String, Object> parameters);

    @GET("client/syncproducts")
    Call<JSONObject> syncProducts(@QueryMap Map<String, Object> parameters);

    @GET("client/synctastes")
    Call<JSONObject> syncTastes(@QueryMap Map<String, Object> parameters);

    @GET("client/syncemployees")
    Call<JSONObject> syncEmployees(@QueryMap Map<String, Object> parameters);
}
