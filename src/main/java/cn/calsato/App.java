package cn.calsato;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.calsato.bean.CASHBOX_OPTIONBean;
import cn.calsato.bean.CUSTOMER_DISPLAYBean;
import cn.calsato.bean.ELECTRONIC_SCALEBean;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.bean.PRINTER_RCPBean;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.constants.HawkConstants;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.USERSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.DaoMaster;
import cn.calsato.entity.DaoSession;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.entity.USERS;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetOutletSettingModel;
import cn.calsato.net.model.GetPassportModel;
import cn.calsato.net.model.GetSettingModel;
import cn.calsato.net.model.LoginModel;
import cn.calsato.utils.Utils;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.WebSocket;
import android.text.TextUtils;
import android.util.Log;
import cn.calsato.db.SyncDBUtils;
import cn.calsato.event.GetNoticeNumEvent;
import cn.calsato.ui.activity.Login_UserActivity;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.GsonUtils;
import cn.droidlover.xdroidmvp.event.BusProvider;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

/**
 * The Application (manifest android:name) and the process-wide session: the greenDAO session, the
 * logged-in user and server settings, the current sale's customer/employee/desk, and the device
 * setting beans read from the SETTINGS table (SETTINGSDBUtils.readSettings).
 */
public class App extends Application {

    private static App instance;
    private static Context context;

    private DaoSession daoSession;

    private LoginModel loginModel;
    private GetSettingModel getSettingModel;
    private GetPassportModel getPassportModel;
    private GetOutletSettingModel desknomodel;
    private USERS user;
    private LoginModel.DataBean.LoginedUserBean user_2;
    private String logintime;

    //当前销售的会员、导购员、桌台
    private CUSTOMERS customer;
    private EMPLOYEES employee;
    private String deskno;
    /**
     * "0" retail, "1" wholesale.
     */
    private String price_type = "0";
    private boolean ifallfunctionsversion;
    private boolean ifcustomerenabled;
    private boolean ifemployeeenabled;
    private boolean ifallowdiscount = true;
    private boolean ifallowpoint = true;

    //设备设置(SETTINGS表)
    private PRINTER_RCPBean printer_rcp;
    private PRINTER_RCPBean printer_kitchenBean;
    private PRINTER_TAGBean printer_tagBean;
    private PRINTER_LBLBean printer_lblBean;
    private CASHBOX_OPTIONBean cashbox_optionBean;
    private CUSTOMER_DISPLAYBean customer_displayBean;
    private ELECTRONIC_SCALEBean electronic_scaleBean;

