package cn.calsato.ui.fragment;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import butterknife.BindView;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.conndevices.ThreadPool;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.model.GetCustomerModel;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.adapter.CategoryAdapter;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.activity.RefundQueryFromMainDetailActivity;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.utils.BeepManager;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.orhanobut.dialogplus.DialogPlus;
import com.owater.library.CircleTextView;
import java.util.ArrayList;
import java.util.List;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import cn.calsato.App;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.utils.PrinterUtils;
import cn.calsato.variables.PrintVars;
import cn.calsato.widget.dialog.RemarkDialog;
import java.util.LinkedHashMap;
import java.util.Map;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import cn.calsato.utils.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.Iterator;
import android.Manifest;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import cn.calsato.conndevices.PrintFoodLabelUtils;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.net.model.LoginModel;
import cn.calsato.ui.activity.BluetoothDeviceList;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.widget.dialog.TextMessageDialog;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.caption.netmonitorlibrary.netStateLib.NetUtils;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.hawk.Hawk;
import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.event.NetworkStatusMainEvent;
import cn.droidlover.xdroidmvp.event.ReconnectEvent;
import cn.calsato.event.ClearShoppingcartsEvent;
import cn.calsato.event.GetNoticeNumEvent;
import cn.calsato.event.GetSettingEvent;
import cn.calsato.event.RefreshCustomerActivityEvent;
import cn.calsato.event.RefreshCustomerActivitybysyncEvent;
import cn.calsato.event.RefreshCustomerEvent;
import cn.calsato.event.RefreshEmployeeEvent;
import cn.calsato.event.RefreshSelectedCustomerBySyncEvent;
import cn.calsato.event.RoundChangedReopenSettleEvent;
import cn.calsato.event.SaletypechangedEvent;
import cn.calsato.event.ShowRefundQueryDialogEvent;
import cn.calsato.ui.activity.Login_UserActivity;
import cn.calsato.ui.activity.Login_WholeActivity;
import cn.calsato.ui.activity.SplashActivity;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.widget.popupwindow.CargoflowShoporderPopupWindow;
import com.blankj.rxbus.RxBus;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.calsato.db.UploadDBUtils;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.widget.dialog.AllDiscountDialog;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.widget.dialog.Desk_noDialog;
import cn.calsato.widget.dialog.GoodDialog;
import cn.calsato.widget.dialog.WithdrawalDialog;
import cn.calsato.widget.popupwindow.AccountPopupWindow;
import android.os.Build;
import android.os.SystemProperties;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.widget.dialog.PayDialog;
import cn.calsato.widget.popupwindow.AliPayAfterCustomerCardPopupWindow;
import cn.calsato.widget.popupwindow.WechatPayAfterCustomerCardPopupWindow;
import com.king.zxing.CaptureActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import java.util.HashMap;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import android.widget.AdapterView;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.ui.adapter.CustomerAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NumberUtils;
import io.reactivex.schedulers.Schedulers;
import java.util.Calendar;
import java.util.Date;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.TimeUtils;
import java.io.Serializable;
import cn.calsato.conndevices.EscCommandsUtils_PrintKitchen;
import cn.calsato.conndevices.PrinterCommand;
import cn.calsato.utils.USBUtils;
import java.util.Vector;
import android.os.Looper;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.conndevices.PrintStringUtils;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import cn.calsato.conndevices.EscCommandsUtils;
import com.google.gson.reflect.TypeToken;

