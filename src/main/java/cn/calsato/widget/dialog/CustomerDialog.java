/*
 * Builds and shows the customer dialogs of the sales screens: customer search, adding and editing
 * a customer, sale order details from local or online history, password checks before a settlement
 * or payment step, a list of birthday customers and a month-day birthday query. Each method
 * inflates a DialogPlus layout, wires its close and action buttons, and calls the customer service
 * through Api with the XApi transformers, bound to the host activity's destroy event. The add
 * dialog keeps its state in static fields that are reset on each call and read when the save
 * request is built. Hosts are cast to concrete activity types, so each method needs a matching
 * context.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.DictionaryConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.event.RefreshCustomerEvent;
import cn.calsato.net.Api;
import cn.calsato.net.model.CheckCustomerModel;
import cn.calsato.net.model.CheckMemberPasswordModel;
import cn.calsato.net.model.GetCustomerGroupsModel;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.net.model.GetSaleOrderDetailsModel;
import cn.calsato.net.model.GetSaleOrdersModel;
import cn.calsato.ui.activity.ChooseCustomerGroupActivity;
import cn.calsato.ui.activity.ChooseEmployee_AddCustomerActivity;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.activity.CustomerQueryActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.RefundQueryFromCustomerActivity;
import cn.calsato.ui.activity.SaleHistoryActivity;
import cn.calsato.ui.adapter.CustomerAdapter;
import cn.calsato.ui.adapter.CustomerBirthdayAdapter;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.SaleorderitemsAdapter;
import cn.calsato.ui.adapter.Saleorderitems_OnlineAdapter;
import cn.calsato.ui.adapter.Spinner_CustomerGroupsAdapter;
import cn.calsato.ui.fragment.CustomerDataFragment;
import cn.calsato.ui.fragment.PointExchangeFragment;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.ui.fragment.SetPasswordByVerifycodeFragment;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.DatePickerUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.SignUtil;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.AliPayAfterCustomerCardPopupWindow;
import cn.calsato.widget.popupwindow.PickuppartsPopupWindow;
import cn.calsato.widget.popupwindow.WechatPayAfterCustomerCardPopupWindow;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Holds only static members. Dialogs keep their references in the static fields below, so building
 * a second add or online-detail dialog overwrites the references kept for the first one.
 */
public class CustomerDialog {

    /**
     * Context of the most recently built search dialog; it is written when that dialog is built
     * and not read anywhere else in this class.
     */
    private static Context mContext;
    /**
     * Copy of the application's current customer, taken each time the search dialog is built.
     */
    private static CUSTOMERS customer;

    /**
     * Employee attached to a new customer. It is cleared at the start of every add dialog and read
     * only when the save request is built, where null becomes an empty employee_id. It is public,
     * so code outside this class can set it while the dialog is open.
     */
    public static EMPLOYEES employees_addcustomer;
    /**
     * Year, 1-based month and day of the expiry picker in the add dialog. They start at today and
     * are overwritten by each pick, so the picker reopens on the last chosen date.
     */
    private static int year_startdate;
    private static int month_startdate;
    private static int day_startdate;
    /**
     * Expiry date as yyyy-MM-dd, built from the three fields above. After a pick it is copied into
     * the add dialog's expiry field, and that field's text is what gets sent.
     */
    private static String date_start = "";
    /**
     * Group id sent as customer_group_id when a new customer is saved. It is set to the first
     * group of a verified group list and is public, so other code can replace it after the user
     * picks a different group.
     */
    public static long group_id;

    /**
     * True from the moment an edit dialog is built until it is dismissed; the dismiss listener
     * clears it on every closing path.
     */
    public static boolean ifeditcustomerdialogshowing;
    /**
     * The add dialog built most recently. After a successful save it is passed to insertCustomer
     * together with the new record.
     */
    public static DialogPlus dialogaddcustomer;
    public static DialogPlus dialogcustomerquery;
    /**
     * Group label and employee label of the current add dialog. They are public, so code outside
     * this class can rewrite them after a choice is made in another screen.
     */
    public static TextView s_customergroup;
    public static TextView s_employee;

    /**
     * Online sale order detail dialog, kept in a field so that its close button, and any other
     * code, can dismiss it.
     */
    public static DialogPlus dialogshowCustomerHistorySaleorderitems_Online;

    /**
     * Calendar type for the birthday query: 0 for the solar calendar and 1 for the lunar one. It
     * is reset to 0 each time the query dialog opens and passed to the search call.
     */
    private static int birthdatetype;

    /**
     * Kept in a static field so the date listener can reach the picker and reset its year after
     * the picker has been built.
     */
    private static BirthDatePickerDialog datePickerDialog;

