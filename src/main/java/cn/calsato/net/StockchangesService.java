/*
 * Declares four Retrofit GETs for stock changes and stock lookup by barcode, each taking its
 * parameters as a query map. checkStockChanges and sendStockChange answer only with BaseModel, so
 * their callers learn the outcome from code and message alone.
 */
package cn.calsato.net;

import cn.calsato.net.model.BaseModel;
import cn.calsato.net.model.GetStockByBarcodeModel;
import cn.calsato.net.model.GetStockChangesModel;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface StockchangesService {

    @GET("client/getstockchanges")
    Flowable<GetStockChangesModel> getStockChanges(@QueryMap Map<String, Object> parameters);

    @GET("client/checkstockchanges")
    Flowable<BaseModel> checkStockChanges(@QueryMap Map<String, Object> parameters);

    @GET("client/sendstockchange")
    Flowable<BaseModel> sendStockChange(@QueryMap Map<String, Object> parameters);

    @GET("client/getstockbybarcode")
    Flowable<GetStockByBarcodeModel> getStockByBarcode(@QueryMap Map<String, Object> parameters);

}