    private final List<Long> synctimelist = Collections.synchronizedList(new ArrayList<Long>());
    private final List<Long> uploadtimelist = Collections.synchronizedList(new ArrayList<Long>());
    private EventManager asr;
    /**
     * The notify WebSocket opened by getNotify(); closed by close() and getSettings_close().
     */
    private WebSocket notifySocket;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        Hawk.init(this).build();
        Utils.init(this);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, Api.db_name);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


    private static OkHttpClient notifyClient;

    /**
     * First login of an outlet (Login_UserActivity runs it on a worker thread): the settings and the
     * full download, stage by stage on the login progress (activity.updateprogress), then the
     * outlet-settings chain (activity.getOutletSetting). The caller passes null for getSettingModel;
     * the settings are fetched here (SyncService.getSetting).
     */
    public void sync(Login_UserActivity activity, boolean ifsuccess, String message, GetSettingModel getSettingModel, USERS user) {
        SyncDBUtils.firstSync(activity, ifsuccess, message, user);
    }

    /**
     * Later logins of the outlet (a last-sync date exists; called on the main thread): the settings
     * and the rows changed since the last download, on a worker thread, then the outlet-settings chain.
     */
    public void getSettings_http(final Login_UserActivity activity, final boolean ifsuccess, final String message, final USERS user) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                SyncDBUtils.settingsAndChanges(activity, ifsuccess, message, user);
            }
        });
    }

    /**
     * (Re)opens the notice WebSocket of the logged-in outlet (Api.API_WEBSOCKET_DOMAIN +
     * API_GETNOTIFY_PREFIX + token). Every message {"code":200,"data":{"stock_change_num":n,
     * "m_sale_order_num":m}} is posted as GetNoticeNumEvent (sell-screen badges).
     */
    public void getNotify() {
        if (loginModel == null || loginModel.getData() == null || TextUtils.isEmpty(loginModel.getData().getToken())) {
            return;
        }
        closeNotifySocket();
        if (notifyClient == null) {
            notifyClient = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        }
        Request request = new Request.Builder()
                .url(Api.API_WEBSOCKET_DOMAIN + Api.API_GETNOTIFY_PREFIX + loginModel.getData().getToken())
                .build();
        final WebSocket socket = notifyClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    GetNoticeNumEvent.GetNoticeNumModel model = GsonUtils.fromJsonString(text, GetNoticeNumEvent.GetNoticeNumModel.class);
                    if (model != null && model.getCode() == 200 && model.getData() != null) {
                        BusProvider.getBus().post(new GetNoticeNumEvent(model));
                    }
                } catch (RuntimeException e) {
                    Log.e("App", "notice not understood: " + text, e);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (App.this) {
                    if (notifySocket == webSocket) {
                        notifySocket = null;
                    }
                }
            }
        });
        synchronized (this) {
            notifySocket = socket;
        }
    }

    public synchronized void setNotifySocket(WebSocket notifySocket) {
        this.notifySocket = notifySocket;
    }

    public synchronized WebSocket getNotifySocket() {
        return notifySocket;
    }

    private synchronized void closeNotifySocket() {
        WebSocket socket = notifySocket;
        notifySocket = null;
        if (socket != null) {
            socket.close(1000, "close");
        }
    }

    /**
     * The home screen is destroyed: the notify socket and the speech recogniser are released.
     */
    public void close() {
        closeNotifySocket();
        if (asr != null) {
            asr.send("asr.cancel", "{}", null, 0, 0);
            asr = null;
        }
    }

    /**
     * After a shift hand-over the session ends: the notify socket closes and the sale state of the
     * user who left is dropped.
     */
    public void getSettings_close() {
        closeNotifySocket();
        synctimelist.clear();
        uploadtimelist.clear();
        customer = null;
        employee = null;
        deskno = null;
        price_type = "0";
        ifallowdiscount = true;
        ifallowpoint = true;
    }

    public LoginModel getLoginModel() {
        return loginModel;
    }

    /**
     * Kept in Hawk per company and outlet, so an offline login of the same outlet finds it again.
     */
    public void setLoginModel(LoginModel loginModel) {
        this.loginModel = loginModel;
        user_2 = null;
        if (loginModel != null && SettingsConstants.company_id != null && SettingsConstants.outlet_id != null) {
            Hawk.put(HawkConstants.HAWK_KEY_LOGINMODEL + SettingsConstants.company_id + SettingsConstants.outlet_id, loginModel);
        }
    }

    public GetSettingModel getGetSettingModel() {
        return getSettingModel;
    }

    /**
     * The server settings, also kept in Hawk per company and outlet for offline logins. The
     * client permissions, scale-barcode option, main shop and payments are read from them.
     */
    public void setGetSettingModel(GetSettingModel getSettingModel) {
        this.getSettingModel = getSettingModel;
        if (getSettingModel != null && SettingsConstants.company_id != null && SettingsConstants.outlet_id != null) {
            Hawk.put(HawkConstants.HAWK_KEY_GETSETTING + SettingsConstants.company_id + SettingsConstants.outlet_id, getSettingModel);
        }
    }

    /**
     * Permissions of the logged-in user, sent with the settings. A user without them (or before
     * settings are loaded) gets a bean with every flag off.
     */
    public GetSettingModel.DataBean.ClientPermissionsBean getClientPermissionsBean() {
        if (getSettingModel != null && getSettingModel.getData() != null) {
            if (getSettingModel.getData().getClient_permissions() == null) {
                getSettingModel.getData().setClient_permissions(new GetSettingModel.DataBean.ClientPermissionsBean());
            }
            return getSettingModel.getData().getClient_permissions();
        }
        return new GetSettingModel.DataBean.ClientPermissionsBean();
    }

    /**
     * Replaces the permissions (e.g. on a permission-change notice); callers then post RxBus
     * "clientpermissions".
     */
    public void setClientPermissionsBean(GetSettingModel.DataBean.ClientPermissionsBean clientPermissionsBean) {
        if (getSettingModel != null && getSettingModel.getData() != null) {
            getSettingModel.getData().setClient_permissions(clientPermissionsBean);
            setGetSettingModel(getSettingModel);
        }
    }

    /**
     * Layout of weighing-scale barcodes, from the settings.
     */
    public GetSettingModel.DataBean.ScaleOptionBean getScaleOptionBean() {
        if (getSettingModel != null && getSettingModel.getData() != null && getSettingModel.getData().getScale_option() != null) {
            return getSettingModel.getData().getScale_option();
        }
        return new GetSettingModel.DataBean.ScaleOptionBean();
    }

    /**
     * The company's main shop (is_mainshop 1) among the outlets of the settings, else of the
     * passport; stock orders and transfers go out of it.
     */
    public GetPassportModel.DataBean.LoginedOutletBean.OutletsBean getOutletsBean_Mainshop() {
        List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outlets = null;
        if (getSettingModel != null && getSettingModel.getData() != null) {
            outlets = getSettingModel.getData().getOutlets();
        }
        GetPassportModel.DataBean.LoginedOutletBean.OutletsBean mainshop = findMainshop(outlets);
        if (mainshop == null && getPassportModel != null && getPassportModel.getData() != null
                && getPassportModel.getData().getLogined_outlet() != null) {
            mainshop = findMainshop(getPassportModel.getData().getLogined_outlet().getOutlets());
        }
        return mainshop;
    }

    private GetPassportModel.DataBean.LoginedOutletBean.OutletsBean findMainshop(List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outlets) {
        if (outlets != null) {
            for (int i = 0; i < outlets.size(); i++) {
                if (outlets.get(i).getIs_mainshop() == 1) {
                    return outlets.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Positions of PaymentAdapter's list (CASH, CARD, COUPON, [BALANCE], WEBPAY or ALIPAY+WEIXIN,
     * built the same way) whose payment is switched on in the settings' payment string.
     */
    public List<Integer> getPayments() {
        List<Integer> payments = new ArrayList<>();
        String payment = getSettingModel == null || getSettingModel.getData() == null || getSettingModel.getData().getPayment() == null
                ? "" : getSettingModel.getData().getPayment();
        List<String> list = new ArrayList<>();
        list.add("CASH");
        list.add("CARD");
        list.add("COUPON");
        if (ifcustomerenabled) {
            list.add("BALANCE");
        }
        if (payment.contains("ALIPAY_1") || payment.contains("WEIXIN_1")) {
            list.add("WEBPAY");
        } else {
            list.add("ALIPAY");
            list.add("WEIXIN");
        }
        for (int i = 0; i < list.size(); i++) {
            boolean enabled;
            if (list.get(i).equals("WEBPAY")) {
                enabled = payment.contains("ALIPAY_1") || payment.contains("WEIXIN_1");
            } else {
                enabled = payment.contains(list.get(i));
            }
            if (enabled) {
                payments.add(i);
            }
        }
        return payments;
    }

    public GetPassportModel getGetPassportModel() {
        return getPassportModel;
    }

    public void setGetPassportModel(GetPassportModel getPassportModel) {
        this.getPassportModel = getPassportModel;
    }

    /**
     * The outlet's desk-number setting (GetOutletSettingModel data.setting holds Desk_noBean JSON).
     */
    public GetOutletSettingModel getDesknomodel() {
        return desknomodel;
    }

    public void setDesknomodel(GetOutletSettingModel desknomodel) {
        this.desknomodel = desknomodel;
    }

    /**
     * The logged-in user; the row is kept in USERS for offline logins.
     */
    public void setUser(USERS user) {
        this.user = user;
        user_2 = null;
        if (user != null) {
            USERSDBUtils.getInstance().saveUser(user);
        }
    }

    public USERS getUser(long user_id) {
        if (user != null && user.getUser_id() == user_id) {
            return user;
        }
        return USERSDBUtils.getInstance().getUser(user_id);
    }

    /**
     * The logged-in user in the login-response form (user_id, username, first_name, role_name).
     * After an offline login it is built from the USERS row.
     */
    public LoginModel.DataBean.LoginedUserBean getUser_2() {
        if (user_2 == null) {
            LoginModel.DataBean.LoginedUserBean logined_user = loginModel != null && loginModel.getData() != null
                    ? loginModel.getData().getLogined_user() : null;
            if (logined_user != null && (user == null || (logined_user.getUser_id() != null && logined_user.getUser_id() == user.getUser_id()))) {
                user_2 = logined_user;
            } else if (user != null) {
                user_2 = new LoginModel.DataBean.LoginedUserBean();
                user_2.setUser_id(user.getUser_id());
                user_2.setUsername(user.getUsername());
                user_2.setFirst_name(user.getUsername());
                user_2.setRole_name(user.getRole_name());
            }
        }
        return user_2;
    }

    /**
     * Time of the last login (USERLOGSDBUtils.login), the start of the current shift.
     */
    public String getLogintime() {
        if (logintime == null) {
            logintime = Hawk.get(HawkConstants.HAWK_LOGINTIME, null);
        }
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
        Hawk.put(HawkConstants.HAWK_LOGINTIME, logintime);
    }

    public CUSTOMERS getCustomer() {
        return customer;
    }

    public void setCustomer(CUSTOMERS customer) {
        this.customer = customer;
    }

    public EMPLOYEES getEmployee() {
        return employee;
    }

    public void setEmployee(EMPLOYEES employee) {
        this.employee = employee;
    }

    public String getDeskno() {
        return deskno;
    }

    /**
     * The chosen desk; the sell screen shows it (HomeSettleFragment.updateDeskno, on the main thread).
     */
    public void setDeskno(final String deskno) {
        this.deskno = deskno;
        final HomeSettleFragment home = HomeSettleFragment.getInstance();
        if (home != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    home.updateDeskno(deskno);
                }
            });
        }
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public boolean isIfallfunctionsversion() {
        return ifallfunctionsversion;
    }

    public void setIfallfunctionsversion(boolean ifallfunctionsversion) {
        this.ifallfunctionsversion = ifallfunctionsversion;
    }

    public boolean isIfcustomerenabled() {
        return ifcustomerenabled;
    }

    public void setIfcustomerenabled(boolean ifcustomerenabled) {
        this.ifcustomerenabled = ifcustomerenabled;
    }

    public boolean isIfemployeeenabled() {
        return ifemployeeenabled;
    }

    public void setIfemployeeenabled(boolean ifemployeeenabled) {
        this.ifemployeeenabled = ifemployeeenabled;
    }

    /**
     * Whether the chosen customer's discount (and points) apply to this sale.
     */
    public boolean isIfallowdiscount() {
        return ifallowdiscount;
    }

    public void setIfallowdiscount(boolean ifallowdiscount) {
        this.ifallowdiscount = ifallowdiscount;
    }

    public boolean isIfallowpoint() {
        return ifallowpoint;
    }

    public void setIfallowpoint(boolean ifallowpoint) {
        this.ifallowpoint = ifallowpoint;
    }

    public PRINTER_RCPBean getPrinter_rcp() {
        return printer_rcp;
    }

    public void setPrinter_rcp(PRINTER_RCPBean printer_rcp) {
        this.printer_rcp = printer_rcp;
    }

    public PRINTER_RCPBean getPrinter_kitchenBean() {
        return printer_kitchenBean;
    }

    public void setPrinter_kitchenBean(PRINTER_RCPBean printer_kitchenBean) {
        this.printer_kitchenBean = printer_kitchenBean;
    }

    public PRINTER_TAGBean getPrinter_tagBean() {
        return printer_tagBean;
    }

    public void setPrinter_tagBean(PRINTER_TAGBean printer_tagBean) {
        this.printer_tagBean = printer_tagBean;
    }

    public PRINTER_LBLBean getPrinter_lblBean() {
        return printer_lblBean;
    }

    public void setPrinter_lblBean(PRINTER_LBLBean printer_lblBean) {
        this.printer_lblBean = printer_lblBean;
    }

    public CASHBOX_OPTIONBean getCashbox_optionBean() {
        return cashbox_optionBean;
    }

    public void setCashbox_optionBean(CASHBOX_OPTIONBean cashbox_optionBean) {
        this.cashbox_optionBean = cashbox_optionBean;
    }

    public CUSTOMER_DISPLAYBean getCustomer_displayBean() {
        return customer_displayBean;
    }

    public void setCustomer_displayBean(CUSTOMER_DISPLAYBean customer_displayBean) {
        this.customer_displayBean = customer_displayBean;
    }

    public ELECTRONIC_SCALEBean getElectronic_scaleBean() {
        return electronic_scaleBean;
    }

    public void setElectronic_scaleBean(ELECTRONIC_SCALEBean electronic_scaleBean) {
        this.electronic_scaleBean = electronic_scaleBean;
    }

    /**
     * Pending sync steps; each progress report of a sync removes the first entry.
     */
    public List<Long> getSynctimelist() {
        return synctimelist;
    }

    public List<Long> getUploadtimelist() {
        return uploadtimelist;
    }

    /**
     * Speech recogniser for the goods search, created on first use.
     */
    public EventManager getAsr() {
        if (asr == null) {
            asr = EventManagerFactory.create(this, "asr");
        }
        return asr;
    }
}
