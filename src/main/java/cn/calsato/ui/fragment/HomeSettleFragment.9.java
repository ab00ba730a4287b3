package cn.calsato.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.event.RefreshCustomerEvent;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.TimeUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.CustomerDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Customer panel on the home screen: shows the selected customer and opens customer actions. Also
 * implements OnStartDragListener.
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {


    @BindView(R.id.ll_customerfragment)
     LinearLayout ll_customerfragment;
    @BindView(R.id.tv_customer_name)
     TextView tv_customer_name;
    @BindView(R.id.tv_customer_phonenumber)
     TextView tv_customer_phonenumber;
    @BindView(R.id.tv_customer_code)
     TextView tv_customer_code;
    @BindView(R.id.tv_customer_balance)
     TextView tv_customer_balance;
    @BindView(R.id.tv_customer_point)
     TextView tv_customer_point;
    @BindView(R.id.tv_customer_discount)
     TextView tv_customer_discount;

    @BindView(R.id.b_add)
    Button b_add;
    @BindView(R.id.b_choose)
    Button b_choose;
    @BindView(R.id.b_clear)
     Button b_clear;
    @BindView(R.id.b_edit)
     Button b_edit;
    @BindView(R.id.b_detail)
     Button b_detail;
    @BindView(R.id.b_history)
     Button b_history;
    @BindView(R.id.b_exchange)
     Button b_exchange;
    @BindView(R.id.b_setpassword)
     Button b_setpassword;
    @BindView(R.id.b_timecard)
     Button b_timecard;
    @BindView(R.id.b_occupy)
     Button b_occupy;
    @BindView(R.id.b_deposit)
     Button b_deposit;
    @BindView(R.id.cb_allowdiscount)
     Switch cb_allowdiscount;
    @BindView(R.id.cb_allowpoint)
     Switch cb_allowpoint;

    @BindView(R.id.ll_customer)
     LinearLayout ll_customer;
     @BindView(R.id.ll_customer2)
     LinearLayout ll_customer2;
     private Customer_UserheadImage_MainActivityFragment customer_userheadImageFragment;

    /**
     * Static, so every instance shares it and it outlives a recreated fragment. The click handlers
     * read it when clicked, not when initViews ran.
     */
    public static   CUSTOMERS customer_selected ;//当前选中的顾客，没有选择顾客时为空
     public GetCustomerModel.DataBean.CustomerBean customerBean;//修改顾客信息时用

    /**
     * Every action button except b_choose resets this to false.
     */
    public  boolean ifclickcustomer =false;//记录顾客按钮是否点击过

    /*----------------------------蓝牙打印机--------------------------*/

    ArrayList<String> per = new ArrayList<>();
    /**
     * Bluetooth printer permissions. Device discovery on Android also needs location permission,
     * so both location permissions are listed.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH
    };
    private int id = 0;

    /**
     * LinkedHashMap keeps insertion order and is Serializable, which onSaveInstanceState relies on
     * when it casts this map.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();
    private static Context context;

    /**
     * Views must already be bound and customer must be non-null, because its fields are read
     * below. Calling this again replaces every listener.
     */
    public  void initViews( CUSTOMERS customer,GetCustomerModel.DataBean.CustomerBean customerBean) {

        this.customerBean = customerBean;

        b_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;
                CustomerDialog.showAddCustomerDialog(context);

            }
        });
        b_choose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Choosing a customer is only allowed online.
                if (XApi.ifusenetwork) {
                    //判断这个customer是否过期
                    if (customer_selected != null) {
                        // An empty expiry date means the customer never expires. Otherwise the
                        // parsed time is compared with the current clock in milliseconds.
                        if (!TextUtils.isEmpty(customer_selected.getExpired_date()) && TimeUtils.string2Millis_PROMOTIONS(customer_selected.getExpired_date()) < System.currentTimeMillis()) {
                            ToastUtils.showToastShort(R.string.customerhasbeenexpired);
                        } else {
                            // The App-level customer and flags are set before the event is posted,
                            // so listeners read the new values.
                            App.getInstance().setCustomer(customer_selected);
                            //这个allow是表示是否允许优惠和积分，不代表实际优惠和积分率
                            App.getInstance().setIfallowdiscount(cb_allowdiscount.isChecked());
                            App.getInstance().setIfallowpoint(cb_allowpoint.isChecked());
                            BusProvider.getBus().post(new RefreshCustomerEvent());
                            ll_customerfragment.setVisibility(View.GONE);//选了顾客后隐藏fragment
                            updateCustomerNameBalance();
                            refreshbyselectedCustomerdiscount();
                        }
                    }



                } else {//离线时不让操作
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });

        b_clear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ifclickcustomer = false;

                // Only the App-level customer is cleared. customer_selected keeps its value, so
                // this panel's fields and buttons still refer to it.
                App.getInstance().setCustomer(null);
                //清除选中的顾客后就广播一下，让resultPanel刷新
                BusProvider.getBus().post(new RefreshCustomerEvent());
                ll_customerfragment.setVisibility(View.GONE);
                updateCustomerNameBalance();
                refreshbyselectedCustomerdiscount();

            }
        });

        b_edit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                CustomerDialog.showEditCustomerDialog(context, customer_selected,customerBean);


            }
        });
        b_detail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                // Each CustomerActivity button differs only in its tab position: history 0, detail
                // 1, exchange 2, set password 3, time card 4, deposit 5. All use request code
                // 1007, so the result cannot tell which button started the activity.
                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",1);
                startActivityForResult(intent,1007);
            }
        });
        b_history.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",0);
                startActivityForResult(intent,1007);
            }
        });
        b_exchange.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",2);
                startActivityForResult(intent,1007);
            }
        });
        b_setpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",3);
                startActivityForResult(intent,1007);
            }
        });
        b_timecard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",4);
                startActivityForResult(intent,1007);
            }
        });
        b_deposit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",5);
                startActivityForResult(intent,1007);
            }
        });

        // Assigned after the listeners are set. The listeners read this field when clicked, so
        // they see this customer.
        customer_selected = customer;
        customer_userheadImageFragment = new Customer_UserheadImage_MainActivityFragment();
        //等fragment添加完成后再替换顾客头像子fragment
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                while(true) {
                    if(isAdded()){
                        break;
                    }
                }
                e.onNext(true);
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object bitmap) {
                FragmentUtils.replace(getChildFragmentManager(), customer_userheadImageFragment, R.id.fl_customer);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // Balance is rounded to 2 decimals and points to 3, both half-up. Both strings must parse
        // as numbers, or Double.valueOf throws.
        tv_customer_name.setText(customer_selected.getCustomer_name());
        tv_customer_code.setText(customer_selected.getCustomer_code());
        tv_customer_balance.setText(""+ NumberUtils.round2half_up(Double.valueOf(customer_selected.getBalance()).doubleValue()));
        tv_customer_point.setText(""+NumberUtils.round3half_up(Double.valueOf(customer_selected.getPoint()).doubleValue()));
        tv_customer_discount.setText(customer_selected.getDiscount_rate());
        tv_customer_phonenumber.setText(customer_selected.getPhone_number());
        ll_customer.setVisibility(View.VISIBLE);
        // The second button row is only touched in the all-functions version. Otherwise its
        // visibility stays as the layout set it.
        if (App.getInstance().isIfallfunctionsversion()) {
            // Only industry "1002" shows the second row. Every other industry hides it.
            if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                // Only 1 and 0 are handled for the time card setting and the customer's
                // time_enabled. Any other value leaves the buttons as they were.
                if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                    //系统启用了时间卡，但顾客没有启用时间卡时不显示时间卡按钮
                    if(customer_selected.getTime_enabled()==1){
                        ll_customer2.setVisibility(View.VISIBLE);
                        // GONE frees the occupy button's space. In the branches below INVISIBLE
                        // keeps it, so the deposit button stays in the same place.
                        b_occupy.setVisibility(View.GONE);
                        //时间卡的三个子项中有一个权限即可进入
                        if(App.getInstance().getClientPermissionsBean().isTimecardConsumptionEnabled()||App.getInstance().getClientPermissionsBean().isTimecardRechargeEnabled()||App.getInstance().getClientPermissionsBean().isTimecardRefundEnabled()) {
                            b_timecard.setVisibility(View.VISIBLE);
                        }else {
                            b_timecard.setVisibility(View.GONE);
                        }
                        // The deposit button needs either the customer mail or the customer get
                        // permission.
                        if(App.getInstance().getClientPermissionsBean().isCustomerMailEnabled()||App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()){
                            b_deposit.setVisibility(View.VISIBLE);
                        }else {
                            b_deposit.setVisibility(View.GONE);
                        }
                    }else if(customer_selected.getTime_enabled()==0){
                        ll_customer2.setVisibility(View.VISIBLE);
                        b_timecard.setVisibility(View.GONE);
                        b_occupy.setVisibility(View.INVISIBLE);
                        if(App.getInstance().getClientPermissionsBean().isCustomerMailEnabled()||App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()){
                            b_deposit.setVisibility(View.VISIBLE);
                        }else {
                            b_deposit.setVisibility(View.GONE);
                        }
                    }
                } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                    ll_customer2.setVisibility(View.VISIBLE);
                    b_timecard.setVisibility(View.GONE);
                    b_occupy.setVisibility(View.INVISIBLE);
                    if(App.getInstance().getClientPermissionsBean().isCustomerMailEnabled()||App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()){
                        b_deposit.setVisibility(View.VISIBLE);
                    }else {
                        b_deposit.setVisibility(View.GONE);
                    }
                }
            } else {
                // Every handled case hides the second row. The nested check does not change the
                // outcome.
                if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                    if (customer_selected.getTime_enabled() == 1) {
                        ll_customer2.setVisibility(View.GONE);
                    } else if (customer_selected.getTime_enabled() == 0) {
                        ll_customer2.setVisibility(View.GONE);
                    }
                } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                    ll_customer2.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Sends the static selected customer, which may be null, to the presenter.
     */
    public void getCustomer(){
        ((MainPresenter) getP()).getCustomer(customer_selected);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // The map and the two App singletons go into the saved state, so they are available when
        // the fragment is recreated. Map values must be Serializable when the Bundle is written.
        outState.putSerializable("deviceConnFactoryManagerMap", (Serializable) deviceConnFactoryManagerMap);
        outState.putSerializable("GetSettingModel", App.getInstance().getGetSettingModel());//序列化setting的单例对象
        outState.putSerializable("LoginModel", App.getInstance().getLoginModel());//序列化user的单例对象

        // Entries are written before super is called.
        super.onSaveInstanceState(outState);
    }

    /**
     * Appends to per without clearing it. Calling this twice lists a missing permission twice.
     */
    private void checkPermission() {
        for (String s : permissions) {
            if (ContextCompat.checkSelfPermission(context,
                    s)
                    != PackageManager.PERMISSION_GRANTED) {
                per.add(s);
            }
        }
    }


    /**
     * context must be an Activity here. Request code 4 identifies this request in the permission
     * result callback. If per is empty, nothing is requested.
     */
    private void requestPermission() {
        if (per.size() > 0) {
            String[] permission = new String[per.size()];
            ActivityCompat.requestPermissions((Activity) context, per.toArray(permission), 4);
        }

    }

    /**
     * Prints a kitchen ticket built from fixed sample JSON. The parsed customer is not passed on.
     */
    private  void printKitchenTickettest(){

        SALEORDERS saleorderbean = (SALEORDERS) GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}",SALEORDERS.class);
        SALEORDERITEMS item = (SALEORDERITEMS) GsonUtils.fromJsonString("{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}",SALEORDERITEMS.class);

        CUSTOMERS customer = (CUSTOMERS) GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"demo.customer mail.example\",\"customer_id\":1178159,\"customer_name\":\"demo.customer mail.example\",\"customer_pinyin\":\"demo.customer@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"10000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}",CUSTOMERS.class);

        List<SALEORDERITEMS> list = new ArrayList<>();
        list.add(item);
        // Industry "1003" adds a second line whose parent_seq 1 points at the first line's seq 1.
        // That makes the order's parsed totals consistent: 20.00 + 3.00 = 23.00 total and 2 lines
        // for total_qty "2".
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
            list.add((SALEORDERITEMS) GsonUtils.fromJsonString("{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}",SALEORDERITEMS.class));
        }else {
            // For a single line the totals are reset to match it: amount 20.00, qty 1, points
            // 20.00. The price is set to the line's sale_price of 20.00.
            saleorderbean.setTotal_amount("20.00");
            saleorderbean.setTotal_qty("1");
            saleorderbean.setTotal_points("20.00");
            saleorderbean.setPay("20.00");
            list.get(0).setPrice("20.00");
        }

        printKitchenTicket(saleorderbean,list);
    }
}