    /**
     * 显示顾客搜索对话框
     *
     * @param context
     */
    public static void showCustomerQueryDialog(final Context context) {
        mContext = context;
        // The dialog is not cancelable, so it closes only through the close button, the clear
        // button or a picked result. Every closing path runs the dismiss listener, which hides the
        // soft keyboard.
        dialogcustomerquery = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(R.layout.dialog_customer))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // The cast requires the context to be an Activity; any other Context
                        // throws ClassCastException when the dialog is dismissed.
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                }).setExpanded(true, WRAP_CONTENT).setGravity(Gravity.TOP).setCancelable(false)
                .setBackgroundColorResId(R.color.transparent).create();
        customer = App.getInstance().getCustomer();//得到顾客

        TextView tv_title = ((TextView) dialogcustomerquery.findViewById(R.id.tv_title));
        tv_title.setText(R.string.customer);
        dialogcustomerquery.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialogcustomerquery.dismiss();
            }
        });

        // The search field also acts as the result list: the query button fills its adapter and
        // forces the drop-down open.
        final AutoCompleteTextView actv_searchcustomer = (AutoCompleteTextView) dialogcustomerquery
                .findViewById(R.id.actv_searchcustomer);
        final CustomerAdapter customerAdapter = new CustomerAdapter(context);
        actv_searchcustomer.setAdapter(customerAdapter);
        actv_searchcustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the customer screen with the picked customer as a Serializable extra. The
                // position indexes the adapter's current data, so that data must not be replaced
                // between showing the list and the tap.
                Intent intent = new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", (Serializable) customerAdapter.getData().get(position));
                context.startActivity(intent);
                // When the search runs from a customer screen, that screen is finished, so the new
                // customer screen replaces it instead of stacking above it.
                if (context instanceof CustomerActivity) {
                    ((CustomerActivity) context).finish();
                }
                dialogcustomerquery.dismiss();//关闭顾客搜索对话框
                // This second cast requires an XActivity, a narrower type than the Activity cast
                // in the dismiss listener.
                KeyboardUtils.hideSoftInput((XActivity) context);//关闭顾客界面软键盘
            }
        });
        dialogcustomerquery.findViewById(R.id.b_clear).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //清除顾客
                App.getInstance().setCustomer(null);
                // After the current customer is cleared, the home screen refreshes its name and
                // balance directly, while the sale history screen is told through a
                // RefreshCustomerEvent on the bus. Any other host only loses the current customer
                // and gets no refresh.
                if (context instanceof HomeActivity) {
                    ((HomeActivity) context).homeSettleFragment.updateCustomerNameBalance();
                } else if (context instanceof SaleHistoryActivity) {
                    BusProvider.getBus().post(new RefreshCustomerEvent());
                }

                dialogcustomerquery.dismiss();//关闭顾客搜索对话框
            }
        });
        dialogcustomerquery.findViewById(R.id.b_query).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The list starts empty, so a blank query still replaces the previous results with
                // an empty list when it reaches the adapter below.
                List<CUSTOMERS> customerslist = new ArrayList<>();
                if (!TextUtils.isEmpty(actv_searchcustomer.getText().toString())) {
                    // Searches the local customer table for the entered text. A null or empty
                    // result shows the not-found toast, and the result is still handed to the
                    // adapter.
                    customerslist = CUSTOMERSDBUtils.getInstance().getCustomers(actv_searchcustomer.getText().toString());
                    if (customerslist == null || customerslist.size() == 0) {
                        ToastUtils.showToastShort(R.string.customernotfound);
                    }
                } else {
                    ToastUtils.showToastShort(R.string.pleaseinputcustomercodephonenumbername);
                }
                // Whatever was found replaces the adapter data, and the drop-down is opened even
                // when there is nothing to show.
                customerAdapter.setData(customerslist);
                customerAdapter.notifyDataSetChanged();
                actv_searchcustomer.showDropDown();
            }
        });

        dialogcustomerquery.show();
    }

    /**
     * 显示添加顾客对话框
     *
     * @param context
     */
    public static void showAddCustomerDialog(final Context context) {
        /*初始化员工信息*/
        employees_addcustomer = null;

        //获取当天日期
        Calendar c = Calendar.getInstance();
        // Today's date seeds the expiry picker. Calendar months are 0-based, which is why one is
        // added to the month on the next lines.
        c.setTime(new Date());
        year_startdate = c.get(Calendar.YEAR);
        month_startdate = c.get(Calendar.MONTH) + 1;//从0开始计算
        day_startdate = c.get(Calendar.DAY_OF_MONTH);
        String monthweeking = "";
        String dayweeking = "";
        // Month and day are zero-padded to two digits. For example, month 3 and day 7 become "03"
        // and "07", so date_start reads Y-03-07 for year Y.
        if (month_startdate < 10) {
            monthweeking = "0" + month_startdate;
        } else {
            monthweeking = "" + month_startdate;
        }
        if (day_startdate < 10) {
            dayweeking = "0" + day_startdate;
        } else {
            dayweeking = "" + day_startdate;
        }
        date_start = year_startdate + "-" + monthweeking + "-" + dayweeking;

        // The dialog is full height and not cancelable. Closing it hides the keyboard, which needs
        // the context to be an Activity.
        dialogaddcustomer = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(R.layout.dialog_addcustomer))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                }).setExpanded(true, ViewGroup.LayoutParams.MATCH_PARENT).setGravity(Gravity.TOP).setCancelable(false)
                .setBackgroundColorResId(R.color.transparent).create();

        // The confirm control is made visible here and runs the validation and save chain wired at
        // the end of this method.
        TextView tv_window_customer_add = (TextView) dialogaddcustomer.findViewById(R.id.b_confirm);
        tv_window_customer_add.setVisibility(View.VISIBLE);
        TextView tv_title = ((TextView) dialogaddcustomer.findViewById(R.id.tv_title));
        tv_title.setText(R.string.addcustomer);
        //获得顾客分组
        s_customergroup = (TextView) dialogaddcustomer.findViewById(R.id.s_customergroup);
        s_employee = (TextView) dialogaddcustomer.findViewById(R.id.s_employee);
        Map<String, Object> params = new HashMap<>();

        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        // Loads the customer groups. Only a reply with code 200 whose sign matches changes the
        // group label and group_id; on any other reply both keep their previous values.
        Api.getCustomerService().getCustomerGroups(params)
                .compose(XApi.<GetCustomerGroupsModel>getApiTransformer())
                .compose(XApi.<GetCustomerGroupsModel>getScheduler())
                .compose(((XActivity) context).<GetCustomerGroupsModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetCustomerGroupsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A network failure only shows a toast. The group label stays at its
                        // layout default, and group_id keeps its previous value.
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetCustomerGroupsModel getCustomerGroupsModel) {
                        if (getCustomerGroupsModel.getCode() == 200) {
                            // Rebuilds the signed payload from the reply. Each group becomes a
                            // LinkedHashMap, and its insertion order fixes the key order of the
                            // JSON text. The list is serialized with GsonUtils under
                            // customer_group_list, and SignUtil signs that map. Reordering the
                            // puts changes the JSON, so the comparison with the server sign would
                            // then fail.
                            Map<String, Object> mapsign = new HashMap<>();
                            List<Map<String, Object>> list_customer_group_list = new ArrayList<>();
                            for (int i = 0; i < getCustomerGroupsModel.getData().getCustomer_group_list().size(); i++) {
                                GetCustomerGroupsModel.DataBean.CustomerGroupListBean customer_group_list_bean = getCustomerGroupsModel.getData().getCustomer_group_list().get(i);
                                Map<String, Object> map_customer_group_list = new LinkedHashMap<>();
                                map_customer_group_list.put("group_id", customer_group_list_bean.getGroup_id());
                                map_customer_group_list.put("outlet_id", customer_group_list_bean.getOutlet_id());
                                map_customer_group_list.put("outlet_name", customer_group_list_bean.getOutlet_name());
                                map_customer_group_list.put("group_name", customer_group_list_bean.getGroup_name());
                                map_customer_group_list.put("group_discount", customer_group_list_bean.getGroup_discount());
                                map_customer_group_list.put("is_default", customer_group_list_bean.getIs_default());
                                list_customer_group_list.add(map_customer_group_list);
                            }
                            mapsign.put("customer_group_list", GsonUtils.toJsonString(list_customer_group_list));
                            // The list is used only when the locally computed sign equals the sign
                            // in the reply. Otherwise the reply is ignored without a message.
                            if (getCustomerGroupsModel.getData().getSign().equals(SignUtil.getSign(mapsign))) {
                                // 准备适配器,用于显示下拉菜单
                                Spinner_CustomerGroupsAdapter spinner_customerGroupsAdapter = new Spinner_CustomerGroupsAdapter(context, getCustomerGroupsModel.getData().getCustomer_group_list());
                                // The first group in the signed list becomes the default
                                // selection. This relies on the list holding at least one group.
                                // The discount is shown without trailing zeros, so 9.5 stays 9.5
                                // and 9.0 shows as 9.
                                double default_discount = spinner_customerGroupsAdapter.getmList().get(0).getGroup_discount();
                                group_id = spinner_customerGroupsAdapter.getmList().get(0).getGroup_id();
                                s_customergroup.setText(spinner_customerGroupsAdapter.getmList().get(0).getGroup_name() + StringUtils.getString(R.string.customergroup_discount) + BigDecimal.valueOf(default_discount).stripTrailingZeros().toPlainString() + StringUtils.getString(R.string.customergroup_discount_tail));
                            }
                        }
                    }
                });
        // Choosing a group or an employee happens in a separate activity that is started on top,
        // while this dialog stays open underneath.
        s_customergroup.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent_choosecustomergroup = new Intent(context, ChooseCustomerGroupActivity.class);
                context.startActivity(intent_choosecustomergroup);
            }
        });

        s_employee.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent_employee = new Intent(context, ChooseEmployee_AddCustomerActivity.class);
                context.startActivity(intent_employee);
            }
        });

        // The password fields follow the switch. While it is off they are hidden and disabled,
        // validation skips them, and an empty password is sent.
        final EditText et_cardnumber = (EditText) dialogaddcustomer.findViewById(R.id.et_cardnumber);
        final LinearLayout ll_customerpassword = (LinearLayout) dialogaddcustomer.findViewById(R.id.ll_customerpassword);
        final EditText et_customercardpassword = (EditText) dialogaddcustomer.findViewById(R.id.et_customercardpassword);
        final EditText et_confirmcustomercardpassword = (EditText) dialogaddcustomer.findViewById(R.id.et_confirmcustomercardpassword);
        final Switch s_ifenablepassword = (Switch) dialogaddcustomer.findViewById(R.id.s_ifenablepassword);
        s_ifenablepassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_customerpassword.setVisibility(View.VISIBLE);
                    et_customercardpassword.setEnabled(true);
                    et_confirmcustomercardpassword.setEnabled(true);
                } else {
                    ll_customerpassword.setVisibility(View.GONE);
                    et_customercardpassword.setEnabled(false);
                    et_confirmcustomercardpassword.setEnabled(false);
                }
            }
        });
        // The close button dismisses without saving, so nothing typed so far is kept.
        dialogaddcustomer.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialogaddcustomer.dismiss();
            }
        });
        // The expiry field starts blank in this dialog, although date_start already holds today's
        // date. If it stays blank, an empty expired_date is sent.
        final TextView tv_expired_date = (TextView) dialogaddcustomer.findViewById(R.id.tv_expired_date);
        tv_expired_date.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 创建一个DatePickerDialog实例，并把它显示出来
                DatePickerDialog dialog = new DatePickerDialog(context, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int day) {
                        // The pick is written back into the static fields, so the next opening of
                        // this picker starts on the chosen date. For example, month index 0
                        // becomes month 1 and is shown as "01".
                        year_startdate = year;
                        month_startdate = month + 1;//从0开始计算
                        day_startdate = day;
                        String monthweeking = "";
                        String dayweeking = "";
                        if (month_startdate < 10) {
                            monthweeking = "0" + month_startdate;
                        } else {
                            monthweeking = "" + month_startdate;
                        }
                        if (day_startdate < 10) {
                            dayweeking = "0" + day_startdate;
                        } else {
                            dayweeking = "" + day_startdate;
                        }
                        date_start = year_startdate + "-" + monthweeking + "-" + dayweeking;

                        tv_expired_date.setText(date_start);
                    }
                },
                        // 设置初始日期
                        year_startdate, (month_startdate - 1), day_startdate);
                // The picker opens on the stored date. The stored month is 1-based, so it is
                // reduced by one before it is passed, because the picker expects a 0-based month.
                dialog.show();
                // Button texts are set after show(), once the dialog has created its buttons.
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });
        // These controls are read only when the save request is built, after both server calls, so
        // the values sent are those at that moment.
        final Switch s_ifshared = (Switch) dialogaddcustomer.findViewById(R.id.s_ifenableshare);
        final EditText et_phonenumber = (EditText) dialogaddcustomer.findViewById(R.id.et_phonenumber);
        final Switch s_ifenabletimecard = (Switch) dialogaddcustomer.findViewById(R.id.s_ifenabletimecard);
        final EditText et_customername = (EditText) dialogaddcustomer.findViewById(R.id.et_customername);
        final TextView tv_birthdate = (TextView) dialogaddcustomer.findViewById(R.id.tv_birthdate);
        final CheckBox cb_iflunarcalendar = (CheckBox) dialogaddcustomer.findViewById(R.id.cb_iflunarcalendar);
        final EditText etAddress = (EditText) dialogaddcustomer.findViewById(R.id.et_address);
        final EditText et_memo = (EditText) dialogaddcustomer.findViewById(R.id.et_memo);
        // The birthdate picker starts at today when the field is blank, and otherwise at the date
        // already shown.
        tv_birthdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int year_birthdate = 0;
                int month_birthdate = 0;
                int day_birthdate = 0;
                //获取当前时间
                Calendar c = Calendar.getInstance();
                year_birthdate = c.get(Calendar.YEAR);
                month_birthdate = c.get(Calendar.MONTH) + 1;//从0开始计算
                day_birthdate = c.get(Calendar.DAY_OF_MONTH);
                //显示数据
                if (!TextUtils.isEmpty(tv_birthdate.getText().toString())) {
                    // Parses the shown yyyy-MM-dd back into numbers. The field holds only text
                    // written by the listener below, so all three parts are present.
                    String[] birthdate = (tv_birthdate.getText().toString()).split("-");
                    year_birthdate = Integer.valueOf(birthdate[0]);
                    month_birthdate = Integer.valueOf(birthdate[1]);
                    day_birthdate = Integer.valueOf(birthdate[2]);
                }
                // 创建一个DatePickerDialog实例，并把它显示出来
                DatePickerDialog dialog = new DatePickerDialog(context, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int day) {
                        //显示数据
                        int month_birthdate = month + 1;//从0开始计算
                        // These locals hide the outer ones of the same name, so a pick does not
                        // change the values the picker was opened with.
                        int day_birthdate = day;
                        String monthbirthdate = "";
                        String dayweeking = "";
                        if (month_birthdate < 10) {
                            monthbirthdate = "0" + month_birthdate;
                        } else {
                            monthbirthdate = "" + month_birthdate;
                        }
                        if (day_birthdate < 10) {
                            dayweeking = "0" + day_birthdate;
                        } else {
                            dayweeking = "" + day_birthdate;
                        }
                        // Builds yyyy-MM-dd with zero-padding. For example, year Y, month index 8
                        // and day 3 give Y-09-03.
                        String date_birthdate = year + "-" + monthbirthdate + "-" + dayweeking;
                        tv_birthdate.setText(date_birthdate);
                    }
                },
                        // 设置初始日期
                        year_birthdate, (month_birthdate - 1), day_birthdate);
                dialog.show();
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });

        tv_window_customer_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                // The confirm control stays disabled for the whole chain. Every path that ends
                // without saving turns it back on, and it stays disabled after a successful save.
                v.setEnabled(false);
                // 输入验证
                if (TextUtils.isEmpty(et_cardnumber.getText().toString())) {
                    ToastUtils.showToastShort(R.string.customercodecannotbenull);
                    v.setEnabled(true);
                    return;
                }
                // The password checks apply only while passwords are enabled: both fields must be
                // filled and must hold the same text.
                if (s_ifenablepassword.isChecked()) {
                    if (TextUtils.isEmpty(et_customercardpassword.getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                        v.setEnabled(true);
                        return;
                    }
                    if (TextUtils.isEmpty(et_confirmcustomercardpassword.getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                        v.setEnabled(true);
                        return;
                    }
                    if (!et_customercardpassword.getText().toString().equals(et_confirmcustomercardpassword.getText().toString())) {
                        ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordmustbesame);
                        v.setEnabled(true);
                        return;
                    }
                }
                //验证顾客编号是否存在
                Map<String, Object> params_checkcustomer = new HashMap<>();
                // The card number is checked on the server first. The save request is sent only
                // when that reply has code 200 and reports the code as not existing.
                params_checkcustomer.put("token", App.getInstance().getLoginModel().getData().getToken());
                params_checkcustomer.put("customer_code", et_cardnumber.getText().toString());
                Api.getCustomerService().checkCustomer(params_checkcustomer)
                        .compose(XApi.<CheckCustomerModel>getApiTransformer())
                        .compose(XApi.<CheckCustomerModel>getScheduler())
                        .compose(((XActivity) context).<CheckCustomerModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<CheckCustomerModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                                v.setEnabled(true);
                            }

                            @Override
                            public void onNext(CheckCustomerModel checkCustomerModel) {
                                if (checkCustomerModel.getCode() == 200) {
                                    // A code already in use stops the flow with a toast. A reply
                                    // code other than 200 falls to the else branch, which only
                                    // re-enables the button.
                                    if (checkCustomerModel.getData().isIs_exist()) {
                                        ToastUtils.showToastShort(R.string.customercodehasbeenexist);
                                        v.setEnabled(true);
                                    } else {
                                        //从网上获取顾客信息并将顾客插入数据库
                                        Map<String, Object> params = new HashMap<>();
                                        // Every value is a string. The switches and the lunar box
                                        // become "1" or "0", and customer_id is empty for a new
                                        // record.
                                        params.put("token", App.getInstance().getLoginModel().getData().getToken());
                                        params.put("customer_group_id", group_id + "");
                                        params.put("expired_date", tv_expired_date.getText().toString());
                                        params.put("customer_code", et_cardnumber.getText().toString());
                                        params.put("phone_number", et_phonenumber.getText().toString());
                                        params.put("customer_name", et_customername.getText().toString());
                                        params.put("address", etAddress.getText().toString());
                                        params.put("birthday", tv_birthdate.getText().toString());
                                        params.put("birthday_type", cb_iflunarcalendar.isChecked() ? "1" : "0");
                                        params.put("shared", s_ifshared.isChecked() ? "1" : "0");
                                        params.put("password_enabled", s_ifenablepassword.isChecked() ? "1" : "0");
                                        params.put("password", s_ifenablepassword.isChecked() ? et_customercardpassword.getText().toString() : "");
                                        params.put("customer_id", "");
                                        params.put("remark", et_memo.getText().toString());
                                        params.put("timecard_enabled", s_ifenabletimecard.isChecked() ? "1" : "0");
                                        params.put("sign", SignUtil.getSign(params));
                                        // employee_id is put after sign is computed, so it is sent
                                        // to the server but is not one of the signed fields.
                                        params.put("employee_id", employees_addcustomer == null ? "" : "" + employees_addcustomer.getEmployee_id());
                                        Api.getCustomerService().saveCustomer(params)
                                                .compose(XApi.<GetCustomerModel>getApiTransformer())
                                                .compose(XApi.<GetCustomerModel>getScheduler())
                                                .compose(((XActivity) context).<GetCustomerModel>bindUntilEvent(ActivityEvent.DESTROY))
                                                .subscribe(new ApiSubscriber<GetCustomerModel>() {
                                                    @Override
                                                    protected void onFail(NetError error) {
                                                        ToastUtils.showToastShort(R.string.neterror);
                                                        v.setEnabled(true);
                                                    }

                                                    @Override
                                                    public void onNext(GetCustomerModel getCustomerModel) {
                                                        // Code 104 is reported as a missing customer. Any
                                                        // code other than 104 or 200 only re-enables the
                                                        // button.
                                                        if (getCustomerModel.getCode() == 104) {
                                                            ToastUtils.showToastShort(R.string.customernotexist);
                                                            v.setEnabled(true);
                                                        } else if (getCustomerModel.getCode() == 200) {
                                                            //获取顾客
                                                            GetCustomerModel.DataBean.CustomerBean customerBean_new = getCustomerModel.getData().getCustomer();
                                                            // The local record mixes sources. Id, discount,
                                                            // expiry, points, code, balance, name and on-account
                                                            // flag come from the reply, and the rest comes from
                                                            // the form. customer_name is first set from the form
                                                            // and then overwritten with the server value.
                                                            CUSTOMERS customers_new = new CUSTOMERS();
                                                            customers_new.setCustomer_id(customerBean_new.getId());
                                                            // A null discount stays null instead of becoming the
                                                            // text "null".
                                                            customers_new.setDiscount_rate(customerBean_new.getDiscount() == null ? null : "" + customerBean_new.getDiscount());
                                                            customers_new.setShared(s_ifshared.isChecked() ? 1 : 0);
                                                            customers_new.setPhone_number(et_phonenumber.getText().toString());
                                                            customers_new.setTime_enabled(s_ifenabletimecard.isChecked() ? 1 : 0);
                                                            customers_new.setCustomer_name(et_customername.getText().toString());
                                                            customers_new.setPassword_enabled(s_ifenablepassword.isChecked() ? 1 : 0);
                                                            // Birthdays are stored with a T00:00:00 suffix,
                                                            // which the edit dialog strips again before showing
                                                            // them. A blank field stays null.
                                                            customers_new.setBirthday(TextUtils.isEmpty(tv_birthdate.getText().toString()) ? null : tv_birthdate.getText().toString() + "T00:00:00");
                                                            customers_new.setBirthday_type(cb_iflunarcalendar.isChecked() ? 1 : 0);
                                                            customers_new.setMemo(et_memo.getText().toString());
                                                            customers_new.setAddress(etAddress.getText().toString());
                                                            // The server expiry is a millisecond count held as a
                                                            // string. It is parsed with Long.valueOf and
                                                            // formatted by TimeUtils, and an absent value stays
                                                            // null.
                                                            customers_new.setExpired_date(customerBean_new.getExpired_date() != null ? TimeUtils.millis2StringPROMOTIONS(Long.valueOf(customerBean_new.getExpired_date())) : null);
                                                            customers_new.setPoint(customerBean_new.getPoint() + "");
                                                            customers_new.setCustomer_name(customerBean_new.getCustomer_name());
                                                            customers_new.setCustomer_code(customerBean_new.getCustomer_code());
                                                            customers_new.setBalance(customerBean_new.getBalance() + "");
                                                            customers_new.setOn_account_enabled(customerBean_new.getOn_account_enabled());
                                                            // New records are stored as enabled and not deleted.
                                                            // insertCustomer then receives the record together
                                                            // with the add dialog, and the button is not
                                                            // re-enabled on this path.
                                                            customers_new.setEnabled(1);
                                                            customers_new.setDel_flag(0);
                                                            //将顾客插入数据库
                                                            CUSTOMERSDBUtils.getInstance().insertCustomer(context, customers_new, dialogaddcustomer);
                                                        } else {
                                                            v.setEnabled(true);
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    v.setEnabled(true);
                                }
                            }
                        });
            }
        });
        dialogaddcustomer.show();
    }

    private static List<Fragment> tabFragments;
    private static CustomerDataFragment customerDataFragment;
    private static RechargeFragment rechargeFragment;
    private static PointExchangeFragment pointExchangeFragment;
    private static SetPasswordByVerifycodeFragment setPasswordFragment;
    private static List<String> tabIndicators;

    /**
     * 显示顾客销售历史记录详情对话框
     *
     * @param context
     * @param saleorders
     */
    public static void showCustomerHistorySaleorderitemsDialog(final Context context, SALEORDERS saleorders) {
        // Shows one locally stored sale order. The header comes from the SALEORDERS record and the
        // items from its own item list, so no network call is made.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_saleorderitems_customerhistory))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create();
        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.saleorderitems);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });


        TextView tv_saleordernumber = (TextView) dialog.findViewById(R.id.tv_saleordernumber);
        TextView tv_time = (TextView) dialog.findViewById(R.id.tv_time);
        TextView tv_total = (TextView) dialog.findViewById(R.id.tv_total);
        TextView tv_quantity_saleorder = (TextView) dialog.findViewById(R.id.tv_quantity_saleorder);
        TextView tv_payment_saleorder = (TextView) dialog.findViewById(R.id.tv_payment_saleorder);
        TextView tv_amount_saleorder = (TextView) dialog.findViewById(R.id.tv_amount_saleorder);
        TextView tv_customer = (TextView) dialog.findViewById(R.id.tv_customer);
        TextView tv_employee = (TextView) dialog.findViewById(R.id.tv_employee_saleorder);

        RecyclerView recyclerview_saleorderitems = (RecyclerView) dialog.findViewById(R.id.rv_saleorderitems);
        recyclerview_saleorderitems.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with an empty list and receives the order's items just before the
        // dialog is shown.
        final SaleorderitemsAdapter saleorderitemsAdapter = new SaleorderitemsAdapter(context, new ArrayList<>());//context为Activity
        recyclerview_saleorderitems.setAdapter(saleorderitemsAdapter);
        recyclerview_saleorderitems.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1)
                .showLastDivider()
                .build());
        tv_saleordernumber.setText(saleorders.getSale_order_no());
        tv_time.setText(saleorders.getSale_date());
        tv_total.setText(saleorders.getTotal_amount());
        // total_qty is a string parsed with Double.valueOf, so a non-numeric value throws
        // NumberFormatException before the dialog appears.
        tv_quantity_saleorder.setText(NumberUtils.formatTotalqty(Double.valueOf(saleorders.getTotal_qty())) + "");
        // For payment "COMP", the payment names are looked up asynchronously from the stored pay
        // records. Other codes map through DictionaryConstants.payment, and a code missing there
        // leaves the text empty.
        if (saleorders.getPayment().equals("COMP")) {
            PAYRECORDSDBUtils.getInstance().getPayrecordsNameAsync(saleorders.getSale_order_no(), tv_payment_saleorder);
        } else {
            tv_payment_saleorder.setText(DictionaryConstants.payment.get(saleorders.getPayment()));
        }
        // The paid amount is also filled asynchronously from the pay records, so it may appear
        // after the dialog does.
        PAYRECORDSDBUtils.getInstance().getPayrecordsAsync(saleorders.getSale_order_no(), tv_amount_saleorder);
        tv_customer.setText(saleorders.getCustomer_code());
        tv_employee.setText(saleorders.getEmployee_name());
        // 准备数据
        saleorderitemsAdapter.updateView(saleorders.getSaleorderitems());
        dialog.show();
    }

    public static void showCustomerHistorySaleorderitems_OnlineDialog(final Context context, GetSaleOrdersModel.DataBean.SaleOrderListBean.ListBean saleorder) {
        // Uses the same layout at full height. The header comes from an online list entry, and the
        // items are fetched from the server after the dialog is built.
        dialogshowCustomerHistorySaleorderitems_Online = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_saleorderitems_customerhistory))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .create();
        TextView tv_title = ((TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_title));
        tv_title.setText(R.string.saleorderitems);
        dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialogshowCustomerHistorySaleorderitems_Online.dismiss();
            }
        });


        TextView tv_saleordernumber = (TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_saleordernumber);
        TextView tv_time = (TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_time);
        TextView tv_total = (TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_total);
        TextView tv_quantity_saleorder = (TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_quantity_saleorder);
        TextView tv_payment_saleorder = (TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_payment_saleorder);
        TextView tv_amount_saleorder = (TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_amount_saleorder);
        TextView tv_customer = (TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_customer);
        TextView tv_employee = (TextView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.tv_employee_saleorder);

        RecyclerView recyclerview_saleorderitems = (RecyclerView) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.rv_saleorderitems);
        recyclerview_saleorderitems.setLayoutManager(new LinearLayoutManager(context));
        final Saleorderitems_OnlineAdapter saleorderitemsAdapter = new Saleorderitems_OnlineAdapter(context, new ArrayList<GetSaleOrderDetailsModel.DataBean.ItemsBean>());//context为Activity
        recyclerview_saleorderitems.setAdapter(saleorderitemsAdapter);
        recyclerview_saleorderitems.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1)
                .showLastDivider()
                .build());
        tv_saleordernumber.setText(saleorder.getSale_order_no());
        // Appending "" turns non-string values into text.
        tv_time.setText(saleorder.getSale_date() + "");
        tv_total.setText(saleorder.getTotal_price() + "");
        tv_quantity_saleorder.setText(NumberUtils.formatTotalqty(Double.valueOf(saleorder.getTotal_qty())) + "");
        if (saleorder.getPayment().equals("COMP")) {
            PAYRECORDSDBUtils.getInstance().getPayrecordsNameAsync(saleorder.getSale_order_no(), tv_payment_saleorder);
        } else {
            tv_payment_saleorder.setText(DictionaryConstants.payment.get(saleorder.getPayment()));
        }
        // The paid amount comes from the list entry, rounded half up, and not from local pay
        // records.
        tv_amount_saleorder.setText(NumberUtils.round2half_up(saleorder.getPay()));
        tv_customer.setText(saleorder.getCustomer_code());
        tv_employee.setText(saleorder.getEmployee_name());
        // The refund panel's visibility is decided only after the details arrive. Until then, and
        // after a failed request, it keeps its layout default.
        final LinearLayout ll_refund = (LinearLayout) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.ll_refund);
        // 准备数据
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        params.put("sale_order_id", saleorder.getId() + "");
        // This call is bound to CustomerActivity's lifecycle, so the context must be that activity
        // or the cast throws.
        Api.getCustomerService().getSaleOrderDetails(params)
                .compose(XApi.<GetSaleOrderDetailsModel>getApiTransformer())
                .compose(XApi.<GetSaleOrderDetailsModel>getScheduler())
                .compose(((CustomerActivity) context).<GetSaleOrderDetailsModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetSaleOrderDetailsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetSaleOrderDetailsModel getSaleOrderdetailsModel) {
                        if (getSaleOrderdetailsModel.getCode() == 200) {
                            saleorderitemsAdapter.updateView(getSaleOrderdetailsModel.getData().getItems());
                            // Orders whose number contains T or C never show the refund panel. For
                            // other orders, the panel shows as soon as any item's refund quantity
                            // differs from its sold quantity. For example, items (qty 2, refunded
                            // 2) and (qty 1, refunded 0) keep it visible.
                            if (getSaleOrderdetailsModel.getData().getHeader().getSale_order_no().contains("T") || getSaleOrderdetailsModel.getData().getHeader().getSale_order_no().contains("C")) {
                                ll_refund.setVisibility(View.GONE);
                            } else {
                                boolean ifrefundall = true;
                                for (int i = 0; i < saleorderitemsAdapter.getList().size(); i++) {
                                    GetSaleOrderDetailsModel.DataBean.ItemsBean item = getSaleOrderdetailsModel.getData().getItems().get(i);
                                    // The quantities are compared by exact bit pattern, so 1.0 and
                                    // 0.9999 differ, and so do 0.0 and -0.0.
                                    if ((Double.doubleToLongBits(item.getRefund_qty()) != Double.doubleToLongBits(item.getQty()))) {
                                        ifrefundall = false;
                                    }
                                }
                                if (ifrefundall) {
                                    ll_refund.setVisibility(View.GONE);
                                } else {
                                    ll_refund.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

        Button b_refund = (Button) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.b_refund);
        Button b_reprintreceipt = (Button) dialogshowCustomerHistorySaleorderitems_Online.findViewById(R.id.b_reprintreceipt);
        // Refund passes only the order number to the refund query screen, and this dialog stays
        // open underneath.
        b_refund.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent_to_refundquery = new Intent(context, RefundQueryFromCustomerActivity.class);
                intent_to_refundquery.putExtra("SALEHISTORY_SALEORDERNO", saleorder.getSale_order_no());
                context.startActivity(intent_to_refundquery);
            }
        });
        dialogshowCustomerHistorySaleorderitems_Online.show();
    }

    /**
     * Shows the customer's current data and saves the changed fields through saveCustomer. The
     * group, code and expiry shown are not editable in this flow.
     */
    public static void showEditCustomerDialog(Context context, CUSTOMERS customers, GetCustomerModel.DataBean.CustomerBean customerBean) {
        ifeditcustomerdialogshowing = true;

        final DialogPlus dialog = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(R.layout.dialog_editcustomer))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        ifeditcustomerdialogshowing = false;
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                }).setExpanded(true, WRAP_CONTENT).setGravity(Gravity.TOP).setCancelable(false)
                .setBackgroundColorResId(R.color.transparent).create();

        // The confirm control is shown here and later becomes the save button.
        TextView tv_window_customer_add = (TextView) dialog.findViewById(R.id.b_confirm);
        tv_window_customer_add.setVisibility(View.VISIBLE);
        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.editcustomer);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        // This dismiss-only listener is replaced before the dialog is shown, by the save listener
        // that is set later on the same view.
        tv_window_customer_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        //获得顾客分组
        final TextView s_customergroup = (TextView) dialog.findViewById(R.id.s_customergroup);
        // The group cannot be changed here: the field is disabled, and customer_group_id is sent
        // again from customerBean.
        s_customergroup.setEnabled(false);
        // Cached groups for this company and outlet give the label a value at once. The network
        // reply below overwrites the label and refreshes the cache. Without a cache, the label
        // keeps its layout default until the reply arrives.
        List<GetCustomerGroupsModel.DataBean.CustomerGroupListBean> list = Hawk.get("HAWK_KEY_CUSTOMERGROUP" + SettingsConstants.company_id + SettingsConstants.outlet_id);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Groups are matched by id. If none matches, the label is left unchanged.
                if (customerBean.getCustomer_group_id().longValue() == list.get(i).getGroup_id()) {
                    double default_discount = list.get(i).getGroup_discount();
                    s_customergroup.setText(list.get(i).getGroup_name() + StringUtils.getString(R.string.customergroup_discount) + BigDecimal.valueOf(default_discount).stripTrailingZeros().toPlainString() + StringUtils.getString(R.string.customergroup_discount_tail));
                }
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        Api.getCustomerService().getCustomerGroups(params)
                .compose(XApi.<GetCustomerGroupsModel>getApiTransformer())
                .compose(XApi.<GetCustomerGroupsModel>getScheduler())
                .compose(((XActivity) context).<GetCustomerGroupsModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetCustomerGroupsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetCustomerGroupsModel getCustomerGroupsModel) {
                        if (getCustomerGroupsModel.getCode() == 200) {
                            Map<String, Object> mapsign = new HashMap<>();
                            List<Map<String, Object>> list_customer_group_list = new ArrayList<>();
                            for (int i = 0; i < getCustomerGroupsModel.getData().getCustomer_group_list().size(); i++) {
                                GetCustomerGroupsModel.DataBean.CustomerGroupListBean customer_group_list_bean = getCustomerGroupsModel.getData().getCustomer_group_list().get(i);
                                Map<String, Object> map_customer_group_list = new LinkedHashMap<>();
                                map_customer_group_list.put("group_id", customer_group_list_bean.getGroup_id());
                                map_customer_group_list.put("outlet_id", customer_group_list_bean.getOutlet_id());
                                map_customer_group_list.put("outlet_name", customer_group_list_bean.getOutlet_name());
                                map_customer_group_list.put("group_name", customer_group_list_bean.getGroup_name());
                                map_customer_group_list.put("group_discount", customer_group_list_bean.getGroup_discount());
                                map_customer_group_list.put("is_default", customer_group_list_bean.getIs_default());
                                list_customer_group_list.add(map_customer_group_list);
                            }
                            mapsign.put("customer_group_list", GsonUtils.toJsonString(list_customer_group_list));
                            if (getCustomerGroupsModel.getData().getSign().equals(SignUtil.getSign(mapsign))) {
                                // Only a list whose sign matched is cached, under a key that
                                // combines the company and outlet ids, and later edit dialogs read
                                // this cache first.
                                Hawk.put("HAWK_KEY_CUSTOMERGROUP" + SettingsConstants.company_id + SettingsConstants.outlet_id, getCustomerGroupsModel.getData().getCustomer_group_list());
                                for (int i = 0; i < getCustomerGroupsModel.getData().getCustomer_group_list().size(); i++) {
                                    if (customerBean.getCustomer_group_id().longValue() == getCustomerGroupsModel.getData().getCustomer_group_list().get(i).getGroup_id()) {
                                        double default_discount = getCustomerGroupsModel.getData().getCustomer_group_list().get(i).getGroup_discount();
                                        s_customergroup.setText(getCustomerGroupsModel.getData().getCustomer_group_list().get(i).getGroup_name() + StringUtils.getString(R.string.customergroup_discount) + BigDecimal.valueOf(default_discount).stripTrailingZeros().toPlainString() + StringUtils.getString(R.string.customergroup_discount_tail));
                                    }
                                }
                            }
                        }
                    }
                });

        // The form is filled from the CUSTOMERS record. Only the group label and the on-account
        // flag come from customerBean.
        final TextView tv_expired_date = (TextView) dialog.findViewById(R.id.tv_expired_date);
        final EditText et_cardnumber = (EditText) dialog.findViewById(R.id.et_cardnumber);
        final Switch s_ifshared = (Switch) dialog.findViewById(R.id.s_ifenableshare);
        final EditText et_phonenumber = (EditText) dialog.findViewById(R.id.et_phonenumber);
        final Switch s_ifenabletimecard = (Switch) dialog.findViewById(R.id.s_ifenabletimecard);
        final EditText et_customername = (EditText) dialog.findViewById(R.id.et_customername);
        final Switch s_ifenablepassword = (Switch) dialog.findViewById(R.id.s_ifenablepassword);
        final TextView tv_birthdate = (TextView) dialog.findViewById(R.id.tv_birthdate);
        final CheckBox cb_iflunarcalendar = (CheckBox) dialog.findViewById(R.id.cb_iflunarcalendar);
        final EditText etAddress = (EditText) dialog.findViewById(R.id.et_address);
        final EditText et_memo = (EditText) dialog.findViewById(R.id.et_memo);
        // An empty expired date means the card never expires. Otherwise the first 10 characters
        // are taken, so "yyyy-MM-ddT00:00:00" shows as "yyyy-MM-dd"; a shorter value shows as it is.
        if (TextUtils.isEmpty(customers.getExpired_date()) || customers.getExpired_date().equals("null")) {
            tv_expired_date.setText(R.string.customerquery_forever);
        } else {
            tv_expired_date.setText(customers.getExpired_date().length() > 10 ? customers.getExpired_date().substring(0, 10) : customers.getExpired_date());
        }

        et_cardnumber.setText(customers.getCustomer_code());
        // The switch changes only for 0 or 1; any other value leaves it at its layout default. The
        // time card and password switches below follow the same rule.
        if (customers.getShared() == 0) {
            s_ifshared.setChecked(false);
        } else if (customers.getShared() == 1) {
            s_ifshared.setChecked(true);
        }
        et_phonenumber.setText(customers.getPhone_number());
        if (customers.getTime_enabled() == 0) {
            s_ifenabletimecard.setChecked(false);
        } else if (customers.getTime_enabled() == 1) {
            s_ifenabletimecard.setChecked(true);
        }
        et_customername.setText(customers.getCustomer_name());
        if (customers.getPassword_enabled() == 0) {
            s_ifenablepassword.setChecked(false);
        } else if (customers.getPassword_enabled() == 1) {
            s_ifenablepassword.setChecked(true);
        }
        // The birthday is shown without its T00:00:00 suffix, and the lunar box follows the type.
        // A type other than 0 or 1 leaves both the field and the box untouched.
        if (TextUtils.isEmpty(customers.getBirthday())) {
            tv_birthdate.setText("");
        } else {
            if (customers.getBirthday_type() == 0) {
                tv_birthdate.setText(customers.getBirthday().replace("T00:00:00", ""));
                cb_iflunarcalendar.setChecked(false);
            } else if (customers.getBirthday_type() == 1) {
                tv_birthdate.setText(customers.getBirthday().replace("T00:00:00", ""));
                cb_iflunarcalendar.setChecked(true);
            }
        }
        etAddress.setText(customers.getAddress());
        et_memo.setText(customers.getMemo());

        // Works like the add dialog's birthdate picker: it opens on today or on the shown date and
        // writes yyyy-MM-dd back into the field.
        tv_birthdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int year_birthdate = 0;
                int month_birthdate = 0;
                int day_birthdate = 0;
                //获取当前时间
                Calendar c = Calendar.getInstance();
                year_birthdate = c.get(Calendar.YEAR);
                month_birthdate = c.get(Calendar.MONTH) + 1;//从0开始计算
                day_birthdate = c.get(Calendar.DAY_OF_MONTH);
                //显示数据
                if (!TextUtils.isEmpty(tv_birthdate.getText().toString())) {
                    String[] birthdate = (tv_birthdate.getText().toString()).split("-");
                    year_birthdate = Integer.valueOf(birthdate[0]);
                    month_birthdate = Integer.valueOf(birthdate[1]);
                    day_birthdate = Integer.valueOf(birthdate[2]);
                }
                // 创建一个DatePickerDialog实例，并把它显示出来
                DatePickerDialog dialog = new DatePickerDialog(context, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int day) {
                        //显示数据
                        int month_birthdate = month + 1;//从0开始计算
                        int day_birthdate = day;
                        String monthbirthdate = "";
                        String dayweeking = "";
                        if (month_birthdate < 10) {
                            monthbirthdate = "0" + month_birthdate;
                        } else {
                            monthbirthdate = "" + month_birthdate;
                        }
                        if (day_birthdate < 10) {
                            dayweeking = "0" + day_birthdate;
                        } else {
                            dayweeking = "" + day_birthdate;
                        }
                        String date_birthdate = year + "-" + monthbirthdate + "-" + dayweeking;
                        tv_birthdate.setText(date_birthdate);

                    }
                },
                        // 设置初始日期
                        year_birthdate, (month_birthdate - 1), day_birthdate);
                dialog.show();
                DatePickerDialogUtils.setDialogbuttontext(dialog);
            }
        });

        tv_window_customer_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                // The button is disabled before the request and turned back on after a failure or
                // an unexpected reply code.
                v.setEnabled(false);
                //开始保存修改过的对象
                final Map<String, Object> params = new HashMap<>();
                // No input check runs here. The group, expiry and code are sent from the stored
                // record, the password is sent empty, and the form supplies the rest. sign covers
                // every entry put before it, including token.
                params.put("token", App.getInstance().getLoginModel().getData().getToken());
                params.put("customer_group_id", customerBean.getCustomer_group_id() + "");
                // A stored expiry of the form yyyy-MM-ddT00:00:00 loses its time suffix, and a
                // null expiry is sent as empty.
                params.put("expired_date", customers.getExpired_date() == null ? "" : customers.getExpired_date().replace("T00:00:00", ""));
                params.put("customer_code", customers.getCustomer_code());
                params.put("phone_number", et_phonenumber.getText().toString());
                params.put("customer_name", et_customername.getText().toString());
                params.put("address", etAddress.getText().toString());
                params.put("birthday", tv_birthdate.getText().toString());
                params.put("birthday_type", cb_iflunarcalendar.isChecked() ? "1" : "0");
                params.put("shared", s_ifshared.isChecked() ? "1" : "0");
                params.put("password_enabled", s_ifenablepassword.isChecked() ? "1" : "0");
                params.put("password", "");
                params.put("customer_id", customers.getCustomer_id() + "");
                params.put("remark", et_memo.getText().toString());
                params.put("timecard_enabled", s_ifenabletimecard.isChecked() ? "1" : "0");
                params.put("sign", SignUtil.getSign(params));
                Api.getCustomerService().saveCustomer(params)
                        .compose(XApi.<GetCustomerModel>getApiTransformer())
                        .compose(XApi.<GetCustomerModel>getScheduler())
                        .compose(((XActivity) context).<GetCustomerModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<GetCustomerModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                                v.setEnabled(true);
                            }

                            @Override
                            public void onNext(GetCustomerModel getCustomerModel) {
                                // Code 104 means the customer was not found. Any code other than
                                // 104 or 200 only re-enables the button.
                                if (getCustomerModel.getCode() == 104) {
                                    ToastUtils.showToastShort(R.string.customernotexist);
                                    v.setEnabled(true);
                                } else if (getCustomerModel.getCode() == 200) {
                                    //更新顾客对象
                                    customers.setShared(s_ifshared.isChecked() ? 1 : 0);
                                    // On success the CUSTOMERS object passed in is updated in
                                    // place, so the caller's reference sees the new values. This
                                    // method writes nothing to the local database.
                                    customers.setPhone_number(et_phonenumber.getText().toString());
                                    customers.setTime_enabled(s_ifenabletimecard.isChecked() ? 1 : 0);
                                    customers.setCustomer_name(et_customername.getText().toString());
                                    customers.setPassword_enabled(s_ifenablepassword.isChecked() ? 1 : 0);
                                    customers.setBirthday(TextUtils.isEmpty(tv_birthdate.getText().toString()) ? null : tv_birthdate.getText().toString() + "T00:00:00");
                                    customers.setBirthday_type(cb_iflunarcalendar.isChecked() ? 1 : 0);
                                    customers.setMemo(et_memo.getText().toString());
                                    customers.setAddress(etAddress.getText().toString());
                                    customers.setOn_account_enabled(customerBean.getOn_account_enabled());

                                    ToastUtils.showToastShort(R.string.tip_save_success);

                                    dialog.dismiss();

                                    // The refresh depends on the host. The customer screen renders
                                    // the updated record, and the home screen reloads its
                                    // customer. Any other host opens a new customer screen that
                                    // carries the record.
                                    if (context instanceof CustomerActivity) {
                                        ((CustomerActivity) context).initViews(customers);
                                    } else if (context instanceof HomeActivity) {
                                        //当选择顾客，显示已选择的顾客信息的处理逻辑
                                        ((HomeActivity) context).homeSettleFragment.getCustomer();
                                    } else {
                                        Intent intent = new Intent(context, CustomerActivity.class);
                                        intent.putExtra("INTENTKEY_CUSTOMER", customers);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    v.setEnabled(true);
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Checks the current customer's password. If it is correct, the cart is settled with the
     * payment selected in paymentAdapter and cash "0", and the payment and cash parameters are not
     * passed to settle.
     */
    public static void showverifyCustomerPasswordDialognotcombinepay(final HomeActivity homeActivity, final String payment, final String oddChange, final String cash, final String remark, final String total_amount, final EditText[] compoundcheckboxes, final PaymentAdapter paymentAdapter, final Switch sb_ifprint) {
        // The dialog is not cancelable. It closes only through the close button or a correct
        // password, and both paths hide the keyboard.
        DialogPlus dialog = DialogPlus.newDialog(homeActivity)
                .setContentHolder(new ViewHolder(R.layout.dialog_verifycustomerpassword))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(homeActivity);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        Button b_confirm_verifycustomerpassword = (Button) dialog.findViewById(R.id.b_confirm);
        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.verifycustomerpassword);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText et_customerpassword_verifycustomerpassword = (EditText) dialog.findViewById(R.id.et_customerpassword);
        b_confirm_verifycustomerpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // An empty password stops with a toast before any request is sent.
                if (TextUtils.isEmpty(et_customerpassword_verifycustomerpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                    return;
                }
                final Map<String, Object> params = new HashMap<>();
                params.put("token", App.getInstance().getLoginModel().getData().getToken());
                // Uses App's current customer, so a customer must already be selected when the
                // button is pressed.
                params.put("customer_id", App.getInstance().getCustomer().getCustomer_id());
                params.put("password", et_customerpassword_verifycustomerpassword.getText().toString());
                Api.getCustomerService().checkMemberPassword(params)
                        .compose(XApi.<CheckMemberPasswordModel>getApiTransformer())
                        .compose(XApi.<CheckMemberPasswordModel>getScheduler())
                        .compose(homeActivity.<CheckMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<CheckMemberPasswordModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                            }

                            @Override
                            public void onNext(CheckMemberPasswordModel checkMemberPasswordModel) {
                                // A reply code other than 200 shows nothing and leaves the dialog
                                // open for another try.
                                if (checkMemberPasswordModel.getCode() == 200) {
                                    if (checkMemberPasswordModel.getData().isIs_right()) {
                                        dialog.dismiss();
                                        // A random int from 0 to 99998 is left-padded to five
                                        // digits: 42 becomes "00042", and 12345 stays as it is.
                                        // Appended to currentTimeMillis, it forms the string
                                        // passed to settle.
                                        String uuid_string_random = new Random().nextInt(99999) + "";
                                        int uuid_length = uuid_string_random.length();
                                        for (int i = 0; i < (5 - uuid_length); i++) {
                                            uuid_string_random = "0" + uuid_string_random;
                                        }
                                        // The dialog is dismissed first. Settlement then uses the
                                        // adapter's currently selected payment and the print
                                        // switch's state at this moment.
                                        SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, paymentAdapter.getList().get(paymentAdapter.getSelected()), oddChange, "0", remark, total_amount, compoundcheckboxes, paymentAdapter, System.currentTimeMillis() + uuid_string_random, sb_ifprint.isChecked());
                                    } else {
                                        ToastUtils.showToastShort(R.string.tip_login_user_loginfailed_passwordincorrect);
                                    }
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Same password check as the previous method, but on success settle receives the payment and
     * cash passed in by the caller.
     */
    public static void showverifyCustomerPasswordDialogcombinepay(final HomeActivity homeActivity, final String payment, final String oddChange, final String cash, final String remark, final String total_amount, final EditText[] compoundcheckboxes, final PaymentAdapter paymentAdapter, final Switch sb_ifprint) {
        DialogPlus dialog = DialogPlus.newDialog(homeActivity)
                .setContentHolder(new ViewHolder(R.layout.dialog_verifycustomerpassword))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(homeActivity);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        Button b_confirm_verifycustomerpassword = (Button) dialog.findViewById(R.id.b_confirm);
        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.verifycustomerpassword);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText et_customerpassword_verifycustomerpassword = (EditText) dialog.findViewById(R.id.et_customerpassword);
        b_confirm_verifycustomerpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_customerpassword_verifycustomerpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                    return;
                }
                final Map<String, Object> params = new HashMap<>();
                params.put("token", App.getInstance().getLoginModel().getData().getToken());
                // The customer id is sent as a string in this variant and in the three that
                // follow.
                params.put("customer_id", App.getInstance().getCustomer().getCustomer_id() + "");
                params.put("password", et_customerpassword_verifycustomerpassword.getText().toString());
                Api.getCustomerService().checkMemberPassword(params)
                        .compose(XApi.<CheckMemberPasswordModel>getApiTransformer())
                        .compose(XApi.<CheckMemberPasswordModel>getScheduler())
                        .compose(homeActivity.<CheckMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<CheckMemberPasswordModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                            }

                            @Override
                            public void onNext(CheckMemberPasswordModel checkMemberPasswordModel) {
                                if (checkMemberPasswordModel.getCode() == 200) {
                                    if (checkMemberPasswordModel.getData().isIs_right()) {
                                        dialog.dismiss();
                                        String uuid_string_random = new Random().nextInt(99999) + "";
                                        int uuid_length = uuid_string_random.length();
                                        for (int i = 0; i < (5 - uuid_length); i++) {
                                            uuid_string_random = "0" + uuid_string_random;
                                        }
                                        // The settle call gets the same padded time-plus-random
                                        // string as in the previous method.
                                        SHOPPINGCARTSDBUtils.getInstance().settle(homeActivity, payment, oddChange, cash, remark, total_amount, compoundcheckboxes, paymentAdapter, System.currentTimeMillis() + uuid_string_random, sb_ifprint.isChecked());
                                    } else {
                                        ToastUtils.showToastShort(R.string.tip_login_user_loginfailed_passwordincorrect);
                                    }
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Same password check; on success the web pay dialog opens with the caller's values instead of
     * settling directly.
     */
    public static void showverifyCustomerPasswordDialogcombinepayWebpay(final HomeActivity homeActivity, final String payment, final String oddChange, final String cash, final String remark, final String total_amount, final EditText[] compoundcheckboxes, final PaymentAdapter paymentAdapter, final Switch sb_ifprint) {
        DialogPlus dialog = DialogPlus.newDialog(homeActivity)
                .setContentHolder(new ViewHolder(R.layout.dialog_verifycustomerpassword))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(homeActivity);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        Button b_confirm_verifycustomerpassword = (Button) dialog.findViewById(R.id.b_confirm);
        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.verifycustomerpassword);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText et_customerpassword_verifycustomerpassword = (EditText) dialog.findViewById(R.id.et_customerpassword);
        b_confirm_verifycustomerpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_customerpassword_verifycustomerpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                    return;
                }
                final Map<String, Object> params = new HashMap<>();
                params.put("token", App.getInstance().getLoginModel().getData().getToken());
                params.put("customer_id", App.getInstance().getCustomer().getCustomer_id() + "");
                params.put("password", et_customerpassword_verifycustomerpassword.getText().toString());
                Api.getCustomerService().checkMemberPassword(params)
                        .compose(XApi.<CheckMemberPasswordModel>getApiTransformer())
                        .compose(XApi.<CheckMemberPasswordModel>getScheduler())
                        .compose(homeActivity.<CheckMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<CheckMemberPasswordModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                            }

                            @Override
                            public void onNext(CheckMemberPasswordModel checkMemberPasswordModel) {
                                if (checkMemberPasswordModel.getCode() == 200) {
                                    if (checkMemberPasswordModel.getData().isIs_right()) {
                                        dialog.dismiss();
                                        String uuid_string_random = new Random().nextInt(99999) + "";
                                        int uuid_length = uuid_string_random.length();
                                        for (int i = 0; i < (5 - uuid_length); i++) {
                                            uuid_string_random = "0" + uuid_string_random;
                                        }
                                        // The dialog has already been dismissed, so the web pay
                                        // dialog opens without the password dialog behind it.
                                        PayDialog.showWebPayDialog(homeActivity, payment, oddChange, cash, remark, total_amount, compoundcheckboxes, paymentAdapter, sb_ifprint);
                                    } else {
                                        ToastUtils.showToastShort(R.string.tip_login_user_loginfailed_passwordincorrect);
                                    }
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Same password check; on success the Alipay follow-up popup window is constructed with the
     * caller's values.
     */
    public static void showverifyCustomerPasswordDialogcombinepayalipay(final HomeActivity homeActivity, final String payment, final String oddChange, final String cash, final String remark, final String total_amount, final EditText[] compoundcheckboxes, final PaymentAdapter paymentAdapter, final Switch sb_ifprint) {
        DialogPlus dialog = DialogPlus.newDialog(homeActivity)
                .setContentHolder(new ViewHolder(R.layout.dialog_verifycustomerpassword))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(homeActivity);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        Button b_confirm_verifycustomerpassword = (Button) dialog.findViewById(R.id.b_confirm);
        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.verifycustomerpassword);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText et_customerpassword_verifycustomerpassword = (EditText) dialog.findViewById(R.id.et_customerpassword);
        b_confirm_verifycustomerpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_customerpassword_verifycustomerpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                    return;
                }
                final Map<String, Object> params = new HashMap<>();
                params.put("token", App.getInstance().getLoginModel().getData().getToken());
                params.put("customer_id", App.getInstance().getCustomer().getCustomer_id() + "");
                params.put("password", et_customerpassword_verifycustomerpassword.getText().toString());
                Api.getCustomerService().checkMemberPassword(params)
                        .compose(XApi.<CheckMemberPasswordModel>getApiTransformer())
                        .compose(XApi.<CheckMemberPasswordModel>getScheduler())
                        .compose(homeActivity.<CheckMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<CheckMemberPasswordModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                            }

                            @Override
                            public void onNext(CheckMemberPasswordModel checkMemberPasswordModel) {
                                if (checkMemberPasswordModel.getCode() == 200) {
                                    if (checkMemberPasswordModel.getData().isIs_right()) {
                                        dialog.dismiss();
                                        String uuid_string_random = new Random().nextInt(99999) + "";
                                        int uuid_length = uuid_string_random.length();
                                        for (int i = 0; i < (5 - uuid_length); i++) {
                                            uuid_string_random = "0" + uuid_string_random;
                                        }
                                        AliPayAfterCustomerCardPopupWindow aliPayAfterCustomerCardPopupWindow = new AliPayAfterCustomerCardPopupWindow(homeActivity, payment, oddChange, cash, remark, total_amount, compoundcheckboxes, paymentAdapter, sb_ifprint);
                                    } else {
                                        ToastUtils.showToastShort(R.string.tip_login_user_loginfailed_passwordincorrect);
                                    }
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Same password check; on success the WeChat Pay follow-up popup window is constructed with
     * the caller's values.
     */
    public static void showverifyCustomerPasswordDialogcombinepaywechatpay(final HomeActivity homeActivity, final String payment, final String oddChange, final String cash, final String remark, final String total_amount, final EditText[] compoundcheckboxes, final PaymentAdapter paymentAdapter, final Switch sb_ifprint) {
        DialogPlus dialog = DialogPlus.newDialog(homeActivity)
                .setContentHolder(new ViewHolder(R.layout.dialog_verifycustomerpassword))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(homeActivity);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        Button b_confirm_verifycustomerpassword = (Button) dialog.findViewById(R.id.b_confirm);
        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.verifycustomerpassword);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText et_customerpassword_verifycustomerpassword = (EditText) dialog.findViewById(R.id.et_customerpassword);
        b_confirm_verifycustomerpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_customerpassword_verifycustomerpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.changeuserpassword_tip_passwordcannotbenull);
                    return;
                }
                final Map<String, Object> params = new HashMap<>();
                params.put("token", App.getInstance().getLoginModel().getData().getToken());
                params.put("customer_id", App.getInstance().getCustomer().getCustomer_id() + "");
                params.put("password", et_customerpassword_verifycustomerpassword.getText().toString());
                Api.getCustomerService().checkMemberPassword(params)
                        .compose(XApi.<CheckMemberPasswordModel>getApiTransformer())
                        .compose(XApi.<CheckMemberPasswordModel>getScheduler())
                        .compose(homeActivity.<CheckMemberPasswordModel>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ApiSubscriber<CheckMemberPasswordModel>() {
                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToastShort(R.string.neterror);
                            }

                            @Override
                            public void onNext(CheckMemberPasswordModel checkMemberPasswordModel) {
                                if (checkMemberPasswordModel.getCode() == 200) {
                                    if (checkMemberPasswordModel.getData().isIs_right()) {
                                        dialog.dismiss();
                                        String uuid_string_random = new Random().nextInt(99999) + "";
                                        int uuid_length = uuid_string_random.length();
                                        for (int i = 0; i < (5 - uuid_length); i++) {
                                            uuid_string_random = "0" + uuid_string_random;
                                        }
                                        WechatPayAfterCustomerCardPopupWindow wechatPayAfterCustomerCardPopupWindow = new WechatPayAfterCustomerCardPopupWindow(homeActivity, payment, oddChange, cash, remark, total_amount, compoundcheckboxes, paymentAdapter, sb_ifprint);
                                    } else {
                                        ToastUtils.showToastShort(R.string.tip_login_user_loginfailed_passwordincorrect);
                                    }
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Collects a password for the pickup parts flow. No server check happens here: the password
     * goes to the customer screen's saveDepositOrCollect.
     */
    public static void showverifyCustomerPasswordDialogPickupparts(final CustomerActivity customerActivity, final Switch sb_ifprint, final PickuppartsPopupWindow pickuppartsPopupWindow) {
        DialogPlus dialog = DialogPlus.newDialog(customerActivity)
                .setContentHolder(new ViewHolder(R.layout.dialog_verifycustomerpassword))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput(customerActivity);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        Button b_confirm_verifycustomerpassword = (Button) dialog.findViewById(R.id.b_confirm);
        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.verifycustomerpassword);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText et_customerpassword_verifycustomerpassword = (EditText) dialog.findViewById(R.id.et_customerpassword);
        b_confirm_verifycustomerpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button is disabled before validation and re-enabled on empty input.
                // Otherwise it is passed on, together with the dialog, so the activity can
                // re-enable it or close the dialog.
                v.setEnabled(false);
                if (TextUtils.isEmpty(et_customerpassword_verifycustomerpassword.getText().toString())) {
                    ToastUtils.showToastShort(R.string.pleaseinputcustomerpassword);
                    v.setEnabled(true);
                    return;
                }
                // The last argument is passed as null in this flow.
                customerActivity.saveDepositOrCollect(et_customerpassword_verifycustomerpassword.getText().toString(), dialog, sb_ifprint, v, pickuppartsPopupWindow,null);
            }
        });
        dialog.show();
    }

    /**
     * Lists the given customers in a centered dialog. The caller supplies date_today, which
     * becomes part of the never-notify key.
     */
    public static void showCustomerBirthdayDialog(Context context, String date_today, List<CUSTOMERS> customers) {
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_customerbirthday))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((XActivity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.todaybirthdaycustomers);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerview = (RecyclerView) dialog.findViewById(R.id.rv_customerbirthday);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        final CustomerBirthdayAdapter customerBirthdayAdapter = new CustomerBirthdayAdapter(context);
        recyclerview.setAdapter(customerBirthdayAdapter);
        // The adapter receives the list once; the dialog does not reload it afterwards.
        customerBirthdayAdapter.updateView(customers);

        // The never-notify flag is stored under a key that combines company, outlet and
        // date_today, so it covers only that day under that company and outlet.
        dialog.findViewById(R.id.b_nevernotifyagain).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Hawk.put("HAWK_KEY_NEVERNOTIFYBIRTHDAYAGAIN" + SettingsConstants.company_id + SettingsConstants.outlet_id + date_today, true);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.b_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 显示生日查询
     */
    public static void showbirthdatequerydialog(final Context context) {
        // Each new query dialog starts from the solar calendar, whatever was chosen in an earlier
        // one.
        birthdatetype = 0;
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_birthdayquery))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((XActivity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        TextView tv_title = ((TextView) dialog.findViewById(R.id.tv_title));
        tv_title.setText(R.string.customerquery_birthdatequery);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        CheckBox cb_ifLunarcalendar = (CheckBox) dialog.findViewById(R.id.cb_ifLunarcalendar);
        // The checkbox only switches the static birthdatetype, which is read when the query runs.
        cb_ifLunarcalendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    birthdatetype = 1;//农历
                } else {
                    birthdatetype = 0;//公历
                }
            }
        });

        final Button b_birthdate = (Button) dialog.findViewById(R.id.b_birthdate);
        // The picker opens on January 1 of year 2000 and shows only month and day, because the
        // year control is hidden after show().
        b_birthdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 创建一个DatePickerDialog实例，并把它显示出来
                datePickerDialog = new BirthDatePickerDialog(context, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int day) {
                        // Any other year is moved back to 2000 while the month and day are kept.
                        // Because 2000 is a leap year, February 29 can stay selected.
                        if (year != 2000) {
                            datePickerDialog.updateDate(2000, month, day);
                        }
                        //显示数据
                        int month_birthdate = month + 1;//从0开始计算
                        int day_birthdate = day;
                        String monthbirthdate = "";
                        String dayweeking = "";
                        if (month_birthdate < 10) {
                            monthbirthdate = "0" + month_birthdate;
                        } else {
                            monthbirthdate = "" + month_birthdate;
                        }
                        if (day_birthdate < 10) {
                            dayweeking = "0" + day_birthdate;
                        } else {
                            dayweeking = "" + day_birthdate;
                        }
                        // Only the month and day are kept. For example, month index 11 and day 5
                        // give "12-05".
                        String date_birthdate = monthbirthdate + "-" + dayweeking;
                        b_birthdate.setText(date_birthdate);
                    }
                },
                        // 设置初始日期
                        2000, 0, 1);
                // show() must run before the button text is set and the year control is hidden,
                // because those views exist only once the dialog is displayed.
                datePickerDialog.show();

                DatePickerDialogUtils.setDialogbuttontext(datePickerDialog);
                // Hides the calendar view, so only the spinners are left.
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                // 隐藏年份选择
                DatePicker mDatePicker = DatePickerUtils.findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
                // The year control is reached through child 0 three levels down, which depends on
                // the platform's spinner layout. Nothing is hidden when no picker is found.
                if (mDatePicker != null) {
                    ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
                }
            }
        });

        // The query needs a chosen date and requires CustomerQueryActivity as the host. That
        // activity receives the MM-dd text, the calendar type and this dialog.
        dialog.findViewById(R.id.b_query).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button text stays empty until a date is picked, so an empty text means no
                // date was chosen yet.
                if (TextUtils.isEmpty(b_birthdate.getText().toString())) {
                    ToastUtils.showToastShort(R.string.pleasechoosedatefirst);
                    return;
                }
                ((CustomerQueryActivity) context).searchbybirthday(b_birthdate.getText().toString(), birthdatetype, dialog);
            }
        });

        dialog.show();
    }
}
