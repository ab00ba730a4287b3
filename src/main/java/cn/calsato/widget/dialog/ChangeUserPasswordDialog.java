/*
 * Shows a non-cancelable form that takes the old password, a new password and its confirmation,
 * checks them locally, then asks the user service to change the password. Checks run in order:
 * each of the three fields must be non-empty, then the new password and its confirmation must
 * match exactly. The first failure shows a toast and stops. When all checks pass, the request
 * carries the logged-in user's token and is sent through the XApi transformers, bound to the host
 * activity's lifecycle. The context must be a HomeActivity, because it is cast to one for the
 * lifecycle binding and for showing errors.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.net.Api;
import cn.calsato.net.model.BaseModel;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户密码对话框
 */

public class ChangeUserPasswordDialog {

  public static void changeuserpasswordDialog(Context context) {
    final DialogPlus dialog = DialogPlus.newDialog(context)
        .setContentHolder(new ViewHolder(R.layout.dialog_changeuserpassword))
        .setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss(DialogPlus dialog) {
            // The context is cast to Activity so the keyboard is hidden on every close.
            KeyboardUtils.hideSoftInput((Activity) context);
          }
        })
        .setExpanded(true, WindowManager.LayoutParams.WRAP_CONTENT)
        .setGravity(Gravity.TOP)
        .setCancelable(false)
        .setBackgroundColorResId(R.color.transparent)
        .create();
    TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
    tv_title.setText(R.string.changeuserpassword);
    View iv_close = dialog.findViewById(R.id.iv_close);
    iv_close.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        dialog.dismiss();
      }
    });
    final EditText et_oldpassword = (EditText) dialog.findViewById(R.id.et_oldpassword);
    final EditText et_newpassword = (EditText) dialog.findViewById(R.id.et_newpassword);
    final EditText et_confirmnewpassword = (EditText) dialog
        .findViewById(R.id.et_confirmnewpassword);
    // The shared layout's confirm button is relabeled and made visible for this form.
    final Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
    b_confirm.setText(R.string.changeuserpassword_confirmchange);
    b_confirm.setVisibility(View.VISIBLE);
    b_confirm.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        //验证
        if (TextUtils.isEmpty(et_oldpassword.getText().toString())) {
          ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
          return;
        }
        if (TextUtils.isEmpty(et_newpassword.getText().toString())) {
          ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
          return;
        }
        if (TextUtils.isEmpty(et_confirmnewpassword.getText().toString())) {
          ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
          return;
        }

        // Comparison is exact. For example, a new password "abc1" with confirmation "abc1 "
        // differs by the trailing space, so the mismatch toast appears and no request is sent.
        if (et_newpassword.getText().toString()
            .equals(et_confirmnewpassword.getText().toString())) {
          //新密码与确认密码一致时
          Map<String, Object> params = new HashMap<>();
          // Reads the token through App's login model. A logged-in user with data present is
          // required, or this call chain throws.
          params.put("token", App.getInstance().getLoginModel().getData().getToken());
          params.put("old_password", et_oldpassword.getText().toString());
          params.put("new_password", et_newpassword.getText().toString());
          // The API and scheduler transformers are applied before bindUntilEvent(DESTROY). That
          // binding drops the response if HomeActivity is destroyed before it arrives.
          Api.getUserService()
              .resetPasswordByOld(params)
              .compose(XApi.<BaseModel>getApiTransformer())
              .compose(XApi.<BaseModel>getScheduler())
              .compose(((HomeActivity) context)
                  .<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
              .subscribe(new ApiSubscriber<BaseModel>() {
                // Network and API failures are handed to the home settlement fragment to display.
                @Override
                protected void onFail(NetError error) {
                  ((HomeActivity) context).homeSettleFragment.showError(error);
                }

                @Override
                public void onNext(BaseModel baseModel) {
                  // Only code 200 shows the success toast. Any other code passes silently here,
                  // and the dialog stays open in both cases.
                  if (baseModel.getCode() == 200) {
                    ToastUtils
                        .showToastShort(R.string.changeuserpassword_tip_changeuserpasswordsuccessful);
                  }

                }
              });
        } else {
          ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordmustbesame);
        }
      }
    });

    dialog.show();
  }
}
