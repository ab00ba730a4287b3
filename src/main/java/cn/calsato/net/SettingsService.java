/*
 * Declares the single Retrofit GET that fetches the outlet settings; each subscription sends one
 * request.
 */
package cn.calsato.net;

import cn.calsato.net.model.GetOutletSettingModel;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface SettingsService {

    @GET("client/getoutletsetting")
    Flowable<GetOutletSettingModel> getOutletSetting(@QueryMap Map<String, Object> parameters);

}
