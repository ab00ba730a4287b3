/*
 * Builds and shows the app's message and confirmation dialogs. Most variants use the
 * datepickerdialog style, store the dialog in a shared static field and, after show(), pass it to
 * DatePickerDialogUtils.setDialogbuttontext to restyle its buttons. Button handlers are
 * NoDoubleDialogClickListener subclasses. Several of them are empty, because clicking an
 * AlertDialog button already closes the dialog. Actions reach other screens through the given
 * Context or, for the download dialog, through Login_UserActivity.
 */
package cn.calsato.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.poscat.lite.R;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.Login_UserActivity;
import cn.calsato.ui.activity.SettingsDataSyncActivity;

public class DialogUtils {
    /**
     * Last dialog built by showTextDialog. Each call replaces it, so it refers only to the newest
     * one.
     */
    public static AlertDialog dialog;
    /**
     * Shared by every showConfirmDialog and showConfirm_LoginDialog call, so it holds whichever of
     * those dialogs was shown last.
     */
    public static AlertDialog dialogconfirm;

    public static void showTextDialog(final Context context, String title, String message) {
        dialog = new AlertDialog.Builder(context
                , R.style.datepickerdialog).setTitle(title).setMessage(message).setPositiveButton(R.string.button_confirm, new NoDoubleDialogClickListener() {
            public void onNoDoubleClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialog.show();
        DatePickerDialogUtils.setDialogbuttontext(dialog);
    }
    public static void showClearDataDialog(final Context context, String title, String message) {
        // Uses the default theme, is not stored in a field and gets no button restyling.
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_confirm, new NoDoubleDialogClickListener() {
                    @Override
                    public void onNoDoubleClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, SettingsDataSyncActivity.class);
                        // The extra's value is the text of the settings_datasync string resource,
                        // so it changes with the current locale.
                        intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT", StringUtils.getString(R.string.settings_datasync));
                        context.startActivity(intent);
                    }
                }).create().show();
    }

    public static void showConfirmDialog(final Context context, String title, String message) {
        dialogconfirm = new AlertDialog.Builder(context, R.style.datepickerdialog).setTitle(title).setMessage(message).setPositiveButton(R.string.button_confirm, new NoDoubleDialogClickListener() {
            public void onNoDoubleClick(DialogInterface dialog, int which) {

                // Only a HomeActivity context has a cart to clear; for any other context,
                // confirming just closes the dialog. Every cart held by the settle fragment's
                // adapter is deleted.
                if (context instanceof HomeActivity) {
                    SHOPPINGCARTSDBUtils.getInstance().deleteShoppingcarts(((HomeActivity) context).homeSettleFragment.getShopCartAdapter().getShoppingcarts(), (HomeActivity) context);

                }
            }
        }).setNegativeButton(R.string.button_cancel, new NoDoubleDialogClickListener() {
            @Override
            public void onNoDoubleClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialogconfirm.show();
        DatePickerDialogUtils.setDialogbuttontext(dialogconfirm);
    }

    /**
     * Same dialog as the overload above, but the caller supplies both button handlers. Either may
     * be null, and the button then just closes the dialog.
     */
    public static void showConfirmDialog(final Context context, String title, String message,NoDoubleDialogClickListener listenerconfirm,NoDoubleDialogClickListener listenercancel) {
        dialogconfirm = new AlertDialog.Builder(context, R.style.datepickerdialog).setTitle(title).setMessage(message).setPositiveButton(R.string.button_confirm, listenerconfirm)
                .setNegativeButton(R.string.button_cancel,listenercancel).create();
        dialogconfirm.show();
        DatePickerDialogUtils.setDialogbuttontext(dialogconfirm);
    }
    public static void showConfirm_LoginDialog(final Context context, String title, String message) {
        dialogconfirm = new AlertDialog.Builder(context, R.style.datepickerdialog).setTitle(title).setMessage(message).setPositiveButton(R.string.godownload, new NoDoubleDialogClickListener() {
            @Override
            public void onNoDoubleClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.shop-app.example/pad_app.apk"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Starts the view intent from Login_UserActivity.getInstance() rather than from
                // the context argument.
                Login_UserActivity.getInstance().startActivity(intent);
                // Reads the static field, which points at this dialog only if no other confirm
                // dialog has been shown since.
                dialogconfirm.dismiss();
            }
        }).setNegativeButton(R.string.button_cancel,new NoDoubleDialogClickListener() {
            @Override
            public void onNoDoubleClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialogconfirm.show();
        DatePickerDialogUtils.setDialogbuttontext(dialogconfirm);
    }


}
