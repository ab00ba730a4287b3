package cn.calsato.net;

import cn.calsato.net.model.BaseModel;
import cn.calsato.net.model.CheckImgValidCodeModel;
import cn.calsato.net.model.CheckUserIdModel;
import cn.calsato.net.model.GenImgValidcodeModel;
import cn.calsato.net.model.GetPassportModel;
import cn.calsato.net.model.LoginModel;
import cn.calsato.net.model.SendValidcodeModel;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Login, connectivity check and password reset. Retrofit rejects wildcard map types, so each map
 * parameter is declared with the value type its callers use.
 */
public interface UserService {

    @GET("client/login")
    Flowable<LoginModel> login(@QueryMap Map<String, String> parameters);

    @GET("client/checknetwork")
    Flowable<BaseModel> checkNetwork(@QueryMap Map<String, Object> parameters);

    @GET("client/genimgvalidcode")
    Flowable<GenImgValidcodeModel> genImgValidcode(@QueryMap Map<String, Object> parameters);

    @GET("client/checkuserid")
    Flowable<CheckUserIdModel> checkUserId(@QueryMap Map<String, Object> parameters);

    @GET("client/checkimgvalidcode")
    Flowable<CheckImgValidCodeModel> checkImgValidCode(@QueryMap Map<String, Object> parameters);

    @GET("client/sendvalidcode")
    Flowable<SendValidcodeModel> sendValidcode(@QueryMap Map<String, Object> parameters);

    @GET("client/resetpasswordbyold")
    Flowable<BaseModel> resetPasswordByOld(@QueryMap Map<String, Object> parameters);

    /**
     * Company ("passport") login: {userid, password}. Answers the company and its outlets, kept in
     * Hawk under HAWK_LOGINWHOLEDATA (Login_WholeActivity).
     */
    @GET("client/getpassport")
    Flowable<GetPassportModel> getPassport(@QueryMap Map<String, Object> parameters);

    /**
     * Sets a new company password with the code sent by sendValidcode: {userid, send_type,
     * valid_code, new_password} (GetpasswordbyPhoneActivity).
     */
    @GET("client/resetpasswordbyvalidcode")
    Flowable<BaseModel> resetPasswordByValidcode(@QueryMap Map<String, Object> parameters);

}
