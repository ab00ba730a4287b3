package cn.calsato.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.HawkConstants;
import cn.calsato.net.model.GetPassportModel;

import com.orhanobut.hawk.Hawk;

/**
 * Start screen (launcher). A company ("passport") login kept in Hawk under HAWK_LOGINWHOLEDATA
 * leads straight to the employee login, which reads it from App; without one the company login
 * comes first.
 */
public class SplashActivity extends XActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        GetPassportModel getPassportModel = Hawk.get(HawkConstants.HAWK_LOGINWHOLEDATA);
        Intent intent;
        if (getPassportModel == null || getPassportModel.getData() == null
                || getPassportModel.getData().getLogined_outlet() == null) {
            intent = new Intent(this, Login_WholeActivity.class);
        } else {
            App.getInstance().setGetPassportModel(getPassportModel);
            intent = new Intent(this, Login_UserActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public Object newP() {
        return null;
    }
}
