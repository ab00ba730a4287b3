/*
 * Declares the single Retrofit GET that lists the shop (micro) sale orders, with all parameters
 * sent in the query string.
 */
package cn.calsato.net;

import cn.calsato.net.model.GetMicroSaleOrdersModel;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ShoporderService {

    @GET("client/getmicrosaleorders")
    Flowable<GetMicroSaleOrdersModel> getMicroSaleOrders(@QueryMap Map<String, Object> parameters);

}
