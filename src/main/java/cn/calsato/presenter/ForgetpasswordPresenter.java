/*
 * Drives a password-reset flow over the user service: it fetches an image captcha, then on submit
 * checks that the account exists, checks the typed captcha, and asks for a verification code,
 * finally telling the activity to move on. Each request goes through the XApi transformer and
 * scheduler and is bound to the activity's DESTROY event, so its callbacks end when the activity
 * is destroyed. The captcha name kept from the fetch is the only state shared between calls, so
 * generateimageverifycode must succeed before checkImgValidCode is used.
 */
package cn.calsato.presenter;

import android.widget.ImageView;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.net.Api;
import cn.calsato.net.model.CheckImgValidCodeModel;
import cn.calsato.net.model.CheckUserIdModel;
import cn.calsato.net.model.GenImgValidcodeModel;
import cn.calsato.net.model.SendValidcodeModel;
import cn.calsato.ui.activity.ForgetpasswordActivity;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

public class ForgetpasswordPresenter extends XPresent<ForgetpasswordActivity> {
    /**
     * Server-issued name of the most recently fetched captcha image, sent with the typed captcha
     * so the server can match it. It is set only in generateimageverifycode's success callback and
     * is null until the first fetch succeeds.
     */
    private String name;
    /**
     * Requests a new captcha with an empty parameter map and hands the whole model to the activity
     * to display; the imageview parameter is not used here. Each success overwrites name, so only
     * the latest image is the one checked.
     */
    public void generateimageverifycode(final ImageView imageview) {


        Map<String, Object> map = new HashMap<>();

        Api.getUserService()
                .genImgValidcode(map)
                .compose(XApi.<GenImgValidcodeModel>getApiTransformer())
                .compose(XApi.<GenImgValidcodeModel>getScheduler())
                .compose(getV().<GenImgValidcodeModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GenImgValidcodeModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GenImgValidcodeModel genImgValidcodeModel) {
                        name=genImgValidcodeModel.getData().getName();
                        getV().generateimageverifycode(genImgValidcodeModel);
                    }
                });


    }


    /**
     * Chains three requests, each started only from the previous one's success: user lookup,
     * captcha check, then sendValidcode. type picks signup_type, 'email' giving '1' and 'sms'
     * giving '2'; any other value leaves the key out, and a null type throws before any request.
     */
    public void checkImgValidCode(String type, final String userid, final String captcha) {
        // 先检查用户是否存在，再校验图片验证码，最后发送验证码

        Map<String, Object> map = new HashMap<>();
        if (type.equals("email")) {
            map.put("signup_type", "1");
        } else if (type.equals("sms")) {
            map.put("signup_type", "2");
        }
        map.put("userid", userid);
        Api.getUserService()
                .checkUserId(map)
                .compose(XApi.<CheckUserIdModel>getApiTransformer())
                .compose(XApi.<CheckUserIdModel>getScheduler())
                .compose(getV().<CheckUserIdModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<CheckUserIdModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(CheckUserIdModel checkUserIdModel) {
                        // A missing account ends the chain with a toast and sends no further
                        // request.
                        if (checkUserIdModel.getData().isIs_exist() == true) {
                            Map<String, Object> map = new HashMap<>();
                            // Pairs the stored captcha name with the user's input; if no image has
                            // been fetched yet, name is null here.
                            map.put("name", name);
                            map.put("captcha", captcha);
                            Api.getUserService()
                                    .checkImgValidCode(map)
                                    .compose(XApi.<CheckImgValidCodeModel>getApiTransformer())
                                    .compose(XApi.<CheckImgValidCodeModel>getScheduler())
                                    .compose(getV().<CheckImgValidCodeModel>bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new ApiSubscriber<CheckImgValidCodeModel>() {
                                        @Override
                                        protected void onFail(NetError error) {
                                            getV().showError(error);
                                        }

                                        @Override
                                        public void onNext(CheckImgValidCodeModel checkImgValidCodeModel) {
                                            // A wrong captcha calls back to the activity instead
                                            // of sending a code, so the user can try again.
                                            if (checkImgValidCodeModel.getData().isIs_right()==true){
                                                sendValidcode(userid,type);
                                            }else {
                                                getV().checkImgValidCodeError();
                                            }

                                        }
                                    });
                        } else {
                            ToastUtils.showToastShort(R.string.usernotexist);
                        }

                    }
                });




    }
    /**
     * Asks the server to send a code to userid. send_type maps the opposite way to signup_type:
     * 'email' gives '2' and 'sms' gives '1'.
     */
    public void sendValidcode(String userid,String type){

        Map<String, Object> map = new HashMap<>();
        if (type.equals("email")) {
            map.put("send_type", "2");
        } else if (type.equals("sms")) {
            map.put("send_type", "1");
        }
        map.put("userid", userid);
        Api.getUserService()
                .sendValidcode(map)
                .compose(XApi.<SendValidcodeModel>getApiTransformer())
                .compose(XApi.<SendValidcodeModel>getScheduler())
                .compose(getV().<SendValidcodeModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<SendValidcodeModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(SendValidcodeModel sendValidcodeModel) {
                        // Only a message of exactly 'success' moves on to the next screen, passing
                        // type along; any other message is silently ignored.
                        if (sendValidcodeModel.getMessage().equals("success")){
                            getV().starttogetpasswordactivity(type);
                        }
                    }
                });

    }



}