public class HomeSettleFragment extends XFragment<MainPresenter> implements
        OnStartDragListener {
    private static final String TAG = "HomeSettleFragment";

    /**
     * 0x12 is 18 and 0x008 is 8, so these two codes never collide. The leading zeros in 0x008 do
     * not change its value.
     */
    private static final int CONN_PRINTER = 0x12;

    private static final int PRINTER_COMMAND_ERROR = 0x008;

    /**
     * The request codes 4 and 1 differ, so results from the two launches can be told apart by
     * request code alone.
     */
    private static final int REQUEST_CODE = 4;

    public static final int REQUESTCODE_TOSETTINGSACTIVITY = 1;

    public static final int RESULTCODE_FROMSETTINGSACTIVITY = 2;

    /**
     * ButterKnife assigns bound fields from generated code, so they must not be private. Each
     * field's declared type must match its view in the layout, or binding fails with a cast error.
     */
    @BindView(R.id.b_scanbarcode)
    ImageButton b_scanbarcode;

    @BindView(R.id.b_nobarcode)
    ImageButton b_nobarcode;

    @BindView(R.id.b_shopwindow)
    ImageView b_shopwindow;

    @BindView(R.id.b_clear)
    Button b_clear;

    @BindView(R.id.b_empty)
    Button b_empty;

    @BindView(R.id.b_shoppingcart)
    Button b_shoppingcart;

    @BindView(R.id.b_shopcart)
    Button b_shopcart;

    @BindView(R.id.b_choose)
    Button b_choose;

    @BindView(R.id.b_exchange)
    Button b_exchange;

    @BindView(R.id.b_detail)
    Button b_detail;

    @BindView(R.id.b_discount)
    Button b_discount;

    @BindView(R.id.b_add)
    Button b_add;

    @BindView(R.id.b_edit)
    Button b_edit;

    @BindView(R.id.b_deposit)
    Button b_deposit;

    @BindView(R.id.b_occupy)
    Button b_occupy;

    @BindView(R.id.b_history)
    Button b_history;

    @BindView(R.id.b_timecard)
    Button b_timecard;

    /**
     * This is bound as a TextView, not a Button, so the layout view for this id must be a TextView
     * or a subclass of it.
     */
    @BindView(R.id.b_emptyshoppingcart)
    TextView b_emptyshoppingcart;

    @BindView(R.id.b_customer_add)
    Button b_customer_add;

    @BindView(R.id.b_register)
    Button b_register;

    @BindView(R.id.b_setpassword)
    Button b_setpassword;

    @BindView(R.id.b_register_shopwindow)
    Button b_register_shopwindow;

    @BindView(R.id.b_settle_shopwindow)
    Button b_settle_shopwindow;

    @BindView(R.id.cb_allowdiscount)
    Switch cb_allowdiscount;

    @BindView(R.id.cb_allowpoint)
    Switch cb_allowpoint;

    //收银窗口标题
    @BindView(R.id.tv_save_title)
    TextView tv_save_title;

    //保存
    @BindView(R.id.tv_save)
    TextView tv_save;

    @BindView(R.id.iv_deskno)
    ImageView iv_deskno;

    @BindView(R.id.tv_deskno)
    TextView tv_deskno;

    @BindView(R.id.v_deskno)
    View v_deskno;

    @BindView(R.id.iv_shoppingcart)
    ImageView iv_shoppingcart;

    /**
     * Despite the tv_ prefix, this is declared as an ImageView, and the layout view must match
     * that type.
     */
    @BindView(R.id.tv_refund)
    ImageView tv_refund;

    @BindView(R.id.tv_salehistory)
    ImageView tv_salehistory;

    //结算
    @BindView(R.id.tv_settle)
    TextView tv_settle;

    @BindView(R.id.tv_settlequantity)
    TextView tv_settlequantity;

    @BindView(R.id.ll_settle)
    RelativeLayout ll_settle;

    //商品搜索
    @BindView(R.id.tv_searchgoods)
    TextView tv_searchgoods;

    @BindView(R.id.tv_quantity)
    TextView tv_quantity;

    @BindView(R.id.iv_deskno_search)
    ImageView iv_deskno_search;

    @BindView(R.id.iv_employee_search)
    ImageView iv_employee_search;

    @BindView(R.id.iv_customerquery)
    ImageView iv_customerquery;

    //菜单弹出商品分类选择区域
    @BindView(R.id.dl_main)
    public DrawerLayout dl_main;

    @BindView(R.id.ll_shopwindow)
    LinearLayout ll_shopwindow;

    @BindView(R.id.ll_shopwindow_categoriesandgoods)
    LinearLayout ll_shopwindow_categoriesandgoods;

    @BindView(R.id.fl_secondwindow)
    FrameLayout fl_secondwindow;

    //商品分类列表
    @BindView(R.id.rv_category)
    RecyclerView rv_category;

    @BindView(R.id.iv_allfunctions)
    ImageView iv_allfunctions;

    private boolean ifsettle = false;

    private CategoryAdapter categoryAdapter;

    private ShopCartAdapter shopCartAdapter;

    /**
     * This list starts empty rather than null, so code can add to it or iterate it before any
     * categories arrive.
     */
    private List<ShopWindowSettingBean.QuickkeysBean> categoryInfos = new ArrayList<>();

    //顶部区域
    @BindView(R.id.iv_account)
    ImageView iv_account;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_customercount)
    CircleTextView tv_customercount;

    @BindView(R.id.tv_employeecount)
    CircleTextView tv_employeecount;

    @BindView(R.id.rl_withdrawal)
    RelativeLayout rl_withdrawal;

    @BindView(R.id.tv_withdrawal)
    ImageView tv_withdrawal;

    @BindView(R.id.tv_withdrawalcount)
    CircleTextView tv_withdrawalcount;

    @BindView(R.id.rl_notification)
    RelativeLayout rl_notification;

    @BindView(R.id.tv_notification)
    ImageView tv_notification;

    @BindView(R.id.tv_notificationcount)
    TextView tv_notificationcount;

    @BindView(R.id.rl_shoporder)
    RelativeLayout rl_shoporder;

    @BindView(R.id.tv_shoporder)
    ImageView tv_shoporder;

    @BindView(R.id.tv_shopordercount)
    TextView tv_shopordercount;

    @BindView(R.id.rl_freightflow)
    RelativeLayout rl_freightflow;

    @BindView(R.id.tv_freightflow)
    ImageView tv_freightflow;

    @BindView(R.id.tv_freightflowcount)
    TextView tv_freightflowcount;

    @BindView(R.id.tv_helpcenter)
    TextView tv_helpcenter;

    @BindView(R.id.tv_taobaoshop)
    TextView tv_taobaoshop;

    @BindView(R.id.iv_sync)
    ImageView iv_sync;

    @BindView(R.id.iv_moremenu)
    ImageView iv_moremenu;

    /**
     * 购物车展示区域
     */
    @BindView(R.id.rv_shopcart)
    RecyclerView rv_shopcart;

    @BindView(R.id.ll_shopcart)
    LinearLayout ll_shopcart;

    @BindView(R.id.ll_shopcart_outside)
    LinearLayout ll_shopcart_outside;

    @BindView(R.id.ll_shoppingcart)
    public LinearLayout ll_shoppingcart;

    @BindView(R.id.ll_callshoppingcart)
    LinearLayout ll_callshoppingcart;

    @BindView(R.id.tv_shoppingcartcount)
    CircleTextView tv_shoppingcartcount;

    @BindView(R.id.iv_closeshoppingcart)
    ImageView iv_closeshoppingcart;

    /**
     * Static, so every instance shares one value, and it outlives any single fragment instance.
     */
    public static boolean ifenter = false;

    @BindView(R.id.iv_customer)
    ImageView iv_customer;

    @BindView(R.id.iv_addcustomer)
    ImageView iv_addcustomer;

    @BindView(R.id.iv_employee)
    ImageView iv_employee;

    @BindView(R.id.actv_searchcustomer)
    AutoCompleteTextView actv_searchcustomer;

    @BindView(R.id.iv_close_closerightdrawer)
    ImageView iv_close;

    //右侧抽屉
    @BindView(R.id.ll_customerarea)
    LinearLayout ll_customerarea;

    @BindView(R.id.ll_employeearea)
    LinearLayout ll_employeearea;

    @BindView(R.id.ll_deskno)
    LinearLayout ll_deskno;

    //顶部下级导航区域
    @BindView(R.id.rl_background)
    RelativeLayout rl_background;

    @BindView(R.id.iv_background)
    ImageView iv_background;

    @BindView(R.id.ll_customerfragment)
    LinearLayout ll_customerfragment;

    //顾客区域
    @BindView(R.id.ll_customer)
    LinearLayout ll_customer;

    @BindView(R.id.ll_customer1)
    LinearLayout ll_customer1;

    @BindView(R.id.ll_customer2)
    LinearLayout ll_customer2;

    @BindView(R.id.iv_customerservice)
    ImageView iv_customerservice;

    @BindView(R.id.iv_customer_top)
    ImageView iv_customer_top;

    @BindView(R.id.tv_customer_code)
    TextView tv_customer_code;

    @BindView(R.id.tv_customer_name)
    TextView tv_customer_name;

    @BindView(R.id.tv_customernamebalance)
    TextView tv_customernamebalance;

    @BindView(R.id.tv_customer_discount)
    TextView tv_customer_discount;

    @BindView(R.id.tv_cpricetype)
    TextView tv_cpricetype;

    @BindView(R.id.tv_customer_point)
    TextView tv_customer_point;

    @BindView(R.id.tv_point_all)
    TextView tv_point_all;

    @BindView(R.id.tv_customer_balance)
    TextView tv_customer_balance;

    @BindView(R.id.tv_balance)
    TextView tv_balance;

    @BindView(R.id.tv_customer_phonenumber)
    TextView tv_customer_phonenumber;

    //员工区域
    @BindView(R.id.iv_employee_top)
    ImageView iv_employee_top;

    @BindView(R.id.tv_employeecode)
    TextView tv_employeecode;

    @BindView(R.id.tv_employeename)
    TextView tv_employeename;

    @BindView(R.id.iv_down)
    ImageView iv_down;

    @BindView(R.id.iv_up)
    ImageView iv_up;

    @BindView(R.id.ll_updown)
    LinearLayout ll_updown;

    @BindView(R.id.iv_searchgoods)
    ImageView iv_searchgoods;

    private Customer_UserheadImage_MainActivityFragment customer_userheadImageFragment;

    /**
     * Static, so this one reference is shared by every instance of the class.
     */
    private static HomeSettleFragment instance;

    private CUSTOMERS customer;

    public GetCustomerModel.DataBean.CustomerBean customerBean;

    private String payment;

    private PaymentAdapter paymentAdapter;

    private String refundamount;

    /**
     * Static and null until a customer is set. Null here means no customer is selected.
     */
    public static CUSTOMERS customer_selected=null;

    private List<PRODUCTS> getproducts;

    /**
     * Static, so the last assigned Context is shared across instances.
     */
    private static Context context;

    private EditText[] editTexts;

    private List<Integer> printnums;

    private PendingIntent mPermissionIntent;

    private List<Integer> mailingnumberslist;

    private NetChangeObserver mNetChangeObserver;

    private DialogPlus progressDialog;

    /**
     * Printing flags start false, so the first print is treated as neither a reprint nor a test.
     */
    private boolean ifreprint=false;

    private PRINTER_LBLBean.TemplatesBean templatesBean;

    private RefundPaymentAdapter paymentAdapterrefund;

    private List<SALEORDERITEMS> saleorderitems_origin;

    private UsbManager usbManager;

    private SALEORDERS saleorder_origin;

    private List<SALEORDERITEMS> saleorderitems;

    private List<PRODUCTS> selectedListproducts;

    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;

    private boolean ifprinttest =false;

    /**
     * Starts true and is the only flag here that defaults to true, so the first entry can be told
     * apart from later ones.
     */
    private boolean iffirsttimeenter =true;

    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;

    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;

    public boolean ifclickcustomer =false;

    public boolean ifcombine=false;

    /**
     * -1 lies outside any list index, so it cannot match a real position before the first click.
     */
    public int lastclick=-1;

    private ThreadPool threadPool;

    private boolean ifdatachanged=false;

    private SALEORDERS saleorderbean;

    private  BluetoothAdapter mBluetoothAdapter;

    /**
     * Like the list below, this starts empty, so it is never null when fragments are added.
     */
    private List<Fragment> goodsFragments=new ArrayList<>();

    private List<Fragment> fragments=new ArrayList<>();

    private ExchangeFragment exchangeFragment;

    private RechargeFragment rechargeFragment;

    private SettleFragment settleFragment;

    private SecondWindowFragment secondWindowFragment;

    private BeepManager beepManager;

    /**
     * Starts at 0, because Java zero-initialises int fields.
     */
    private int retrytimes;

    private String save;

    ArrayList<String> per=new ArrayList<>();

    /**
     * Fine and coarse location are requested alongside BLUETOOTH because newer Android releases
     * return Bluetooth scan results only to apps holding location permission. The two location
     * permissions are granted at run time, while BLUETOOTH is granted at install.
     */
    private String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH"};

    /**
     * Keeps insertion order. Several keys may hold the same manager; the failure and disconnect
     * cases remove all of them.
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();

    /**
     * Empty by default, so the equals checks in the receiver never see null; an empty value
     * matches no branch.
     */
    private String keynumber="";

    private String type="";

    private int printtype=0;

    private int printtype_printticketrefund = 7;

    private int printtype_customertimecardconsumption = 5;

    private int printtype_customerrechargetimecard = 4;

    private int printtype_printproductslabels = 12;

    private int printtype_customerrefundtimecard = 8;

    private int printtype_mail = 9;

    private int printtype_pickupparts = 10;

    /**
     * This code is far outside the ticket range and opens the cash drawer instead of printing a
     * receipt.
     */
    private int printtype_popcashbox = 1000;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A switch on a String throws NullPointerException when the action is null.
            switch (action) {
                case "com.android.example.USB_PERMISSION":
                    // Locks the anonymous receiver instance, not the fragment.
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // The connection is opened only when permission was granted and the intent
                        // carries a device. keynumber is read at that moment, not when permission
                        // was requested.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbDevice != null) {
                                System.out.println("permission ok for device " + usbDevice);
                                usbConn(usbDevice, keynumber);
                            }
                        } else {
                            System.out.println("permission denied for device " + usbDevice);
                        }
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    // A USB detach and a Bluetooth ACL disconnect are both reported to the handler
                    // as message 7.
                    mHandler.obtainMessage(7).sendToTarget();
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    mHandler.obtainMessage(7).sendToTarget();
                    break;
                case "action_connect_state":
                    //蓝牙接口回调
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    // these connection ids are not handled by this receiver
                    if (deviceId == 2 || deviceId == 12 || deviceId == 22 || deviceId == 32 ||
                            deviceId == 3 || deviceId == 13 || deviceId == 23 || deviceId == 33) {
                        // Returning here ends onReceive, so none of the state cases below run for
                        // these ids.
                        return;
                    }
                    switch (state) {
                        // connection failed
                        case DeviceConnFactoryManager.CONN_STATE_FAILED:
                            // values().remove drops only one entry per call, so the loop repeats
                            // until no key still maps to this id's manager. Removing through the
                            // values view also removes the key from the map.
                            while (deviceConnFactoryManagerMap.values().contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId])){
                                deviceConnFactoryManagerMap.values().remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId]);
                            }

                            // Retries the kitchen ticket only in continuous-printing mode 1
                            // (switch on the settle fragment) or mode 2 (switch on RemarkDialog).
                            // That switch must be checked and visible, the industry must be
                            // "1003", and ticket and kitchen must share one printer.
                            if (( PrintVars. ifcontinuousprinting==1&&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked()&&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility()== View.VISIBLE&&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")&&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter())
                                    ||(PrintVars. ifcontinuousprinting==2 && RemarkDialog. s_printreceiptekitchenaftersettle!=null&&
                                    RemarkDialog.s_printreceiptekitchenaftersettle.isChecked()&&
                                    RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility()== View.VISIBLE&&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")&&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter())){
                                // Cleared before the retry, so a later failure or disconnect
                                // broadcast does not start the kitchen print again.
                                PrintVars. ifcontinuousprinting=0;
                                PrintKitchenUtils.getInstance().setRetrytimes(5,true);
                                PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin,saleorderitems_origin);
                            }
                            break;
                        // connecting
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                            break;
                        // disconnected
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                            // Same cleanup as the failure case: every key mapped to this id's
                            // manager is removed.
                            while (deviceConnFactoryManagerMap.values().contains(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId])){
                                deviceConnFactoryManagerMap.values().remove(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId]);
                            }

                            // Same retry rule as the failure case; the two blocks must be changed
                            // together.
                            if (( PrintVars. ifcontinuousprinting==1&&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked()&&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility()== View.VISIBLE&&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")&&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter())
                                    ||(PrintVars. ifcontinuousprinting==2 && RemarkDialog. s_printreceiptekitchenaftersettle!=null&&
                                    RemarkDialog.s_printreceiptekitchenaftersettle.isChecked()&&
                                    RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility()== View.VISIBLE&&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")&&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter())){
                                PrintVars. ifcontinuousprinting=0;
                                PrintKitchenUtils.getInstance().setRetrytimes(5,true);
                                PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin,saleorderitems_origin);
                            }
                            break;
                        // connected
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                            // Test prints are picked by type and keynumber: "esc" with "1" or "2",
                            // "tsc" with "3" or "4". Any other pair prints nothing.
                            if (ifprinttest){
                                if (type.equals("esc")) {
                                    if (keynumber.equals("1")) {
                                        printtestif();
                                    } else if (keynumber.equals("2")) {
                                        printKitchenTickettest();
                                    }
                                } else if (type.equals("tsc")) {
                                    if (keynumber.equals("3")) {
                                        printFoodLabeltest();
                                    } else if (keynumber.equals("4")) {
                                        printLabeltest();
                                    }
                                }
                            }else {
                                // The job is printed from the fields captured before the
                                // connection was opened; printtype decides which of them are read.
                                if (type.equals("esc")) {
                                    //打印收据
                                    if (printtype==1){
                                        printTicket(saleorder_origin,saleorderitems_origin,customer,editTexts,paymentAdapter,save,ifreprint);
                                    }else if (printtype==2){
                                        printTicketCustomerRecharge(customer,rechargeFragment,payment);
                                    }else if (printtype==3){
                                        printTicketCustomerPointExchange(customer,exchangeFragment);
                                    }else if (printtype==printtype_customerrechargetimecard){
                                        //打印时效次卡充值
                                        printTicketCustomerRechargeTimecard(customer,selectedList,payment);
                                        //打印时效次卡消费
                                    }else if (printtype==printtype_customertimecardconsumption){
                                        printTicketCustomerTimecardConsumption(saleorder_origin,saleorderitems_origin,customer,timeCardProductsBean);
                                    }else if (printtype==6){
                                        printShiftRecords(ifreprint);
                                    }else if (printtype==printtype_printticketrefund){
                                        printTicketrefund(saleorder_origin,saleorderitems_origin,customer,editTexts,paymentAdapterrefund,save,ifreprint);
                                    }else if (printtype==printtype_customerrefundtimecard){
                                        printticketCustomerRefundTimecard(customer,refundamount,payment);
                                    }else if (printtype==printtype_mail){
                                        printTicketMailing(getproducts,mailingnumberslist,customer);
                                    }else if (printtype==printtype_pickupparts){
                                        printTicketPickupparts(pickuppartsproducts,customer);
                                    }else if (printtype==printtype_popcashbox){
                                        printTicketpopcashbox();
                                    }else if (printtype==printtype_printkitchenticket){
                                        printKitchenTicket(saleorder_origin,saleorderitems_origin);
                                    }
                                } else if (type.equals("tsc")) {
                                    if (printtype==printtype_printproductslabels){
                                        printProductsLabels(selectedListproducts,templatesBean,printnums);
                                    }else if (printtype==printtype_printfoodlabel){
                                        printFoodLabel(saleorder_origin,saleorderitems_origin);
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Assigned during construction, before any broadcast can reach the receiver that reads them.
     */
    private int printtype_printkitchenticket=13;

    private int printtype_printfoodlabel=11;

    private int id=0;

    /**
     * These codes are compared against printtype in the dispatch chain and must stay distinct. The
     * first matching branch wins.
     */
    private final int printtype_printticket = 1;

    private final int printtype_customerrecharge = 2;

    private final int printtype_customerpointexchange = 3;

    private final int printtype_shiftrecords = 6;

    // Routes printer connection events: reuses or opens a network printer connection and dispatches the pending print job
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This closes the connection for the key set by the most recent connect message.
                // Before any such message, key is "" and nothing is found.
                case 7:
                    if (deviceConnFactoryManagerMap.get(key) != null) {
                        deviceConnFactoryManagerMap.get(key).closePort(id);
                    }
                    break;
                case PRINTER_COMMAND_ERROR:
                    ToastUtils.showToastShort(getString(R.string.str_choice_printer_command));
                    break;
                case CONN_PRINTER:
                    ToastUtils.showToastShort(getString(R.string.str_cann_printer));
                    break;
                case 9:
                    if (retrytimes == 0) {
                        // && binds tighter than ||, so this is two alternative groups. Mode 1
                        // reads the settle-screen switch and mode 2 reads the RemarkDialog switch.
                        // Both also require industry "1003" and a receipt printer shared with the
                        // kitchen printer.
                        if (PrintVars.ifcontinuousprinting == 1 && getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked()
                                && getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE
                                && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")
                                && PrinterUtils.ifTICKETANDKITCHENSamePrinter()
                                || PrintVars.ifcontinuousprinting == 2 && RemarkDialog.s_printreceiptekitchenaftersettle != null
                                && RemarkDialog.s_printreceiptekitchenaftersettle.isChecked()
                                && RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE
                                && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")
                                && PrinterUtils.ifTICKETANDKITCHENSamePrinter()) {
                            // This resets to 0 before printing, so a later exhausted retry cycle
                            // does not print the kitchen ticket a second time.
                            PrintVars.ifcontinuousprinting = 0;
                            // This gives the kitchen print helper its own budget of 5 retries.
                            PrintKitchenUtils.getInstance().setRetrytimes(5, true);
                            PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
                        }
                        // The Observable emits on the calling thread, and observeOn moves the
                        // toast onto the main thread, whichever looper this Handler is bound to.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.connectfailed);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        // Once the retry budget is used up, handling stops here and no connection
                        // is attempted.
                        return;
                    }
                    // The counter drops before the IP check, so a message without an IP still uses
                    // up one retry.
                    retrytimes--;
                    String ip = msg.getData().getString("Ip");
                    // A null or empty IP shows a prompt and ends handling.
                    if (TextUtils.isEmpty(ip)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                emitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return;
                    }
                    String port = msg.getData().getString("Port");
                    ifprinttest = msg.getData().getBoolean("ifprinttest", false);
                    keynumber = msg.getData().getString("keynumber");
                    type = msg.getData().getString("type");
                    // The key is the role's default printer plus the role digit ("1" receipt, "2"
                    // kitchen, "3" tag, "4" label), so a printer name "P" with role "2" gives
                    // "P2". Any other digit leaves key unchanged from the previous message.
                    // keynumber must be present, or equals throws.
                    if (keynumber.equals("1")) {
                        key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("2")) {
                        key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("3")) {
                        key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
                    } else if (keynumber.equals("4")) {
                        key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
                    }
                    //如果map里面有就打印
                    if (deviceConnFactoryManagerMap.get(key) != null && deviceConnFactoryManagerMap.get(key).getConnState()) {
                        if (type.equals("esc")) {
                            if (keynumber.equals("1")) {
                                printtestif();
                            } else if (keynumber.equals("2")) {
                                printKitchenTickettest();
                            }
                        } else if (type.equals("tsc")) {
                            if (keynumber.equals("3")) {
                                printFoodLabeltest();
                            } else if (keynumber.equals("4")) {
                                printLabeltest();
                            }
                        }
                        break;
                    }
                    //如果不一样就循环对比ip
                    if (deviceConnFactoryManagerMap != null) {
                        Iterator iterator = deviceConnFactoryManagerMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            // Entries without an IP are skipped, so only network connections can
                            // be reused.
                            if (((DeviceConnFactoryManager) entry.getValue()).getIp() != null)
                                if (((DeviceConnFactoryManager) entry.getValue()).getIp().equals(ip)) {

                                    // The iterator is not advanced again after this put, because
                                    // the return below ends the scan. A put under a new key
                                    // changes the map's structure, so calling next() afterwards
                                    // would throw ConcurrentModificationException. Keep the return
                                    // directly after this block.
                                    deviceConnFactoryManagerMap.put(key, (DeviceConnFactoryManager) entry.getValue());
                                    if (ifprinttest) {
                                        if (type.equals("esc")) {
                                            if (keynumber.equals("1")) {
                                                printtestif();
                                            } else if (keynumber.equals("2")) {
                                                printKitchenTickettest();
                                            }
                                        } else if (type.equals("tsc")) {
                                            if (keynumber.equals("3")) {
                                                printFoodLabeltest();
                                            } else if (keynumber.equals("4")) {
                                                printLabeltest();
                                            }
                                        }
                                    } else {
                                        // printtype picks the pending job, whose data sits in the
                                        // fields set for that job. "esc" jobs are receipt-style
                                        // and "tsc" jobs are labels. A printtype that matches none
                                        // of these prints nothing.
                                        if (type.equals("esc")) {
                                            if (printtype == printtype_printticket) {
                                                printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                            } else if (printtype == printtype_customerrecharge) {
                                                printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                            } else if (printtype == printtype_customerpointexchange) {
                                                printTicketCustomerPointExchange(customer, exchangeFragment);
                                            } else if (printtype == printtype_customerrechargetimecard) {
                                                printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                            } else if (printtype == printtype_customertimecardconsumption) {
                                                printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                            } else if (printtype == printtype_shiftrecords) {
                                                printShiftRecords(ifreprint);
                                            } else if (printtype == printtype_printticketrefund) {
                                                printTicketrefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapterrefund, save, ifreprint);
                                            } else if (printtype == printtype_customerrefundtimecard) {
                                                printticketCustomerRefundTimecard(customer, refundamount, payment);
                                            } else if (printtype == printtype_mail) {
                                                printTicketMailing(getproducts, mailingnumberslist, customer);
                                            } else if (printtype == printtype_pickupparts) {
                                                printTicketPickupparts(pickuppartsproducts, customer);
                                            } else if (printtype == printtype_popcashbox) {
                                                printTicketpopcashbox();
                                            } else if (printtype == printtype_printkitchenticket) {
                                                printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                            }
                                        } else if (type.equals("tsc")) {
                                            if (printtype == printtype_printproductslabels) {
                                                printProductsLabels(selectedListproducts, templatesBean, printnums);
                                            } else if (printtype == printtype_printfoodlabel) {
                                                printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                    }
                                    return;
                                }
                        }
                    }

                    //都不匹配就新增一个
                    new DeviceConnFactoryManager.Build()
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            .setIp(ip)
                            .setId(Integer.valueOf(keynumber) + 20)
                            .setPort(Integer.parseInt(port))
                            .build();
                    // openPort runs on the pool thread, and the map entry is added only after it
                    // returns. A message arriving before then finds no entry and builds another
                    // connection for the same slot.
                    final int slot = Integer.valueOf(keynumber) + 20;
                    final String slotkey = key;
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            // keynumber and key are copied when the task is queued, so each task
                            // opens and stores the slot of the message that queued it.
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[slot].openPort();
                            deviceConnFactoryManagerMap.put(slotkey, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[slot]);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * These fields are declared after the handler, but they are initialised before any message can
     * arrive. Each connect message overwrites them.
     */
    private String key = "";

    public static Context getSettleContext() {
        return context;
    }

    public static HomeSettleFragment getInstance() {
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //恢复调用复制的设备
        if (savedInstanceState != null) {
            // Bundle.getSerializable returns null when the key is absent, so a bundle without this
            // entry leaves the map null instead of the empty LinkedHashMap.
            deviceConnFactoryManagerMap = (Map<String, DeviceConnFactoryManager>) savedInstanceState.getSerializable("deviceConnFactoryManagerMap");
            App.getInstance().setGetSettingModel((GetSettingModel) savedInstanceState.getSerializable("GetSettingModel"));
            App.getInstance().setLoginModel((LoginModel) savedInstanceState.getSerializable("LoginModel"));
        }
        // The key includes the company and outlet ids, so this prompt is tracked per outlet; it
        // defaults to true when nothing is stored yet.
        if (Hawk.get("HAWK_IFFIRSTTIMEINSTALLTOSETBTDEVICE" + SettingsConstants.company_id + SettingsConstants.outlet_id, true)) {
            if (App.getInstance().getClientPermissionsBean().isPrintRCPEnabled()
                    || App.getInstance().getClientPermissionsBean().isPrintLBLEnabled()) {
                TextMessageDialog textMessageDialog = new TextMessageDialog(getActivity(), new TextMessageDialog.OnClickDialogListener() {
                    @Override
                    public void okBtn() {
                        Intent result = new Intent(getActivity(), BluetoothDeviceList.class);
                        startActivity(result);
                    }
                });
                textMessageDialog.setButtonText(getString(R.string.no_msg_setting), getString(R.string.next_setting), getString(R.string.enter_setting));
                textMessageDialog.show();
            }
        }
        if (App.getInstance().isIfcustomerenabled()) {//表示启用customer模块
            ll_customerarea.setVisibility(View.VISIBLE);
        }
        if (App.getInstance().isIfemployeeenabled()) {
            ll_employeearea.setVisibility(View.VISIBLE);
        }
        iffirsttimeenter = true;
        beepManager = new BeepManager(getActivity());
        initEvents();
        //清空这些数据
        App.getInstance().getSynctimelist().clear();
        App.getInstance().getUploadtimelist().clear();
        SHOPPINGCARTSDBUtils.getInstance().clearShoppingcarts();
        App.getInstance().setCustomer(null);
        App.getInstance().setEmployee(null);
        App.getInstance().setDeskno(null);
        progressDialog = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_progress))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(R.color.transparent)
                .setCancelable(false)
                .create();
        progressDialog.show();
        // The progress dialog's dismiss listener casts this static field to Activity when it runs,
        // so it must be assigned before that dialog can be dismissed.
        context = getActivity();
        // Static reference to the latest instance. It is replaced each time this method runs.
        instance = this;
        ifenter = true;
        usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        initSettingsConstants();
        initBluetooth();
        // All three receivers below share this filter, so each one gets the USB permission, USB
        // detach, Bluetooth disconnect, printer-state and connect-state broadcasts.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("action_query_printer_state");
        filter.addAction("action_connect_state");
        getActivity().registerReceiver(receiver, filter);
        getActivity().registerReceiver(PrintKitchenUtils.getInstance().getReceiver(), filter);
        getActivity().registerReceiver(PrintFoodLabelUtils.getInstance().getReceiver(), filter);
        //监听网络变化
        mNetChangeObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                // Each reconnect calls getNotify again. Nothing is done on disconnect.
                App.getInstance().getNotify();
            }

            @Override
            public void onNetDisConnect() {
            }
        };
        NetStateReceiver.registerObserver(mNetChangeObserver);
        // Throws if the setting model or its data is null, so those must be restored or loaded
        // before this point.
        Hawk.put("HAWK_KEY_IS_MAINSHOP", App.getInstance().getGetSettingModel().getData().getIs_mainshop());
        Hawk.put("HAWK_KEY_OUTLETID", SettingsConstants.outlet_id);

        initUI();
    }

    private void initUI() {
        if (App.getInstance().isIfallfunctionsversion()) {
            b_register.setVisibility(View.VISIBLE);
            rl_withdrawal.setVisibility(View.VISIBLE);
        }
    }

    public BeepManager getBeepManager() {
        return beepManager;
    }

    public LinearLayout getLl_customerfragment() {
        return ll_customerfragment;
    }

    public SecondWindowFragment getSecondWindowFragment() {
        return secondWindowFragment;
    }

    private void initPermission() {
        //申请尚未授予的权限
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        ArrayList<String> toApplyList = new ArrayList<>();

        for (String perm : permissions) {
            // Only permissions not yet granted are collected.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getActivity(), perm)) {
                toApplyList.add(perm);
            }
        }
        // Sized to the list so toArray fills this array instead of allocating a new one.
        String[] tmpList = new String[toApplyList.size()];
        // No request is made when every permission is already granted. Results come back under
        // request code 123.
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), toApplyList.toArray(tmpList), 123);
        }
    }

    private void initSettingsConstants() {
        SETTINGSDBUtils.getInstance().readSettings(this);
    }

    public void initData() {
        checkPermission();
        requestPermission();
        updateCustomerNameBalance();
        updateEmployeeName();
        updateWithdrawalcount();
        // Both branches run the same setup. The first pass also stores false under the per-outlet
        // key, so later calls take the else branch.
        if (Hawk.get("HAWK_IFFIRSTTIMESYNCDB" + SettingsConstants.company_id + SettingsConstants.outlet_id, true)) {
            initViews();
            initListeners();
            App.getInstance().getNotify();
            Hawk.put("HAWK_IFFIRSTTIMESYNCDB" + SettingsConstants.company_id + SettingsConstants.outlet_id, false);
        } else {
            initViews();
            initListeners();
            App.getInstance().getNotify();
        }
    }

    /**
     * Registers every bus handler for this fragment. Handlers that touch views first hop to the
     * main thread through a one-shot Observable. Handlers that only read state or call the
     * presenter run directly in the bus callback.
     */
    public void initEvents() {
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefreshCustomerEvent>() {
            @Override
            public void onEvent(RefreshCustomerEvent refreshCustomerEvent) {
                // This Observable emits once and never completes, and errors are ignored. Its only
                // job is to move updateCustomerNameBalance onto the main thread, whatever thread
                // posted the event.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                updateCustomerNameBalance();
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefreshEmployeeEvent>() {
            @Override
            public void onEvent(RefreshEmployeeEvent refreshEmployeeEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                updateEmployeeName();
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<ShowRefundQueryDialogEvent>() {
            @Override
            public void onEvent(ShowRefundQueryDialogEvent showRefundQueryDialogEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                getP().showRefundDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });


        BusProvider.getBus().subscribe(this, new RxBus.Callback<GetNoticeNumEvent>() {
            @Override
            public void onEvent(GetNoticeNumEvent getNoticeNumEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // The mail badge is the sum of the counts from the notice types
                                // that are enabled. For example, 3 stock changes plus 2 shop
                                // orders gives "5". If stock notify is disabled and there are 0
                                // orders, the result is "".
                                int callcount = 0;
                                // Stock-change notices count only when stock_notify_enabled is
                                // exactly 1. Any other value leaves the stock badge and the
                                // popup's stored count untouched.
                                if (App.getInstance().getGetSettingModel().getData().getStock_notify_enabled() == 1) {
                                    // The count is stored statically even when the popup is
                                    // closed, so the popup can show it when it is opened later.
                                    CargoflowShoporderPopupWindow.cargoflownum = getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num();
                                    if (getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num() == 0) {
                                        // A zero count is shown as an empty string, which blanks
                                        // the badge rather than showing "0".
                                        setgetStockChangesCount("");
                                        // The open popup is updated live only while it is showing.
                                        // A popup that is not showing relies on the static count
                                        // set above.
                                        if (CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow != null && CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.isShowing()) {
                                            CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.setgetStockChangesCount("");
                                        }
                                    } else {
                                        setgetStockChangesCount(getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num() + "");
                                        if (CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow != null && CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.isShowing()) {
                                            CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.setgetStockChangesCount(getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num() + "");
                                        }
                                    }
                                    callcount = callcount + getNoticeNumEvent.getGetNoticeNumModel().getData().getStock_change_num();
                                }
                                // Shop-order notices count only when net_shop_enabled is exactly
                                // 2, not 1.
                                if (App.getInstance().getGetSettingModel().getData().getNet_shop_enabled() == 2) {
                                    CargoflowShoporderPopupWindow.shopordernum = getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num();
                                    if (getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num() == 0) {
                                        setShoporderCount("");
                                        if (CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow != null && CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.isShowing()) {
                                            CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.setShoporderCount("");
                                        }
                                    } else {
                                        setShoporderCount(getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num() + "");
                                        if (CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow != null && CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.isShowing()) {
                                            CargoflowShoporderPopupWindow.cargoflowShoporderPopupWindow.setShoporderCount(getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num() + "");
                                        }
                                    }
                                    callcount = callcount + getNoticeNumEvent.getGetNoticeNumModel().getData().getM_sale_order_num();
                                }

                                // An empty string clears the mail badge when nothing enabled has
                                // pending items.
                                if (callcount == 0) {
                                    setMailCount("");
                                } else {
                                    setMailCount(callcount + "");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<GetSettingEvent>() {
            @Override
            public void onEvent(GetSettingEvent getSettingEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                loadSettings();
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<NetworkStatusMainEvent>() {
            @Override
            public void onEvent(NetworkStatusMainEvent networkStatusEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // Online mode enables sync, shows rl_background and unlocks the
                                // drawer. Offline mode reverses all three and also drops the
                                // current customer.
                                if (networkStatusEvent.isIfonline()) {
                                    iv_sync.setEnabled(true);
                                    rl_background.setVisibility(View.VISIBLE);
                                    dl_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                                } else {
                                    iv_sync.setEnabled(false);
                                    rl_background.setVisibility(View.GONE);

                                    // The App-level customer is cleared before the display
                                    // refresh, so the panel shows no customer while offline.
                                    App.getInstance().setCustomer(null);
                                    updateCustomerNameBalance();

                                    // The drawer is locked closed so it cannot be opened while
                                    // offline.
                                    dl_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });

        BusProvider.getBus().subscribe(this, new RxBus.Callback<ClearShoppingcartsEvent>() {
            @Override
            public void onEvent(ClearShoppingcartsEvent refreshShoppingcartsEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // Deletes from the database the cart rows the adapter currently
                                // holds, then tells the user to settle again. It reads the static
                                // context, so it relies on that field having been set.
                                SHOPPINGCARTSDBUtils.getInstance().deleteShoppingcarts(getShopCartAdapter().getShoppingcarts(), context);
                                ToastUtils.showToastShort(R.string.settlemergesettingschangedshoppingcartsclearedpleaseresettle);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RoundChangedReopenSettleEvent>() {
            @Override
            public void onEvent(RoundChangedReopenSettleEvent refreshShoppingcartsEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // The settle pane is rebuilt only when the cart has items. With an
                                // empty or null cart list the event does nothing, and any existing
                                // pane stays as it is.
                                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                                    fl_secondwindow.setVisibility(View.VISIBLE);

                                    // Each old child fragment is removed from the container and
                                    // its teardown callbacks are called before the list is
                                    // cleared. After this block, fragments holds only the new
                                    // SettleFragment.
                                    if (fragments.size() > 0) {
                                        for (int i = 0; i < fragments.size(); ++i) {
                                            FragmentUtils.remove(fragments.get(i));//将当前Fragment删除
                                            fragments.get(i).onDestroyView();
                                            fragments.get(i).onDestroy();
                                            fragments.get(i).onDetach();
                                        }
                                        fragments.clear();
                                    }

                                    settleFragment = new SettleFragment();
                                    fragments.add(settleFragment);

                                    // The new pane is added to fl_secondwindow and index 0 is
                                    // shown, which is the only entry in the list.
                                    FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<SaletypechangedEvent>() {
            @Override
            public void onEvent(SaletypechangedEvent refreshShoppingcartsEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                // Re-prices or rebuilds the stored cart for the new sale mode. It
                                // uses the static context.
                                SHOPPINGCARTSDBUtils.getInstance().refreshbySaleMode(context);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<ReconnectEvent>() {
            @Override
            public void onEvent(ReconnectEvent event) {
                if (event.getxActivity() instanceof SplashActivity) {

                } else if (event.getxActivity() instanceof Login_WholeActivity) {

                } else if (event.getxActivity() instanceof Login_UserActivity) {

                } else {

                }
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefreshCustomerActivityEvent>() {
            @Override
            public void onEvent(RefreshCustomerActivityEvent refreshCustomerActivityEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                //主线程
                                if (App.getInstance().isIfallfunctionsversion()) {
                                    // Only industry "1002" shows ll_customer2. Every other
                                    // industry hides it in the branches below.
                                    if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                                        // If time_card_enabled is 1 and no customer is selected,
                                        // or the customer's time_enabled is neither 0 nor 1, none
                                        // of these views change.
                                        if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                            //有时限会员按钮时，切换按钮状态；没有时，啥都不显示。
                                            if (customer_selected != null && customer_selected.getTime_enabled() == 1) {//启用
                                                ll_customer2.setVisibility(View.VISIBLE);
                                                // Customers with time cards hide b_occupy
                                                // completely. The other branches use INVISIBLE,
                                                // which keeps the button's space in the layout.
                                                b_occupy.setVisibility(View.GONE);
                                                // The time-card button appears if any one of the
                                                // consumption, recharge or refund permissions is
                                                // granted.
                                                if (App.getInstance().getClientPermissionsBean().isTimecardConsumptionEnabled() || App.getInstance().getClientPermissionsBean().isTimecardRechargeEnabled() || App.getInstance().getClientPermissionsBean().isTimecardRefundEnabled()) {
                                                    b_timecard.setVisibility(View.VISIBLE);
                                                } else {
                                                    b_timecard.setVisibility(View.GONE);
                                                }
                                                // The deposit button appears if either the customer
                                                // mail permission or the customer get permission is
                                                // granted.
                                                if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                    b_deposit.setVisibility(View.VISIBLE);
                                                } else {
                                                    b_deposit.setVisibility(View.GONE);
                                                }
                                            } else if (customer_selected != null && customer_selected.getTime_enabled() == 0) {//未启用
                                                ll_customer2.setVisibility(View.VISIBLE);
                                                b_timecard.setVisibility(View.GONE);
                                                b_occupy.setVisibility(View.INVISIBLE);
                                                if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                    b_deposit.setVisibility(View.VISIBLE);
                                                } else {
                                                    b_deposit.setVisibility(View.GONE);
                                                }
                                            }
                                        } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                            ll_customer2.setVisibility(View.VISIBLE);
                                            b_timecard.setVisibility(View.GONE);
                                            b_occupy.setVisibility(View.INVISIBLE);
                                            if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                b_deposit.setVisibility(View.VISIBLE);
                                            } else {
                                                b_deposit.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                            // Both time_enabled branches hide the panel the same
                                            // way. A null selection leaves it unchanged.
                                            if (customer_selected != null && customer_selected.getTime_enabled() == 1) {//启用
                                                ll_customer2.setVisibility(View.GONE);
                                            } else if (customer_selected != null && customer_selected.getTime_enabled() == 0) {//未启用
                                                ll_customer2.setVisibility(View.GONE);
                                            }
                                        } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                            ll_customer2.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefreshCustomerActivitybysyncEvent>() {
            @Override
            public void onEvent(RefreshCustomerActivitybysyncEvent refreshCustomerActivitybysyncEvent) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())//主线程显示请求结果
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object result) {
                                //主线程
                                if (App.getInstance().isIfallfunctionsversion()) {
                                    // Applies only when the synced customer is the one currently
                                    // selected. Sync events for other customers are ignored. The
                                    // selected customer's id is compared as a primitive long.
                                    if (customer_selected != null && customer_selected.getCustomer_id().longValue() == refreshCustomerActivitybysyncEvent.getCustomer_id()) {
                                        // The visibility rules below are the same as those for
                                        // RefreshCustomerActivityEvent above. Here
                                        // customer_selected is already known to be non-null.
                                        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1002")) {
                                            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                                //有时限会员按钮时，切换按钮状态；没有时，啥都不显示。
                                                if (customer_selected.getTime_enabled() == 1) {//启用
                                                    ll_customer2.setVisibility(View.VISIBLE);
                                                    b_occupy.setVisibility(View.GONE);
                                                    if (App.getInstance().getClientPermissionsBean().isTimecardConsumptionEnabled() || App.getInstance().getClientPermissionsBean().isTimecardRechargeEnabled() || App.getInstance().getClientPermissionsBean().isTimecardRefundEnabled()) {
                                                        b_timecard.setVisibility(View.VISIBLE);
                                                    } else {
                                                        b_timecard.setVisibility(View.GONE);
                                                    }
                                                    if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                        b_deposit.setVisibility(View.VISIBLE);
                                                    } else {
                                                        b_deposit.setVisibility(View.GONE);
                                                    }
                                                } else if (customer_selected.getTime_enabled() == 0) {//未启用
                                                    ll_customer2.setVisibility(View.VISIBLE);
                                                    b_timecard.setVisibility(View.GONE);
                                                    b_occupy.setVisibility(View.INVISIBLE);
                                                    if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                        b_deposit.setVisibility(View.VISIBLE);
                                                    } else {
                                                        b_deposit.setVisibility(View.GONE);
                                                    }
                                                }
                                            } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                                ll_customer2.setVisibility(View.VISIBLE);
                                                b_timecard.setVisibility(View.GONE);
                                                b_occupy.setVisibility(View.INVISIBLE);
                                                if (App.getInstance().getClientPermissionsBean().isCustomerMailEnabled() || App.getInstance().getClientPermissionsBean().isCustomerGetEnabled()) {
                                                    b_deposit.setVisibility(View.VISIBLE);
                                                } else {
                                                    b_deposit.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 1) {
                                                if (customer_selected.getTime_enabled() == 1) {//启用
                                                    ll_customer2.setVisibility(View.GONE);
                                                } else if (customer_selected.getTime_enabled() == 0) {//未启用
                                                    ll_customer2.setVisibility(View.GONE);
                                                }
                                            } else if (App.getInstance().getGetSettingModel().getData().getTime_card_enabled() == 0) {
                                                ll_customer2.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        //若当前用户手持该会员
        BusProvider.getBus().subscribe(this, new RxBus.Callback<RefreshSelectedCustomerBySyncEvent>() {
            @Override
            public void onEvent(RefreshSelectedCustomerBySyncEvent refreshSelectedCustomerBySyncEvent) {
                // Re-fetches the selected customer through the presenter. Nothing happens when no
                // customer is selected. This does not hop to the main thread because it does not
                // touch views here.
                if (customer_selected != null) {
                    getP().getCustomer(customer_selected);
                }
            }
        });
        // Subscribed with this fragment as the subscriber under the "clientpermissions" tag. Only
        // notifications 34 and 35 are acted on.
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(final Integer notify) {
                // Unlike the handlers above, this runs without moving to the main thread first.
                if (notify == 34 || notify == 35) {
                    // If App still holds a customer, the panel is redrawn from that customer. If
                    // not, but a static selection remains, the customer is fetched again.
                    if (App.getInstance().getCustomer() != null) {
                        updateCustomerNameBalance();
                    } else {
                        if (customer_selected != null) {
                            getCustomer();
                        }
                    }
                }
            }
        });
    }

    /**
     * Attaches every click handler on this screen. This must run after the views are bound and
     * after categoryAdapter and shopCartAdapter exist, since both adapters are used here directly.
     */
    public void initListeners() {
        //顾客快速添加
        b_customer_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The public flag is cleared before the add-customer dialog opens from this
                // button.
                ifclickcustomer=false;
                CustomerDialog.showAddCustomerDialog(context);
            }
        });
        //类别列表向上翻页
        iv_up.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                GridLayoutManager layoutManager = (GridLayoutManager) rv_category.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                // Paging treats a row as 5 items and a page as two rows (10 items). For example,
                // first = 23 gives 23 / 5 - 2 = 2 > 0, so the list scrolls to 13. With first = 12,
                // 12 / 5 - 2 = 0, so the list snaps to 0 instead of going to 2.
                if ((first / 5) - 2 > 0) {
                    rv_category.scrollToPosition(first - 10);
                } else {
                    rv_category.scrollToPosition(0);
                }
            }
        });
        //类别列表向下翻页
        iv_down.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                GridLayoutManager layoutManager = (GridLayoutManager) rv_category.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                // The total comes from categoryInfos, not from the adapter, so this list has to
                // hold the same items the grid shows. If it does not, the last-page jump lands in
                // the wrong place.
                int total = categoryInfos.size();
                // This is the near-end test. For example, total = 23 gives 23 / 5 - 2 = 2, so any
                // first of 15 or more counts as near the end. The list then jumps to (23 - 5) / 5
                // * 5 = 15, the start of the last full row. Otherwise it moves down 10 items,
                // which is two rows of 5.
                if ((first / 5) > (total / 5) - 2) {
                    rv_category.scrollToPosition((total - 5) / 5 * 5);
                } else {
                    rv_category.scrollToPosition(first + 10);
                }
            }
        });

        iv_allfunctions.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().showAllFunctionsDialog();
            }
        });
        //点击类别条目进入商品区域
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // Positions below the list size are real categories. The position equal to the
                // size is the extra settings key shown after them. Any position past that is
                // ignored.
                if (position < categoryAdapter.getList().size()) {
                    showHide(position);
                } else if (position == categoryAdapter.getList().size()) {
                    //如果点击是的设置键则跳转到设置页面的货源配置
                    Intent intent = new Intent(context, SettingsDataSyncActivity.class);
                    // The extra key and the settings page title are what SettingsDataSyncActivity
                    // reads to open its shop-window section. Changing either string here without
                    // changing the reader sends the user to the wrong page. The request code
                    // REQUESTCODE_TOSETTINGSACTIVITY is what the result handler sees.
                    intent.putExtra("ActivityConstants_SETTINGS_INDEXTOFRAGMENT", StringUtils.getString(R.string.settings_shopwindow));
                    startActivityForResult(intent, REQUESTCODE_TOSETTINGSACTIVITY);
                }
            }
        });
        //员工选择
        iv_employee_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().showSearchEmployeeDialog();
            }
        });
        iv_employee_top.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                    getP().showSearchEmployeeDialog();
            }
        });
        tv_employeename.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().showSearchEmployeeDialog();
            }
        });
        tv_employeecode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().showSearchEmployeeDialog();
            }
        });
        iv_customerquery.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Customer lookup needs the network. The flag is read on each click, so going
                // offline takes effect on the next tap.
                if(XApi.ifusenetwork) {
                    ll_customerfragment.setVisibility(View.VISIBLE);
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        iv_customer_top.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(XApi.ifusenetwork) {
                    ll_customerfragment.setVisibility(View.VISIBLE);
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        iv_addcustomer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(XApi.ifusenetwork) {
                    getP().showAddCustomerDialog();
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        //点击购物车条目，在第二个窗口中打开该条目的编辑页面
        shopCartAdapter.setOnItemClickListener(new ShopCartAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                fl_secondwindow.setVisibility(View.VISIBLE);
                // Only one child fragment lives in fl_secondwindow at a time. Every fragment shown
                // before is removed and its teardown callbacks run by hand before the list is
                // cleared. Skipping this stacks several fragments in the same container.
                if (fragments.size() > 0) {
                    for (int i = 0; i < fragments.size(); i++) {
                        FragmentUtils.remove(fragments.get(i));
                        fragments.get(i).onDestroyView();
                        fragments.get(i).onDestroy();
                        fragments.get(i).onDetach();
                    }
                    fragments.clear();
                }
                // Cleared before the new edit page opens, so a change flag left over from an
                // earlier item does not carry into this one.
                ifdatachanged = false;
                secondWindowFragment = new SecondWindowFragment();
                secondWindowFragment.shopCartAdapter = shopCartAdapter;
                secondWindowFragment.position = position;
                // The row object is cast to SHOPPINGCARTS. The adapter list must hold only that
                // type at this position, or the cast throws.
                secondWindowFragment.shoppingcart = shopCartAdapter.getShoppingcarts().get(position);
                fragments.add(secondWindowFragment);
                FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
            }
        });
        //为结算按键设置监听
        b_register.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Settling needs a cart that is non-null and non-empty. Otherwise only a toast is
                // shown.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    // Both after-settle print choices are static and outlive one sale. They are
                    // reset to null here, before the remark dialog or register() runs, so an
                    // answer from the previous sale is not reused.
                    RemarkDialog.s_printlabelaftersettle=null;
                    RemarkDialog.s_printreceiptekitchenaftersettle=null;
                    // The remark dialog is shown when park printing is on, when park remarks are
                    // on, or when a kitchen or tag printer is enabled and the industry setting is
                    // "1003". Each setting is compared as a string. In every other case the sale
                    // goes straight to register().
                    if(App.getInstance().getGetSettingModel().getData().getPark_print_enabled().equals("1")||App.getInstance().getGetSettingModel().getData().getPark_remark().equals("1")||((App.getInstance().getPrinter_kitchenBean().isPrint_enabled()||App.getInstance().getPrinter_tagBean().isPrint_enabled())&&App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003"))){
                        //启动结算前的填写备注的Dialog
                        RemarkDialog.showRemarkDialog(context);
                    }else {
                        //如果都没有启动备注功能，则直接进入结算界面。
                        String s_remark="";//备注信息
                        // With no dialog, the remark is empty and both print choices stay null,
                        // matching the reset above.
                        register(s_remark,null,null);
                    }
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });
        //为结算按键设置监听,在展示区
        b_register_shopwindow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    // This mirrors b_register for the shop-window button. Keep the two conditions
                    // identical, or the same cart settles differently depending on which button
                    // was pressed.
                    RemarkDialog.s_printlabelaftersettle=null;
                    RemarkDialog.s_printreceiptekitchenaftersettle=null;
                    if(App.getInstance().getGetSettingModel().getData().getPark_print_enabled().equals("1")||App.getInstance().getGetSettingModel().getData().getPark_remark().equals("1")||((App.getInstance().getPrinter_kitchenBean().isPrint_enabled()||App.getInstance().getPrinter_tagBean().isPrint_enabled())&&App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003"))){
                        //启动结算前的填写备注的Dialog
                        RemarkDialog.showRemarkDialog(context);
                    }else {
                        //如果都没有启动备注功能，则直接进入结算界面。
                        String s_remark="";//备注信息
                        register(s_remark,null,null);
                    }
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });

        //为领款按键设置监听
        tv_withdrawal.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                WithdrawalDialog.showWithdrawalDialog(context);
            }
        });
        //为整单折扣按键设置监听
        b_discount.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // A whole-order discount is offered only when the cart has items.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    AllDiscountDialog.showAllDiscountDialog(context);
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });
        //为结算区域设置监听
        ll_settle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The settlement page opens only for a non-empty cart.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    fl_secondwindow.setVisibility(View.VISIBLE);
                    // This uses the same single-fragment teardown as the cart item click. The
                    // settlement page replaces any open item editor, and the reverse is also true.
                    if (fragments.size() > 0) {
                        for (int i = 0; i < fragments.size(); i++) {
                            FragmentUtils.remove(fragments.get(i));
                            fragments.get(i).onDestroyView();
                            fragments.get(i).onDestroy();
                            fragments.get(i).onDetach();
                        }
                        fragments.clear();
                    }
                    settleFragment = new SettleFragment();
                    fragments.add(settleFragment);
                    FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });
        //为结算区域设置监听，在展示区
        b_settle_shopwindow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    fl_secondwindow.setVisibility(View.VISIBLE);
                    // This is the same teardown and settlement page as ll_settle, reached from the
                    // shop-window area.
                    if (fragments.size() > 0) {
                        for (int i = 0; i < fragments.size(); i++) {
                            FragmentUtils.remove(fragments.get(i));
                            fragments.get(i).onDestroyView();
                            fragments.get(i).onDestroy();
                            fragments.get(i).onDetach();
                        }
                        fragments.clear();
                    }
                    settleFragment = new SettleFragment();
                    fragments.add(settleFragment);
                    FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }
        });
        //为清空区域设置监听
        b_empty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Clearing asks for confirmation first. An already-empty cart gets a different
                // toast instead.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    DialogUtils.showConfirmDialog(context, StringUtils.getString(R.string.tip), StringUtils.getString(R.string.areyousuretoclearshoppingcarts));
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.shoppingcartsisalreadyempty);
                }
            }
        });
        //为历史销售区域设置监听
        tv_salehistory.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().tohistoryactivity();
            }
        });
        //为退货区域设置监听
        tv_refund.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().showRefundDialog();
            }
        });
        // A long press opens the detail refund (per-line edit, payment preview), which nothing
        // else starts.
        tv_refund.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startActivity(new Intent(context, RefundQueryFromMainDetailActivity.class));
                return true;
            }
        });
        rv_category.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The arrow buttons are enabled or disabled only when the list scrolls. At the
                // top, iv_up is disabled, and at the bottom, iv_down is disabled.
                if (!rv_category.canScrollVertically(-1)) {
                    iv_up.setEnabled(false);
                } else if (rv_category.canScrollVertically(-1)) {
                    iv_up.setEnabled(true);
                }
                if (!rv_category.canScrollVertically(+1)) {
                    iv_down.setEnabled(false);
                } else if (rv_category.canScrollVertically(+1)) {
                    iv_down.setEnabled(true);
                }
            }
        });
        //为顾客区域设置监听
        iv_customer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (XApi.ifusenetwork){
                    getP().gotoCustomerActivity();
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        tv_customernamebalance.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (XApi.ifusenetwork) {
                    getP().gotoCustomerActivity();
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        tv_balance.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (XApi.ifusenetwork) {
                    getP().gotoCustomerActivity();
                }else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });

        //为账号区域设置监听
        iv_account.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                AccountPopupWindow accountPopupWindow=new AccountPopupWindow(context);
                accountPopupWindow.showPopupWindow(view);

            }
        });
        //为无条形码设置点击事件
        b_nobarcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                GoodDialog.addnobarcodegoodDialog(context);
            }
        });
        //为搜索商品设置点击事件
        tv_searchgoods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                GoodDialog.getInstance().showAddGoodtoShoppingcartDialog(context);
            }
        });
        iv_searchgoods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                GoodDialog.getInstance().showAddGoodtoShoppingcartDialog(context);
            }
        });

        //为侧拉抽屉设置监听
        iv_customerservice.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dl_main.openDrawer(Gravity.RIGHT);
            }
        });
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dl_main.closeDrawer(Gravity.RIGHT);
            }
        });
        iv_background.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().gotobackground();
            }
        });
        tv_helpcenter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().gotohelpcenter();
            }
        });
        //货流管理进入监听
        tv_freightflow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //判断是否有网络
                if (!XApi.ifusenetwork) {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                } else {
                    // An empty badge is treated as "0". Any other text must parse as an integer,
                    // because Integer.valueOf throws on anything else. A count of zero only shows
                    // a toast and does not open the management page.
                    if (Integer.valueOf(TextUtils.isEmpty( tv_freightflowcount.getText().toString()) ? "0" : tv_freightflowcount.getText().toString()) == 0) {
                        ToastUtils.showToastShort(R.string.nofreightflowtodealwith);
                    }else{
                        getP().starttoCargoflowmanagementActivity();
                    }
                }
            }
        });

        //为订单监听
        tv_shoporder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //判断是否有网络
                if (!XApi.ifusenetwork) {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                } else {
                    // This follows the same rule as the freight-flow badge: empty counts as zero,
                    // and any other text must be an integer.
                    if (Integer.valueOf(TextUtils.isEmpty(  tv_shopordercount.getText().toString()) ? "0" : tv_shopordercount.getText().toString()) == 0) {
                        ToastUtils.showToastShort(R.string.noshoporderstodealwith);
                    }else {
                        getP().starttoShoporderActivity();
                    }
                }
            }
        });
        //为货流与订单提醒区域设置监听，弹出提醒列表
        tv_notification.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //判断是否有网络
                if (!XApi.ifusenetwork) {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                } else {
                    CargoflowShoporderPopupWindow accountPopupWindow = new CargoflowShoporderPopupWindow(context);
                    accountPopupWindow.showPopupWindow(view);
                }
            }
        });
        //为手动上传数据进行监听
        iv_sync.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                UploadDBUtils.uploadData(context);
            }
        });
        //淘宝网店
        tv_taobaoshop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                getP().starttoTaobaoWebActivity();
            }
        });
        //为购物车列表的展开与收起设置点击事件
        b_shopcart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Toggles the cart list between shown and gone on each press.
                if (ll_shopcart.getVisibility() == View.GONE) {
                    ll_shopcart.setVisibility(View.VISIBLE);
                } else {
                    ll_shopcart.setVisibility(View.GONE);
                }
            }
        });
        //为扫描条形码设置点击事件
        b_scanbarcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                checkCameraPermissions();
            }
        });
        //为更多功能设置点击事件
        iv_moremenu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivity(new Intent(context, cn.calsato.ui.activity.EntranceActivity.class));
            }
        });
        //为购物车设置点击事件
        ll_callshoppingcart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Unlike iv_back, this opens the cart panel only when the cart has items.
                if (shopCartAdapter.getShoppingcarts() != null && shopCartAdapter.getShoppingcarts().size() != 0) {
                    ll_shoppingcart.setVisibility(View.VISIBLE);
                } else {//代表购物车中目前并没有任何东西
                    ToastUtils.showToastShort(R.string.pleaseaddgoodstoshoppingcartfirst);
                }
            }

        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Reopens the cart panel with no check on whether the cart is empty.
                ll_shoppingcart.setVisibility(View.VISIBLE);
            }
        });
        //收起购物车
        b_shopwindow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ll_shoppingcart.setVisibility(View.GONE);
            }
        });
        ll_shopcart_outside.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ll_shoppingcart.setVisibility(View.GONE);
            }
        });
        iv_closeshoppingcart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ll_shoppingcart.setVisibility(View.GONE);
            }
        });
        //为桌号设置点击事件
        iv_deskno_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Desk_noDialog.showDesk_noDialog(context);
            }
        });
        tv_deskno.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Desk_noDialog.showDesk_noDialog(context);
            }
        });
        iv_deskno.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Desk_noDialog.showDesk_noDialog(context);
            }
        });
    }

    public void starttoCargoflowmanagementActivity() {
        getP().starttoCargoflowmanagementActivity();
    }

    public void starttoShoporderActivity() {
        getP().starttoShoporderActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions so the @AfterPermissionGranted(2) method runs again
        // once the camera permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 获取相机权限
     */
    @AfterPermissionGranted(2)
    public void checkCameraPermissions() {
        // Returns before any permission prompt when the presenter reports the camera disabled, so
        // the user is never asked for a permission that would go unused.
        if (!getP().checkCameraEnable()) {
            ToastUtils.showToastShort(R.string.mainactivity_camera_is_disabled);
            return;
        }
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // If ro.product.brand matches the checked value, the device's own scanner app is
            // started without its settings or album buttons. Otherwise the zxing CaptureActivity
            // is used. Both paths reply with request code 1008.
            String brand = SystemProperties.get("ro.product.brand");
            if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                Intent scaner = new Intent("com.summi.scan");
                scaner.setPackage("com.sunmi.sunmiqrcodescanner");
                scaner.putExtra("IS_SHOW_SETTING", false);
                scaner.putExtra("IS_SHOW_ALBUM", false);
                startActivityForResult(scaner, IntentConstants.REQUESTCODE_SCANCODE);
            } else {
                startActivityForResult(new Intent(context, CaptureActivity.class), IntentConstants.REQUESTCODE_SCANCODE);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera),
                    2, perms);
        }
    }

    /**
     * 获取相机权限
     */
    @AfterPermissionGranted(2)
    public void checkCameraPermissions_Pay() {
        // Same flow as checkCameraPermissions, but with no camera-enabled check, and the result
        // comes back as 1009 so it goes to payment, not the cart.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            String brand = SystemProperties.get("ro.product.brand");
            if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                Intent scaner = new Intent("com.summi.scan");
                scaner.setPackage("com.sunmi.sunmiqrcodescanner");
                scaner.putExtra("IS_SHOW_SETTING", false);
                scaner.putExtra("IS_SHOW_ALBUM", false);
                startActivityForResult(scaner, IntentConstants.REQUESTCODE_SCANCODE_PAY);
            } else {
                startActivityForResult(new Intent(context, CaptureActivity.class), IntentConstants.REQUESTCODE_SCANCODE_PAY);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera),
                    2, perms);
        }
    }

    public void initViews() {
        // Turning off change animations stops cart rows from flashing each time an item's quantity
        // or price is updated.
        DefaultItemAnimator animator = (DefaultItemAnimator) rv_shopcart.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        updateshopwindow();
        initRecyclerViews();//初始化RecyclerView
        loadSettings();//加载本地设置

        // Sync and the background panel are only available when network use is on.
        if (XApi.ifusenetwork) {
            iv_sync.setEnabled(true);
            rl_background.setVisibility(View.VISIBLE);
        } else {
            iv_sync.setEnabled(false);
            rl_background.setVisibility(View.GONE);
        }

        initCustomerLeftDrawerLayout();

    }

    /**
     * Each block shows a group of controls only when the matching client permission or shop
     * setting allows it. Hidden controls use GONE, so they take no layout space.
     */
    private void loadSettings() {
        if (App.getInstance().getClientPermissionsBean().isSettleEnabled()) {
            ll_settle.setVisibility(View.VISIBLE);
            b_settle_shopwindow.setVisibility(View.VISIBLE);
            rl_withdrawal.setVisibility(View.VISIBLE);
            b_register.setVisibility(View.VISIBLE);
            b_register_shopwindow.setVisibility(View.VISIBLE);
            iv_employee_top.setVisibility(View.VISIBLE);
        } else {
            ll_settle.setVisibility(View.GONE);
            b_settle_shopwindow.setVisibility(View.GONE);
            rl_withdrawal.setVisibility(View.GONE);
            b_register.setVisibility(View.GONE);
            b_register_shopwindow.setVisibility(View.GONE);
            iv_employee_top.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isWholeOrderDiscountEnabled()) {
            b_discount.setVisibility(View.VISIBLE);
        } else {
            b_discount.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isRefundEnabled()) {
            tv_refund.setVisibility(View.VISIBLE);
        } else {
            tv_refund.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isCustomerNewEnabled()) {
            iv_addcustomer.setVisibility(View.VISIBLE);
            b_add.setVisibility(View.VISIBLE);
            b_customer_add.setVisibility(View.VISIBLE);
        } else {
            iv_addcustomer.setVisibility(View.GONE);
            b_add.setVisibility(View.GONE);
            b_customer_add.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isCustomerEditEnabled()) {
            b_edit.setVisibility(View.VISIBLE);
        } else {
            b_edit.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isCustomerRechargeEnabled()) {
            b_detail.setVisibility(View.VISIBLE);
        } else {
            b_detail.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isPointExchangeEnabled() || App.getInstance().getClientPermissionsBean().isGiftExchangeEnabled()) {
            b_exchange.setVisibility(View.VISIBLE);
        } else {
            b_exchange.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isChangeCustomerPasswordEnabled()) {
            b_setpassword.setVisibility(View.VISIBLE);
        } else {
            b_setpassword.setVisibility(View.GONE);
        }

        if (App.getInstance().getClientPermissionsBean().isCustomerHistoryQueryEnabled()) {
            b_history.setVisibility(View.VISIBLE);
        } else {
            b_history.setVisibility(View.GONE);
        }

        if (App.getInstance().isIfallfunctionsversion()) {
            // When net shop is 2 or stock notify is 1, shop order and freight flow are hidden.
            // Notification shows whenever net shop is 2. With only stock notify on, it also needs
            // the examine-order permission.
            if (App.getInstance().getGetSettingModel().getData().getNet_shop_enabled() == 2 || App.getInstance().getGetSettingModel().getData()
                    .getStock_notify_enabled() == 1) {
                rl_shoporder.setVisibility(View.GONE);
                rl_freightflow.setVisibility(View.GONE);
                if (App.getInstance().getGetSettingModel().getData()
                        .getNet_shop_enabled() == 2) {
                    rl_notification.setVisibility(View.VISIBLE);
                } else if (App.getInstance().getGetSettingModel().getData()
                        .getStock_notify_enabled() == 1) {
                    if (App.getInstance().getClientPermissionsBean().isCargoflowExamineOrderEnabled()) {
                        rl_notification.setVisibility(View.VISIBLE);
                    } else {
                        rl_notification.setVisibility(View.GONE);
                    }


                } else {
                    rl_notification.setVisibility(View.GONE);
                }
            } else {
                rl_shoporder.setVisibility(View.GONE);
                rl_freightflow.setVisibility(View.GONE);
            }

            // When neither setting is on, notification is hidden. The branch above leaves it alone
            // in that case.
            if (App.getInstance().getGetSettingModel().getData().getNet_shop_enabled() != 2  && App.getInstance().getGetSettingModel().getData()
                    .getStock_notify_enabled() != 1) {
                rl_notification.setVisibility(View.GONE);

            }
            ll_customer1.setVisibility(View.VISIBLE);
        }
        // The desk number row needs industry "1003" and desk_no_enabled "1". Otherwise the stored
        // desk number is cleared so no earlier value stays attached to orders.
        if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") && App.getInstance().getGetSettingModel().getData().getDesk_no_enabled().equals("1")) {
            ll_deskno.setVisibility(View.VISIBLE);
            v_deskno.setVisibility(View.VISIBLE);

        } else {
            ll_deskno.setVisibility(View.GONE);
            v_deskno.setVisibility(View.GONE);
            App.getInstance().setDeskno(null);
        }
    }

    private void initRecyclerViews() {
        initShopCartRecyclerView();
        initCategoryRecyclerView();
    }

    private void initCategoryRecyclerView() {
        // Starts with an empty list. updateCategories fills it once getCategories returns.
        categoryAdapter = new CategoryAdapter(context, categoryInfos, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        rv_category.setLayoutManager(layoutManager);
        rv_category.setAdapter(categoryAdapter);

        rv_category.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().
                build());
        getP().getCategories();
    }

    private void initShopCartRecyclerView() {
//防止闪动
        if (Build.VERSION.SDK_INT >= 11) {

            // setLayerType only exists from API 11, hence the version check. Software rendering
            // stops the cart animations from flickering.
            rv_shopcart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);///关闭GPU加速 GPU加速后动画会闪
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_shopcart.setLayoutManager(layoutManager);
        shopCartAdapter = new ShopCartAdapter(context);
        rv_shopcart.setAdapter(shopCartAdapter);
        rv_shopcart.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().
                build());
        // Cart contents are requested only after the adapter is attached, so the result has a view
        // to fill.
        getP().getShoppingcarts();

    }

    @Override
    public MainPresenter newP() {
        return new MainPresenter();
    }

    /**
     * 更新类别View
     *
     * @param infos
     */
    public void updateCategories(List<ShopWindowSettingBean.QuickkeysBean> infos) {
        boolean isGrow = false;
        // A null list is treated as empty, which hides the arrows and removes every goods page.
        if (infos == null) infos = new ArrayList<>();
        // isGrow is true only when the new list is longer than the old one. Example: going from 8
        // to 10 categories sets it, and 10 % 5 == 0 then enables the down arrow below.
        if (categoryInfos.size() < infos.size()) {
            isGrow = true;
        }
        this.categoryInfos = infos;
        categoryAdapter.updateView(categoryInfos);

        // Arrow states are read before the layout manager is swapped, so they reflect the current
        // scroll position.
        if (!rv_category.canScrollVertically(-1)) {
            //禁用向上按钮
            iv_up.setEnabled(false);
        } else if (rv_category.canScrollVertically(-1)) {
            iv_up.setEnabled(true);
        }

        if (!rv_category.canScrollVertically(1)) {
            //禁用向下按钮
            iv_down.setEnabled(false);
        } else if (rv_category.canScrollVertically(1)) {
            iv_down.setEnabled(true);
        }
        // Below 10 categories the up/down arrows are hidden. From 10 upward they are shown.
        if (infos.size() < 10) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            rv_category.setLayoutManager(layoutManager);

            ll_updown.setVisibility(View.GONE);
            iv_up.setVisibility(View.INVISIBLE);
            iv_down.setVisibility(View.INVISIBLE);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            rv_category.setLayoutManager(layoutManager);
            ll_updown.setVisibility(View.VISIBLE);
            iv_up.setVisibility(View.VISIBLE);
            iv_down.setVisibility(View.VISIBLE);
            if (infos.size() % 5 == 0) {
                if (isGrow) {
                    iv_down.setEnabled(true);
                }
            }


        }
        // Old goods pages are removed before new ones are added, so there is always exactly one
        // GoodsFragment per category.
        if (goodsFragments.size() > 0) {
            for (int i = 0; i < goodsFragments.size(); i++) {
                FragmentUtils.remove(goodsFragments.get(i));
            }
            goodsFragments.clear();
        }


        for (int i = 0; i < infos.size(); i++) {
            // Only the first entry of each category map is used. An empty map makes iterator.next
            // throw NoSuchElementException.
            Iterator<Map.Entry<String, List<ShopWindowSettingBean.QuickkeysBean.CategoryBean>>> iterator = infos.get(i)
                    .getCategoryBeanMap().entrySet().iterator();

            // Index i is passed in, so each page's position matches its category row and
            // showHide(position) can find it.
            goodsFragments.add(GoodsFragment.newInstance(infos.get(i).getCategoryBeanMap().get(iterator.next().getKey()), 1, i));
            FragmentUtils.add(getChildFragmentManager(), goodsFragments.get(i), R.id.fl_goods);
        }
        if (goodsFragments.size() > 0) {
            // With at least one category, the first page is shown and its row selected. With none,
            // nothing is shown.
            FragmentUtils.showHide(0, goodsFragments);//默认显示第一项的商品
            categoryAdapter.setSelection(0);
        }
    }

    public void showHide(int position) {
        FragmentUtils.showHide(position, goodsFragments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentConstants.REQUESTCODE_CUSTOMERACTIVITY:
                if (resultCode == IntentConstants.RESULTCODE_CUSTOMERACTIVITY) {
                    refreshbyselectedCustomerdiscount();
                }
                break;

            // Payment scan: the barcode goes to whichever payment popup is currently open, not to
            // the cart.
            case IntentConstants.REQUESTCODE_SCANCODE_PAY:
                if (data != null) {
                    String barcode = "";
                    String brand = SystemProperties.get("ro.product.brand");
                    if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                        Bundle bundle = data.getExtras();
                        // The scanner app returns a list of maps with TYPE and VALUE keys. Here
                        // only the last item's VALUE is kept, so with several codes the last one
                        // wins.
                        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) bundle.getSerializable("data");
                        // 请注意，这一步强转一定要这样！！！
                        for (HashMap<String, String> item : result) {
                            Log.i("sunmi",
                                    item.get("TYPE"));
                            Log.i("sunmi",
                                    item.get("VALUE"));
                            barcode = item.get("VALUE");
                        }
                    } else {
                        //播放哔声及震动
                        beepManager.playBeepSoundAndVibrate();
                        barcode = data.getStringExtra("SCAN_RESULT");
                    }
                    Log.e("code", barcode);
                    // A null or empty scan ends handling here, so no payment popup gets an empty
                    // code.
                    if (TextUtils.isEmpty(barcode)) {
                        return;
                    }
                    // The checks run in a fixed order: web pay dialog, then the Alipay popup, then
                    // the WeChat popup. Only the first one showing gets the barcode. If none is
                    // showing, the scan is dropped.
                    if (PayDialog.dialog_webpay != null && PayDialog.dialog_webpay.isShowing()) {
                        PayDialog.doWebpay(barcode);
                    } else if (AliPayAfterCustomerCardPopupWindow.dialog_alipay != null && AliPayAfterCustomerCardPopupWindow.dialog_alipay.isShowing()) {
                        AliPayAfterCustomerCardPopupWindow.alipayrechargetimecard_fromoutside(barcode);
                    } else if (WechatPayAfterCustomerCardPopupWindow.dialog_wechat != null && WechatPayAfterCustomerCardPopupWindow.dialog_wechat.isShowing()) {
                        WechatPayAfterCustomerCardPopupWindow.alipayrechargetimecard_fromoutside(barcode);
                    }
                }
                break;
            // Goods scan: every code returned is added to the shopping cart.
            case IntentConstants.REQUESTCODE_SCANCODE:
                if (data != null) {
                    String brand = SystemProperties.get("ro.product.brand");
                    if (!TextUtils.isEmpty(brand) && brand.equals("SUNMI")) {
                        Bundle bundle = data.getExtras();
                        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) bundle.getSerializable("data");
                        // 请注意，这一步强转一定要这样！！！
                        for (HashMap<String, String> item : result) {
                            Log.i("sunmi", item.get("TYPE"));
                            Log.i("sunmi", item.get("VALUE"));
                            addGoodtoShoppingcartbybarcode(item.get("VALUE"));
                        }
                    } else {
                        //播放哔声及震动
                        beepManager.playBeepSoundAndVibrate();
                        String code = data.getStringExtra("SCAN_RESULT");
                        addGoodtoShoppingcartbybarcode(code);
                    }
                }
                break;

            // Result 2 means the shop window settings changed, so categories and the shop window
            // are reloaded.
            case REQUESTCODE_TOSETTINGSACTIVITY://刷新
                if (resultCode == RESULTCODE_FROMSETTINGSACTIVITY) {
                    getP().getCategories();
                    updateshopwindow();
                }
                break;
        }
        // Checked after the switch because 2 has no case there; RESULT_OK means Bluetooth was
        // turned on.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showToastShort(R.string.bluetooth_is_enabled);
            } else {
                ToastUtils.showToastShort(R.string.bluetooth_is_not_enabled);
            }
        }
    }

    public void refreshbyselectedCustomerdiscount() {
        SHOPPINGCARTSDBUtils.getInstance().refreshbyselectedCustomerdiscount(context);
    }

    public void updateEmployeeName() {
        if (App.getInstance().getEmployee() != null) {
            EMPLOYEES employees = App.getInstance().getEmployee();
            tv_employeename.setText(employees.getEmployee_name());
            tv_employeecode.setText(employees.getEmployee_code());
            // A single space turns the CircleTextView into a plain dot that marks an employee as
            // logged in.
            tv_employeecount.setText(" ");
            tv_employeecount.setVisibility(View.VISIBLE);

        } else {
            tv_employeename.setText("");
            tv_employeecode.setText("");
            tv_employeecount.setVisibility(View.GONE);
        }
    }

    public void updateDeskno(String deskname) {
        tv_deskno.setText(deskname);
    }

    public void updateCustomerNameBalance() {
        if (App.getInstance().getCustomer() != null) {
            CUSTOMERS customers = App.getInstance().getCustomer();
            // An empty customer name falls back to the customer code.
            tv_customernamebalance.setText(!TextUtils.isEmpty(customers.getCustomer_name()) ? customers.getCustomer_name() : customers.getCustomer_code());
            getP().getCustomer(customers);
            tv_customercount.setText(" ");
            tv_customercount.setVisibility(View.VISIBLE);
        } else {
            // With no customer, every customer view and the static customer_selected are reset,
            // and the discount and point switches go back to on.
            tv_customernamebalance.setText("");
            tv_balance.setText("");
            actv_searchcustomer.setText("");
            customer_selected = null;
            customerBean = null;
            ll_customer.setVisibility(View.GONE);
            ll_customerfragment.setVisibility(View.GONE);
            cb_allowdiscount.setChecked(true);
            cb_allowpoint.setChecked(true);
            tv_customercount.setVisibility(View.GONE);
        }
    }

    /**
     * 添加商品到购物车
     */
    public void addGoodtoShoppingcart(String code) {
        getP().addGoodtoShoppingcart(code);
    }

    public ShopCartAdapter getShopCartAdapter() {
        return shopCartAdapter;
    }

    /**
     * 更新购物车列表
     */
    public void updateShoppingcarts() {

        updateshopwindow();

        // While a customer is being clicked, the second window and its fragments stay, so a cart
        // refresh does not close the customer panel.
        if (!ifclickcustomer) {
            fl_secondwindow.setVisibility(View.GONE);
            if (fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    FragmentUtils.remove(fragments.get(i));
                    // Lifecycle methods are called directly after removal, in the order
                    // onDestroyView, onDestroy, onDetach.
                    fragments.get(i).onDestroyView();
                    fragments.get(i).onDestroy();
                    fragments.get(i).onDetach();
                }
                fragments.clear();
            }
        }
        // Selection goes back to the first cart row before the list is reloaded.
        shopCartAdapter.setSelection(0);//购物车重置选中
        updateEmployeeName();
        getP().getShoppingcarts();


    }

    /**
     * Same as updateShoppingcarts, but the second window is always cleared, the cart selection is
     * not reset, and a different presenter reload is used.
     */
    public void updateShoppingcartsaddnobarcodegood() {
        updateshopwindow();
        fl_secondwindow.setVisibility(View.GONE);
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                FragmentUtils.remove(fragments.get(i));
                fragments.get(i).onDestroyView();
                fragments.get(i).onDestroy();
                fragments.get(i).onDetach();
            }
            fragments.clear();
        }
        updateEmployeeName();
        getP().getShoppingcartsaddnobarcodegood();
    }

    /**
     * Recomputes every cart total and restyles the settle bar for the current price type. A null
     * subtotal, points, price or quantity on a line counts as zero, so a partly filled line never
     * throws here.
     */
    public void updateSubtotalAll(List<SHOPPINGCARTS> shoppingcarts) {
        double d_subtotal_all = 0d;
        double d_subtotal_points_all = 0d;
        double d_actualcashamount_all = 0d;
        double total_qty = 0d;
        for (int i = 0; i < shoppingcarts.size(); i++) {
            d_subtotal_all = CalculationUtils.add(d_subtotal_all, Double.valueOf(shoppingcarts.get(i).getSubtotal() == null ? "0" : shoppingcarts.get(i).getSubtotal()));
            d_subtotal_points_all = CalculationUtils.add(d_subtotal_points_all, Double.valueOf(shoppingcarts.get(i).getSubtotal_points() == null ? "0" : shoppingcarts.get(i).getSubtotal_points()));
            // The undiscounted amount is price times quantity per line. For example, a price of 10
            // with quantity 3 adds 30, and if that line's subtotal is 27 the saved amount shown
            // below is 3.00.
            d_actualcashamount_all = CalculationUtils.add(d_actualcashamount_all, CalculationUtils.mul(Double.valueOf(shoppingcarts.get(i).getPrice() == null ? "0" : shoppingcarts.get(i).getPrice()), shoppingcarts.get(i).getQty() == null ? 0d : shoppingcarts.get(i).getQty().doubleValue()));
            total_qty = CalculationUtils.add(total_qty, shoppingcarts.get(i).getQty() == null ? 0d : shoppingcarts.get(i).getQty().doubleValue());
        }

        // Price type "0" gives the retail look with white text, and "1" gives the wholesale look
        // with black text. Any other value leaves the previous styling in place.
        if (App.getInstance().getPrice_type().equals("0")) {
            tv_cpricetype.setText("（" + StringUtils.getString(R.string.retail) + "）");
            ll_settle.setBackgroundResource(R.drawable.drawable_selector_button_bg);
            tv_settlequantity.setTextColor(App.getContext().getResources().getColor(R.color.white));
            tv_settle.setTextColor(App.getContext().getResources().getColor(R.color.white));
            tv_save_title.setTextColor(App.getContext().getResources().getColor(R.color.white));
            tv_save.setTextColor(App.getContext().getResources().getColor(R.color.white));
            b_settle_shopwindow.setBackgroundResource(R.drawable.drawable_selector_button_bg);
            b_settle_shopwindow.setTextColor(App.getContext().getResources().getColor(R.color.white));
        } else if (App.getInstance().getPrice_type().equals("1")) {
            tv_cpricetype.setText("（" + StringUtils.getString(R.string.wholesale) + "）");
            ll_settle.setBackgroundResource(R.drawable.drawable_selector_button_bg_wholesale);
            tv_settlequantity.setTextColor(App.getContext().getResources().getColor(R.color.black));
            tv_settle.setTextColor(App.getContext().getResources().getColor(R.color.black));
            tv_save_title.setTextColor(App.getContext().getResources().getColor(R.color.black));
            tv_save.setTextColor(App.getContext().getResources().getColor(R.color.black));
            b_settle_shopwindow.setBackgroundResource(R.drawable.drawable_selector_button_bg_wholesale);
            b_settle_shopwindow.setTextColor(App.getContext().getResources().getColor(R.color.black));
        }

        for (int i = 0; i < shopCartAdapter.getShoppingcarts().size(); i++) {
            if(shopCartAdapter.getShoppingcarts().get(i).getScale_flag()==null||shopCartAdapter.getShoppingcarts().get(i).getScale_flag()!=1) {
                if (shopCartAdapter.getShoppingcarts().get(i).getScale_flag() != null) {
                    shopCartAdapter.getShoppingcarts().get(i).getScale_flag().intValue();
                }
            }
        }
        tv_settlequantity.setText(StringUtils.getString(R.string.button_settle) + "(" + NumberUtils.formatTotalqty(total_qty) + ")");
        tv_quantity.setText("" + NumberUtils.formatTotalqty(total_qty));
        // Comparing bit patterns means only an exact positive zero hides the badge. A sum of -0.0
        // or a tiny non-zero remainder keeps it visible.
        if (Double.doubleToLongBits(total_qty) == Double.doubleToLongBits(0)) {
            tv_shoppingcartcount.setVisibility(View.GONE);
        } else {
            tv_shoppingcartcount.setVisibility(View.VISIBLE);
        }
        tv_shoppingcartcount.setText(NumberUtils.formatTotalqty(total_qty));
        b_emptyshoppingcart.setText(String.format(StringUtils.getString(R.string.total_info), NumberUtils.round2half_up(NumberUtils.roundsubtotal_all(d_subtotal_all))));
        // The saving is the undiscounted amount minus the actual subtotal, so it is negative when
        // lines are charged above list price.
        tv_save.setText(StringUtils.getString(R.string.currencysymbol_rmb) + NumberUtils.round2half_up(CalculationUtils.sub(d_actualcashamount_all, d_subtotal_all)));//保存已保存金额值
        // The tag holds the rounded saving as a String, unlike the tag on tv_settle, which holds a
        // Double.
        tv_save.setTag("" + NumberUtils.round2half_up(CalculationUtils.sub(d_actualcashamount_all, d_subtotal_all)));
        tv_point_all.setText("" + NumberUtils.roundCustomerPointhalf_up(d_subtotal_points_all));
        tv_settle.setText(StringUtils.getString(R.string.currencysymbol_rmb) + NumberUtils.round2half_up(NumberUtils.roundsubtotal_all(d_subtotal_all)));//保存小计
        // The tag keeps the unrounded Double subtotal, while the text above shows the rounded
        // value. Readers of the tag get full precision.
        tv_settle.setTag(d_subtotal_all);//保存小计
        // While a customer is being picked, each recalculation throws away the settle panel and
        // adds a fresh SettleFragment. The new panel therefore starts from the totals just
        // computed.
        if (this.ifclickcustomer) {
            fl_secondwindow.setVisibility(View.VISIBLE);
            if (fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    // The old fragments are removed and their teardown callbacks are called
                    // directly before the list is cleared. This keeps only one fragment in
                    // fl_secondwindow at a time.
                    FragmentUtils.remove(fragments.get(i));
                    fragments.get(i).onDestroyView();
                    fragments.get(i).onDestroy();
                    fragments.get(i).onDetach();
                }
                fragments.clear();
            }
            settleFragment = new SettleFragment();
            fragments.add(settleFragment);
            FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
        }
    }

    /**
     * The shop window is refreshed before the panel is hidden and its fragments are torn down. The
     * context must be an XActivity, because the focus flag is set through that cast.
     */
    public void closeSecondWindow(){
        updateshopwindow();
        fl_secondwindow.setVisibility(View.GONE);
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                FragmentUtils.remove(fragments.get(i));
                fragments.get(i).onDestroyView();
                fragments.get(i).onDestroy();
                fragments.get(i).onDetach();
            }
            fragments.clear();
        }
        ((XActivity) context).ifclearetfocus=true;
    }

    public void register(String getmacwhenregister, DialogPlus progressDialog, Switch switchButton) {
        getP().register(getmacwhenregister, progressDialog, switchButton);
    }

    /**
     * Callers can read the unrounded subtotal from this view's tag as a Double.
     */
    public TextView getSubTotalAmount() {
        return tv_settle;
    }

    /**
     * The tag on this view carries the rounded saving as a String.
     */
    public TextView getSaveMoney() {
        return tv_save;
    }

    public void updateWithdrawalcount(){
        getP().updateWithdrawalcount(tv_withdrawalcount);
    }

    public boolean isIfdatachanged() {
        return ifdatachanged;
    }

    public void setIfdatachanged(boolean ifdatachanged) {
        this.ifdatachanged = ifdatachanged;
    }

    public void showCustomerQueryDialog() {
        ll_customerfragment.setVisibility(View.VISIBLE);
        dl_main.openDrawer(Gravity.RIGHT, false);
    }

    /**
     * This counts cart lines, not the summed quantity shown in the badge.
     */
    public int getShopcartsize() {
        return shopCartAdapter.getItemCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notification fetch runs only on resumes after the first, and only when the network
        // is not in use.
        if(!iffirsttimeenter){
            if(!XApi.ifusenetwork) {
                App.getInstance().getNotify();
            }
        }
        // The birthday check depends on the progress dialog still showing on the first resume.
        // iffirsttimeenter is cleared only on this path, so until it runs, later resumes also skip
        // getNotify.
        if (progressDialog != null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (iffirsttimeenter) {
                iffirsttimeenter = false;
                // This waits on an io thread until the decor view has a window token, then hops to
                // the main thread. The emitter sends a single item and never completes.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Object> e) throws Exception {
                        // 等待窗口附加完成
                        while (((Activity) context).getWindow().getDecorView().getWindowToken() == null) {
                        }
                        e.onNext(true);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                //判断今天是否提醒过当天过生日的顾客
                                Calendar dar = Calendar.getInstance();
                                dar.setTime(new Date());
                                int year = dar.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, so 1 is added. For example, month
                                // 3 and day 5 become "-03-05" after zero padding.
                                int month = dar.get(Calendar.MONTH) + 1;
                                int day = dar.get(Calendar.DAY_OF_MONTH);
                                String todaydate_yyyy_MM_dd = year+"-"+(month<10?"0"+month:month+"")+"-"+(day<10?"0"+day:day+"");
                                // The key joins company, outlet and date, so "don't remind again"
                                // applies per shop and only for that day. With no stored value the
                                // default is false, so the reminder is shown.
                                boolean firstquestion = Hawk.get("HAWK_KEY_NEVERNOTIFYBIRTHDAYAGAIN" + SettingsConstants.company_id + SettingsConstants.outlet_id+todaydate_yyyy_MM_dd, false);
                                if(!firstquestion) {
                                    CUSTOMERSDBUtils.getInstance().getbirthdaycustomer(todaydate_yyyy_MM_dd);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
        // The shop order badge is refreshed on every resume while the network is in use.
        if(XApi.ifusenetwork){
            getP().getShoporderCount();
        }
    }

    public void getShopOrderCount(CargoflowShoporderPopupWindow cargoflowShoporderPopupWindow){
        if(XApi.ifusenetwork) {
            getP().getShoporderCounts(cargoflowShoporderPopupWindow);
        }
    }

    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    public void initCustomerLeftDrawerLayout() {
        ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.customer);
        // Closing the customer panel clears ifclickcustomer. After that, updateSubtotalAll no
        // longer rebuilds the settle panel.
        getView().findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;
                ll_customerfragment.setVisibility(View.GONE);
                updateCustomerNameBalance();
            }
        });
        final CustomerAdapter customerAdapter = new CustomerAdapter(context);
        actv_searchcustomer.setAdapter(customerAdapter);
        actv_searchcustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // customer_selected is static, so the choice stays visible to other classes after
                // this view goes away.
                customer_selected = (CUSTOMERS) customerAdapter.getData().get(i);
                getP().getCustomer(customer_selected);
                KeyboardUtils.hideSoftInput(((XActivity) context));
            }
        });
        getView().findViewById(R.id.b_query).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<CUSTOMERS> customers = new ArrayList<>();
                // An empty query still passes an empty list to the adapter. This clears the old
                // suggestions before the drop-down is shown.
                if (!TextUtils.isEmpty(actv_searchcustomer.getText().toString())) {
                    customers = CUSTOMERSDBUtils.getInstance().getCustomers(actv_searchcustomer.getText().toString());
                    if (customers == null || customers.size() == 0) {
                        ToastUtils.showToastShort(R.string.customernotfound);
                    }
                } else {
                    ToastUtils.showToastShort(R.string.pleaseinputcustomercodephonenumbername);
                }
                customerAdapter.setData(customers);
                customerAdapter.notifyDataSetChanged();
                actv_searchcustomer.showDropDown();
            }
        });
        // Closing the drawer refreshes the customer name and balance, the same as the close button
        // does.
        dl_main.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                updateCustomerNameBalance();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * A null or empty count hides the badge, but the text is still set so the view never keeps a
     * stale number.
     */
    public void setgetStockChangesCount(String StrCount) {
        if(TextUtils.isEmpty(StrCount)){
            tv_freightflowcount.setVisibility(View.GONE);
        }else {
            tv_freightflowcount.setVisibility(View.VISIBLE);
        }
        tv_freightflowcount.setText(StrCount);
    }

    /**
     * This follows the same rule as the stock change badge: an empty count hides it.
     */
    public void setShoporderCount(String StrCount) {
        if(TextUtils.isEmpty(StrCount)){
            tv_shopordercount.setVisibility(View.GONE);
        }else {
            tv_shopordercount.setVisibility(View.VISIBLE);
        }

        tv_shopordercount.setText(StrCount);
    }

    /**
     * This follows the same rule again for the mail badge.
     */
    public void setMailCount(String StrCount) {
        if(TextUtils.isEmpty(StrCount)){
            tv_notificationcount.setVisibility(View.GONE);
        }else {
            tv_notificationcount.setVisibility(View.VISIBLE);
        }

        tv_notificationcount.setText(StrCount);
    }

    /**
     * Teardown is global. It clears the app's sync and upload time lists, closes all device ports
     * and stops the print thread pool, so it must only run when the home screen is really
     * finished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
        App.getInstance().getSynctimelist().clear();
        App.getInstance().getUploadtimelist().clear();
        NetStateReceiver.removeRegisterObserver(mNetChangeObserver);
        // Resets the static entry flag so that a new instance starts as not entered.
        ifenter = false;
        App.getInstance().close();
        Log.e("HomeSettleFragment", "onDestroy()");
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Each of these three receivers must have been registered before this point.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(PrintKitchenUtils.getInstance().getReceiver());
        getActivity().unregisterReceiver(PrintFoodLabelUtils.getInstance().getReceiver());

        RxBus.getDefault().unregister(this);
    }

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
                startActivityForResult(intent,IntentConstants.REQUESTCODE_CUSTOMERACTIVITY);
            }
        });
        b_history.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",0);
                startActivityForResult(intent,IntentConstants.REQUESTCODE_CUSTOMERACTIVITY);
            }
        });
        b_exchange.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",2);
                startActivityForResult(intent,IntentConstants.REQUESTCODE_CUSTOMERACTIVITY);
            }
        });
        b_setpassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",3);
                startActivityForResult(intent,IntentConstants.REQUESTCODE_CUSTOMERACTIVITY);
            }
        });
        b_timecard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",4);
                startActivityForResult(intent,IntentConstants.REQUESTCODE_CUSTOMERACTIVITY);
            }
        });
        b_deposit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ifclickcustomer = false;

                Intent intent =new Intent(context, CustomerActivity.class);
                intent.putExtra("INTENTKEY_CUSTOMER", customer_selected);
                intent.putExtra("INTENT_KEY_CUSTOMERTABPOSITION",5);
                startActivityForResult(intent,IntentConstants.REQUESTCODE_CUSTOMERACTIVITY);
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
        getP().getCustomer(customer_selected);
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

        SALEORDERS saleorderbean = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}",SALEORDERS.class);
        SALEORDERITEMS item = GsonUtils.fromJsonString("{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}",SALEORDERITEMS.class);

        CUSTOMERS customer = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"demo.customer mail.example\",\"customer_id\":1178159,\"customer_name\":\"demo.customer mail.example\",\"customer_pinyin\":\"demo.customer@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"10000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}",CUSTOMERS.class);

        List<SALEORDERITEMS> list = new ArrayList<>();
        list.add(item);
        // Industry "1003" adds a second line whose parent_seq 1 points at the first line's seq 1.
        // That makes the order's parsed totals consistent: 20.00 + 3.00 = 23.00 total and 2 lines
        // for total_qty "2".
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
            list.add(GsonUtils.fromJsonString("{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}",SALEORDERITEMS.class));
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

    /**
     * 自动打印厨房小票
     */
    public void printKitchenTicket(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {

        // Set before anything else so the settle follow-up sees slot "2". From here only the
        // food-label step can follow, because the kitchen-ticket step needs "1".
        keynumber = "2";
        this.saleorder_origin = saleorderbean;
        this.saleorderitems_origin = saleorderitems;

        //厨房打印机已连接时直接打印
        if ((deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+"2") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getConnState())) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Only ESC mode prints here. Any other command mode skips printing and posts
                    // message 8 to mHandler instead.
                    if (    deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getCurrentPrinterCommand() == PrinterCommand.ESC) {

                        //先查询收银打印机的USB厂商ID
                        if(deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice!=null){
                            Log.e("xdroid","usbvid"+
                                    deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice.getVendorId());
                            if( deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice.getVendorId()==1171) {
                                PrintVars.ifzijiang = true;
                            }
                            else{
                                PrintVars.ifzijiang = false;
                            }
                        }
                        else {
                            PrintVars.ifzijiang = false;
                        }

                        printKitchenTicket_ESC(saleorderbean, saleorderitems);

                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

        } else {//其他打印

            // Set before the connection attempt. This branch itself prints nothing; it only starts
            // connecting.
            printtype = printtype_printkitchenticket;
            switch (App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()) {
                case "usb":
                    // The USB device is looked up from the stored vid_pid and opened as slot "2"
                    // with ESC commands.
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(getActivity(), App.getInstance().getPrinter_kitchenBean().getPrinter().getVid_pid()), "2", "esc");
                    break;

                case "wifi":

                    final String wifi_kitchenip = App.getInstance().getPrinter_kitchenBean().getPrinter().getIp();
                    // With no IP the method returns without connecting, and the ticket is not
                    // printed. The toast goes through an Observable on the main thread because
                    // this method can be reached from a pool thread via the settle follow-up.
                    if (TextUtils.isEmpty(wifi_kitchenip)) {
                        //未设置IP时提示
                        Observable.create((ObservableOnSubscribe<Object>) emitter -> emitter.onNext(true)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }
                        });
                        return;
                    }
                    String wifi_kitchenport = App.getInstance().getPrinter_kitchenBean().getPrinter().getPort();
                    System.out.println("strIp --> " + wifi_kitchenip + "\tstrPort --> " + wifi_kitchenport);
                    // An empty port sends nothing and shows no message, so the request is dropped
                    // silently.
                    if (!TextUtils.isEmpty(wifi_kitchenip) && !TextUtils.isEmpty(wifi_kitchenport)) {
                        // Message 9 carries Ip, Port, slot "2" and type "esc" to the handler of
                        // getInstance(), not to this fragment's mHandler.
                        Message message = Message.obtain();
                        message.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", wifi_kitchenip);
                        bundle.putString("Port", wifi_kitchenport);
                        bundle.putString("keynumber", "2");
                        bundle.putString("type", "esc");
                        message.setData(bundle);
                        getInstance().getmHandler().sendMessage(message);
                    }
                    break;

                case "bt":
                    // Bluetooth connects by the stored MAC address as slot "2" with ESC commands.
                    connbt(App.getInstance().getPrinter_kitchenBean().getPrinter().getMac(), "2", "esc");
                    break;
            }

        }


    }

    /**
     * Runs on a ThreadPool thread. It sends the whole ESC ticket in one sendDataImmediately call,
     * then may chain another print.
     */
    private void printKitchenTicket_ESC(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {


        Vector<Byte> devicecommand;
            devicecommand = EscCommandsUtils_PrintKitchen.getInstance().getEsc_kitchenprintticket(saleorderbean, saleorderitems).getCommand();
        deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").sendDataImmediately(devicecommand);


        //结算后才会触发下面的步骤
        if (ifsettle) {
            if (keynumber.equals("1") && getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                //结算后打印厨房小票：先设置重试次数，再打印
                getInstance().setRetrytimes(5, true);
                getInstance().printKitchenTicket(saleorderbean, saleorderitems);

            } else if ((keynumber.equals("1") || keynumber.equals("2")) && getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                getInstance().setRetrytimes(5, true);
                getInstance().printFoodLabel(saleorderbean, saleorderitems);
            }
        }


}

    /**
     * Prints a fixed sample order built from JSON to exercise label printing. The CUSTOMERS object
     * is parsed but never passed on.
     */
    private void printFoodLabeltest() {


        SALEORDERS  saleorderbean;

        SALEORDERITEMS  saleorderitems_item1;

        CUSTOMERS customers;

        List<SALEORDERITEMS>  saleorderitems=new ArrayList<SALEORDERITEMS>();



        String jso=  "{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}";
        saleorderbean=GsonUtils.fromJsonString(jso,SALEORDERS.class);
        jso="{\"seq\":1,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}";
        saleorderitems_item1=GsonUtils.fromJsonString(jso,SALEORDERITEMS.class);
        jso="{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"testuser example\",\"customer_id\":1178159,\"customer_name\":\"testuser example\",\"customer_pinyin\":\"testuser@example.com\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"10000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}";
        customers=GsonUtils.fromJsonString(jso,CUSTOMERS.class);
        saleorderitems.add(saleorderitems_item1);

        // For industry "1003" a second item with parent_seq 1 is attached under the first item
        // (seq 1), giving two labelled lines.
        if(App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
            jso="{\"seq\":2,\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}";
            SALEORDERITEMS   saleorderitems_item2=GsonUtils.fromJsonString(jso,SALEORDERITEMS.class);
            saleorderitems.add(saleorderitems_item2);

        }
        else{
            // Otherwise the order is cut down to the single item. Totals, qty, points and pay are
            // set to that item's 20.00 subtotal, replacing the sample's 23.00 and qty 2.
            saleorderbean.setTotal_amount("20.00");
            saleorderbean.setTotal_qty("1");
            saleorderbean.setTotal_points("20.00");
            saleorderbean.setPay("20.00");
            saleorderitems.get(0).setPrice("20.00");
        }
        printFoodLabel(saleorderbean, saleorderitems);

    }

    /**
     * 自动打印方法打印标签
     *
     * @param saleorderbean       当前订单
     * @param saleorderitems   当前订单商品
     */
    public void printFoodLabel( SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {

        keynumber = "3";
        this.saleorder_origin = saleorderbean;
        this.saleorderitems_origin = saleorderitems;

        // Connected check uses the label printer's connection type plus "3".
        if ((deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+"3") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").getConnState())) {// 标签打印机已连接
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {

                @Override
                public void run() {
                    // Unlike the kitchen path, there is no command-mode check here; a connected
                    // label printer always goes to printLabelAuto_Food.
                    printLabelAuto_Food( saleorderbean, saleorderitems);


                }
            });

        } else {// 其他打印


            // As with the kitchen path, this branch only starts a connection and records the
            // requested job type.
            printtype = printtype_printfoodlabel;
            switch (App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()) {
                case "usb":
                    usbConnfirststep(USBUtils.getUsbDeviceFromName(getActivity(), App.getInstance().getPrinter_tagBean().getPrinter().getVid_pid()), "3", "tsc");
                    break;

                case "wifi":
                    final String wifi_tagip = App.getInstance().getPrinter_tagBean().getPrinter().getIp();
                    // An empty IP shows the toast on the main thread and returns; the label is not
                    // printed.
                    if (TextUtils.isEmpty(wifi_tagip)) {
                        //未设置IP时提示
                        Observable.create((ObservableOnSubscribe<Object>) emitter -> emitter.onNext(true)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }
                        });
                        return;
                    }
                    String wifi_tagport = App.getInstance().getPrinter_tagBean().getPrinter().getPort();
                    System.out.println("strIp --> " + wifi_tagip + "\tstrPort --> " + wifi_tagport);
                    // An empty port drops the request without any message.
                    if (!TextUtils.isEmpty(wifi_tagip) && !TextUtils.isEmpty(wifi_tagport)) {
                        Message message = Message.obtain();
                        // Same message 9 as the kitchen path, but with slot "3" and type "tsc".
                        message.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", wifi_tagip);
                        bundle.putString("Port", wifi_tagport);
                        bundle.putString("keynumber", "3");
                        bundle.putString("type", "tsc");
                        message.setData(bundle);
                        getInstance().getmHandler().sendMessage(message);
                    }
                    break;

                case "bt":
                    connbt(App.getInstance().getPrinter_tagBean().getPrinter().getMac(), "3", "tsc");
                    break;
            }

        }

    }

    /**
     * Prints one label per top-level item (parent_seq == 0). Items whose parent_seq equals that
     * item's seq are treated as its add-ons: their names are added to the tastes line and their
     * prices to the price line. Fields are printed in the order given by
     * printer_tagBean.getLines().
     */
    public void printLabelAuto_Food(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems) {
        List<SALEORDERITEMS> saleorderitemsnew = new ArrayList<>();

        for (int i = 0; i < saleorderitems.size(); i++) {
            if (saleorderitems.get(i).getParent_seq() == 0) {
                saleorderitemsnew.add(saleorderitems.get(i));
            }
        }
        PRINTER_TAGBean printer_tagBean = App.getInstance().getPrinter_tagBean();
        String currency = StringUtils.getString(R.string.currency);

        for (int i = 0; i < saleorderitemsnew.size(); i++) {
            SALEORDERITEMS saleorderitem = saleorderitemsnew.get(i);
            List<SALEORDERITEMS> childsaleorderitems = new ArrayList<>();
            // Children are collected from the full input list, not the filtered one, so add-ons
            // never get labels of their own.
            for (int j = 0; j < saleorderitems.size(); j++) {
                if (java.util.Objects.equals(saleorderitems.get(j).getParent_seq(), saleorderitem.getSeq())) {
                    childsaleorderitems.add(saleorderitems.get(j));
                }
            }

            String label_width = printer_tagBean.getLabel_width();
            String label_height = printer_tagBean.getLabel_height();

            LabelCommand tsc = new LabelCommand();
            // Width and height must be integer strings; Integer.valueOf throws otherwise.
            tsc.addSize(Integer.valueOf(label_width), Integer.valueOf(label_height));
            tsc.addGap(2);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            tsc.addReference(8, 8);
            tsc.addTear(EscCommand.ENABLE.ON);
            tsc.addCls();

            // Converts the label width setting into the length limit per printed line, as measured
            // by PrintStringUtils.getStringlength. For example, a width of "50" allows 32 and
            // "100" allows 65.
            int str_length = 0;
            if (printer_tagBean.getLabel_width().equals("30")) {
                str_length = 19;
            } else if (printer_tagBean.getLabel_width().equals("40")) {
                str_length = 26;
            } else if (printer_tagBean.getLabel_width().equals("50")) {
                str_length = 32;
            } else if (printer_tagBean.getLabel_width().equals("60")) {
                str_length = 39;
            } else if (printer_tagBean.getLabel_width().equals("70")) {
                str_length = 45;
            } else if (printer_tagBean.getLabel_width().equals("80")) {
                str_length = 52;
            } else if (printer_tagBean.getLabel_width().equals("90")) {
                str_length = 58;
            } else if (printer_tagBean.getLabel_width().equals("100")) {
                str_length = 65;
            }
            // Both offsets are parsed from strings, so a non-numeric value throws
            // NumberFormatException. v_offsetset is never reset between fields: each printed line
            // moves it down 30, so fields stack in configuration order.
            int h_offsetset = Integer.valueOf(printer_tagBean.getH_offset());
            int v_offsetset = Integer.valueOf(printer_tagBean.getV_offset());
            // Each entry of getLines() is itself a list of field keys. Keys not matched by the
            // switch are skipped and take no vertical space.
            for (int lineset = 0; lineset < printer_tagBean.getLines().size(); lineset++) {
                List<String> linessub = printer_tagBean.getLines().get(lineset);
                for (int linesubindex = 0; linesubindex < linessub.size(); linesubindex++) {//线
                    switch (linessub.get(linesubindex)) {
                        case "desk_no":
                            String desk_nosub;
                            // A missing desk number becomes an empty string, which prints nothing
                            // and leaves v_offsetset unchanged.
                            if (saleorder.getDesk_no() == null) {
                                desk_nosub = "";
                            } else {
                                desk_nosub = StringUtils.getString(R.string.desk_no) + saleorder.getDesk_no();
                            }
                            // Long text is wrapped. While it is over the limit, the leading slice
                            // is printed and removed, and the y position advances. Any remainder
                            // is printed on a final line.
                            while (PrintStringUtils.getStringlength(desk_nosub) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(desk_nosub, str_length));
                                desk_nosub = desk_nosub.replace(PrintStringUtils.subTextStringforlabelprint(desk_nosub, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(desk_nosub) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        desk_nosub);

                                v_offsetset += 30;
                            }
                            break;
                        case "product_name":
                            String product_name;
                            if (saleorderitem.getProduct_name() == null) {
                                product_name = "";
                            } else {
                                product_name = saleorderitem.getProduct_name();
                            }
                            while (PrintStringUtils.getStringlength(product_name) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(product_name, str_length));
                                product_name = product_name.replace(PrintStringUtils.subTextStringforlabelprint(product_name, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(product_name) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        product_name);

                                v_offsetset += 30;
                            }
                            break;
                        case "tastes":
                            String taste;
                            if (saleorderitem.getTastes() == null) {
                                taste = "";
                            } else {
                                taste = saleorderitem.getTastes();
                            }
                            // Add-on names are appended after the item's own tastes, separated by
                            // commas. For example, tastes "A,B" with one child "C" gives "A,B,C".
                            // With no tastes, the first child name starts the list.
                            for (int i1 = 0; i1 < childsaleorderitems.size(); i1++) {
                                if (TextUtils.isEmpty(taste)) {
                                    taste = childsaleorderitems.get(i1).getProduct_name();
                                } else {
                                    taste = taste + "," + childsaleorderitems.get(i1).getProduct_name();
                                }
                            }

                            while (PrintStringUtils.getStringlength(taste) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(taste, str_length));
                                taste = taste.replace(PrintStringUtils.subTextStringforlabelprint(taste, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(taste) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        taste);

                                v_offsetset += 30;
                            }
                            break;
                        case "sale_price":
                            // The printed price is the item's sale_price plus every child's
                            // sale_price, rounded half-up. For example, 20.00 + 3.00 prints as
                            // currency + 23.00. A null or non-numeric sale_price throws here.
                            double r = Double.valueOf(saleorderitem.getSale_price());
                            for (int k = 0; k < childsaleorderitems.size(); k++) {
                                r = CalculationUtils.add(r, Double.valueOf(childsaleorderitems.get(k).getSale_price()));
                            }
                            String sale_price = currency + NumberUtils.round2half_up(r);
                            while (PrintStringUtils.getStringlength(sale_price) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(sale_price, str_length));
                                sale_price = sale_price.replace(PrintStringUtils.subTextStringforlabelprint(sale_price, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(sale_price) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        sale_price);

                                v_offsetset += 30;
                            }
                            break;
                        case "sale_date":
                            String sale_date;
                            if (saleorderitem.getSale_date() == null) {
                                sale_date = "";
                            } else {
                                sale_date = saleorderitem.getSale_date();
                            }

                            while (PrintStringUtils.getStringlength(sale_date) > str_length) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        PrintStringUtils.subTextStringforlabelprint(sale_date, str_length));
                                sale_date = sale_date.replace(PrintStringUtils.subTextStringforlabelprint(sale_date, str_length), "");

                                v_offsetset += 30;
                            }
                            if (PrintStringUtils.getStringlength(sale_date) != 0) {
                                tsc.addText(h_offsetset, v_offsetset, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                        LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                        sale_date);

                                v_offsetset += 30;
                            }
                            break;
                    }
                }
            }


            // The print, sound and cash-drawer commands close this item's buffer. The whole buffer
            // is sent as one block, once per label.
            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
            Vector<Byte> datas = tsc.getCommand();
            // The label printer connection is looked up under the default printer id plus "3". If
            // there is no entry, the method returns at once, so no label for this item or any
            // later item is sent.
            if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") == null) {
                return;
            }
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").sendDataImmediately(datas);
        }
    }

    /**
     * Test print that runs once. The flag is cleared before anything else, so a failure below does
     * not make it repeat. It builds a sample order, item and customer from JSON and sends them to
     * the timecard consumption receipt.
     */
    private void printtestif() {
        if (ifprinttest) {//todo 测试环境
            ifprinttest = false;
            SALEORDERS saleorder = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
            SALEORDERITEMS saleorderitem = GsonUtils.fromJsonString("{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);

            CUSTOMERS customer = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"sample mail.example\",\"customer_id\":1178159,\"customer_name\":\"sample mail.example\",\"customer_pinyin\":\"sample@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"13000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);

            //todo 显示内容调整
            List<SALEORDERITEMS> saleorderitems_t = new ArrayList<>();
            saleorderitems_t.add(saleorderitem);
            // Only for industry "1003" is a second item with parent_seq 1 added, which exercises
            // the add-on path. Otherwise the order totals and item price are rewritten to match a
            // single 20.00 item.
            if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
                saleorderitems_t.add(GsonUtils.fromJsonString("{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class));
            } else {
                saleorder.setTotal_amount("20.00");
                saleorder.setTotal_qty("1");
                saleorder.setTotal_points("20.00");
                saleorder.setPay("20.00");
                saleorderitems_t.get(0).setPrice("20.00");
            }
            printTicketAuto_CustomerTimecardConsumption(saleorder, saleorderitems_t, customer, timeCardProductsBean);
        }
    }

    public void usbConnfirststep(UsbDevice usbDevice, String size, String type) {
        Observable.create(new ObservableOnSubscribe<Object>() {//开启子线程进行连接
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // The io thread has no Looper by default. One is prepared here so the toast and
                // other Looper-bound calls below can run on this thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (usbDevice == null) {
                    ToastUtils.showToastShort(R.string.pleaseselectusbprinterfirst);//请先选择打印机
                    return;
                } else {
                    // The size and type are stored on the fragment before the permission check, so
                    // both are set whether the connection starts now or only after permission is
                    // granted.
                    keynumber = size;
                    HomeSettleFragment.this.type = type;
                    if (usbManager.hasPermission(usbDevice)) {
                        usbConn(usbDevice, size);
                    } else {
                        // The permission result comes back as a broadcast with this action, so the
                        // receiver must filter on exactly this string.
                        Intent intent = new Intent("com.android.example.USB_PERMISSION");
                        mPermissionIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                        usbManager.requestPermission(usbDevice, mPermissionIntent);
                    }
                }
                // The looper is asked to quit safely first, so Looper.loop() handles the messages
                // already due and then returns, letting e.onNext run and freeing the io thread.
                // The null-device path returns before reaching the loop.
                Looper.myLooper().quitSafely();
                Looper.loop();
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void usbConn(UsbDevice usbDevice, String keynumber) {
        // Ports 2 and 3 return without any action on the USB path.
        if (keynumber.equals("2") || keynumber.equals("3")) {
        } else {
            // retrytimes counts the remaining attempts and drops by one on each call. At zero the
            // attempt is abandoned and a connect-failed toast is shown.
            if (retrytimes == 0) {
                // Before the failure is reported, a pending continuous print is handed to
                // PrintKitchenUtils with 5 retries. Mode 1 reads the settle screen switch and mode
                // 2 reads the remark dialog switch. This happens only when the ticket and kitchen
                // printers are the same printer. The mode is reset to 0 first, so the kitchen
                // ticket is sent once.
                if (PrintVars.ifcontinuousprinting == 1 &&
                        (getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() &&
                                getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE &&
                                App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") &&
                                PrinterUtils.ifTICKETANDKITCHENSamePrinter()) || (PrintVars.ifcontinuousprinting == 2 && RemarkDialog.s_printreceiptekitchenaftersettle != null &&
                        RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() &&
                        RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE &&
                        App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") &&
                        PrinterUtils.ifTICKETANDKITCHENSamePrinter())) {
                    PrintVars.ifcontinuousprinting = 0;
                    PrintKitchenUtils.getInstance().setRetrytimes(5, true);
                    PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
                }
                // Emits a single item that is delivered on the main thread, where the
                // connect-failed toast is shown.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object value) {
                                ToastUtils.showToastShort(R.string.connectfailed);

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                return;
            }
            retrytimes--;
            //根据端口号赋值
            if (keynumber.equals("1")) {
                // The key is the default printer value followed by the port digit. So one printer
                // used as both port 1 and port 4 gets two map entries. A keynumber outside 1 to 4
                // leaves key as it was.
                key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + keynumber;
            } else if (keynumber.equals("2")) {
                key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + keynumber;
            } else if (keynumber.equals("3")) {
                key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + keynumber;
            } else if (keynumber.equals("4")) {
                key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + keynumber;
            }
            // When the port is already connected, only the test print routines run here. type is
            // the field last assigned in connbt, not a parameter of this method.
            if (deviceConnFactoryManagerMap.get(key) != null && deviceConnFactoryManagerMap.get(key).getConnState()) {
                if (type.equals("esc")) {
                    if (keynumber.equals("1")) {
                        printtestif();
                    } else if (keynumber.equals("2")) {
                        printKitchenTickettest();
                    }
                } else if (type.equals("tsc")) {
                    if (keynumber.equals("3")) {
                        printFoodLabeltest();
                    } else if (keynumber.equals("4")) {
                        printLabeltest();
                    }
                }
            } else {  //否则复用同一设备的连接，或新建端口连接
                if (deviceConnFactoryManagerMap != null) {
                    // The loop returns right after put, so the iterator is never advanced once a
                    // new key has been added. Adding a key and then continuing the loop would
                    // throw ConcurrentModificationException.
                    for (Map.Entry<String, DeviceConnFactoryManager> m : deviceConnFactoryManagerMap.entrySet()) {
                        // An existing USB connection is reused when it is for the same device
                        // name. Several ports on one printer then share one manager under different
                        // keys.
                        if (m.getValue().usbDevice() != null && m.getValue().usbDevice().getDeviceName().equals(usbDevice.getDeviceName())) {
                            deviceConnFactoryManagerMap.put(key,m.getValue());
                            if (ifprinttest) {
                                if (type.equals("esc")) {
                                    if (keynumber.equals("1")) {
                                        printtestif();
                                    } else if (keynumber.equals("2")) {
                                    }
                                } else if (type.equals("tsc")) {
                                    if (keynumber.equals("3")) {
                                        printFoodLabeltest();
                                    } else if (keynumber.equals("4")) {
                                        printLabeltest();
                                    }
                                }
                            } else {
                                //根据打印动作类型调用不同的打印实现
                                if (type.equals("esc")) {
                                    // The branches are tried in order. If several printtype codes
                                    // hold the same value, the first matching branch wins.
                                    if (printtype == 1) {
                                        printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                    } else if (printtype == 2) {
                                        printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                    } else if (printtype == 3) {
                                        printTicketCustomerPointExchange(customer, exchangeFragment);
                                    } else if (printtype == printtype_customerrechargetimecard) {
                                        printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                    } else if (printtype == printtype_customertimecardconsumption) {
                                        printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                    } else if (printtype == 6) {
                                        printShiftRecords(ifreprint);
                                    } else if (printtype == printtype_printticketrefund) {
                                        printTicketrefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapterrefund, save, ifreprint);
                                    } else if (printtype == printtype_customerrefundtimecard) {
                                        printticketCustomerRefundTimecard(customer, refundamount, payment);
                                    } else if (printtype == printtype_mail) {
                                        printTicketMailing(getproducts, mailingnumberslist, customer);
                                    } else if (printtype == printtype_pickupparts) {
                                        printTicketPickupparts(pickuppartsproducts, customer);
                                    } else if (printtype == printtype_popcashbox) {
                                        printTicketpopcashbox();
                                    } else if (printtype == printtype_printkitchenticket) {
                                        printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                    }
                                } else if (type.equals("tsc")) {
                                    if (printtype == printtype_printproductslabels) {
                                        printProductsLabels(selectedListproducts, templatesBean, printnums);
                                    }else if (printtype == printtype_printfoodlabel) {
                                        printFoodLabel(saleorder_origin, saleorderitems_origin);
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
                // keynumber must be numeric here; any other value throws NumberFormatException.
                int id = Integer.valueOf(keynumber);
                DeviceConnFactoryManager deviceConnFactoryManager = new DeviceConnFactoryManager.Build()
                        .setId(id + 10) //设置端口下标，用于多端口处理
                        .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.USB)//设置连接方式
                        .setUsbDevice(usbDevice)//设置对应的USB设备对象
                        .setContext(context)
                        .build();
                // The port is opened on the array entry at the index passed to setId. That entry,
                // not the builder result, is stored under key.
                deviceConnFactoryManager.getDeviceConnFactoryManagers()[id + 10].openPort();
                deviceConnFactoryManagerMap.put(key, deviceConnFactoryManager.getDeviceConnFactoryManagers()[id + 10]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeSecondWindow();
    }

    /**
     * Describes the connection stored under the current key. It returns an empty string when there
     * is no entry, when the entry is not connected, or when its method is none of the four listed.
     */
    private String getConnDeviceInfo() {
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = deviceConnFactoryManagerMap.get(key);
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "USB\n";
                str += "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
            } else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "WIFI\n";
                str += "IP: " + deviceConnFactoryManager.getIp() + "\t";
                str += "Port: " + deviceConnFactoryManager.getPort();
            } else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "BLUETOOTH\n";
                str += "MacAddress: " + deviceConnFactoryManager.getMacAddress();
            } else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str += "SERIAL_PORT\n";
                str += "Path: " + deviceConnFactoryManager.getSerialPortPath() + "\t";
                str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return str;
    }

    /**
     * Returns the live map, so changes made by callers affect the connections this fragment
     * reuses.
     */
    public Map<String, DeviceConnFactoryManager> getDeviceConnFactoryManagerMap() {
        return deviceConnFactoryManagerMap;
    }

    public void connbt(String btaddress, String keynumber, String type) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Looper.prepare throws if the thread already has a Looper. Schedulers.io reuses
                // its threads, so a later call may land on a thread that was prepared before.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (retrytimes == 0) {
                    // This is the same continuous-print handoff as on the USB path, reset to 0
                    // first so it runs once.
                    if (PrintVars.ifcontinuousprinting == 1 &&
                            (getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() &&
                                    getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE &&
                                    App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") &&
                                    PrinterUtils.ifTICKETANDKITCHENSamePrinter()) || (PrintVars.ifcontinuousprinting == 2 && RemarkDialog.s_printreceiptekitchenaftersettle != null &&
                            RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() &&
                            RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE &&
                            App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003") &&
                            PrinterUtils.ifTICKETANDKITCHENSamePrinter())) {
                        PrintVars.ifcontinuousprinting = 0;
                        PrintKitchenUtils.getInstance().setRetrytimes(5, true);
                        PrintKitchenUtils.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
                    }
                    // connbt runs on an io thread, so the toast is moved to the main thread.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Object value) {
                                    ToastUtils.showToastShort(R.string.connectfailed);
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    return;
                }
                // The attempt is counted even when btaddress is empty and no connection is tried.
                retrytimes--;
                if (TextUtils.isEmpty(btaddress)) {
                    ToastUtils.showToastShort(R.string.pleaseselectbtprinterfirst);
                    return;
                } else {
                    //根据端口号赋值
                    if (keynumber.equals("1")) {
                        key=App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer()+keynumber;
                    } else if (keynumber.equals("2")) {
                        key=App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer()+keynumber;
                    } else if (keynumber.equals("3")) {
                        key=App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()+keynumber;
                    } else if (keynumber.equals("4")) {
                        key=App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()+keynumber;
                    }
                    // The port and type are stored on the fragment, so later calls such as usbConn
                    // read the same port and printer type.
                    HomeSettleFragment.this.keynumber=keynumber;
                    HomeSettleFragment.this.type=type;
                    if (deviceConnFactoryManagerMap.get(key) != null && deviceConnFactoryManagerMap.get(key).getConnState()) {

                        if (type.equals("esc")) {
                            if (keynumber.equals("1")) {
                                printtestif();
                            } else if (keynumber.equals("2")) {
                                printKitchenTickettest();
                            }
                        } else if (type.equals("tsc")) {
                            if (keynumber.equals("3")) {
                                printFoodLabeltest();
                            } else if (keynumber.equals("4")) {
                                printLabeltest();
                            }
                        }
                    } else {  //否则复用同一蓝牙地址的连接，或新建端口连接
                        if (deviceConnFactoryManagerMap != null) {
                            // The loop returns right after put, so the iterator is never advanced
                            // after the map gains a key. Continuing the loop after such a put
                            // would throw ConcurrentModificationException.
                            for (Map.Entry<String, DeviceConnFactoryManager> m : deviceConnFactoryManagerMap.entrySet()) {
                                // An existing Bluetooth connection is reused when its MAC address
                                // equals btaddress. The new key then points at the same manager.
                                if (m.getValue().getMacAddress() != null && m.getValue().getMacAddress().equals(btaddress)) {
                                    deviceConnFactoryManagerMap.put(key,m.getValue());
                                    if (ifprinttest) {
                                        if (type.equals("esc")) {
                                            if (keynumber.equals("1")) {
                                                printtestif();
                                            } else if (keynumber.equals("2")) {
                                                printKitchenTickettest();
                                            }
                                        } else if (type.equals("tsc")) {
                                            if (keynumber.equals("3")) {
                                                printFoodLabeltest();
                                            } else if (keynumber.equals("4")) {
                                                printLabeltest();
                                            }
                                        }
                                    } else {
                                        //根据打印动作类型调用不同的打印实现
                                        if (type.equals("esc")) {
                                            // The branches are tried in order. If several
                                            // printtype codes hold the same value, the first
                                            // matching branch wins.
                                            if (printtype == 1) {
                                                printTicket(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                                            } else if (printtype == 2) {
                                                printTicketCustomerRecharge(customer, rechargeFragment, payment);
                                            } else if (printtype == 3) {
                                                printTicketCustomerPointExchange(customer, exchangeFragment);
                                            } else if (printtype == printtype_customerrechargetimecard) {
                                                printTicketCustomerRechargeTimecard(customer, selectedList, payment);
                                            } else if (printtype == printtype_customertimecardconsumption) {
                                                printTicketCustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                                            } else if (printtype == 6) {
                                                printShiftRecords(ifreprint);
                                            } else if (printtype == printtype_printticketrefund) {
                                                printTicketrefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapterrefund, save, ifreprint);
                                            } else if (printtype == printtype_customerrefundtimecard) {
                                                printticketCustomerRefundTimecard(customer, refundamount, payment);
                                            } else if (printtype == printtype_mail) {
                                                printTicketMailing(getproducts, mailingnumberslist, customer);
                                            } else if (printtype == printtype_pickupparts) {
                                                printTicketPickupparts(pickuppartsproducts, customer);
                                            } else if (printtype == printtype_popcashbox) {
                                                printTicketpopcashbox();
                                            } else if (printtype == printtype_printkitchenticket) {
                                                printKitchenTicket(saleorder_origin, saleorderitems_origin);
                                            }
                                        } else if (type.equals("tsc")) {
                                            if (printtype == printtype_printproductslabels) {
                                                printProductsLabels(selectedListproducts, templatesBean, printnums);
                                            }else if (printtype == printtype_printfoodlabel) {
                                                printFoodLabel(saleorder_origin, saleorderitems_origin);
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                        int id = Integer.valueOf(keynumber);
                        DeviceConnFactoryManager deviceConnFactoryManager = new DeviceConnFactoryManager.Build()
                                .setId(id + 30)//设置端口下标,用于多端口处理
                                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)//设置连接方式
                                .setMacAddress(btaddress)//设置连接的蓝牙mac地址
                                .build();
                        deviceConnFactoryManager.getDeviceConnFactoryManagers()[id + 30].openPort();
                        deviceConnFactoryManagerMap.put(key, deviceConnFactoryManager.getDeviceConnFactoryManagers()[id + 30]);
                    }
                }
                // The Looper is quit safely first, so Looper.loop handles the messages already due
                // and returns. The early returns above leave without ever entering the loop.
                Looper.myLooper().quitSafely();
                Looper.loop();
                e.onNext(true);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void printTicketAuto(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts,
                                 PaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        //打印小票
        Vector<Byte> vector = EscCommandsUtils.getInstance().getEsc(saleorder, saleorderitems, customer, editTexts,
                paymentAdapter, save, ifreprint).getCommand();
        // Sends the same command vector once per configured copy, so a copy count of 0 or less
        // prints nothing. The map must hold an entry for the default printer type plus "1", for
        // example "usb1". The public print methods check this before they queue the task.
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(vector);

        //连续打印并且开启“立即结算后打印小票和厨房单”时,行业为1003且小票与厨房单为同一打印机的时候。
        if ((PrintVars.ifcontinuousprinting == 1
                && getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE
                && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")
                && PrinterUtils.ifTICKETANDKITCHENSamePrinter())
                ||
                (PrintVars.ifcontinuousprinting == 2
                        && RemarkDialog.s_printreceiptekitchenaftersettle != null && RemarkDialog.s_printreceiptekitchenaftersettle.isChecked() && RemarkDialog.s_printreceiptekitchenaftersettle.getVisibility() == View.VISIBLE
                        && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")
                        && PrinterUtils.ifTICKETANDKITCHENSamePrinter())) {
            // Reached only when the receipt and kitchen tickets share one printer and industry is
            // "1003". ifcontinuousprinting 1 uses the settle switch and 2 uses RemarkDialog's
            // static switch, which may be null. Resetting it to 0 first stops the next receipt
            // from printing a second kitchen ticket.
            PrintVars.ifcontinuousprinting = 0;
            PrintKitchenUtils.getInstance().setRetrytimes(5, true);
            PrintKitchenUtils.getInstance().printKitchenTicket(saleorder, saleorderitems);
        }
    }

    /**
     * Refund receipt: the same copy loop as a sale, with no kitchen follow-up. It does not update
     * ifzijiang, so it prints with whatever value the last sale receipt left.
     */
    void printTicketAutorefund(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, EditText[] editTexts,
                               RefundPaymentAdapter paymentAdapter, String save, boolean ifreprint) {
        //打印小票
        Vector<Byte> vector = EscCommandsUtils.getInstance().getEsc_refund(saleorder, saleorderitems, customer, editTexts,
                paymentAdapter, save, ifreprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(vector);

    }

    /**
     * Time-card consumption receipt: one command vector built from the time-card product, sent
     * once per configured copy.
     */
    void printTicketAuto_CustomerTimecardConsumption(SALEORDERS saleorder, List<SALEORDERITEMS> saleorderitems, CUSTOMERS customer, SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean) {
        //打印小票
        Vector<Byte> vector = EscCommandsUtils.getInstance().getEsc_CustomerTimecardConsumption(saleorder, saleorderitems, customer, timeCardProductsBean).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++)
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(vector);

    }

    public void printTicket(final SALEORDERS saleorder_origin, final List<SALEORDERITEMS> saleorderitems_origin, final CUSTOMERS customer, final EditText[] editTexts,
                            final PaymentAdapter paymentAdapter, final String save, final boolean ifreprint) {
        // Slot "1" is the receipt printer. It matches the "1" suffix on the map key and the "1"
        // passed to every connection call below. Only this method sets keynumber; the other print
        // methods leave it as it is.
        keynumber = "1";
        // Keeps the arguments in fields. The direct-print task below uses the final parameters,
        // not these fields.
        this.saleorder_origin = saleorder_origin;
        this.saleorderitems_origin = saleorderitems_origin;
        this.customer = customer;
        this.editTexts = editTexts;
        this.paymentAdapter = paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;

        //默认打印机已连接时直接打印
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            // Print work is queued on ThreadPool instead of running on the calling thread.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    //判断是什么指令
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {


                        //mUsbDevice是否为空--做一次赋值
                        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice != null) {

                            Log.e("xdroid", "usbvid" + deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice.getVendorId());
                            // Only a USB printer with vendor ID 1171 sets PrintVars.ifzijiang. Any
                            // other vendor, or a connection whose mUsbDevice is null, clears it,
                            // so a value left by an earlier printer does not carry over.
                            if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").mUsbDevice.getVendorId() == 1171) {
                                PrintVars.ifzijiang = true;
                            } else {
                                PrintVars.ifzijiang = false;
                            }

                        } else {
                            PrintVars.ifzijiang = false;
                        }

                        // The flag is set before the receipt is built and sent, so it matches the
                        // printer this receipt goes to.
                        printTicketAuto(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);

                    } else {
                        // A printer on a command set other than ESC gets nothing printed. Message
                        // 8 goes to mHandler instead.
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {//第一次连接
            // With no connected printer, printtype records which print was asked for (1 here, 2
            // for recharge) before a connection is started.
            printtype = 1;
            String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            // Switching on a null type throws. Any value other than "usb", "wifi" or "bt" starts
            // no connection and prints nothing.
            switch (type) {
                case "usb": {//USB接口
                    // Finds the attached USB device matching the saved vid_pid and starts the
                    // first connection step on slot "1" with ESC commands.
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                }
                case "wifi": {////WIFI的ip与端口号
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    // An empty IP shows a toast and stops. The toast is emitted through an
                    // Observable observed on the main thread, so this branch works from any
                    // calling thread.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                        return;
                    }
                    final String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();

                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // The IP is already known to be non-empty here, so this return covers an empty
                    // port. It stops without a toast.
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort)) {
                        return;
                    }
                    // Message 9 carries the IP, port, slot "1" and command type "esc" to the
                    // handler returned by getInstance().getmHandler().
                    int m = 9;
                    Message msg = Message.obtain();
                    msg.what = m;
                    Bundle data = new Bundle();
                    data.putString("Ip", strIp);
                    data.putString("Port", strPort);
                    data.putString("keynumber", "1");
                    data.putString("type", "esc");
                    msg.setData(data);
                    getInstance().getmHandler().sendMessage(msg);
                    break;
                }
                case "bt": {//蓝牙地址
                    // Connects to the saved Bluetooth MAC on slot "1" with ESC commands.
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                }
            }
        }
    }

    //退款
    public void printTicketrefund(final SALEORDERS saleorder_origin, final List<SALEORDERITEMS> saleorderitems_origin, final CUSTOMERS customer, final EditText[] editTexts,
                                  final RefundPaymentAdapter paymentAdapter, final String save, final boolean ifreprint) {
        // Stores the refund adapter in paymentAdapterrefund; paymentAdapter is left unchanged.
        this.saleorder_origin = saleorder_origin;
        this.saleorderitems_origin = saleorderitems_origin;
        this.customer = customer;
        this.editTexts = editTexts;
        this.paymentAdapterrefund = paymentAdapter;
        this.save = save;
        this.ifreprint = ifreprint;

        //默认打印机已连接时直接打印
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    //判断是什么指令
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAutorefund(saleorder_origin, saleorderitems_origin, customer, editTexts, paymentAdapter, save, ifreprint);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {//第一次连接
            // The connection path uses printtype_printticketrefund for printtype, not a literal as
            // the sale and recharge paths do.
            printtype = printtype_printticketrefund;
            String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            switch (type) {
                case "usb": {//USB接口
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                }
                case "wifi": {////WIFI的ip与端口号
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                        return;
                    }
                    final String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();

                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort)) {
                        return;
                    }
                    int m = 9;
                    Message msg = Message.obtain();
                    msg.what = m;
                    Bundle data = new Bundle();
                    data.putString("Ip", strIp);
                    data.putString("Port", strPort);
                    data.putString("keynumber", "1");
                    data.putString("type", "esc");
                    msg.setData(data);
                    getInstance().getmHandler().sendMessage(msg);
                    break;
                }
                case "bt": {//蓝牙地址
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                }
            }
        }
    }

    //客户时间卡打印
    public void printTicketCustomerTimecardConsumption(final SALEORDERS saleorder_origin, final List<SALEORDERITEMS> saleorderitems_origin, final CUSTOMERS customer,
                                                       final SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean) {
        // Only the order, items, customer and time-card product are stored. The edit fields,
        // adapters and save text keep their earlier values.
        this.saleorder_origin = saleorder_origin;
        this.saleorderitems_origin = saleorderitems_origin;
        this.customer = customer;
        this.timeCardProductsBean = timeCardProductsBean;

        //默认打印机已连接时直接打印
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    //判断是什么指令
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printTicketAuto_CustomerTimecardConsumption(saleorder_origin, saleorderitems_origin, customer, timeCardProductsBean);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {//第一次连接
            // The connection path uses printtype_customertimecardconsumption for printtype.
            printtype = printtype_customertimecardconsumption;
            String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            switch (type) {
                case "usb": {//USB接口
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                }
                case "wifi": {////WIFI的ip与端口号
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                        return;
                    }
                    final String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();

                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort)) {
                        return;
                    }
                    int m = 9;
                    Message msg = Message.obtain();
                    msg.what = m;
                    Bundle data = new Bundle();
                    data.putString("Ip", strIp);
                    data.putString("Port", strPort);
                    data.putString("keynumber", "1");
                    data.putString("type", "esc");
                    msg.setData(data);
                    getInstance().getmHandler().sendMessage(msg);
                    break;
                }
                case "bt": {//蓝牙地址
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                }
            }
        }
    }

    /**
     * A null adapter means the device has no Bluetooth, and only a toast is shown. A disabled
     * adapter starts the system enable request with request code 2.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            ToastUtils.showToastShort(R.string.Bluetoothisnotsupportedbythedevice);
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            }
        }
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public String getSave(){
        // The save text is kept in the view tag. A tag that is not a String throws
        // ClassCastException, and a missing tag returns null.
        return (String)tv_save.getTag();
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Recharge receipt. It follows the same connect-or-print flow as a sale, with printtype 2 on
     * the connection path.
     */
    public void printTicketCustomerRecharge(final CUSTOMERS customer, final RechargeFragment rechargeFragment, final String payment) {
        this.customer = customer;
        this.rechargeFragment = rechargeFragment;
        this.payment = payment;

        //默认打印机已连接时直接打印
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    //判断是什么指令
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getCurrentPrinterCommand() == PrinterCommand.ESC) {

                        // Prints with the final parameters, not the customer, rechargeFragment and
                        // payment fields set above.
                        printTicketAutoCustomerRecharge(customer, rechargeFragment, payment);

                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
        } else {//第一次连接
            printtype = 2;
            String type = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            switch (type) {
                case "usb": {//USB接口
                    UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbDevice, "1", "esc");
                    break;
                }
                case "wifi": {////WIFI的ip与端口号
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                e.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                        return;
                    }
                    final String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();

                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort)) {
                        return;
                    }
                    int m = 9;
                    Message msg = Message.obtain();
                    msg.what = m;
                    Bundle data = new Bundle();
                    data.putString("Ip", strIp);
                    data.putString("Port", strPort);
                    data.putString("keynumber", "1");
                    data.putString("type", "esc");
                    msg.setData(data);
                    getInstance().getmHandler().sendMessage(msg);
                    break;
                }
                case "bt": {//蓝牙地址
                    connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                    break;
                }
            }
        }
    }

    /**
     * Sends the recharge receipt once per configured copy. A copy count of zero or less sends
     * nothing.
     */
    private void printTicketAutoCustomerRecharge(CUSTOMERS customer_rc, RechargeFragment rechargeFragment, String payment) {
        Vector<Byte> data= EscCommandsUtils.getInstance().getEsc_customerrecharge
                (customer_rc,rechargeFragment,payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            // Appending the int 1 builds the same key as appending "1" elsewhere, for example "bt"
            // gives "bt1".
            deviceConnFactoryManagerMap.get(App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer()+1).sendDataImmediately(data);
        }
    }

    /**
     * Prints a point-exchange receipt. If slot 1 is already connected, it queues the job on the
     * thread pool. Otherwise it records printtype 3 and starts a connection for the default
     * printer type.
     */
    public void printTicketCustomerPointExchange(final CUSTOMERS customer,
                                           final ExchangeFragment exchangeFragment) {

        // These fields hold only the latest request, and each call overwrites them.
        this.customer = customer;
        this.exchangeFragment = exchangeFragment;
        // Both the null check and getConnState() must pass. A manager that exists but is
        // disconnected falls through to the connect path.
        if (deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            // The ESC data is built and sent on a pool thread, not on the calling thread.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    PrinterCommand command = deviceConnFactoryManagerMap.get(App.getInstance()
                            .getPrinter_rcp().getPrinter()
                            .getDefault_printer() + "1").getCurrentPrinterCommand();
                    // Only ESC data is sent to a receipt slot. Any other command set posts message
                    // 8 to mHandler, and nothing is printed.
                    if (command == PrinterCommand.ESC) {
                        printTicketAutoCustomerPointExchange(customer, exchangeFragment);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

        } else {
            printtype = 3;

            String defaultprintertype = App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer();
            // Only "usb", "wifi" and "bt" have a branch, so any other type does nothing. Because
            // this is a switch on a String, a null type throws NullPointerException.
            switch (defaultprintertype) {
                case "usb":
                    UsbDevice usbdefaultprinter = USBUtils.getUsbDeviceFromName(context,
                            App.getInstance()
                                    .getPrinter_rcp().getPrinter().getVid_pid());
                    // The "1" and "esc" values choose the receipt slot and its command set for the
                    // new connection.
                    usbConnfirststep(usbdefaultprinter, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance()
                            .getPrinter_rcp().getPrinter().getIp();
                    if (TextUtils.isEmpty(strIp)) {
                        // The toast is emitted through an Observable observed on the main thread,
                        // so it is shown on the UI thread whichever thread calls this method.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        // Without an IP address, no connection message is sent.
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // If the port is empty, the method falls through silently with no toast and no
                    // connection attempt.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {

                        // Message 9 carries the connection details in a Bundle under the keys
                        // "Ip", "Port", "keynumber" and "type". It is posted through the handler
                        // from getInstance(), not through this object's own mHandler field.
                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(msg);

                    }
                    break;
                case "bt":
                    String defaultBTprinterIp = App.getInstance()
                            .getPrinter_rcp().getPrinter().getMac();
                    // Despite the variable's name, the value passed here is the printer's MAC
                    // address.
                    connbt(defaultBTprinterIp, "1", "esc");
                    break;

            }

        }

    }

    /**
     * Builds the point-exchange ESC data once and sends that same Vector for each copy. It assumes
     * the slot-1 manager is present in the map.
     */
    void printTicketAutoCustomerPointExchange(CUSTOMERS customers,
                                              ExchangeFragment exchangeFragment) {
        Vector<Byte> data = EscCommandsUtils.getInstance().
                getEsc_customerpointexchange(customers, exchangeFragment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * 打印会员充值条目卡
     */
    public void printTicketCustomerRechargeTimecard(final CUSTOMERS currentCustomer,
                                                    final List<GetTimecardProductSettingModel.DataBean
                                                            .TimeCardProductsBean> timeCardProductsList,
                                                    String payment) {

        this.customer = currentCustomer;
        this.selectedList = timeCardProductsList;
        this.payment = payment;
        // The key is the default receipt printer type followed by "1", matching the key that the
        // send loop looks up.
        if (deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    PrinterCommand command = deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter()
                            .getDefault_printer() + "1").getCurrentPrinterCommand();
                    // Only ESC data is sent to this slot. Any other command set posts message 8.
                    if (command == PrinterCommand.ESC) {
                        printTicketAutoCustomerRechargeTimecard(currentCustomer, timeCardProductsList, payment);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

        } else {
            printtype = printtype_customerrechargetimecard;
            String defaultprintertype = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
            switch (defaultprintertype) {
                case "usb":
                    UsbDevice usbdefaultprinter = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbdefaultprinter, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                    // An empty IP address shows the toast on the main thread and returns before
                    // any connection is attempted.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // A message is posted only when both the IP address and the port are
                    // non-empty.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {

                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(msg);

                    }
                    break;
                case "bt":
                    String defaultBTprinterIp = App.getInstance().getPrinter_rcp()
                            .getPrinter().getMac();
                    connbt(defaultBTprinterIp, "1", "esc");
                    break;

            }
        }
    }

    /**
     * Builds the time-card ESC data once and sends that same Vector for each copy. A copy count of
     * zero or less sends nothing.
     */
    void printTicketAutoCustomerRechargeTimecard(CUSTOMERS currentCustomer,
                                                           List<GetTimecardProductSettingModel.DataBean
                                                                   .TimeCardProductsBean> selectedList,
                                                           String payment) {
        Vector<Byte> data = EscCommandsUtils.getInstance().
                getEsc_customerrechargetimecard(currentCustomer,selectedList,payment).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(data);
        }
    }

    /**
     * 打印交班记录
     */
    public void printShiftRecords(boolean ifreprint) {

        // Stored so that the flag outlives this call. The flag is also passed directly to the pool
        // task.
        this.ifreprint = ifreprint;
        if (deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null && deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    PrinterCommand command = deviceConnFactoryManagerMap.get(App.getInstance()
                            .getPrinter_rcp().getPrinter()
                            .getDefault_printer() + "1").getCurrentPrinterCommand();
                    // Only ESC data is sent to this slot. Any other command set posts message 8,
                    // and no shift record is printed.
                    if (command == PrinterCommand.ESC) {
                        printAutoShiftRecords(ifreprint);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

        } else {
            // Shift records use printtype 6 on the path that still has to connect.
            printtype = 6;

            String defaultprintertype = App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer();
            switch (defaultprintertype) {
                case "usb":
                    UsbDevice usbdefaultprinter = USBUtils.getUsbDeviceFromName(context,
                            App.getInstance()
                                    .getPrinter_rcp().getPrinter().getVid_pid());
                    usbConnfirststep(usbdefaultprinter, "1", "esc");
                    break;
                case "wifi":
                    String strIp = App.getInstance()
                            .getPrinter_rcp().getPrinter().getIp();
                    // An empty IP address shows the toast on the main thread and returns before
                    // any connection is attempted.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return;
                    }
                    String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // A message is posted only when both the IP address and the port are
                    // non-empty.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {

                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "1");
                        bundle.putString("type", "esc");
                        msg.setData(bundle);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(msg);

                    }
                    break;
                case "bt":
                    String defaultBTprinterIp = App.getInstance()
                            .getPrinter_rcp().getPrinter().getMac();
                    connbt(defaultBTprinterIp, "1", "esc");
                    break;

            }

        }
    }

    /**
     * Passes the reprint flag to the ESC builder and sends the resulting command Vector once per
     * configured copy.
     */
    void printAutoShiftRecords(boolean ifreprint) {
        Vector db = EscCommandsUtils.getInstance().getEsc_shiftrecords(ifreprint).getCommand();
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance()
                    .getPrinter_rcp().getPrinter().getDefault_printer() + "1").sendDataImmediately(db);
        }
    }

    public void setIfprinttest(boolean ifprinttest) {
        this.ifprinttest = ifprinttest;
    }

    /**
     * Prints a single label for a fixed sample product parsed from inline JSON. It passes a null
     * template and one count of 1.
     */
    void printLabeltest() {

        List<PRODUCTS> test = GsonUtils.fromJsonString(
                "[{\"active\":\"ON\",\"art_no\":\"b9dcd6b1-a566-428b-a4b6-472fb8934327\",\"barcode\":\"6925911521960\",\"brand_id\":0,\"brand_name\":\"NIKE\",\"category_id\":28249,\"category_name\":\"洗涤用品\",\"commission_amount\":\"3.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_prop1\":\"涤纶\",\"cust_prop2\":\"\",\"cust_prop3\":\"\",\"cust_prop4\":\"\",\"cust_prop5\":\"\",\"cust_props\":\"45号\",\"del_flag\":0,\"discount_enabled\":1,\"gift_enabled\":0,\"have_cust_prop\":0,\"item_no\":\"10001\",\"makings\":\"皮革\",\"origin\":\"中国\",\"outlet_id\":100,\"pinyin_code\":\"MMYXSJBJZXYFZF2.16J\",\"point_enabled\":1,\"point_exchange_enabled\":0,\"point_rate\":1,\"price\":\"13.0\",\"product_id\":1821803,\"product_name\":\"妈妈壹选升级版金装洗衣粉皂粉2.16斤\",\"production_date\":\"\",\"scale_flag\":0,\"shared\":0,\"size\":\"加大款\",\"sku\":\"6925911521960\",\"stocks\":[{\"company_id\":100,\"outlet_id\":100,\"product_id\":1821803,\"qty\":\"8.0\",\"stock_id\":2,\"trans_date\":\"2018-12-19T16:19:04\"}],\"supplier_id\":0,\"supplier_name\":\"\",\"supply_price\":\"12.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"wholesale_price\":\"13.0\",\"unit\":\"双\",\"save_days\":\"365\",\"production_date\":\"2019-01-02\"}]",
                new TypeToken<List<PRODUCTS>>() {
                }.getType());
        // This local list shadows the printnums field, so the field is left unchanged.
        List<Integer> printnums  = new ArrayList<>();
        printnums.add(1);
        printAutoProductsLabels(test,null, printnums);

    }

    /**
     * 打印商品标签
     */
    public void printProductsLabels(final List<PRODUCTS> selectedList,
                                    final PRINTER_LBLBean.TemplatesBean templatesBean,
                                    final List<Integer> printnums) {
        // These fields hold only the latest label request, and each call overwrites them.
        this.selectedListproducts = selectedList;
        this.templatesBean = templatesBean;
        this.printnums = printnums;
        // Label jobs read the label printer's settings and use slot "4", not the receipt printer's
        // slot "1".
        if (deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null && deviceConnFactoryManagerMap.get(App.getInstance()
                .getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // Unlike the receipt paths, this task does not check the printer's command set
                    // before printing.
                    printAutoProductsLabels(selectedList, templatesBean, printnums);
                }
            });

        } else {
            // Once connected, the handler prints the labels for this printtype.
            printtype = printtype_printproductslabels;
            String defaultprintertype = App.getInstance()
                    .getPrinter_lblBean().getPrinter().getDefault_printer();
            switch (defaultprintertype) {
                case "usb":
                    UsbDevice usbdefaultprinter = USBUtils.getUsbDeviceFromName(context,
                            App.getInstance()
                                    .getPrinter_lblBean().getPrinter().getVid_pid());
                    // The "4" and "tsc" values choose the label slot and its command set for the
                    // new connection.
                    usbConnfirststep(usbdefaultprinter, "4", "tsc");
                    break;
                case "wifi":
                    String strIp = App.getInstance()
                            .getPrinter_lblBean().getPrinter().getIp();
                    // An empty label-printer IP address shows the toast on the main thread and
                    // returns before any connection is attempted.
                    if (TextUtils.isEmpty(strIp)) {
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                observableEmitter.onNext(true);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return;
                    }
                    String strPort = App.getInstance()
                            .getPrinter_lblBean().getPrinter().getPort();
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // A message is posted only when both label-printer values are non-empty. It
                    // carries keynumber "4" and type "tsc".
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {

                        Message msg = Message.obtain();
                        msg.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putString("keynumber", "4");
                        bundle.putString("type", "tsc");
                        msg.setData(bundle);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(msg);

                    }
                    break;
                case "bt":
                    String defaultBTprinterIp = App.getInstance()
                            .getPrinter_lblBean().getPrinter().getMac();
                    // Despite the variable's name, the value passed here is the label printer's
                    // MAC address.
                    connbt(defaultBTprinterIp, "4", "tsc");
                    break;

            }

        }
    }

    /**
     * 自动打印商品标签
     */
    void printAutoProductsLabels(List<PRODUCTS> getProducts, PRINTER_LBLBean.TemplatesBean smLblTemplate,List<Integer> numbers) {
        // With no template passed in, the loop scans every template without breaking, so the last
        // one with getDefaultX()==1 wins. Every step below reads smLblTemplate, so one must be
        // found.
        if (smLblTemplate ==null){
            for (int i=0;i<App.getInstance().getPrinter_lblBean().getTemplates().size();i++){
                if (App.getInstance().getPrinter_lblBean().getTemplates().get(i).getDefaultX()==1){
                    smLblTemplate=App.getInstance().getPrinter_lblBean().getTemplates().get(i);
                }
            }
        }
        // The currency prefix is used only by the three price cases. A null currency becomes
        // empty, so prices then print without a prefix.
        String lbl_currency=smLblTemplate.getCurrency()==null?"":smLblTemplate.getCurrency();
        for (int t =0;t<getProducts.size();t++) {
            PRODUCTS products = getProducts.get(t);
            // A fresh command buffer is built for each product, so layout state such as
            // start_point_y never carries over between labels.
            LabelCommand tsc = new LabelCommand();
            // Label width and height are stored as strings and parsed here. A non-numeric value
            // throws NumberFormatException before anything is sent.
            tsc.addSize(Integer.valueOf(smLblTemplate.getLabel_width()), Integer.valueOf(smLblTemplate.getLabel_height()));
            tsc.addGap(2);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            tsc.addReference(8, 8);
            tsc.addTear(EscCommand.ENABLE.ON);
            // addCls clears the image buffer, so it must come after the setup commands and before
            // any text, bar or barcode is added.
            tsc.addCls();
            /* 按标签纸宽度确定每行可打印的字符数 */
            int lbl_left_char_size=0;
            // Characters per text line depend on the label width string. Only these ten exact
            // values are recognised; any other width, such as "35" or " 40", leaves
            // lbl_left_char_size at 0.
            if (smLblTemplate.getLabel_width().equals("30")){
                lbl_left_char_size=19;
            }else if (smLblTemplate.getLabel_width().equals("40")){
                lbl_left_char_size=26;
            }else if (smLblTemplate.getLabel_width().equals("50")){
                lbl_left_char_size=32;
            }else if (smLblTemplate.getLabel_width().equals("60")){
                lbl_left_char_size=39;
            }else if (smLblTemplate.getLabel_width().equals("70")){
                lbl_left_char_size=45;
            }else if (smLblTemplate.getLabel_width().equals("80")){
                lbl_left_char_size=52;
            }else if (smLblTemplate.getLabel_width().equals("90")){
                lbl_left_char_size=58;
            }else if (smLblTemplate.getLabel_width().equals("100")){
                lbl_left_char_size=65;
            }
            // Offsets and top margin are scaled by 8 into printer coordinates. For example,
            // h_offset 2 gives x = 16, and v_offset 1 with label_margin_top 2 gives y = 8 + 16 =
            // 24.
            int start_point_x = smLblTemplate.getH_offset()*8;
            int start_point_y = smLblTemplate.getV_offset()*8+smLblTemplate.getLabel_margin_top()*8;
            // Template lines are drawn in list order, and each case advances start_point_y.
            // Reordering the lines therefore moves every element below the change.
            for (int s1= 0;s1<smLblTemplate.getLines().size();s1++){
                PRINTER_LBLBean.TemplatesBean.LinesBean item=smLblTemplate.getLines().get(s1);
                // item.getField() must be non-null, since a switch on a null String throws. Field
                // names with no case here add nothing to the label.
                switch (item.getField()) {
                    case "product_name":
                        // An empty or null title adds no prefix. Otherwise the title and a colon
                        // go in front of the value, and they count toward the wrap width.
                        String sulPrintDataPName = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getProduct_name()==null?"":products.getProduct_name());
                        // Long text is split into chunks of lbl_left_char_size, one text command
                        // per chunk, each 30 below the last. With width "40" (26 per line), a
                        // value measuring 60 prints as 26, 26 and 8, and y advances by 90.
                        while (PrintStringUtils.getStringlength(sulPrintDataPName) > lbl_left_char_size) {
                            /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                            tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataPName, lbl_left_char_size));
                            sulPrintDataPName = sulPrintDataPName.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataPName, lbl_left_char_size), "");
                            start_point_y += 30;
                        }
                        /* 打印剩余不足一行的部分 */
                        if (PrintStringUtils.getStringlength(sulPrintDataPName) != 0) {
                            tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataPName);
                            start_point_y += 30;
                        }
                    break;

                        case "color":
                            // Color is blank when cpv1_id is null or 0. Otherwise it is the first
                            // comma-separated part of cust_props, or the whole string when there
                            // is no comma.
                            String sulPrintDataC = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getCpv1_id() == null || products.getCpv1_id() == 0 ? "" :
                                    (products.getCust_props()==null?"":products.getCust_props().contains(",") ?products.getCust_props().split(",")[0]:products.getCust_props()));
                            while (PrintStringUtils.getStringlength(sulPrintDataC) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataC, lbl_left_char_size));
                                sulPrintDataC = sulPrintDataC.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataC, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataC) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataC);
                                start_point_y += 30;
                            }
                         break;

                        case "size":
                            // Size is blank only when cpv2_id is null or 0 and cust_props is
                            // non-null. Otherwise it is the second comma-separated part of
                            // cust_props, or the whole string when there is no comma. A null
                            // cust_props gives an empty value.
                            String sulPrintDataS = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + ((products.getCpv2_id() == null || products.getCpv2_id() == 0)&&products.getCust_props()!=null ? "" :
                                    (products.getCust_props()==null?"":products.getCust_props().contains(",") ?products.getCust_props().split(",")[1]:products.getCust_props()));
                            while (PrintStringUtils.getStringlength(sulPrintDataS) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataS, lbl_left_char_size));
                                sulPrintDataS = sulPrintDataS.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataS, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataS) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataS);
                                start_point_y += 30;
                            }
                         break;

                        case "color_size":
                            // color_size prints cust_props exactly as stored, commas included,
                            // with no dependence on cpv1_id or cpv2_id.
                            String sulPrintDataCS = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getCust_props()==null ? "" :products.getCust_props());
                            while (PrintStringUtils.getStringlength(sulPrintDataCS) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataCS, lbl_left_char_size));
                                sulPrintDataCS = sulPrintDataCS.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataCS, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataCS) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataCS);
                                start_point_y += 30;
                            }
                          break;

                        case "seperator":
                            // The separator bar's length is the label width value, scaled by 8
                            // like the offsets. It is 1 high and moves the next element down by
                            // only 10.
                            tsc.addBar(start_point_x, start_point_y, Integer.valueOf(smLblTemplate.getLabel_width())*8, 1);
                            start_point_y += 10;
                        break;

                        case "fixed_text":
                            // fixed_text is always drawn as a single line with no wrapping.
                            // Alignment "left", null or any unrecognised value prints it unpadded.
                            String sulPrintDataT = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (item.getText()==null?"":item.getText());
                            if (item.getAlign() != null && !item.getAlign().equals("left")) {
                                if (item.getAlign().equals("center")) {
                                    // split_items is built the same way as sulPrintDataT before
                                    // padding, so the length check sees the unpadded text.
                                    String split_items = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (item.getText()==null ? "" : item.getText());
                                    // Alignment padding applies only when the text measures under
                                    // 26. This limit is fixed and does not follow
                                    // lbl_left_char_size, so on wider labels longer text is left
                                    // unpadded.
                                    if (PrintStringUtils.getStringlength(split_items) < 26) {
                                        // The padding is measured once, before any space is
                                        // prepended.
                                        int centerpadding = (lbl_left_char_size - PrintStringUtils.getStringlength(sulPrintDataT)) / 2;
                                        for (int space = 0; space < centerpadding; space++) {//对齐用的空格前缀
                                            String before = " ";
                                            sulPrintDataT = before + sulPrintDataT;
                                        }
                                    }
                                } else if (item.getAlign().equals("right")) {
                                    String split_items = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (item.getText()==null ? "" : item.getText());
                                    if (PrintStringUtils.getStringlength(split_items) < 26) {
                                        // Right alignment measures the text once, before any
                                        // space is prepended, and pads by the full difference.
                                        int rightpadding = lbl_left_char_size - PrintStringUtils.getStringlength(sulPrintDataT);
                                        for (int space = 0; space < rightpadding; space++) {//对齐用的空格前缀
                                            String before = " ";
                                            sulPrintDataT = before + sulPrintDataT;
                                        }
                                    }
                                }
                            }
                            tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataT);
                            start_point_y += 30;
                        break;

                        case "barcode-img":
                            /* 条码参数 */
                            LabelCommand.BARCODETYPE codeType =null;
                            // Only "code128", "ean13" and "code39" map to a barcode type; any
                            // other template type leaves codeType null. The comparison throws if
                            // getType() is null.
                            if (smLblTemplate.getType().equals("code128")) {
                                codeType = LabelCommand.BARCODETYPE.CODE128;
                            }else if (smLblTemplate.getType().equals("ean13")){
                                codeType = LabelCommand.BARCODETYPE.EAN13;
                            }else if(smLblTemplate.getType().equals("code39")){
                                codeType = LabelCommand.BARCODETYPE.CODE39;
                            }

                            // A barcode is printed as plain text only when print_bar is explicitly
                            // false. Null or true draws a real barcode.
                            if (smLblTemplate.getLines().get(s1).getPrint_bar() != null && smLblTemplate.getLines().get(s1).getPrint_bar() == false) {
                                // A null barcode prints as an empty text line but still advances y
                                // by 30.
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, products.getBarcode() == null ? "" : products.getBarcode());
                                start_point_y += 30;
                            } else {
                                // A following template line with field "barcode" only switches on
                                // the human-readable digits under this barcode, and adds 30 to y
                                // for them. The switch has no "barcode" case, so that line prints
                                // nothing by itself.
                                if (smLblTemplate.getLines().size()>s1+1&&smLblTemplate.getLines().get(s1+1).getField().equals("barcode")) {
                                    // Barcode height is label_height * bar_height / 100 * 8 in
                                    // integer arithmetic, truncated before the final multiply. For
                                    // example, height "40" with bar_height 50 gives 2000 / 100 =
                                    // 20, times 8 = 160. Height "30" with bar_height 35 gives 1050
                                    // / 100 = 10, times 8 = 80.
                                    tsc.add1DBarcode(start_point_x, start_point_y, codeType, Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, products.getBarcode() == null ? "" : products.getBarcode());
                                    start_point_y += Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8 + 30;
                                } else {
                                    // Without a following "barcode" line, the digits are not
                                    // printed, and y advances only by the bar height.
                                    tsc.add1DBarcode(start_point_x, start_point_y, codeType, Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8, LabelCommand.READABEL.DISABLE, LabelCommand.ROTATION.ROTATION_0, products.getBarcode() == null ? "" : products.getBarcode());
                                    start_point_y += Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8;
                                }
                            }
                        break;

                        // Same type mapping as barcode-img, written as a chained conditional.
                        // Unknown types give null.
                        case "item_no":
                            /* 条码参数 */
                            LabelCommand.BARCODETYPE itemNoCodeType = smLblTemplate.getType().equals("code128") ? LabelCommand.BARCODETYPE.CODE128
                                    : smLblTemplate.getType().equals("ean13") ? LabelCommand.BARCODETYPE.EAN13
                                    : smLblTemplate.getType().equals("code39") ? LabelCommand.BARCODETYPE.CODE39 : null;
                            String sulPrintDataI = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getItem_no()==null ? "" : products.getItem_no());
                            // The default here is the opposite of barcode-img: a barcode is
                            // printed only when print_bar is explicitly true, and null falls back
                            // to text. The barcode encodes sulPrintDataI, so a non-empty title and
                            // its colon are encoded too.
                            if (smLblTemplate.getLines().get(s1).getPrint_bar() != null && smLblTemplate.getLines().get(s1).getPrint_bar()) {
                                tsc.add1DBarcode(start_point_x, start_point_y, itemNoCodeType, Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, sulPrintDataI);
                                start_point_y += Integer.valueOf(smLblTemplate.getLabel_height()) * smLblTemplate.getBar_height() / 100 * 8 + 30;
                                // This break leaves the switch, so the text-wrapping code below
                                // never runs once the barcode is drawn. The barcode always shows
                                // readable text, hence the extra 30.
                                break;
                            }
                            while (PrintStringUtils.getStringlength(sulPrintDataI) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataI, lbl_left_char_size));
                                sulPrintDataI = sulPrintDataI.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataI, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataI) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataI);
                                start_point_y += 30;
                            }
                        break;

                        case "price":
                            // A null price still prints the title and currency with no amount.
                            // Otherwise the amount goes through NumberUtils.round2half_up before
                            // being joined.
                            String sulPrintDataPr = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + lbl_currency + (products.getPrice()==null ? "" : NumberUtils.round2half_up(products.getPrice()));
                            while (PrintStringUtils.getStringlength(sulPrintDataPr) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataPr, lbl_left_char_size));
                                sulPrintDataPr = sulPrintDataPr.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataPr, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataPr) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataPr);
                                start_point_y += 30;
                            }
                        break;

                        case "vip_price":
                            String sulPrintDataV = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + lbl_currency + (products.getVip_price()==null ? "" : NumberUtils.round2half_up(products.getVip_price()));
                            while (PrintStringUtils.getStringlength(sulPrintDataV) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataV, lbl_left_char_size));
                                sulPrintDataV = sulPrintDataV.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataV, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataV) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataV);
                                start_point_y += 30;
                            }
                            break;

                        case "wholesale_price":
                            String sulPrintDataW = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + lbl_currency + (products.getWholesale_price()==null ? "" : NumberUtils.round2half_up(products.getWholesale_price()));
                            while (PrintStringUtils.getStringlength(sulPrintDataW) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataW, lbl_left_char_size));
                                sulPrintDataW = sulPrintDataW.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataW, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataW) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataW);
                                start_point_y += 30;
                            }
                        break;

                        case "save_days":
                            // Save days are appended as they are. A null value leaves only the
                            // title.
                            String sulPrintDataSd = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getSave_days()==null ? "" : products.getSave_days());
                            while (PrintStringUtils.getStringlength(sulPrintDataSd) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataSd, lbl_left_char_size));
                                sulPrintDataSd = sulPrintDataSd.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataSd, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataSd) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataSd);
                                start_point_y += 30;
                            }
                        break;

                        case "unit":
                            String sulPrintDataU = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getUnit()==null ? "" : products.getUnit());
                            while (PrintStringUtils.getStringlength(sulPrintDataU) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataU, lbl_left_char_size));
                                sulPrintDataU = sulPrintDataU.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataU, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataU) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataU);
                                start_point_y += 30;
                            }
                        break;

                        case "production_date":
                            String sulPrintDataPD = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getProduction_date()==null ? "" : products.getProduction_date());
                            while (PrintStringUtils.getStringlength(sulPrintDataPD) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataPD, lbl_left_char_size));
                                sulPrintDataPD = sulPrintDataPD.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataPD, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataPD) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataPD);
                                start_point_y += 30;
                            }
                        break;

                        case "cust_prop1":
                            String sulPrintDataCR = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getCust_prop1()==null ? "" : products.getCust_prop1());
                            while (PrintStringUtils.getStringlength(sulPrintDataCR) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataCR, lbl_left_char_size));
                                sulPrintDataCR = sulPrintDataCR.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataCR, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataCR) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataCR);
                                start_point_y += 30;
                            }
                        break;

                        case "origin":
                            String sulPrintDataO = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getOrigin()==null ? "" : products.getOrigin());
                            while (PrintStringUtils.getStringlength(sulPrintDataO) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataO, lbl_left_char_size));
                                sulPrintDataO = sulPrintDataO.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataO, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataO) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataO);
                                start_point_y += 30;
                            }
                        break;

                        case "makings":
                            String sulPrintDataM = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getMakings()==null ? "" : products.getMakings());
                            while (PrintStringUtils.getStringlength(sulPrintDataM) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataM, lbl_left_char_size));
                                sulPrintDataM = sulPrintDataM.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataM, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataM) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataM);
                                start_point_y += 30;
                            }
                        break;

                        case "brand":
                            String sulPrintDataB = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getBrand_name()==null ? "" : products.getBrand_name());
                            while (PrintStringUtils.getStringlength(sulPrintDataB) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataB, lbl_left_char_size));
                                sulPrintDataB = sulPrintDataB.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataB, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataB) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataB);
                                start_point_y += 30;
                            }
                        break;

                        case "standard":
                            String sulPrintDataSt = (TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle() + ":") + (products.getSize()==null ? "" : products.getSize());
                            while (PrintStringUtils.getStringlength(sulPrintDataSt) > lbl_left_char_size) {
                                /* 分次打印 如果大于字符大小，则一行显示不全，换行显示 */
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, PrintStringUtils.subTextStringforlabelprint(sulPrintDataSt, lbl_left_char_size));
                                sulPrintDataSt = sulPrintDataSt.replace(PrintStringUtils.subTextStringforlabelprint(sulPrintDataSt, lbl_left_char_size), "");
                                start_point_y += 30;
                            }
                            /* 打印剩余不足一行的部分 */
                            if (PrintStringUtils.getStringlength(sulPrintDataSt) != 0) {
                                tsc.addText(start_point_x, start_point_y, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sulPrintDataSt);
                                start_point_y += 30;
                            }
                        break;
                }
            }

            // One label set with one copy per command. Extra copies come from resending the bytes
            // in the loop below, not from this count.
            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
            // The command bytes are taken once per product and reused for every copy of it.
            Vector<Byte> datas = tsc.getCommand();
            // numbers is matched to getProducts by index and must have at least as many entries.
            // Each copy resends the same command bytes, and a count of zero or less sends nothing
            // for that product.
            for (int k=0;k<numbers.get(t);k++){
                // The connection is looked up under the default printer name plus "4" before every
                // copy. If it is missing, return ends the whole method, so no later copies or
                // products are sent.
                if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()+"4")==null){
                    return;
                }
                deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer()+"4").sendDataImmediately(datas);
            }
        }
    }

    //客户退押
    public void printticketCustomerRefundTimecard(final CUSTOMERS customer, final String refundamount, String payment) {
        // Job data is stored on the fragment before either path runs. The background task below
        // reads the final parameters, not these fields.
        this.customer = customer;
        this.refundamount = refundamount;
        this.payment = payment;
        // Print directly only when a manager exists for the default printer and reports itself
        // connected. Otherwise fall through and start a connection.
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().
                getDefault_printer() + 1) != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter()
                .getDefault_printer()
                + 1).getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The manager is looked up again when the task runs, so it follows the default
                    // printer setting at that moment rather than at the check above.
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().
                            getDefault_printer() + 1).getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoCustomerRefundTimecard(customer, refundamount, payment);
                    } else {
                        // These tickets are built only as ESC commands, so a printer in any other
                        // command mode gets message 8 instead of the ticket.
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            // Returning here keeps the connection code below from running while a print is already
            // queued.
            return;
        }
        printtype = printtype_customerrefundtimecard;
        String usbtype = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
        // Dispatch on the transport name. A value other than "usb", "wifi" or "bt" starts no
        // connection, and a null value throws NullPointerException from the string switch.
        switch (usbtype) {
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                // Key number "1" matches the "+ 1" suffix used for every map lookup in this class.
                usbConnfirststep(usbDevice, "1", "esc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                // With no IP configured, tell the user to pick a Wi-Fi printer and stop without
                // sending a connect request.
                if (TextUtils.isEmpty(strIp)) {
                    // observeOn(mainThread) delivers onNext on the Android main thread, so the
                    // toast is shown there whichever thread called this method.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    return;
                }
                String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);

                // An IP with an empty port sends nothing and shows no message.
                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    // Message 9 carries Ip, Port, key number and command type to the handler,
                    // which is reached through the static instance rather than this object.
                    HomeSettleFragment.getInstance().getmHandler().sendMessage(message);

                }
                break;
            case "bt":
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }

    }

    //客户退押票据
    private void printAutoCustomerRefundTimecard(CUSTOMERS customers, String refund, String payment) {
        Vector datas; // 要打印的数据
        // The whole command vector is sent once per configured copy. For example, a copy count of
        // 2 prints two identical tickets, and a count of 0 or less sends nothing.
        datas = EscCommandsUtils.getInstance().getEsc_CustomerRefundTimecard(customers, refund, payment).getCommand();
        // 发送数据
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + 1).sendDataImmediately(datas);
        }
    }

    public void addGoodtoShoppingcartbybarcode(String shopcode) {
        // The open add-goods dialog is closed first so the scanned barcode is handled with no
        // dialog still showing.
        if (GoodDialog.dialogaddgoodtoshoppingcart != null && GoodDialog.dialogaddgoodtoshoppingcart.isShowing()) {
            GoodDialog.dialogaddgoodtoshoppingcart.dismiss();
        }
        getP().addGoodtoShoppingcartbybarcode(shopcode);
    }

    /**
     * Resets the settle flag along with the retry count.
     */
    public void setRetrytimes(int retrytimes, boolean iffrominitshopcartcommit) {
        this.retrytimes = retrytimes;
        ifsettle = false;
    }

    //领用打印
    public void printTicketMailing(final List<PRODUCTS> getproducts, final List<Integer> mailingnumberslist, final CUSTOMERS customer) {
        // Same flow as the refund-deposit ticket: print at once on a connected ESC printer,
        // otherwise connect by the default transport.
        this.getproducts = getproducts;
        this.mailingnumberslist = mailingnumberslist;
        this.customer = customer;
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().
                getDefault_printer() + 1) != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter()
                .getDefault_printer()
                + 1).getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().
                            getDefault_printer() + 1).getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoTicketMailing(getproducts, mailingnumberslist, customer);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        }
        printtype = printtype_mail;
        String usbtype = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
        switch (usbtype) {
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice, "1", "esc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(strIp)) {
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    return;
                }
                String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);

                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    HomeSettleFragment.getInstance().getmHandler().sendMessage(message);

                }
                break;
            case "bt":
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }

    }

    //客户领用打印
    private void printAutoTicketMailing(List<PRODUCTS> products, List<Integer> mailingnumbers, CUSTOMERS customers) {
        Vector datas; // 要打印的数据
        // Sent once per configured copy, like the other tickets.
        datas = EscCommandsUtils.getInstance().getEsc_customermail(products, customers, mailingnumbers).getCommand();
        // 发送数据
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + 1).sendDataImmediately(datas);
        }
    }

    //取件打印
    public void printTicketPickupparts(final List<GetDepositProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans, final CUSTOMERS customer) {
        // Same connect-or-print flow as the other tickets, for the pickup list.
        this.pickuppartsproducts = timeCardProductsBeans;
        this.customer = customer;
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().
                getDefault_printer() + 1) != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter()
                .getDefault_printer()
                + 1).getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().
                            getDefault_printer() + 1).getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutoTicketPickupparts(timeCardProductsBeans, customer);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        }
        printtype = printtype_pickupparts;
        String usbtype = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
        switch (usbtype) {
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice, "1", "esc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(strIp)) {
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    return;
                }
                String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);

                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    HomeSettleFragment.getInstance().getmHandler().sendMessage(message);

                }
                break;
            case "bt":
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }

    }

    //取件打印
    private void printAutoTicketPickupparts(List<GetDepositProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans, CUSTOMERS customers) {
        Vector datas; // 要打印的数据
        // Sent once per configured copy, like the other tickets.
        datas = EscCommandsUtils.getInstance().getEsc_customerpickupparts(timeCardProductsBeans, customers).getCommand();
        // 发送数据
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + 1).sendDataImmediately(datas);
        }
    }

    /**
     * Replaces whatever is in the second window with a new SecondWindowFragment for the cart line
     * at position.
     */
    public void scansuccess(int position) {
        fl_secondwindow.setVisibility(View.VISIBLE);
        // Old fragments are removed and the list is cleared first, so afterwards the list holds
        // only the newly added fragment.
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                FragmentUtils.remove(fragments.get(i));
                fragments.get(i).onDestroyView();
                fragments.get(i).onDestroy();
                fragments.get(i).onDetach();
            }
            fragments.clear();
        }
        // Cleared for each new second window.
        ifdatachanged = false;
        secondWindowFragment = new SecondWindowFragment();
        secondWindowFragment.shopCartAdapter = shopCartAdapter;
        secondWindowFragment.position = position;
        // position indexes the adapter's shopping carts, so it must be in range of that list. The
        // element is cast to SHOPPINGCARTS.
        secondWindowFragment.shoppingcart = shopCartAdapter.getShoppingcarts().get(position);
        fragments.add(secondWindowFragment);
        FragmentUtils.add(getChildFragmentManager(), fragments, R.id.fl_secondwindow, 0);
    }

    public SettleFragment getSettleFragment() {
        return settleFragment;
    }

    /**
     * Opens the cash drawer through the printer, using the same connect-or-send flow as the
     * tickets.
     */
    public void printTicketpopcashbox() {
        if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().
                getDefault_printer() + 1) != null && deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter()
                .getDefault_printer()
                + 1).getConnState()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    if (deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().
                            getDefault_printer() + 1).getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        printAutopopcashbox();
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });
            return;
        }
        printtype = printtype_popcashbox;
        retrytimes = 5; // the budget every other print call gets from its caller (setRetrytimes); none of the cash box callers set it
        String usbtype = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer();
        switch (usbtype) {
            case "usb":
                UsbDevice usbDevice = USBUtils.getUsbDeviceFromName(context, App.getInstance().getPrinter_rcp().getPrinter().getVid_pid());
                usbConnfirststep(usbDevice, "1", "esc");
                break;
            case "wifi":
                String strIp = App.getInstance().getPrinter_rcp().getPrinter().getIp();
                if (TextUtils.isEmpty(strIp)) {
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            e.onNext(true);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    ToastUtils.showToastShort(R.string.pleaseselectwifiprinterfirst);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    return;
                }
                String strPort = App.getInstance().getPrinter_rcp().getPrinter().getPort();
                System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);

                if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                    Message message = Message.obtain();
                    message.what = 9;
                    Bundle bundle = new Bundle();
                    bundle.putString("Ip", strIp);
                    bundle.putString("Port", strPort);
                    bundle.putString("keynumber", "1");
                    bundle.putString("type", "esc");
                    message.setData(bundle);
                    HomeSettleFragment.getInstance().getmHandler().sendMessage(message);

                }
                break;
            case "bt":
                connbt(App.getInstance().getPrinter_rcp().getPrinter().getMac(), "1", "esc");
                break;
        }

    }

    //开钱箱
    private void printAutopopcashbox() {
        Vector datas; // 要打印的数据
        // The drawer command is also repeated per print copy, so a copy count of 2 sends the open
        // command twice.
        datas = EscCommandsUtils.getInstance().getEsc_popcashbox().getCommand();
        // 发送数据
        for (int i = 0; i < App.getInstance().getPrinter_rcp().getPrinter().getPrint_copy(); i++) {
            deviceConnFactoryManagerMap.get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + 1).sendDataImmediately(datas);
        }
    }

    private void updateshopwindow() {

    }

    public void setShopOrderDetail() {
        // The shop order screen needs the network, so offline mode stops here with a message.
        if (!XApi.ifusenetwork) {
            ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
            return;
        }

        // An empty count label counts as 0. Text that is not an integer makes Integer.valueOf
        // throw NumberFormatException.
        int i = Integer.valueOf(TextUtils.isEmpty(tv_shopordercount.getText().toString()) ? "0" : tv_shopordercount.getText().toString());
        // With no pending shop orders, the screen is not opened.
        if (i == 0) {
            ToastUtils.showToastShort(R.string.noshoporderstodealwith);
            return;
        }
        starttoShoporderActivity();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

}
