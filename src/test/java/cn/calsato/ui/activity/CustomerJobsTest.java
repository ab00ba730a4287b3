/*
 * Robolectric tests drive the customer screens reached from the sell screen, against a stub
 * backend whose store is reset before each test. Each test seeds or alters backend customer
 * records through the store and drives the UI with the shared steps. It then checks the backend
 * JSON, the local greenDAO rows and the text on screen. One test installs an answer rewriter, so
 * teardown clears it and settles the main looper; neither the rewriter nor pending work can then
 * reach the next test.
 */
package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.CustomerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.CUSTOMERS;
import cn.poscat.lite.R;

/** The customer CRM from the sell screen: find and attach, add, edit, the customer centre, head photo, customer query. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CustomerJobsTest {

    @Before
    public void seed() throws Exception {
        // Later tests depend on the seeded contents being fresh, for example three customers in
        // "customers" and C0001 to C0003 present.
        store().reset();
    }

    @After
    public void drain() throws Exception {
        // Clears the rewriter set in answersWhoseSignDoesNotCheckAreRefused, so later tests get
        // unaltered answers.
        AppStart.backend().rewriteAnswers(null);
        settle();
    }

    @Test
    public void findACustomerAndAttachThemToTheSale() throws Exception {
        // The group is changed on the backend before the home screen syncs, so the panel below
        // shows this group's 90.0 discount.
        backendCustomer("C0003").addProperty("customer_group_id", 2);
        HomeActivity home = AppStart.toHome();
        // The chips go into the cart first, so the total at ￥7.50 can be seen to change once the
        // customer is attached.
        home.onScanSuccess("6901234567915");
        until("chips in the cart", () -> "￥7.50".equals(textIn(home, R.id.tv_settle)));
        // Searches by name, and the panel shows the first customer found.
        panel(home, "Wang");
        assertEquals("C0003", textOf(R.id.tv_customer_code));
        assertEquals("0.00", textOf(R.id.tv_customer_balance));
        assertEquals("0.000", textOf(R.id.tv_customer_point));
        assertEquals("90.0", textOf(R.id.tv_customer_discount));
        click(R.id.b_choose);
        assertEquals("C0003", App.getInstance().getCustomer().getCustomer_code());
        // Once the customer is attached, the total drops from ￥7.50 to 7.50 × 0.90 = ￥6.75.
        assertEquals("Wang Wu", textIn(home, R.id.tv_customernamebalance));
        // the gold member's 90 % on the chips
        until("discounted", () -> "￥6.75".equals(textIn(home, R.id.tv_settle)));
    }

    @Test
    public void addACustomer() throws Exception {
        HomeActivity home = AppStart.toHome();
        // The local customer table only fills after the first sync, so the add form is opened
        // after it.
        until("customers synced", () -> App.getInstance().getDaoSession().getCUSTOMERSDao().count() > 0);
        click(home.findViewById(R.id.iv_addcustomer));
        // The group spinner gets its default later, so the test waits for it before choosing
        // another group.
        until("default group", () -> textOf(R.id.s_customergroup).startsWith("Member"));
        click(R.id.s_customergroup);
        started(home, ChooseCustomerGroupActivity.class);
        // Row 1 is "Gold member", which the backend stores as customer_group_id 2, as asserted
        // below.
        pick(R.id.lv_choosecustomergroup, 1);
        assertTrue(textOf(R.id.s_customergroup).startsWith("Gold member"));
        type(R.id.et_cardnumber, "C0100");
        type(R.id.et_customername, "Zhao Liu");
        type(R.id.et_phonenumber, "13900000009");
        type(R.id.et_address, "8 Park Road");
        click(R.id.tv_birthdate);
        // date takes a 1-based month, so this becomes "1992-03-08" on the backend.
        date(1992, 3, 8);
        // Ticking the lunar box is what turns into birthday_type 1.
        click(R.id.cb_iflunarcalendar);
        click(R.id.tv_expired_date);
        date(2031, 6, 30);
        click(R.id.s_employee);
        started(home, ChooseEmployee_AddCustomerActivity.class);
        // Row 1 of the employee chooser is "Xiao Wang", saved as employee_id 1.
        pick(R.id.lv_chooserechargesets, 1);
        assertEquals("Xiao Wang", textOf(R.id.s_employee));
        // With the password switch on, the backend keeps "6666" and the local row has
        // password_enabled 1.
        click(R.id.s_ifenablepassword);
        type(R.id.et_customercardpassword, "6666");
        type(R.id.et_confirmcustomercardpassword, "6666");
        click(R.id.b_confirm);
        // A successful save opens the customer centre for the new code.
        CustomerActivity c = started(home, CustomerActivity.class);
        assertEquals("C0100", ((TextView) c.findViewById(R.id.tv_customer_code)).getText().toString());
        JsonObject b = backendCustomer("C0100");
        assertEquals("Zhao Liu", b.get("customer_name").getAsString());
        assertEquals("13900000009", b.get("phone_number").getAsString());
        assertEquals("8 Park Road", b.get("address").getAsString());
        assertEquals(2, b.get("customer_group_id").getAsInt());
        assertEquals("1992-03-08", b.get("birthday").getAsString());
        assertEquals(1, b.get("birthday_type").getAsInt());
        assertEquals("2031-06-30", b.get("expired_date").getAsString());
        assertEquals("6666", b.get("password").getAsString());
        assertEquals(1, b.get("employee_id").getAsInt());
        CUSTOMERS local = localCustomer("C0100");
        // The local row must carry the backend's id, which ties the local copy to the server
        // record.
        assertEquals(b.get("id").getAsLong(), (long) local.getCustomer_id());
        // startsWith allows the local birthday to hold more after the date.
        assertTrue(local.getBirthday().startsWith("1992-03-08"));
        assertEquals(1, local.getPassword_enabled());
        assertEquals("8 Park Road", local.getAddress());
    }

    @Test
    public void editACustomer() throws Exception {
        HomeActivity home = panel("C0001");
        click(R.id.b_edit);
        assertEquals("Zhang San", textOf(R.id.et_customername));
        type(R.id.et_customername, "Zhang Sanfeng");
        type(R.id.et_phonenumber, "13811112222");
        // The memo field is saved as the backend's "remark".
        type(R.id.et_memo, "VIP");
        type(R.id.et_address, "2 River Street");
        click(R.id.b_confirm);
        // The panel refreshes only after the save answer comes back.
        until("panel shows the new name", () -> "Zhang Sanfeng".equals(textIn(home, R.id.tv_customer_name)));
        JsonObject b = backendCustomer("C0001");
        assertEquals("Zhang Sanfeng", b.get("customer_name").getAsString());
        assertEquals("13811112222", b.get("phone_number").getAsString());
        assertEquals("VIP", b.get("remark").getAsString());
        assertEquals("2 River Street", b.get("address").getAsString());
        assertEquals("13811112222", textIn(home, R.id.tv_customer_phonenumber));
        // Reopening the editor shows that it loads the saved address, not the old one.
        click(R.id.b_edit);
        assertEquals("2 River Street", textOf(R.id.et_address));
    }

    @Test
    public void theCustomerCentreSwitchesCustomerAndAttachesThem() throws Exception {
        HomeActivity home = panel("C0001");
        CustomerActivity c = centre(home, R.id.b_history);
        TabLayout tabs = c.findViewById(R.id.tl_customer);
        // Four tabs, with the first one selected when the centre opens.
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("Zhang San", textIn(c, R.id.tv_customer_name));
        // time cards and deposits belong to mother-and-baby shops (industry 1002) only
        assertFalse(c.findViewById(R.id.ll_timecard_num).isShown() || c.findViewById(R.id.ll_customer_collect_product_num).isShown());
        // The switch button opens a search; the chosen customer replaces this centre.
        click(c.findViewById(R.id.b_switch));
        type(R.id.actv_searchcustomer, "C0003");
        click(R.id.b_query);
        android.widget.AutoCompleteTextView actv = view(R.id.actv_searchcustomer);
        // The listener is called directly with position 0, which picks the first suggestion.
        actv.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The centre finishes and starts a fresh CustomerActivity for the picked customer.
        assertTrue(c.isFinishing());
        CustomerActivity other = started(c, CustomerActivity.class);
        until("other customer", () -> ((TabLayout) other.findViewById(R.id.tl_customer)).getTabCount() == 4);
        assertEquals("Wang Wu", textIn(other, R.id.tv_customer_name));
        click(other.findViewById(R.id.b_choose));
        assertEquals("C0003", App.getInstance().getCustomer().getCustomer_code());
        // Choosing returns result code 1006 and finishes; the sell screen then shows the customer.
        assertEquals(1006, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
        until("sell screen shows the customer", () -> "Wang Wu".equals(textIn(home, R.id.tv_customernamebalance)));
    }

    @Test
    public void headPhotoPickedAndUploaded() throws Exception {
        HomeActivity home = panel("C0001");
        // The head image view is there only once the panel has laid out its customer frame.
        until("head photo", () -> home.findViewById(R.id.fl_customer).findViewById(R.id.iv_customer) != null);
        click(home.findViewById(R.id.fl_customer).findViewById(R.id.iv_customer));
        // Tapping the photo asks for an ACTION_PICK result instead of opening a camera.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 320×240 PNG is written to the cache, so the app has a file it can decode.
        File photo = new File(App.getInstance().getCacheDir(), "face.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's URI as if a gallery had answered the pick.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        until("uploaded", () -> backendCustomer("C0001").has("img_url"));
        assertEquals("customer/1.jpg", backendCustomer("C0001").get("img_url").getAsString());
    }

    @Test
    public void customerQueryByDiscountLevelWithTheDetail() throws Exception {
        // With group 2, exactly one listed customer has the 90 % discount, so the filter leaves
        // one row.
        backendCustomer("C0003").addProperty("customer_group_id", 2);
        HomeActivity home = AppStart.toHome();
        until("customers synced", () -> App.getInstance().getDaoSession().getCUSTOMERSDao().count() > 0);
        AppStart.click(home, R.id.iv_allfunctions);
        // The allfunc7 entry of the all-functions panel starts the customer query.
        click(text(string(R.string.allfunc7)));
        CustomerQueryActivity q = started(home, CustomerQueryActivity.class);
        RecyclerView list = q.findViewById(R.id.rv_customers);
        // Two rows are shown before any filter.
        until("all customers", () -> list.getChildCount() == 2);
        click(q.findViewById(R.id.s_discounttype));
        // Choosing "90.0%" leaves only Wang Wu; afterwards the spinner's getText gives "1".
        pick(R.id.lv_spinnerdialog, "90.0%");
        until("gold members", () -> list.getChildCount() == 1);
        assertEquals("1", ((cn.calsato.widget.view.CustomerQuerySpinner) q.findViewById(R.id.s_discounttype)).getText());
        assertEquals("Wang Wu", textIn(list.getChildAt(0), R.id.tv_customername));
        // Tapping the row opens the detail screen for that customer.
        click(list.getChildAt(0));
        CustomerQueryDetailActivity d = started(q, CustomerQueryDetailActivity.class);
        assertEquals("C0003", textIn(d, R.id.tv_customer_code));
        assertEquals("13800000003", textIn(d, R.id.tv_customer_phonenumber));
    }

    @Test
    public void aCardCodeInUseOrEmptyIsRefused() throws Exception {
        HomeActivity home = AppStart.toHome();
        click(home.findViewById(R.id.iv_addcustomer));
        type(R.id.et_customername, "Nobody");
        click(R.id.b_confirm);
        // An empty code is refused at once with a toast.
        assertEquals(string(R.string.customercodecannotbenull), toast());
        // C0002 already exists in the seeded store, so this refusal comes back later and needs a
        // wait.
        type(R.id.et_cardnumber, "C0002");
        click(R.id.b_confirm);
        until("code in use", () -> string(R.string.customercodehasbeenexist).equals(toast()));
        // The store still holds its three seeded customers, so nothing was added.
        assertEquals(3, store().table("customers").size());
        assertNull(localCustomer("Nobody"));
    }

    @Test
    public void anExpiredMemberCannotBeChosen() throws Exception {
        // A past expiry date is set before the panel loads the customer.
        backendCustomer("C0003").addProperty("expired_date", "2020-01-01");
        HomeActivity home = panel("C0003");
        click(R.id.b_choose);
        assertEquals(string(R.string.customerhasbeenexpired), toast());
        // A refused choice leaves no customer attached to the sale.
        assertNull(App.getInstance().getCustomer());
        CustomerActivity c = centre(home, R.id.b_history);
        assertEquals("2020-01-01", textIn(c, R.id.tv_customer_expiredate));
        // The toast count is taken first, so the check proves that a new toast appeared and not
        // the earlier one.
        int toasts = ShadowToast.shownToastCount();
        click(c.findViewById(R.id.b_choose));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.customerhasbeenexpired), toast());
        // After the refusal the centre stays open instead of finishing.
        assertFalse(c.isFinishing());
        assertNull(App.getInstance().getCustomer());
    }

    @Test
    public void answersWhoseSignDoesNotCheckAreRefused() throws Exception {
        // Both answers are altered after the backend builds them: getcustomer's customer gets
        // another balance, and getcustomergroups' sign becomes "0". The test expects each to be
        // refused.
        AppStart.backend().rewriteAnswers((method, answer) -> {
            JsonObject data = answer.getAsJsonObject("data");
            if ("getcustomer".equals(method)) {
                data.getAsJsonObject("customer").addProperty("balance", 99999.0);
            } else if ("getcustomergroups".equals(method)) {
                data.addProperty("sign", "0");
            }
            return answer;
        });
        HomeActivity home = AppStart.toHome();
        until("customers synced", () -> App.getInstance().getDaoSession().getCUSTOMERSDao().count() > 0);
        click(home.findViewById(R.id.iv_addcustomer));
        settle();
        // An empty group spinner shows that the groups answer was not used.
        assertEquals("", textOf(R.id.s_customergroup));
        // Closes the add form, so the customer drawer can be used.
        click(R.id.iv_close);
        panelSearch(home, "C0001");
        settle();
        // No code and a hidden customer layout show that the customer answer was refused.
        assertEquals("", textIn(home, R.id.tv_customer_code));
        assertFalse(home.findViewById(R.id.ll_customer).isShown());
    }

    private static String textIn(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * This overload reads text from a view such as a list row, not from an activity.
     */
    private static String textIn(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Sets the date picker now shown and presses its OK button. */
    private static void date(int year, int month, int day) {
        // The latest dialog is the picker opened by the click just before.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so March (3) is passed as 2.
        d.updateDate(year, month - 1, day);
        // Pressing OK runs the app's date listener, and idling runs whatever it posts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
