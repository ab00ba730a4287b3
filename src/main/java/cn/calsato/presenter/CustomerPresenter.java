/*
 * Runs the customer screen's network flows and writes their results to the local customer record.
 * Each flow reads input from a fragment or popup, builds a parameter map with the login token,
 * usually adds a SignUtil signature, and sends one request or a chain of requests through
 * Api.getCustomerService(). The flows are a profile refresh, a recharge, point exchanges, password
 * changes, time-card pickup and mailing. Replies with code 200 update the shared CUSTOMERS entity,
 * save it through CUSTOMERSDBUtils and can print a ticket through HomeSettleFragment. Most flows
 * take a View v that they enable again when the flow ends, and queryCustomer reloads the customer
 * from the greenDAO store and may close the activity.
 */
package cn.calsato.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.CUSTOMERSDao;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.event.RefreshCustomerEvent;
import cn.calsato.net.Api;
import cn.calsato.net.model.CheckMemberPasswordModel;
import cn.calsato.net.model.DepositAtSellModel;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.net.model.ModifyMemberPasswordModel;
import cn.calsato.net.model.PointExchangeProductModel;
import cn.calsato.net.model.SaveDepositOrCollectModel;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.fragment.DepositFragment;
import cn.calsato.ui.fragment.ExchangeFragment;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.PointExchangeFragment;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.ui.fragment.SetPasswordFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.SignUtil;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.ExchangeForProductsPopupWindow;
import cn.calsato.widget.popupwindow.MailingPopupWindow;
import cn.calsato.widget.popupwindow.PickuppartsPopupWindow;
import cn.calsato.widget.popupwindow.VerifyCustomerPasswordExchangeForProductsPopupWindow;
import cn.calsato.widget.popupwindow.VerifyCustomerPasswordPickuppartsPopupWindow;

import com.orhanobut.dialogplus.DialogPlus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Presenter bound to CustomerActivity through XPresent; getV() returns that activity, which
 * supplies bindUntilEvent, showError, initViews, finish and the DAO-saving context.
 */
