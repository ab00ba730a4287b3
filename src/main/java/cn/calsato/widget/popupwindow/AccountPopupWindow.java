/*
 * Builds the account dropdown shown under an icon. The constructor reads the logged-in user and
 * login time from App, and finds the outlet name by matching SettingsConstants.outlet_id against
 * the stored passport's outlets; showInfo hides any info row whose value is empty. Change password
 * closes the menu and opens the password dialog. Hand-over is refused while the cart holds items;
 * otherwise it starts ShiftRecordsPopupWindow through an Intent. showPopupWindow aligns the menu's
 * right edge with the anchor, and both animations scale from the top-right corner.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.net.model.GetPassportModel;
import cn.calsato.net.model.LoginModel;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.ChangeUserPasswordDialog;

import razerdp.basepopup.BasePopupWindow;

/**
 * 账号菜单 of the sell screen (iv_account): who is logged in, at which outlet and since when, plus
 * change password and 交班退出. The user session ends with the shift hand-over
 * (ShiftRecordsPopupWindow), which logs the user out and returns to the login screen.
 */
public class AccountPopupWindow extends BasePopupWindow {

    /**
     * The most recently created menu; HomeActivity lets keys through while it shows.
     */
    public static AccountPopupWindow accountPopupWindow;

    public AccountPopupWindow(final Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindowFullScreen(false);
        // Each new menu replaces the static reference, which still points at this instance after
        // it is dismissed.
        accountPopupWindow = this;
        setAlignBackground(false);

        LoginModel.DataBean.LoginedUserBean user = App.getInstance().getUser_2();
        TextView tv_username = (TextView) findViewById(R.id.tv_username);
        TextView tv_role = (TextView) findViewById(R.id.tv_role);
        if (user != null) {
            // If the first name is empty or equals the username, only the username is shown;
            // otherwise first name "Li" with username "li01" shows "Li (li01)". With no user, the
            // field keeps its layout text.
            tv_username.setText(TextUtils.isEmpty(user.getFirst_name()) || user.getFirst_name().equals(user.getUsername())
                    ? user.getUsername() : user.getFirst_name() + " (" + user.getUsername() + ")");
        }
        // A null user passes null, so the role row is hidden by showInfo.
        showInfo(tv_role, user == null ? null : user.getRole_name(), R.string.account_role);
        showInfo((TextView) findViewById(R.id.tv_outlet), getOutletName(), R.string.account_outlet);
        showInfo((TextView) findViewById(R.id.tv_logintime), App.getInstance().getLogintime(), R.string.account_logintime);

        findViewById(R.id.tv_changepassword).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The menu is closed first, so only the password dialog stays on screen.
                dismiss();
                ChangeUserPasswordDialog.changeuserpasswordDialog(context);
            }
        });
        findViewById(R.id.tv_shiftrecord).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // As in the all-functions menu: no hand-over while the cart holds items.
                if (HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size() != 0) {
                    ToastUtils.showToastShort(R.string.youhaveuncompletedsettle);
                    return;
                }
                // The hand-over screen is started as an activity, and the menu is closed after the
                // start call.
                context.startActivity(new Intent(context, ShiftRecordsPopupWindow.class));
                dismiss();
            }
        });
    }

    /**
     * format is a string resource with one placeholder filled by value. A null or empty value sets
     * the row to GONE, so it takes no space in the menu.
     */
    private void showInfo(TextView tv, String value, int format) {
        if (TextUtils.isEmpty(value)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(getContext().getString(format, value));
        }
    }

    /**
     * Name of the logged-in outlet from the stored whole-account login, or null.
     */
    private static String getOutletName() {
        GetPassportModel passport = App.getInstance().getGetPassportModel();
        // Any missing link in the passport chain, or an unset outlet id, returns null, and the
        // outlet row is then hidden.
        if (passport == null || passport.getData() == null || passport.getData().getLogined_outlet() == null
                || passport.getData().getLogined_outlet().getOutlets() == null || SettingsConstants.outlet_id == null) {
            return null;
        }
        for (GetPassportModel.DataBean.LoginedOutletBean.OutletsBean outlet : passport.getData().getLogined_outlet().getOutlets()) {
            // The outlet id is compared as text, so an outlet_id of 12 matches an outlet whose id
            // is "12". The first match wins.
            if (String.valueOf(SettingsConstants.outlet_id).equals(outlet.getOutlet_id())) {
                return outlet.getOutlet_name();
            }
        }
        return null;
    }

    @Override
    public void showPopupWindow(View anchorView) {
        // Right edge under the right edge of the account icon.
        setOffsetX(anchorView.getWidth() - getWidth());
        setOffsetY(anchorView.getHeight());
        super.showPopupWindow(anchorView);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // The pivot is at (1, 0) relative to the menu itself, which is its top-right corner, so
        // the menu grows out of the corner nearest the anchor while it fades in.
        set.addAnimation(getScaleAnimation(0.0f, 1f, 0.0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // Mirrors the show animation: the menu shrinks back into the top-right corner while it
        // fades out.
        set.addAnimation(getScaleAnimation(1f, 0.0f, 1f, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(getDefaultAlphaAnimation(false));
        return set;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_account);
    }
}
