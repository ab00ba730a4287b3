/*
 * Declares the Retrofit endpoints used for customers, recharge and points, time cards and sale
 * history; each method names only a path and a response model, and Retrofit builds and parses the
 * request. Every method except uploadCustomerPicture is a GET with a query map, so all parameters,
 * the sign included, travel in the URL. Each returns a cold Flowable, so each subscription sends
 * the request again, and subscribing twice to a call that changes data sends that change twice.
 */
package cn.calsato.net;

import cn.calsato.net.model.BaseModel;
import cn.calsato.net.model.CheckCustomerModel;
import cn.calsato.net.model.CheckMemberPasswordModel;
import cn.calsato.net.model.DepositAtSellModel;
import cn.calsato.net.model.DepositTimecardProductsModel;
import cn.calsato.net.model.GetCustomerGroupsModel;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.net.model.GetSaleOrderDetailsModel;
import cn.calsato.net.model.GetSaleOrdersModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.net.model.GetTimecardProductsModel;
import cn.calsato.net.model.ModifyMemberPasswordModel;
import cn.calsato.net.model.PointExchangeProductModel;
import cn.calsato.net.model.RemoveTimecardProductsModel;
import cn.calsato.net.model.SaveDepositOrCollectModel;
import cn.calsato.net.model.SaveTimecardProductsModel;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Customer, recharge, time card and online sale history calls. Requests that move money, points or
 * stock carry a "sign" made by SignUtil over the other parameters.
 */
public interface CustomerService {

    //===================== 顾客 =====================

    @GET("client/getcustomer")
    Flowable<GetCustomerModel> getCustomer(@QueryMap Map<String, Object> parameters);

    /**
     * The answer comes in data.is_exist, which lets a caller turn down a code that is already in
     * use before it calls saveCustomer.
     */
    @GET("client/checkcustomer")
    Flowable<CheckCustomerModel> checkCustomer(@QueryMap Map<String, Object> parameters);

    /**
     * Although it writes data, it is a GET, so the whole customer record goes in the query string;
     * it answers with the same model as getCustomer.
     */
    @GET("client/savecustomer")
    Flowable<GetCustomerModel> saveCustomer(@QueryMap Map<String, Object> parameters);

    @GET("client/getcustomergroups")
    Flowable<GetCustomerGroupsModel> getCustomerGroups(@QueryMap Map<String, Object> parameters);

    @GET("client/checkmemberpassword")
    Flowable<CheckMemberPasswordModel> checkMemberPassword(@QueryMap Map<String, Object> parameters);

    @GET("client/modifymemberpassword")
    Flowable<ModifyMemberPasswordModel> modifyMemberPassword(@QueryMap Map<String, Object> parameters);

    /**
     * token and customer_id go as separate text parts and file as the image part; the caller must
     * build each RequestBody and the MultipartBody.Part itself, because nothing here converts
     * plain values.
     */
    @Multipart
    @POST("client/uploadcustomerpicture")
    Flowable<BaseModel> uploadCustomerPicture(@Part("token") RequestBody token, @Part("customer_id") RequestBody customer_id, @Part MultipartBody.Part file);

    //===================== 充值/积分 =====================

    @GET("client/depositatsell")
    Flowable<DepositAtSellModel> depositAtSell(@QueryMap Map<String, Object> parameters);

    @GET("client/pointexchangeproduct")
    Flowable<PointExchangeProductModel> pointExchangeProduct(@QueryMap Map<String, Object> parameters);

    @GET("client/savedepositorcollect")
    Flowable<SaveDepositOrCollectModel> saveDepositOrCollect(@QueryMap Map<String, Object> parameters);

    //===================== 计次卡 =====================

    @GET("client/gettimecardproductsetting")
    Flowable<GetTimecardProductSettingModel> getTimecardProductSetting(@QueryMap Map<String, Object> parameters);

    @GET("client/gettimecardproducts")
    Flowable<GetTimecardProductsModel> getTimecardProducts(@QueryMap Map<String, Object> parameters);

    @GET("client/getdepositproducts")
    Flowable<GetDepositProductsModel> getDepositProducts(@QueryMap Map<String, Object> parameters);

    @GET("client/deposittimecardproducts")
    Flowable<DepositTimecardProductsModel> depositTimecardProducts(@QueryMap Map<String, Object> parameters);

    /**
     * Like the deposit and remove calls beside it, this change goes out as a GET, so it runs again
     * on every new subscription.
     */
    @GET("client/savetimecardproducts")
    Flowable<SaveTimecardProductsModel> saveTimecardProducts(@QueryMap Map<String, Object> parameters);

    @GET("client/removetimecardproducts")
    Flowable<RemoveTimecardProductsModel> removeTimecardProducts(@QueryMap Map<String, Object> parameters);

    //===================== 销售历史 =====================

    @GET("client/getsaleorders")
    Flowable<GetSaleOrdersModel> getSaleOrders(@QueryMap Map<String, String> parameters);

    /**
     * Like getSaleOrders, it takes a Map<String, String> rather than an Object map, so callers
     * must turn numeric ids into strings before the call.
     */
    @GET("client/getsaleorderdetails")
    Flowable<GetSaleOrderDetailsModel> getSaleOrderDetails(@QueryMap Map<String, String> parameters);

}