public class CustomerPresenter extends XPresent<CustomerActivity> {
    /**
     * Fetches the customer by id and copies the reply into the passed CUSTOMERS object. The copy
     * happens only if the reply's own sign matches a sign computed here, and nothing is saved to
     * the database at this point.
     */
    public void getCustomer(final CUSTOMERS customers) {
        Map<String, Object> params = new HashMap<>();
        // Both branches read the token the same way, so the token always comes from the current
        // login model.
        if (App.getInstance().getLoginModel() != null) {
            params.put("token", App.getInstance().getLoginModel().getData().getToken());
        } else {
            params.put("token", App.getInstance().getLoginModel().getData().getToken());
        }
        // The numeric customer id is turned into a string by concatenating it with an empty
        // string; the other request maps send ids the same way.
        params.put("id", customers.getCustomer_id() + "");
        // Every request in this class uses the same chain: XApi's transformer and scheduler, then
        // bindUntilEvent(DESTROY), which ends the subscription when the activity is destroyed so
        // no callback touches a destroyed view.
        Api.getCustomerService().getCustomer(params)
                .compose(XApi.<GetCustomerModel>getApiTransformer())
                .compose(XApi.<GetCustomerModel>getScheduler())
                .compose(getV().<GetCustomerModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetCustomerModel>() {
                    // Network and API errors go to the activity's showError; this flow has no
                    // button to enable again.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GetCustomerModel getCustomerModel) {
                        // Code 104 shows the customer-not-exist toast. Only 200 is handled
                        // further, and any other code is dropped without feedback.
                        if (getCustomerModel.getCode() == 104) {
                            ToastUtils.showToastShort(R.string.customernotexist);
                        } else if (getCustomerModel.getCode() == 200) {
                            GetCustomerModel.DataBean.CustomerBean customerBean = getCustomerModel.getData().getCustomer();
                            // Rebuilds the signed field set of the reply under the server's key
                            // names; this map shadows the request map of the same name. The key
                            // set and the values must match what the server signed, or the check
                            // below fails.
                            Map<String, Object> params = new HashMap<>();
                            params.put("birthday", customerBean.getBirthday());
                            params.put("company_id", customerBean.getCompany_id());
                            params.put("discount", customerBean.getDiscount());
                            params.put("remark", customerBean.getRemark());
                            params.put("outlet_name", customerBean.getOutlet_name());
                            params.put("expired_date", customerBean.getExpired_date());
                            params.put("point", customerBean.getPoint());
                            params.put("birthday_type", customerBean.getBirthday_type());
                            params.put("outlet_id", customerBean.getOutlet_id());
                            params.put("balance", customerBean.getBalance());
                            params.put("share", customerBean.getShare());
                            params.put("phone_number", customerBean.getPhone_number());
                            params.put("id", customerBean.getId());
                            params.put("customer_name", customerBean.getCustomer_name());
                            params.put("customer_code", customerBean.getCustomer_code());
                            params.put("customer_group_id", customerBean.getCustomer_group_id());
                            params.put("img_url", customerBean.getImg_url());
                            params.put("timecard_enabled", customerBean.getTimecard_enabled());
                            params.put("password_enabled", customerBean.getPassword_enabled());
                            params.put("timecard_num", customerBean.getTimecard_num());
                            params.put("collect_product_num", customerBean.getCollect_product_num());
                            params.put("recharge_balance", customerBean.getRecharge_balance());
                            params.put("gift_balance", customerBean.getGift_balance());
                            params.put("on_account_enabled", customerBean.getOn_account_enabled());
                            // The local fields and initViews are updated only when the recomputed
                            // sign equals the reply's sign. On a mismatch the method does nothing
                            // visible, and the screen keeps its old data.
                            if (SignUtil.getSign(params).equals(customerBean.getSign())) {
                                customers.setBirthday(customerBean.getBirthday());
                                customers.setCompany_id(customerBean.getCompany_id());
                                // A null discount stays null, and any other value is kept as its
                                // string form in discount_rate.
                                customers.setDiscount_rate(customerBean.getDiscount() == null ? null : customerBean.getDiscount() + "");
                                customers.setMemo(customerBean.getRemark());
                                // The date-only expiry string gets a midnight time part, so a
                                // value D is stored as D + "T00:00:00"; null stays null.
                                customers.setExpired_date(customerBean.getExpired_date() == null ? null : customerBean.getExpired_date() + "T00:00:00");
                                customers.setPoint(customerBean.getPoint() + "");
                                customers.setBirthday_type(customerBean.getBirthday_type());
                                customers.setOutlet_id(customerBean.getOutlet_id());
                                customers.setBalance(customerBean.getBalance() + "");
                                customers.setShared(customerBean.getShare());
                                customers.setPhone_number(customerBean.getPhone_number());
                                // The id from the reply overwrites the requested id, and initViews
                                // then receives both the updated entity and the raw reply bean.
                                customers.setCustomer_id(customerBean.getId());
                                customers.setCustomer_name(customerBean.getCustomer_name());
                                customers.setCustomer_code(customerBean.getCustomer_code());
                                customers.setTime_enabled(customerBean.getTimecard_enabled());
                                customers.setOn_account_enabled(customerBean.getOn_account_enabled());
                                getV().initViews(customers, customerBean);
                            }
                        }
                    }
                });
    }

    /**
     * Recharges the customer's stored-value balance from the amounts entered in the recharge
     * fragment. On code 200 the payment records, the print switch and re-enabling v are handed to
     * PAYRECORDSDBUtils.saveRechargePayrecords.
     */
    public void recharge(final RechargeFragment rechargeFragment, final CUSTOMERS customers, final String sale_order_no, final Switch sb_ifprint, final View v) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("customer_id", customers.getCustomer_id() + "");
        // deposit_type "100" marks this deposit as a recharge; exchange sends "101" to the same
        // depositAtSell endpoint.
        params.put("deposit_type", "100");
        params.put("ex_balance", rechargeFragment.getTotal());
        params.put("ex_point", rechargeFragment.getPoint());
        params.put("pay", rechargeFragment.getPay());
        params.put("gift", rechargeFragment.getGift());
        params.put("payment", rechargeFragment.getPayment());
        // With no employee picked, an empty string is sent so the key is still in the signed map.
        params.put("employee_id", rechargeFragment.getEmployee() == null ? "" : rechargeFragment.getEmployee().getEmployee_id() + "");
        // The sign covers every key put so far. Any key added before this line changes the
        // signature the server expects.
        params.put("sign", SignUtil.getSign(params));
        // Added after signing, so the remark travels with the request but is not part of the
        // signature.
        params.put("remark", rechargeFragment.getEt_remark().getText().toString());
        Api.getCustomerService().depositAtSell(params)
                .compose(XApi.<DepositAtSellModel>getApiTransformer())
                .compose(XApi.<DepositAtSellModel>getScheduler())
                .compose(getV().<DepositAtSellModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<DepositAtSellModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On failure v is enabled again so the operator can retry; the same rule
                        // holds on the 104 path and on any other code.
                        getV().showError(error);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onNext(DepositAtSellModel depositAtSellModel) {
                        if (depositAtSellModel.getCode() == 104) {
                            ToastUtils.showToastShort(R.string.customernotexist);
                            v.setEnabled(true);
                        } else if (depositAtSellModel.getCode() == 200) {
                            // On success v is not enabled here; saveRechargePayrecords gets v and
                            // the switch and finishes the flow.
                            PAYRECORDSDBUtils.getInstance().saveRechargePayrecords(rechargeFragment, customers, getV(), depositAtSellModel, sale_order_no, sb_ifprint, v);
                        } else {
                            v.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Carries out the exchange chosen by the selected tab of the exchange fragment. The points tab
     * posts a deposit-type request, and the products tab posts a point-for-product request. The
     * tab is found by comparing its visible text with localized strings, so when neither matches
     * nothing is sent and v is not enabled again.
     */
    public void exchange(final ExchangeFragment exchangeFragment, final CUSTOMERS customers, final String password, final VerifyCustomerPasswordExchangeForProductsPopupWindow dialog, final Switch sb_ifprint, final View v, final ExchangeForProductsPopupWindow exchangeForProductsPopupWindow) {
        if (exchangeFragment.getTl_exchange().getTabAt(exchangeFragment.getTl_exchange().getSelectedTabPosition()).getText().equals(StringUtils.getString(R.string.pointexchange))) {
            Map<String, Object> params = new HashMap<>();
            params.put("token", App.getInstance().getLoginModel().getData().getToken());
            params.put("customer_id", customers.getCustomer_id() + "");
            // Uses the same deposit endpoint as recharge, but with type "101". The amount is sent
            // both as ex_balance and as gift, pay and payment are "0" and there is no employee, so
            // no money is taken.
            params.put("deposit_type", "101");
            params.put("ex_balance", exchangeFragment.getPointExchangeFragment().getAmount());
            params.put("ex_point", exchangeFragment.getPointExchangeFragment().getPoint());
            params.put("pay", "0");
            params.put("gift", exchangeFragment.getPointExchangeFragment().getAmount());
            params.put("payment", "0");
            params.put("employee_id", "");
            // Signed after every field is in place; this request has no unsigned extras.
            params.put("sign", SignUtil.getSign(params));
            Api.getCustomerService().depositAtSell(params)
                    .compose(XApi.<DepositAtSellModel>getApiTransformer())
                    .compose(XApi.<DepositAtSellModel>getScheduler())
                    .compose(getV().<DepositAtSellModel>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber<DepositAtSellModel>() {
                        @Override
                        protected void onFail(NetError error) {
                            getV().showError(error);
                            v.setEnabled(true);
                        }

                        @Override
                        public void onNext(DepositAtSellModel depositAtSellModel) {
                            if (depositAtSellModel.getCode() == 104) {
                                ToastUtils.showToastShort(R.string.customernotexist);
                                v.setEnabled(true);
                            } else if (depositAtSellModel.getCode() == 200) {
                                ToastUtils.showToastShort(R.string.tip_pointexchangesuccessfully);

                                // Balance and points are taken from the server reply instead of
                                // being computed here. The entity is then saved through the
                                // activity.
                                DepositAtSellModel.DataBean.CustomerBean customerBean = depositAtSellModel.getData().getCustomer();
                                customers.setBalance(customerBean.getBalance() + "");
                                customers.setPoint(customerBean.getPoint() + "");
                                CUSTOMERSDBUtils.getInstance().saveCustomer(getV(), customers);
                                if (sb_ifprint.isChecked()) {
                                    // Printing runs only when the print switch is on, and it is
                                    // set up before the ticket is sent.
                                    HomeSettleFragment.getInstance().setRetrytimes(5, false);
                                    // copy of the exchanged amount and points for the ticket
                                    ExchangeFragment printFragment = new ExchangeFragment();
                                    // The amount and points are read again from the live fragment,
                                    // so they are the values just exchanged. The fresh fragments
                                    // only carry these two values to the ticket printer.
                                    PointExchangeFragment pointExchangeFragment = new PointExchangeFragment();
                                    pointExchangeFragment.setAmount(exchangeFragment.getPointExchangeFragment().getAmount());
                                    pointExchangeFragment.setPoint(exchangeFragment.getPointExchangeFragment().getPoint());
                                    printFragment.setPointExchangeFragment(pointExchangeFragment);
                                    HomeSettleFragment.getInstance().printTicketCustomerPointExchange(customers, printFragment);
                                }
                                // The password popup may be null, since the points path needs no
                                // password, so it is dismissed only if it was given.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                v.setEnabled(true);
                            } else {
                                v.setEnabled(true);
                            }
                        }
                    });
        } else if (exchangeFragment.getTl_exchange().getTabAt(exchangeFragment.getTl_exchange().getSelectedTabPosition()).getText().equals(StringUtils.getString(R.string.exchangeforproducts))) {
            // Point-for-product request. It carries the member password and the total points taken
            // from the subtotal label's text, and no sign is added to it.
            Map<String, Object> params = new HashMap<>();
            params.put("token", App.getInstance().getLoginModel().getData().getToken());
            params.put("customer_id", customers.getCustomer_id() + "");
            params.put("password", password);
            params.put("point", exchangeFragment.getExchangeForProductsFragment().getTv_totalsubtotal().getText().toString());
            // The product ids and the product payload come from the products fragment; the payload
            // is URL-encoded as UTF-8 before sending.
            params.put("product_ids", exchangeFragment.getExchangeForProductsFragment().getProduct_ids());
            try {
                // UTF-8 is a charset every Java runtime must support, so the catch is not expected
                // to run; if it did, the request would go out without a "products" key.
                params.put("products", URLEncoder.encode(exchangeFragment.getExchangeForProductsFragment().getProducts(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Api.getCustomerService().pointExchangeProduct(params)
                    .compose(XApi.<PointExchangeProductModel>getApiTransformer())
                    .compose(XApi.<PointExchangeProductModel>getScheduler())
                    .compose(getV().<PointExchangeProductModel>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber<PointExchangeProductModel>() {
                        @Override
                        protected void onFail(NetError error) {
                            getV().showError(error);
                            v.setEnabled(true);
                        }

                        @Override
                        public void onNext(PointExchangeProductModel pointExchangeProductModel) {
                            if (pointExchangeProductModel.getCode() == 104) {
                                ToastUtils.showToastShort(R.string.customernotexist);
                                v.setEnabled(true);
                            } else if (pointExchangeProductModel.getCode() == 200) {
                                ToastUtils.showToastShort(R.string.tip_pointexchangesuccessfully);

                                // On success the points are deducted locally from the entered
                                // quantities, not read from the reply. For example, products worth
                                // 50 and 30 points with quantities 2 and 1 cost 50×2 + 30×1 = 130,
                                // and a customer holding 500 points is stored with 370.
                                double point = 0;
                                // Index i is used in both getProductsselected() and getList(), so
                                // the two lists must be the same length and in the same order.
                                // Each quantity is parsed from the "qty" string with
                                // Double.valueOf.
                                for (int i = 0; i < exchangeFragment.getExchangeForProductsFragment().getProductsselected().size(); i++) {
                                    point = CalculationUtils.add(point, CalculationUtils.mul(exchangeFragment.getExchangeForProductsFragment().getProductsselected().get(i).getExchange_point().doubleValue(), Double.valueOf((String) exchangeFragment.getExchangeForProductsFragment().getList().get(i).get("qty")).doubleValue()));
                                }
                                // The stored point string is parsed as a double, reduced and
                                // written back as a string, then saved through the activity.
                                customers.setPoint(CalculationUtils.sub(Double.valueOf(customers.getPoint()), point) + "");
                                CUSTOMERSDBUtils.getInstance().saveCustomer(getV(), customers);
                                // Both popups are dismissed if they were given, and doP() on the
                                // products fragment then runs before v is enabled again.
                                if (exchangeForProductsPopupWindow != null) {
                                    exchangeForProductsPopupWindow.dismiss();
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                exchangeFragment.getExchangeForProductsFragment().doP();

                                v.setEnabled(true);
                            } else {
                                v.setEnabled(true);
                            }
                        }
                    });
        }
    }

    /**
     * Changes the member password. With two password fragments, the selected tab chooses between
     * old-password and verify-code mode; with any other fragment count only the verify-code mode
     * is available. Each mode checks the inputs locally first, and every early return enables v
     * again.
     */
    public void changepassword(final SetPasswordFragment setPasswordFragment, final CUSTOMERS customers, final View v) {
        if (setPasswordFragment.getFragments().size() == 2) {
            // Only tab positions 0 and 1 are handled; any other position sends nothing and leaves
            // v as it is.
            switch (setPasswordFragment.getTl_setpassword().getSelectedTabPosition()) {
                case 0:
                    // The old, new and confirm fields must all be non-empty, checked in that
                    // order; each failure shows the same cannot-be-empty toast.
                    if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_oldpassword().getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                        v.setEnabled(true);
                        return;
                    }
                    if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_newpassword().getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                        v.setEnabled(true);
                        return;
                    }
                    if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_confirmnewpassword().getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                        v.setEnabled(true);
                        return;
                    }
                    // New and confirm must match exactly, including case and any spaces, before
                    // any request is sent.
                    if (!setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_newpassword().getText().toString().equals(setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_confirmnewpassword().getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordmustbesame);
                        v.setEnabled(true);
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", App.getInstance().getLoginModel().getData().getToken());
                    params.put("customer_id", customers.getCustomer_id() + "");
                    // First request: checkMemberPassword verifies the old password. It carries no
                    // sign, and the change is sent only from inside its success callback.
                    params.put("password", setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_oldpassword().getText().toString());
                    Api.getCustomerService().checkMemberPassword(params)
                            .compose(XApi.<CheckMemberPasswordModel>getApiTransformer())
                            .compose(XApi.<CheckMemberPasswordModel>getScheduler())
                            .compose(getV().<CheckMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new ApiSubscriber<CheckMemberPasswordModel>() {
                                @Override
                                protected void onFail(NetError error) {
                                    getV().showError(error);
                                    v.setEnabled(true);
                                }

                                @Override
                                public void onNext(CheckMemberPasswordModel checkMemberPasswordModel) {
                                    if (checkMemberPasswordModel.getCode() == 104) {
                                        ToastUtils.showToastShort(R.string.customernotexist);
                                        v.setEnabled(true);
                                    } else if (checkMemberPasswordModel.getCode() == 200) {
                                        // A 200 reply can still say the password is wrong.
                                        // is_right decides whether the change is sent or the
                                        // old-password-incorrect toast is shown.
                                        if (checkMemberPasswordModel.getData().isIs_right()) {
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("token", App.getInstance().getLoginModel().getData().getToken());
                                            params.put("customer_id", customers.getCustomer_id() + "");
                                            // The change enables the member password ("1"). In
                                            // old-password mode the phone number and verify code
                                            // go as empty strings, so the same endpoint serves
                                            // both modes.
                                            params.put("password_enabled", "1");
                                            params.put("password", setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_newpassword().getText().toString());
                                            params.put("phonenumber", "");
                                            params.put("valid_code", "");
                                            // The signature covers token, customer id, enable
                                            // flag, new password, phone number and verify code.
                                            params.put("sign", SignUtil.getSign(params));
                                            Api.getCustomerService().modifyMemberPassword(params)
                                                    .compose(XApi.<ModifyMemberPasswordModel>getApiTransformer())
                                                    .compose(XApi.<ModifyMemberPasswordModel>getScheduler())
                                                    .compose(getV().<ModifyMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                                                    .subscribe(new ApiSubscriber<ModifyMemberPasswordModel>() {
                                                        @Override
                                                        protected void onFail(NetError error) {
                                                            getV().showError(error);
                                                            v.setEnabled(true);
                                                        }

                                                        @Override
                                                        public void onNext(ModifyMemberPasswordModel modifyMemberPasswordModel) {
                                                            if (modifyMemberPasswordModel.getCode() == 104) {
                                                                ToastUtils.showToastShort(R.string.customernotexist);
                                                                v.setEnabled(true);
                                                            } else if (modifyMemberPasswordModel.getCode() == 200) {
                                                                ToastUtils.showToastShort(R.string.tip_modifypasswordsuccessfully);

                                                                // The local entity stores the password value from
                                                                // the server reply, not the text that was typed.
                                                                customers.setPassword(modifyMemberPasswordModel.getData().getCustomer().getPassword());
                                                                // The entity is saved through the fragment's host
                                                                // activity. This assumes the fragment is attached to
                                                                // a CustomerActivity, or the cast fails.
                                                                CUSTOMERSDBUtils.getInstance().saveCustomer((CustomerActivity) setPasswordFragment.getActivity(), customers);

                                                                // The three inputs are cleared only after a
                                                                // successful change; on any failure they keep their
                                                                // text for a retry.
                                                                setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_oldpassword().setText("");
                                                                setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_newpassword().setText("");
                                                                setPasswordFragment.getSetPasswordByOldPasswordFragment().getEt_confirmnewpassword().setText("");

                                                                v.setEnabled(true);
                                                            } else {
                                                                v.setEnabled(true);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            ToastUtils.showToastShort(R.string.oldpasswordincorrect);
                                            v.setEnabled(true);
                                        }
                                    } else {
                                        // Any code other than 104 and 200 from the check step ends
                                        // the flow quietly, enabling v with no toast.
                                        v.setEnabled(true);
                                    }
                                }
                            });
                    break;
                case 1:
                    // Verify-code mode checks the code, then the new password, then the
                    // confirmation, then whether the two passwords match.
                    if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_verifycode().getText().toString())) {
                        ToastUtils.showToastShort(R.string.verifycodecannotbenull);
                        v.setEnabled(true);
                        return;
                    }
                    if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_newpassword().getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                        v.setEnabled(true);
                        return;
                    }
                    if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_confirmnewpassword().getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                        v.setEnabled(true);
                        return;
                    }
                    if (!setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_newpassword().getText().toString().equals(setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_confirmnewpassword().getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordmustbesame);
                        v.setEnabled(true);
                        return;
                    }
                    // Sends one signed change request with the phone number shown on screen and
                    // the typed verify code. No old-password check comes first.
                    Map<String, Object> params_verifycode = new HashMap<>();
                    params_verifycode.put("token", App.getInstance().getLoginModel().getData().getToken());
                    params_verifycode.put("customer_id", customers.getCustomer_id() + "");
                    params_verifycode.put("password_enabled", "1");
                    params_verifycode.put("password", setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_newpassword().getText().toString());
                    params_verifycode.put("phonenumber", setPasswordFragment.getSetPasswordByVerifycodeFragment().getTv_phonenumber().getText().toString());
                    params_verifycode.put("valid_code", setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_verifycode().getText().toString());
                    params_verifycode.put("sign", SignUtil.getSign(params_verifycode));
                    Api.getCustomerService().modifyMemberPassword(params_verifycode)
                            .compose(XApi.<ModifyMemberPasswordModel>getApiTransformer())
                            .compose(XApi.<ModifyMemberPasswordModel>getScheduler())
                            .compose(getV().<ModifyMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new ApiSubscriber<ModifyMemberPasswordModel>() {
                                @Override
                                protected void onFail(NetError error) {
                                    getV().showError(error);
                                    v.setEnabled(true);
                                }

                                @Override
                                public void onNext(ModifyMemberPasswordModel modifyMemberPasswordModel) {
                                    if (modifyMemberPasswordModel.getCode() == 104) {
                                        ToastUtils.showToastShort(R.string.customernotexist);
                                        v.setEnabled(true);
                                    } else if (modifyMemberPasswordModel.getCode() == 200) {
                                        ToastUtils.showToastShort(R.string.tip_getpasswordbacksuccessfully);

                                        // Same local update as the old-password mode: the reply's
                                        // password is stored and saved, and the three inputs are
                                        // cleared.
                                        customers.setPassword(modifyMemberPasswordModel.getData().getCustomer().getPassword());
                                        CUSTOMERSDBUtils.getInstance().saveCustomer((CustomerActivity) setPasswordFragment.getActivity(), customers);

                                        setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_verifycode().setText("");
                                        setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_newpassword().setText("");
                                        setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_confirmnewpassword().setText("");

                                        v.setEnabled(true);
                                    } else {
                                        v.setEnabled(true);
                                    }
                                }
                            });
                    break;
            }
        } else {
            // Used when the password fragment does not hold exactly two fragments. It runs the
            // same checks and request as the verify-code tab.
            if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_verifycode().getText().toString())) {
                ToastUtils.showToastShort(R.string.verifycodecannotbenull);
                v.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_newpassword().getText().toString())) {
                ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                v.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_confirmnewpassword().getText().toString())) {
                ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                v.setEnabled(true);
                return;
            }
            if (!setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_newpassword().getText().toString().equals(setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_confirmnewpassword().getText().toString())) {
                ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordmustbesame);
                v.setEnabled(true);
                return;
            }
            Map<String, Object> params_verifycode = new HashMap<>();
            params_verifycode.put("token", App.getInstance().getLoginModel().getData().getToken());
            params_verifycode.put("customer_id", customers.getCustomer_id() + "");
            params_verifycode.put("password_enabled", "1");
            params_verifycode.put("password", setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_newpassword().getText().toString());
            params_verifycode.put("phonenumber", setPasswordFragment.getSetPasswordByVerifycodeFragment().getTv_phonenumber().getText().toString());
            params_verifycode.put("valid_code", setPasswordFragment.getSetPasswordByVerifycodeFragment().getEt_verifycode().getText().toString());
            params_verifycode.put("sign", SignUtil.getSign(params_verifycode));
            Api.getCustomerService().modifyMemberPassword(params_verifycode)
                    .compose(XApi.<ModifyMemberPasswordModel>getApiTransformer())
                    .compose(XApi.<ModifyMemberPasswordModel>getScheduler())
                    .compose(getV().<ModifyMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiSubscriber<ModifyMemberPasswordModel>() {
                        @Override
                        protected void onFail(NetError error) {
                            getV().showError(error);
                            v.setEnabled(true);
                        }

                        @Override
                        public void onNext(ModifyMemberPasswordModel modifyMemberPasswordModel) {
                            if (modifyMemberPasswordModel.getCode() == 104) {
                                ToastUtils.showToastShort(R.string.customernotexist);
                                v.setEnabled(true);
                            } else if (modifyMemberPasswordModel.getCode() == 200) {
                                ToastUtils.showToastShort(R.string.tip_getpasswordbacksuccessfully);

                                // Unlike the tabbed verify-code path, success here does not clear
                                // the input fields.
                                customers.setPassword(modifyMemberPasswordModel.getData().getCustomer().getPassword());
                                CUSTOMERSDBUtils.getInstance().saveCustomer((CustomerActivity) setPasswordFragment.getActivity(), customers);
                                v.setEnabled(true);
                            } else {
                                v.setEnabled(true);
                            }
                        }
                    });
        }
    }

    // picks up the selected time card products after checking the member password
    public void saveDepositOrCollect(final DepositFragment depositFragment, final CUSTOMERS customers, final String password, final DialogPlus dialog, final Switch sb_ifprint, final View v, final PickuppartsPopupWindow pickuppartsPopupWindow, final VerifyCustomerPasswordPickuppartsPopupWindow verifyCustomerPasswordPickuppartsPopupWindow) {
        // The check step sends the password as entered. The pickup request is built and sent only
        // if the reply is 200 and is_right is true.
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("customer_id", customers.getCustomer_id() + "");
        params.put("password", password);
        // The two-step chain mirrors the old-password change: check the password, then send the
        // signed stock request from inside the success callback.
        Api.getCustomerService().checkMemberPassword(params)
                .compose(XApi.<CheckMemberPasswordModel>getApiTransformer())
                .compose(XApi.<CheckMemberPasswordModel>getScheduler())
                .compose(getV().<CheckMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<CheckMemberPasswordModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onNext(CheckMemberPasswordModel checkMemberPasswordModel) {
                        if (checkMemberPasswordModel.getCode() == 104) {
                            ToastUtils.showToastShort(R.string.customernotexist);
                            v.setEnabled(true);
                        } else if (checkMemberPasswordModel.getCode() == 200) {
                            if (checkMemberPasswordModel.getData().isIs_right()) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("token", App.getInstance().getLoginModel().getData().getToken());
                                params.put("customer_id", customers.getCustomer_id() + "");
                                // Stock change type "8014" is used for pickup; both mailing
                                // overloads send "8013" to the same endpoint.
                                params.put("stock_change_type", "8014");
                                List<Map<String, Object>> list = new ArrayList<>();
                                // One entry is made for each selected time-card product. An empty
                                // selection still sends a request, with an empty JSON array.
                                for (int i = 0; i < depositFragment.getPickuppartsFragment().getPickupparts_timecardAdapter().getSelectedList().size(); i++) {
                                    GetDepositProductsModel.DataBean.TimeCardProductsBean p = depositFragment.getPickuppartsFragment().getPickupparts_timecardAdapter().getSelectedList().get(i);
                                    // LinkedHashMap keeps the product_id, qty, time_card_id order
                                    // in the JSON that is built.
                                    Map<String, Object> map = new LinkedHashMap<>();
                                    map.put("product_id", p.getProduct_id());
                                    // The pickup count is multiplied by 1 through CalculationUtils
                                    // and cut to an int, so a fraction is dropped: 2.9 becomes 2.
                                    map.put("qty", (int) CalculationUtils.mul(p.getPickuppartsnumbers(), 1) + "");
                                    map.put("time_card_id", p.getId());
                                    list.add(map);
                                }
                                try {
                                    // The JSON list is URL-encoded before signing, so the
                                    // signature covers the encoded string, not the raw JSON.
                                    params.put("data", URLEncoder.encode(GsonUtils.toJsonString(list), "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                params.put("sign", SignUtil.getSign(params));
                                Api.getCustomerService().saveDepositOrCollect(params)
                                        .compose(XApi.<SaveDepositOrCollectModel>getApiTransformer())
                                        .compose(XApi.<SaveDepositOrCollectModel>getScheduler())
                                        .compose(getV().<SaveDepositOrCollectModel>bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(new ApiSubscriber<SaveDepositOrCollectModel>() {
                                            @Override
                                            protected void onFail(NetError error) {
                                                getV().showError(error);
                                                v.setEnabled(true);
                                            }

                                            @Override
                                            public void onNext(SaveDepositOrCollectModel saveDepositOrCollectModel) {
                                                if (saveDepositOrCollectModel.getCode() == 104) {
                                                    ToastUtils.showToastShort(R.string.customernotexist);
                                                    v.setEnabled(true);
                                                } else if (saveDepositOrCollectModel.getCode() == 200) {
                                                    // The ticket is printed from the adapter's selected
                                                    // list, which still holds the picked items at this
                                                    // point.
                                                    if (sb_ifprint.isChecked()) {
                                                        HomeSettleFragment.getInstance().setRetrytimes(5, false);
                                                        HomeSettleFragment.getInstance().printTicketPickupparts(depositFragment.getPickuppartsFragment().getPickupparts_timecardAdapter().getSelectedList(), customers);
                                                    }
                                                    ToastUtils.showToastShort(R.string.tip_pickuppartssuccessfully);
                                                    // All three possible windows are dismissed when
                                                    // present; any of them may be null depending on how
                                                    // the pickup was opened.
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                    if (pickuppartsPopupWindow != null) {
                                                        pickuppartsPopupWindow.dismiss();
                                                    }
                                                    if (verifyCustomerPasswordPickuppartsPopupWindow != null) {
                                                        verifyCustomerPasswordPickuppartsPopupWindow.dismiss();
                                                    }
                                                    // Refreshes the deposit product list and asks the
                                                    // activity to reload the customer, so the counts and
                                                    // balances shown match the server.
                                                    depositFragment.getPickuppartsFragment().getDepositProducts();
                                                    ((CustomerActivity) depositFragment.getActivity()).getCustomer();
                                                    v.setEnabled(true);
                                                } else {
                                                    v.setEnabled(true);
                                                }
                                            }
                                        });
                            } else {
                                // A wrong member password shows the same incorrect-password toast
                                // string used by the login screen.
                                ToastUtils.showToastShort(R.string.tip_login_user_loginfailed_passwordincorrect);
                                v.setEnabled(true);
                            }
                        } else {
                            v.setEnabled(true);
                        }
                    }
                });
    }

    // mails the products selected in the mailing list
    public void saveDepositOrCollect(final DepositFragment depositFragment, final CUSTOMERS customers, final Switch sb_ifprint, final View v) {
        // Sends every product selected in the mailing adapter as one "8013" stock request. Each
        // quantity comes from the adapter's list of mailing counts.
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("customer_id", customers.getCustomer_id() + "");
        params.put("stock_change_type", "8013");
        List<Map<String, String>> list = new ArrayList<>();
        // getSelectedList() and getMailingnumberslist() are read by the same index i, so they must
        // stay aligned and the same length.
        for (int i = 0; i < depositFragment.getMailingFragment().getMailing_timecardAdapter().getSelectedList().size(); i++) {
            PRODUCTS p = depositFragment.getMailingFragment().getMailing_timecardAdapter().getSelectedList().get(i);
            Map<String, String> map = new LinkedHashMap<>();
            map.put("product_id", p.getProduct_id() + "");
            // The count string is parsed as a double and cut to an int: "3.0" becomes 3 and "2.7"
            // becomes 2. A non-numeric entry throws NumberFormatException before any request is
            // sent.
            map.put("qty", (int) Double.valueOf(depositFragment.getMailingFragment().getMailing_timecardAdapter().getMailingnumberslist().get(i)).doubleValue() + "");
            list.add(map);
        }
        try {
            params.put("data", URLEncoder.encode(GsonUtils.toJsonString(list), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Signed after the encoded data is added, as in the pickup request.
        params.put("sign", SignUtil.getSign(params));
        Api.getCustomerService().saveDepositOrCollect(params)
                .compose(XApi.<SaveDepositOrCollectModel>getApiTransformer())
                .compose(XApi.<SaveDepositOrCollectModel>getScheduler())
                .compose(getV().<SaveDepositOrCollectModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<SaveDepositOrCollectModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onNext(SaveDepositOrCollectModel saveDepositOrCollectModel) {
                        if (saveDepositOrCollectModel.getCode() == 104) {
                            ToastUtils.showToastShort(R.string.customernotexist);
                            v.setEnabled(true);
                        } else if (saveDepositOrCollectModel.getCode() == 200) {
                            // Printing is handed the current selection and count list, and
                            // updateView below runs after it.
                            if (sb_ifprint.isChecked()) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, false);
                                HomeSettleFragment.getInstance().printTicketMailing(depositFragment.getMailingFragment().getMailing_timecardAdapter().getSelectedList(), depositFragment.getMailingFragment().getMailing_timecardAdapter().getMailingnumberslist(), customers);
                            }
                            ToastUtils.showToastShort(R.string.tip_mailingsuccessfully);
                            // After success the adapter is given a new empty list, so the mailing
                            // selection is cleared. Nothing is cleared on failure, so a retry
                            // sends the same items.
                            depositFragment.getMailingFragment().getMailing_timecardAdapter().updateView(new ArrayList<PRODUCTS>());
                            // Same refresh as pickup: reload the deposit products, then the
                            // customer.
                            depositFragment.getPickuppartsFragment().getDepositProducts();
                            ((CustomerActivity) depositFragment.getActivity()).getCustomer();
                            v.setEnabled(true);
                        } else {
                            v.setEnabled(true);
                        }
                    }
                });
    }

    // mails a single product with the given quantity
    public void saveDepositOrCollect(final DepositFragment depositFragment, final PRODUCTS p, final CUSTOMERS customers, final Switch sb_ifprint, final View v, final String num, final MailingPopupWindow mailingPopupWindow, final DialogPlus dialog) {
        // Mails one product with quantity num, used from the mailing popup. It builds a one-entry
        // list with the same shape as the multi-product overload.
        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("customer_id", customers.getCustomer_id() + "");
        params.put("stock_change_type", "8013");
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("product_id", p.getProduct_id() + "");
        // num is parsed and cut to an int the same way as in the list overload; a non-numeric num
        // throws before the request is built.
        map.put("qty", (int) Double.valueOf(num).doubleValue() + "");
        list.add(map);
        try {
            params.put("data", URLEncoder.encode(GsonUtils.toJsonString(list), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The data key holds the URL-encoded JSON array, and the sign is computed over it.
        params.put("sign", SignUtil.getSign(params));
        Api.getCustomerService().saveDepositOrCollect(params)
                .compose(XApi.<SaveDepositOrCollectModel>getApiTransformer())
                .compose(XApi.<SaveDepositOrCollectModel>getScheduler())
                .compose(getV().<SaveDepositOrCollectModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<SaveDepositOrCollectModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onNext(SaveDepositOrCollectModel saveDepositOrCollectModel) {
                        if (saveDepositOrCollectModel.getCode() == 104) {
                            ToastUtils.showToastShort(R.string.customernotexist);
                            v.setEnabled(true);
                        } else if (saveDepositOrCollectModel.getCode() == 200) {
                            if (sb_ifprint.isChecked()) {
                                HomeSettleFragment.getInstance().setRetrytimes(5, false);
                                // The print call takes product and count lists, so the single
                                // product and its count are wrapped in one-element lists.
                                List<PRODUCTS> products = new ArrayList<>();
                                products.add(p);
                                List<Integer> set = new ArrayList<>();
                                // The printed quantity is parsed and truncated the same way as the
                                // request above, so "2.0" is printed as 2.
                                set.add((int) Double.valueOf(num).doubleValue());
                                HomeSettleFragment.getInstance().printTicketMailing(products, set, customers);
                            }
                            // The popup and the dialog are each dismissed only if they were passed
                            // in.
                            if (mailingPopupWindow != null) {
                                mailingPopupWindow.dismiss();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToastUtils.showToastShort(R.string.tip_mailingsuccessfully);
                            // Unlike the list overload, no adapter is reset here; only the deposit
                            // products and the customer are reloaded.
                            depositFragment.getPickuppartsFragment().getDepositProducts();
                            ((CustomerActivity) depositFragment.getActivity()).getCustomer();
                            v.setEnabled(true);
                        } else {
                            v.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Checks that the customer can still be used at this outlet by reading it again from the local
     * greenDAO store. The parameter is reassigned, so the caller's object is not changed and the
     * loaded entity is only used for the checks here. When the customer is not found, the customer
     * screen is closed; otherwise the settings and the type argument decide whether it closes.
     */
    public void queryCustomer(CUSTOMERS customers, int type) {
        QueryBuilder<CUSTOMERS> customersQueryBuilder = App.getInstance().getDaoSession().getCUSTOMERSDao().queryBuilder();
        // The customer must match the id, be enabled (1) and not be deleted (Del_flag 0).
        customersQueryBuilder.where(CUSTOMERSDao.Properties.Customer_id.eq(customers.getCustomer_id()),
                CUSTOMERSDao.Properties.Enabled.eq(1),
                CUSTOMERSDao.Properties.Del_flag.eq(0));
        // Allowed rows belong to this outlet with Shared 0 or 1, or to another outlet with Shared
        // 1. A customer of another outlet with Shared 0 does not match.
        customersQueryBuilder.whereOr(customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                CUSTOMERSDao.Properties.Shared.eq(0)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        CUSTOMERSDao.Properties.Shared.eq(1)),
                customersQueryBuilder.and(CUSTOMERSDao.Properties.Outlet_id.notEq(SettingsConstants.outlet_id),
                        CUSTOMERSDao.Properties.Shared.eq(1)));
        // greenDAO's unique() returns null when no row matches and throws if more than one row
        // matches.
        customers = customersQueryBuilder.unique();
        // With no matching row, the current customer is cleared app-wide, RefreshCustomerEvent is
        // posted so listeners update, and the activity is finished.
        if (customers == null) {
            //already delete
            ToastUtils.showToastShort(R.string.thiscustomerisunavailable);
            App.getInstance().setCustomer(null);
            BusProvider.getBus().post(new RefreshCustomerEvent());
            getV().finish();
        } else {
            // The industry code from the settings model chooses between two nearly identical
            // branch trees; they differ only in the case below.
            if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                    // For this industry, with time cards enabled in the settings and on the
                    // customer, nothing happens for any type. Every other combination of 0/1 flags
                    // finishes the activity when type is 4.
                    if (customers.getTime_enabled() == 1) {

                    } else if (customers.getTime_enabled() == 0) {
                        if (type == 4) {
                            getV().finish();
                        }
                    }
                } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                    if (type == 4) {
                        getV().finish();
                    }
                }
            } else {
                // In the other industries, type 4 finishes the activity whenever both flags hold 0
                // or 1. Flag values other than 0 or 1 lead to no action in either tree.
                if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                    if (customers.getTime_enabled() == 1) {
                        if (type == 4) {
                            getV().finish();
                        }
                    } else if (customers.getTime_enabled() == 0) {
                        if (type == 4) {
                            getV().finish();
                        }
                    }
                } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                    if (type == 4) {
                        getV().finish();
                    }
                }
            }
        }
    }
}
