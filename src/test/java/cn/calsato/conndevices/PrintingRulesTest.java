/*
 * Checks printing rules rather than single jobs. It checks every line of a receipt for a
 * discounted member sale paid two ways. It checks what happens when the receipt printer can't be
 * reached and later answers only in TSPL, and that the receipt, kitchen ticket and cup label each
 * reach the printer of their own slot. Three printer fields let one test run separate printers.
 * fresh() resets PrintDriver's flags first, and stop() closes ports, stops each non-null printer,
 * and clears both routing maps and the backend store.
 */
package cn.calsato.conndevices;

import static cn.calsato.AppStart.next;
import static cn.calsato.conndevices.PrintDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.ui.activity.BluetoothDeviceList;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.SaleHistoryActivity;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.poscat.lite.R;
import stub.printer.BluetoothPrinterShadow;
import stub.printer.PrinterStandIn;
import stub.printer.UsbPrinterShadow;

/**
 * The ticket text the printer receives, a printer that can't be reached or speaks the wrong
 * language, and the slot (printer) each job goes to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {UsbPrinterShadow.class, BluetoothPrinterShadow.class})
public class PrintingRulesTest {

    private PrinterStandIn receipt;
    private PrinterStandIn kitchen;
    private PrinterStandIn label;

    @Before
    public void fresh() throws Exception {
        freshPrintFlags();
    }

    @After
    public void stop() throws Exception {
        closePorts();
        // Any of the three may be null, since most tests start only some of them.
        for (PrinterStandIn p : new PrinterStandIn[]{receipt, kitchen, label}) {
            if (p != null) {
                p.stop();
            }
        }
        UsbPrinterShadow.PRINTERS.clear();
        BluetoothPrinterShadow.PRINTERS.clear();
        AppStart.backend().store().reset();
    }

    @Test
    public void ticketOfASaleWithWholeOrderDiscountMemberAndCombinedPayment() throws Exception {
        receipt = printer(9100, false);
        HomeActivity home = home();
        ethernet(home, "小票打印设置").finish();
        AppStart.searchCustomer(home, "C0001");
        AppStart.idleUntil("the customer", () -> "C0001".equals(((TextView) home.findViewById(R.id.tv_customer_code)).getText().toString()), 10000);
        tap(home.findViewById(R.id.b_choose));
        sell(home, "Chocolate bar");
        tap(home.findViewById(R.id.b_discount));
        tapText(home, "整单折扣");
        ((EditText) shown(home, R.id.et_fulldiscounts)).setText("90");
        tap(shown(home, R.id.b_confirm));
        assertEquals("￥10.80", ((TextView) home.findViewById(R.id.tv_settle)).getText().toString());
        // Settle opens only once the cart holds its one line with discount 90.
        AppStart.idleUntil("the discounted cart", () -> HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size() == 1
                && "90".equals(HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().get(0).getDiscount()), 10000);
        openSettle(home);
        ((CompoundButton) shown(home, R.id.sb_combinepay)).setChecked(true);
        AppStart.idleUntil("the payments", () -> find(root(home), "刷卡") != null, 5000);
        tapText(home, "刷卡");
        ((EditText) shown(home, R.id.et_cash)).setText("5.00");
        ((EditText) shown(home, R.id.et_card)).setText("5.80");
        settle(home, true);
        until("the receipt", receipt, "谢谢惠顾");

        String ticket = text(receipt);
        // The sale earns 10.8 points for 10.80, which lifts the customer's points to 160.8 from
        // the 150 left after the exchange of 100 in PrintingJobsTest. The balance stays at 200.00
        // because none of it is spent.
        for (String line : new String[]{"合计金额:10.80", "付款方式:现金/刷卡", "收银员:1001", "Chocolate bar\n10.80      1               10.80",
                "合计:1                     10.80", "原价:12.00", "优惠金额:1.20", " 现金                       5.00", " 刷卡                       5.80",
                "收现:5.00", "找零:0.00", "会员号:C0001", "余额:200.00 积分:160.8", "本次积分:10.8"}) {
            assertTrue(line + " in\n" + ticket, ticket.contains(line));
        }
        assertFalse("no balance was paid", ticket.contains("本次扣款"));
    }

    @Test
    public void unreachablePrinterLeavesTheSaleDoneAndTheNextJobConnectsAnew() throws Exception {
        printer(9100, false).stop(); // nothing answers at 127.0.0.1:9100
        HomeActivity home = home();
        ethernet(home, "小票打印设置").finish();
        sell(home, "Potato chips");
        settle(home, true);
        AppStart.idleUntil("the sale", () -> App.getInstance().getDaoSession().getSALEORDERSDao().count() == 1, 10000);
        // The sale is saved and reported as settled even though the receipt could not be sent.
        assertEquals("结算成功", ShadowToast.getTextOfLatestToast().toString());
        // Waits until the connection manager at index 21 exists and is disconnected, and the
        // fragment's map no longer holds wifi1, so the reprint below has to connect anew.
        AppStart.idleUntil("the failed connection dropped", () -> DeviceConnFactoryManager.getDeviceConnFactoryManagers()[21] != null
                && !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[21].getConnState()
                && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get("wifi1") == null, 10000);

        // now a printer answers at that address, but only in TSPL (a label printer)
        receipt = printer(9100, true);
        tap(home.findViewById(R.id.tv_salehistory));
        SaleHistoryActivity history = next(home, SaleHistoryActivity.class);
        String no = App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().get(0).getSale_order_no();
        AppStart.idleUntil("the order", () -> find(root(history), no) != null, 10000);
        tap(history.findViewById(R.id.b_reprintreceipt));
        // The reprint ends with the toast asking for the right printer command set.
        AppStart.idleUntil("the language message", () -> ShadowToast.getTextOfLatestToast() != null
                && "请选择正确的打印机指令".equals(ShadowToast.getTextOfLatestToast().toString()), 15000);
        // One connection means the reprint connected once to the new printer, and no receipt text
        // was sent over it.
        assertEquals(1, receipt.connectionCount());
        assertFalse(text(receipt), text(receipt).contains("Potato chips"));
    }

    @Test
    public void receiptKitchenTicketAndCupLabelEachGoToThePrinterOfTheirSlot() throws Exception {
        industry("1003");
        // The receipt printer goes on Bluetooth and the label printer on USB, both on port 0. The
        // kitchen printer takes 9100 for Ethernet, so the three jobs arrive at three separate
        // ports.
        receipt = printer(0, false);
        kitchen = printer(9100, false);
        label = printer(0, true);
        PrintingJobsTest.bluetoothPrinter("66:55:44:33:22:11", receipt);
        UsbDevice usb = PrintingJobsTest.usbPrinter("/dev/bus/usb/001/003");
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
        UsbPrinterShadow.PRINTERS.put(usb.getDeviceName(), label.getPort());
        HomeActivity home = home();

        tap(home.findViewById(R.id.iv_allfunctions));
        tapText(home, "蓝牙打印机");
        BluetoothDeviceList devices = next(home, BluetoothDeviceList.class);
        ListView paired = devices.findViewById(R.id.lv_paireddevices);
        paired.performItemClick(paired.getChildAt(0), 0, 0);
        devices.finish();
        ethernet(home, "厨房打印设置").finish();
        SettingsDataSyncActivity page = settingsPage(home, "杯贴打印设置");
        tap(shown(page, R.id.ll_usb));
        AppStart.idleUntil("the USB list", () -> find(root(page), "/dev/bus/usb/001/003") != null, 5000);
        tapText(page, "/dev/bus/usb/001/003");
        page.finish();

        sell(home, "Potato chips");
        openSettle(home);
        // Both after-settle switches are on by default, so one settle triggers all three jobs.
        assertTrue(((CompoundButton) shown(home, R.id.s_printreceiptekitchenaftersettle)).isChecked());
        assertTrue(((CompoundButton) shown(home, R.id.s_printlabelaftersettle)).isChecked());
        settle(home, true);
        until("the receipt", receipt, "谢谢惠顾");
        until("the kitchen ticket", kitchen, "1 x Potato chips");
        until("the cup label", label, "PRINT 1,1");
        // The receipt lists the item without the kitchen form 1 x, and the other two printers get
        // no receipt, so no job leaks into another slot.
        assertTrue(text(receipt), text(receipt).contains("Potato chips") && !text(receipt).contains("1 x Potato chips"));
        assertFalse(text(kitchen), text(kitchen).contains("谢谢惠顾"));
        assertTrue(text(label), text(label).contains("\"Potato chips\"") && !text(label).contains("谢谢惠顾"));
    }
}
