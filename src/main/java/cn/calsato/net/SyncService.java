package cn.calsato.net;

import cn.calsato.net.model.BaseModel;
import cn.calsato.net.model.GetSettingModel;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Settings of the logged-in outlet and the upload of the data made on this device. Each upload
 * posts {token, data}: data is the JSON array of the local rows (greenDAO entities as Gson writes
 * them; sale orders with their saleorderitems).
 */
public interface SyncService {

    @GET("client/getsetting")
    Flowable<GetSettingModel> getSetting(@QueryMap Map<String, Object> parameters);

    @FormUrlEncoded
    @POST("client/uploadsaleorders")
    Flowable<BaseModel> uploadSaleOrders(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("client/uploadpayrecords")
    Flowable<BaseModel> uploadPayRecords(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("client/uploadcustomerchanges")
    Flowable<BaseModel> uploadCustomerChanges(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("client/uploadshiftrecords")
    Flowable<BaseModel> uploadShiftRecords(@FieldMap Map<String, Object> fields);
}
