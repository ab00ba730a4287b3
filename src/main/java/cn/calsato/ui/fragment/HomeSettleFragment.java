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
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.utils.BeepManager;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import com.caption.netmonitorlibrary.netStateLib.NetChangeObserver;
import com.orhanobut.dialogplus.DialogPlus;
import com.owater.library.CircleTextView;
import java.util.ArrayList;
import java.util.List;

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
    Button b_shoppingcart;//切出购物车窗口
    @BindView(R.id.b_shopcart)
    Button b_shopcart;//购物车内的切回按钮
    @BindView(R.id.b_choose)
    Button b_choose;
    @BindView(R.id.b_exchange)
    Button b_exchange;
    @BindView(R.id.b_detail)
    Button b_detail;
    @BindView(R.id.b_discount)
    Button b_discount;//价格优惠
    @BindView(R.id.b_add)
    Button b_add;//增加
    @BindView(R.id.b_edit)
    Button b_edit;//编辑
    @BindView(R.id.b_deposit)
    Button b_deposit;
    @BindView(R.id.b_occupy)
    Button b_occupy;//占用时段
    @BindView(R.id.b_history)
    Button b_history;//最近购买记录
    @BindView(R.id.b_timecard)
    Button b_timecard;
    /**
     * This is bound as a TextView, not a Button, so the layout view for this id must be a TextView
     * or a subclass of it.
     */
    @BindView(R.id.b_emptyshoppingcart)
    TextView b_emptyshoppingcart;//清空购物车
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
    private boolean ifsettle;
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
}
