/*
 * Retrofit interface for two payment GET calls. Each call sends every map entry as a query
 * parameter and emits the parsed model through a Flowable.
 */
package cn.calsato.net;

import cn.calsato.net.model.CreditCardPayModel;
import cn.calsato.net.model.MicropayModel;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PayService {

    //===================== 支付 =====================

    @GET("client/micropay")
    Flowable<MicropayModel> micropay(@QueryMap Map<String, Object> parameters);

    @GET("client/creditcardpay")
    Flowable<CreditCardPayModel> creditCardPay(@QueryMap Map<String, Object> parameters);

}
