/*
 * Collects the extra keys and the request and result codes that screens exchange through Android
 * intents and startActivityForResult. String keys name the extras that carry data between screens,
 * and the int codes tag which request a result belongs to and how it ended. Both sides read the
 * values, not the constant names, so the values must stay stable for sender and receiver to match.
 */
package cn.calsato.constants;

public class IntentConstants {
    /**
     * An extra's key must be identical on the sending and receiving side; each string here repeats
     * its own constant name.
     */
    public static final String SALEORDERHISTORYITEM = "SALEORDERHISTORYITEM";

    public static final String SALEHISTORY_SALEORDERNO = "SALEHISTORY_SALEORDERNO";

    public static final String REFUNDSALEORDERITEMSPOSITION = "REFUNDSALEORDERITEMSPOSITION";

    /**
     * Request and result codes run from 1000 to 1013, and no number is used twice, so an
     * onActivityResult handler can tell which request came back; a new code needs an unused number
     * such as 1014 to keep this true.
     */
    public static final int  REQUEST_CODE_STARTTORESETPASSWORD = 1000;  //request_code_starttoresetpassword
    public static final int  RESULT_CODE_RESETPASSWORDSUCCESSFULLY= 1001;  //result_code_resetpasswordsuccessfully
    public static final int  REQUEST_CODE_STARTTOREGISTER = 1002;   //request_code_starttoregister
    public static final int  RESULT_CODE_REGISTERSUCCESSFULLY = 1003;   //result_code_registersuccessfully
    public static final int  REQUEST_CODE_STARTTOREFUNDACTIVITYFROMSALEHISTORY= 1004; //request_code_starttorefundactivityfromesalehistory
    public static final int RESULT_CODE_REFUNDSUCCESSFROMREFUND = 1005;

    public static final int   RESULTCODE_CUSTOMERACTIVITY = 1006;
    public static final int REQUESTCODE_CUSTOMERACTIVITY = 1007;
    public static final int REQUESTCODE_SCANCODE = 1008;
    public static final int REQUESTCODE_SCANCODE_PAY = 1009;

    public static final int RESULT_CODE_REFUNDSUCCESSFULLY = 1010;

    public static final int REQUEST_CODE_GOINGTOREFUND = 1011;

    public static final String TRANSFEROUTOFSTOCKPOSITION = "TRANSFEROUTOFSTOCKPOSITION";

    public static final String TYPE_REGISTERWAY = "TYPE_REGISTERWAY";
    public static final String VALUE_USERID = "VALUE_USERID";

    public static final String CARGOFLOWMANAGEMENTTYPE = "CARGOFLOWMANAGEMENTTYPE";
    public static final String CARGOFLOWMANAGEMENTPOSITION = "CARGOFLOWMANAGEMENTPOSITION";

    public static final int REQUESTCODE_CARGOFLOWMANAGEMENT = 1012;
    public static final int RESULTCODE_CARGOFLOWMANAGEMENT = 1013;

    public static final String INTENT_KEY_CUSTOMERTABPOSITION = "INTENT_KEY_CUSTOMERTABPOSITION";

    public static final String INTENTKEY_CUSTOMER = "INTENTKEY_CUSTOMER";


}
