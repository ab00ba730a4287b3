/*
 * Gathers the string keys under which the app stores and reads persisted values such as login
 * data, the current employee, sync state, outlet settings and printing options. Most key strings
 * repeat their constant's own name. The stored key is the string, not the constant name. A
 * constant can therefore be renamed freely, but changing a string leaves any value saved under the
 * old key unreadable.
 */
package cn.calsato.constants;

//sharedpreferences的key
public class HawkConstants {
    /**
     * Each key string is a plain identifier shared by every reader and writer of one value, so no
     * two constants may carry the same string or their values would overwrite each other; every
     * string in this class is distinct.
     */
    public static final String HAWK_LAST_SYNC_DATE = "HAWK_LAST_SYNC_DATE";    //上次同步的日期
    public static final String HAWK_LOGINWHOLEDATA = "HAWK_LOGINWHOLEDATA";    //登录的时候查询到的数据
    public static final String HAWK_EMPLOYEE = "HAWK_EMPLOYEE";     //职员
    public static final String HAWK_LOGINTIME = "HAWK_LOGINTIME";     //登录时间
    public static final String HAWK_CUSTOMER = "HAWK_CUSTOMER";     //customer
    public static final String HAWK_IFFIRSTTIMEINSTALLTOSETBTDEVICE = "HAWK_IFFIRSTTIMEINSTALLTOSETBTDEVICE";     //首次安装时是否设置蓝牙设备


    public static final String HAWK_TRANSFEROUTOFSTOCK = "HAWK_TRANSFEROUTOFSTOCK";     //调货


    public static final String HAWK_USER_ID = "HAWK_USER_ID";    //登录的userid
    /**
     * The string leaves out the BOOLEAN part of the constant's name, so the value is stored under
     * HAWK_IFFIRSTTIMESYNCDB; code must read it through this constant rather than through a
     * literal copied from the constant's name.
     */
    public static final String HAWK_BOOLEAN_IFFIRSTTIMESYNCDB = "HAWK_IFFIRSTTIMESYNCDB";    //首次同步数据状态
    public static final String HAWK_BOOLEAN_IFCOPYDB = "HAWK_BOOLEAN_IFCOPYDB";    //拷贝数据状态

//key
    public static final String HAWK_KEY_DESKNO = "HAWK_KEY_DESKNO";
    public static final String HAWK_KEY_OUTLETID = "HAWK_KEY_OUTLETID";
    public static final String HAWK_KEY_IS_MAINSHOP = "HAWK_KEY_IS_MAINSHOP";
    public static final String HAWK_KEY_IFALLOWDISCOUNT = "HAWK_KEY_IFALLOWDISCOUNT";
    public static final String HAWK_KEY_IFALLOWPOINT = "HAWK_KEY_IFALLOWPOINT";
    public static final String HAWK_KEY_LOGINMODEL = "HAWK_KEY_LOGINMODEL";

    public static final String HAWK_KEY_RefundPopupWindow = "HAWK_KEY_RefundPopupWindow";


    public static final String HAWK_KEY_ORDERGOODS = "HAWK_KEY_ORDERGOODS";
    public static final String HAWK_KEY_SETTLE = "HAWK_KEY_SETTLE";

    public static final String HAWK_KEY_showRemarkDialog = "HAWK_KEY_showRemarkDialog";
    public static final String HAWK_KEY_showTimecardRechargeDialog = "HAWK_KEY_showTimecardRechargeDialog";
    public static final String HAWK_KEY_showTimecardWithdrawDialog = "HAWK_KEY_showTimecardWithdrawDialog";
    public static final String HAWK_KEY_showTimecardConsumptionDialog = "HAWK_KEY_showTimecardConsumptionDialog";
    public static final String HAWK_KEY_NEVERNOTIFYBIRTHDAYAGAIN = "HAWK_KEY_NEVERNOTIFYBIRTHDAYAGAIN"; //是否不再提醒生日。

    public static final String HAWK_KEY_CUSTOMER1 = "HAWK_KEY_CUSTOMER1";
    public static final String HAWK_KEY_CUSTOMER21 = "HAWK_KEY_CUSTOMER21";

    public static final String HAWK_KEY_CUSTOMERGROUP = "HAWK_KEY_CUSTOMERGROUP";

    public static final String HAWK_KEY_CUSTOMER51 = "HAWK_KEY_CUSTOMER51";
    public static final String HAWK_KEY_CUSTOMER52 = "HAWK_KEY_CUSTOMER52";

    public static final String HAWK_KEY_CARGOORDER = "HAWK_KEY_CARGOORDER";  //进货信息


    public static final String HAWK_KEY_PRINTKITCHENTICKETAFTERREGISTER = "HAWK_KEY_PRINTKITCHENTICKETAFTERREGISTER";  //登记之后打印厨房票据
    public static final String HAWK_KEY_PRINTKITCHENTICKETAFTERSETTLE = "HAWK_KEY_PRINTKITCHENTICKETAFTERSETTLE";     //结单后打印厨房票据
    public static final String HAWK_KEY_PRINTLABELAFTERREGISTER = "HAWK_KEY_PRINTLABELAFTERREGISTER";           //登记之后打印标签
    public static final String HAWK_KEY_PRINTLABELAFTERSETTLE = "HAWK_KEY_PRINTLABELAFTERSETTLE";               //结单后打印标签

    public static final String HAWK_KEY_GETSETTING = "HAWK_KEY_GETSETTING";               //获取配置
}
