/*
 * Drives the app under Robolectric from its home screen through each printing job and checks what
 * a PrinterStandIn receives. The jobs are sale receipts and reprints; shift, refund, recharge,
 * point-exchange and time-card slips; the cash drawer pulse; test pages per slot over Ethernet,
 * USB and Bluetooth; kitchen tickets; and cup labels. Each test starts a printer, sets up a slot
 * through its settings page with PrintDriver helpers, performs the job through the UI, and waits
 * for a marker text with until or idleUntil before asserting. The printer field, the USB and
 * Bluetooth routing maps and the backend store are shared between steps, so fresh() resets print
 * flags before each test and stop() clears everything afterwards.
 */
package cn.calsato.conndevices;

import static cn.calsato.AppStart.next;
import static cn.calsato.conndevices.PrintDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.design.widget.TabLayout;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.ui.activity.BluetoothDeviceList;
import cn.calsato.ui.activity.ChooseRechargeSetsActivity;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.RefundActivity;
import cn.calsato.ui.activity.RefundQueryFromMainActivity;
import cn.calsato.ui.activity.SaleHistoryActivity;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;
import cn.poscat.lite.R;
import stub.printer.BluetoothPrinterShadow;
import stub.printer.PrinterStandIn;
import stub.printer.UsbPrinterShadow;

/**
 * Receipts and slips, the cash box, printer set-up per slot and connection, kitchen
 * tickets and cup labels, from the app's start to what the printer stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {UsbPrinterShadow.class, BluetoothPrinterShadow.class})
public class PrintingJobsTest {

    /** ESC p 0 25 250: the cash drawer pulse. */
    static final byte[] DRAWER_PULSE = {0x1B, 0x70, 0x00, 25, (byte) 250};

    // The printer of the current test; stop() only stops it when a test has assigned it, so a test
    // that fails before that step leaves it null without breaking the teardown.
    private PrinterStandIn printer;

    @Before
    public void fresh() throws Exception {
        // Resets the print flags held by PrintDriver so each test begins from the same printing
        // state.
        freshPrintFlags();
    }

    @After
    public void stop() throws Exception {
        // Ports are closed before the printer is stopped. Then the maps that lead USB device names
        // and Bluetooth MACs to printer ports are emptied, and the store is reset, so no
        // connection, route or data reaches the next test.
        closePorts();
        if (printer != null) {
            printer.stop();
        }
        UsbPrinterShadow.PRINTERS.clear();
        BluetoothPrinterShadow.PRINTERS.clear();
        AppStart.backend().store().reset();
    }

    @Test
    public void saleReceiptPrintsAfterSettleAndAgainFromSaleHistory() throws Exception {
        // A printer on port 9100 that does not answer in TSPL; the flag is true only for the label
        // printers further down. ethernet opens the receipt slot's page set to Ethernet, and
        // finish() closes it once it has been set.
        printer = printer(9100, false);
        HomeActivity home = home();
        ethernet(home, "小票打印设置").finish();
        sell(home, "Potato chips");
        // The true flag asks for the receipt; the cash-box and kitchen tests pass false and assert
        // that 谢谢惠顾 never arrives.
        settle(home, true);
        until("the receipt", printer, "谢谢惠顾");
        // The store is reset after every test, so the first saved sale order is the one just
        // settled; its number ties the receipt to the history screen.
        String no = App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().get(0).getSale_order_no();
        String receipt = text(printer);
        // 7.50 paid in cash with 0.00 change means the cash taken equals the total.
        assertTrue(receipt, receipt.contains("单号:" + no) && receipt.contains("Potato chips") && receipt.contains("合计金额:7.50")
                && receipt.contains("付款方式:现金") && receipt.contains("收现:7.50") && receipt.contains("找零:0.00"));
        // A first print must lack the reprint mark 重打小票, which the reprint from the history screen
        // must carry.
        assertFalse(receipt.contains("重打小票"));

        // Empties what the printer has received, so the reprint below is checked on its own.
        printer.clear();
        tap(home.findViewById(R.id.tv_salehistory));
        SaleHistoryActivity history = next(home, SaleHistoryActivity.class);
        // The reprint button is tapped only once the order number and its item are both listed.
        AppStart.idleUntil("the order with its items", () -> find(root(history), no) != null && find(root(history), "Potato chips") != null, 10000);
        tap(history.findViewById(R.id.b_reprintreceipt));
        until("the reprint", printer, "谢谢惠顾");
        assertTrue(text(printer), text(printer).contains("重打小票") && text(printer).contains("单号:" + no) && text(printer).contains("Potato chips"));
    }

    @Test
    public void shiftRefundAndRechargeSlipsPrintOnTheReceiptPrinter() throws Exception {
        printer = printer(9100, false);
        HomeActivity home = home();
        ethernet(home, "小票打印设置").finish();
        sell(home, "Potato chips");
        // Settling without a receipt keeps the printer empty for the slips that follow, so the
        // sale is awaited in the DAO instead of on the printer.
        settle(home, false);
        AppStart.idleUntil("the sale", () -> App.getInstance().getDaoSession().getSALEORDERSDao().count() == 1, 10000);
        String no = App.getInstance().getDaoSession().getSALEORDERSDao().loadAll().get(0).getSale_order_no();

        // Back on the home screen opens the shift records window, which next picks up.
        home.onBackPressed();
        ShiftRecordsPopupWindow shift = next(home, ShiftRecordsPopupWindow.class);
        AppStart.idleUntil("the shift totals", () -> find(root(shift), "销售单数：1") != null, 10000);
        tap(shift.findViewById(R.id.b_print));
        until("the shift slip", printer, "云闪付(充值)");
        // The cashier 1001 and the 7.50 of sales sit at fixed column widths, so the padding spaces
        // are part of what is matched.
        assertTrue(text(printer), text(printer).contains("换班结算清单") && text(printer).contains("收银员                      1001")
                && text(printer).contains("销售额                      7.50"));
        shift.finish();

        printer.clear();
        tap(home.findViewById(R.id.tv_refund));
        RefundQueryFromMainActivity query = next(home, RefundQueryFromMainActivity.class);
        AppStart.idleUntil("the refund page", () -> shown(query, R.id.et_saleorderno) != null, 10000);
        ((EditText) shown(query, R.id.et_saleorderno)).setText(no);
        tap(shown(query, R.id.b_querysaleorder));
        // A goods row shows the name and barcode separated by a newline.
        AppStart.idleUntil("the order's goods", () -> find(root(query), "Potato chips\n6901234567915") != null, 10000);
        tap(shown(query, R.id.cb_refundbysaleorderno));
        tap(shown(query, R.id.b_confirm));
        RefundActivity refund = next(query, RefundActivity.class);
        tap(refund.findViewById(R.id.b_checkout));
        until("the refund slip", printer, "谢谢惠顾");
        // The refund slip number starts with T, and its total is the negative of the 7.50 sale.
        assertTrue(text(printer), text(printer).contains("退货单") && text(printer).contains("单号:T") && text(printer).contains("合计金额:-7.50"));
        query.finish();

        printer.clear();
        // The recharge slip expects 100.00 paid plus 10.00 given, so 110.00 is credited. The
        // 310.00 balance then means C0001 starts at 200.00, the balance the receipt in
        // PrintingRulesTest shows.
        AppStart.searchCustomer(home, "C0001");
        AppStart.idleUntil("the customer", () -> "C0001".equals(((TextView) home.findViewById(R.id.tv_customer_code)).getText().toString()), 10000);
        tap(home.findViewById(R.id.b_detail));
        CustomerActivity customer = next(home, CustomerActivity.class);
        tap(customer.findViewById(R.id.s_rechargesets));
        ChooseRechargeSetsActivity sets = next(customer, ChooseRechargeSetsActivity.class);
        ListView list = sets.findViewById(R.id.lv_chooserechargesets);
        // Clicks the first recharge set; getChildAt(0) needs the list to be laid out already.
        list.performItemClick(list.getChildAt(0), 0, 0);
        tap(customer.findViewById(R.id.b_recharge));
        until("the recharge slip", printer, "积分:");
        assertTrue(text(printer), text(printer).contains("会员卡充值") && text(printer).contains("会员号:C0001") && text(printer).contains("支付金额:100.00 赠送金额:10.00")
                && text(printer).contains("充值金额:110.00") && text(printer).contains("余额:310.00"));

        printer.clear();
        ((TabLayout) customer.findViewById(R.id.tl_customer)).getTabAt(2).select();
        AppStart.idleUntil("the exchange tab", () -> shown(customer, R.id.s_pointexchange) != null, 5000);
        // The grade is set inside the polled condition, so it is applied again after the refresh
        // resets it, and the wait ends only when the points field shows 100.
        quiet(); // the customer refresh after the recharge clears the chosen grade
        AppStart.idleUntil("the first grade picked", () -> {
            ((Spinner) shown(customer, R.id.s_pointexchange)).setSelection(1);
            return "100".equals(((EditText) shown(customer, R.id.et_exchangepoint)).getText().toString());
        }, 5000);
        tap(shown(customer, R.id.b_exchange));
        until("the point exchange slip", printer, "积分:");
        // Exchanging 100 points for 1.00 raises the balance from 310.00 to 311.00.
        assertTrue(text(printer), text(printer).contains("积分兑换") && text(printer).contains("兑换积分:100 兑换金额:1.00")
                && text(printer).contains("余额:311.00 积分:50"));
    }

    @Test
    public void timeCardSaleAndUseSlipsPrintOnTheReceiptPrinter() throws Exception {
        // Set before home(), so the app starts with this industry code.
        industry("1002");
        printer = printer(9100, false);
        HomeActivity home = home();
        ethernet(home, "小票打印设置").finish();
        AppStart.searchCustomer(home, "C0001");
        AppStart.idleUntil("the customer", () -> "C0001".equals(((TextView) home.findViewById(R.id.tv_customer_code)).getText().toString()), 10000);
        tap(home.findViewById(R.id.b_timecard));
        CustomerActivity customer = next(home, CustomerActivity.class);
        AppStart.idleUntil("the time cards", () -> shown(customer, R.id.tl_timecard) != null, 10000);
        ((TabLayout) customer.findViewById(R.id.tl_timecard)).getTabAt(1).select();
        AppStart.idleUntil("the time card products", () -> find(root(customer), "Car wash x10") != null, 10000);
        tapText(customer, "Car wash x10");
        tap(shown(customer, R.id.b_recharge_timecard));
        tap(shown(customer, R.id.b_confirm));
        // 金额:100.00 is awaited as the slip's marker before the name, item and count of 10 are
        // checked.
        until("the time card sale slip", printer, "金额:100.00");
        assertTrue(text(printer), text(printer).contains("次卡充值") && text(printer).contains("次卡名称:Car wash x10") && text(printer).contains("次卡商品:Towel")
                && text(printer).contains("次数:10 pcs"));

        printer.clear();
        ((TabLayout) customer.findViewById(R.id.tl_timecard)).getTabAt(0).select();
        AppStart.idleUntil("the customer's time card", () -> find(root(customer), "Car wash x10") != null, 10000);
        tapText(customer, "Car wash x10");
        tap(shown(customer, R.id.b_debitsettlement));
        tap(shown(customer, R.id.b_confirm));
        until("the time card use slip", printer, "谢谢惠顾");
        // The use slip lists one Towel at 10.00 for a line of 10.00, in fixed-width columns.
        assertTrue(text(printer), text(printer).contains("次卡消费") && text(printer).contains("Towel\n10.00      1               10.00")
                && text(printer).contains("会员号:C0001"));
    }

    @Test
    public void cashBoxOpensFromTheMenuAndAfterACashSaleWithoutReceipt() throws Exception {
        printer = printer(9100, false);
        HomeActivity home = home();
        ethernet(home, "小票打印设置").finish();
        SettingsDataSyncActivity page = settingsPage(home, "钱箱设置");
        ((CompoundButton) shown(page, R.id.sb_settings_cashbox_getcashboxaftercashbalance)).setChecked(true);
        page.finish();

        tap(home.findViewById(R.id.iv_allfunctions));
        tapText(home, "打开钱箱");
        // Waits for at least 3 bytes beyond the 5 of the pulse and then takes the pulse from the
        // end with tail, so bytes sent before it do not matter.
        AppStart.idleUntil("the pulse", () -> printer.received().length >= 5 + 3, 15000);
        assertArrayEquals(DRAWER_PULSE, tail(printer.received(), 5));

        printer.clear();
        sell(home, "Potato chips");
        settle(home, false);
        AppStart.idleUntil("the pulse after the sale", () -> printer.received().length >= 5, 15000);
        // After a cash settle without a receipt, the received bytes must be exactly the pulse and
        // nothing else.
        assertArrayEquals(DRAWER_PULSE, printer.received());
        assertFalse(text(printer).contains("谢谢惠顾"));
    }

    @Test
    public void ethernetPrintersOfTheReceiptAndKitchenSlotsPrintTestPages() throws Exception {
        industry("1003");
        printer = printer(9100, false);
        HomeActivity home = home();
        SettingsDataSyncActivity page = ethernet(home, "小票打印设置");
        tap(shown(page, R.id.b_connecttest));
        until("the receipt test page", printer, "谢谢惠顾");
        assertTrue(text(printer), text(printer).contains("香芋鲜奶(加冰,加奶)") && text(printer).contains("Main shop"));
        assertTrue(setting("PRINTER_RCP"), setting("PRINTER_RCP").contains("\"default_printer\":\"wifi\",\"ip\":\"127.0.0.1\",\"port\":\"9100\""));
        page.finish();

        printer.clear();
        page = ethernet(home, "厨房打印设置");
        // The kitchen slot's test page goes to the same printer, and its address is kept under
        // PRINTER_KITCHEN.
        tap(shown(page, R.id.b_connecttest));
        until("the kitchen test page", printer, "加珍珠");
        assertTrue(text(printer), text(printer).contains("1 x 香芋鲜奶") && text(printer).contains("桌号"));
        assertTrue(setting("PRINTER_KITCHEN"), setting("PRINTER_KITCHEN").contains("\"ip\":\"127.0.0.1\",\"port\":\"9100\""));
    }

    @Test
    public void usbPrinterIsListedChosenAndPrintsTheTestPage() throws Exception {
        // Port 0 is passed for printers reached only through the USB or Bluetooth shadow, which
        // find them by getPort().
        printer = printer(0, false);
        UsbDevice device = usbPrinter("/dev/bus/usb/001/002");
        // The true argument grants permission for the device, so the app can list and open it.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        // Leads writes to this device name to the printer's port.
        UsbPrinterShadow.PRINTERS.put(device.getDeviceName(), printer.getPort());
        HomeActivity home = home();
        SettingsDataSyncActivity page = settingsPage(home, "小票打印设置");
        tap(shown(page, R.id.ll_usb));
        AppStart.idleUntil("the USB list", () -> find(root(page), "/dev/bus/usb/001/002") != null, 5000);
        tapText(page, "/dev/bus/usb/001/002");
        tap(shown(page, R.id.b_connecttest));
        until("the USB test page", printer, "谢谢惠顾");
        // A USB choice is stored as usb, with vid_pid holding the device path.
        assertTrue(setting("PRINTER_RCP"), setting("PRINTER_RCP").contains("\"default_printer\":\"usb\"") && setting("PRINTER_RCP").contains("\"vid_pid\":\"/dev/bus/usb/001/002\""));
    }

    @Test
    public void bluetoothPrinterPickedInTheDeviceListPrintsTheTestPageAndReceipts() throws Exception {
        printer = printer(0, false);
        // Registers a bonded Bluetooth printer and leads its MAC to the printer's port.
        bluetoothPrinter("66:55:44:33:22:11", printer);
        HomeActivity home = home();
        tap(home.findViewById(R.id.iv_allfunctions));
        tapText(home, "蓝牙打印机");
        BluetoothDeviceList devices = next(home, BluetoothDeviceList.class);
        ListView paired = devices.findViewById(R.id.lv_paireddevices);
        // The paired list shows the name and the MAC on two lines.
        assertEquals("BT-Printer\n66:55:44:33:22:11", paired.getItemAtPosition(0));
        paired.performItemClick(paired.getChildAt(0), 0, 0);
        tap(devices.findViewById(R.id.b_connecttest));
        until("the Bluetooth test page", printer, "谢谢惠顾");
        // Picking the device and testing stores the receipt slot as bt with that MAC.
        assertTrue(setting("PRINTER_RCP"), setting("PRINTER_RCP").contains("\"default_printer\":\"bt\"") && setting("PRINTER_RCP").contains("\"mac\":\"66:55:44:33:22:11\""));
        devices.finish();

        printer.clear();
        sell(home, "Towel");
        settle(home, true);
        until("the receipt over Bluetooth", printer, "谢谢惠顾");
        // The next receipt uses the same Bluetooth printer, and its total for one Towel is 15.00.
        assertTrue(text(printer), text(printer).contains("Towel") && text(printer).contains("合计金额:15.00"));
    }

    @Test
    public void goodsBarcodeSlotPrintsATestLabelOverEthernetAndTakesABluetoothPrinterFromItsSettings() throws Exception {
        // A TSPL printer, so the barcode slot's test label can be received; PRINT 1,1 is the TSPL
        // print command awaited as its marker.
        printer = printer(9100, true);
        HomeActivity home = home();
        SettingsDataSyncActivity page = ethernet(home, "商品条码打印设置");
        tap(shown(page, R.id.b_connecttest));
        until("the barcode test label", printer, "PRINT 1,1");
        assertTrue(text(printer), text(printer).contains("6925911521960"));
        assertTrue(setting("PRINTER_BARCODE"), setting("PRINTER_BARCODE").contains("\"default_printer\":\"wifi\",\"ip\":\"127.0.0.1\",\"port\":\"9100\""));
        page.finish();

        // A second printer for Bluetooth; the finally block stops it because stop() only handles
        // the printer field.
        PrinterStandIn bt = printer(0, true);
        try {
            bluetoothPrinter("66:55:44:33:22:11", bt);
            SettingsDataSyncActivity settings = settingsPage(home, "商品条码打印设置");
            tap(shown(settings, R.id.ll_bt));
            AppStart.idleUntil("the paired printer listed", () -> find(root(settings), "BT-Printer\n66:55:44:33:22:11") != null, 5000);
            tapText(settings, "BT-Printer\n66:55:44:33:22:11");
            // Choosing the paired printer on the slot page stores bt and the MAC before any test
            // print.
            assertTrue(setting("PRINTER_BARCODE"), setting("PRINTER_BARCODE").contains("\"default_printer\":\"bt\"")
                    && setting("PRINTER_BARCODE").contains("\"mac\":\"66:55:44:33:22:11\""));
            tap(shown(settings, R.id.b_connecttest));
            until("the barcode test label over Bluetooth", bt, "PRINT 1,1");
        } finally {
            bt.stop();
        }
    }

    @Test
    public void kitchenTicketsPrintAfterHoldAndAfterSettle() throws Exception {
        industry("1003");
        printer = printer(9100, false);
        HomeActivity home = home();
        ethernet(home, "厨房打印设置").finish();
        sell(home, "Potato chips");
        sell(home, "Towel");
        // Holding the order opens a panel whose kitchen switch must be on by default; the label
        // switch is turned off so only the kitchen ticket is printed.
        tap(home.findViewById(R.id.b_register_shopwindow));
        ((CompoundButton) shown(home, R.id.s_printlabelaftersettle)).setChecked(false);
        assertTrue(((CompoundButton) shown(home, R.id.s_printreceiptekitchenaftersettle)).isChecked());
        tap(shown(home, R.id.b_confirm));
        // Towel is the last item sold, so its arrival marks the ticket as complete.
        until("the kitchen ticket of the held order", printer, "Towel");
        assertTrue(text(printer), text(printer).contains("1 x Potato chips") && text(printer).contains("1 x Towel"));
        // A kitchen ticket carries no 合计 total line.
        assertFalse(text(printer).contains("合计"));

        printer.clear();
        sell(home, "Chocolate bar");
        // Turns the label switch off again on the settle panel, and settles without a receipt, so
        // only the kitchen ticket for the new item arrives.
        openSettle(home);
        ((CompoundButton) shown(home, R.id.s_printlabelaftersettle)).setChecked(false);
        settle(home, false);
        until("the kitchen ticket of the settled order", printer, "Chocolate bar");
        assertTrue(text(printer), text(printer).contains("1 x Chocolate bar"));
        assertFalse(text(printer).contains("谢谢惠顾"));
    }

    @Test
    public void cupLabelsPrintAfterHoldAndAfterSettle() throws Exception {
        industry("1003");
        // Cup labels need a TSPL printer.
        printer = printer(9100, true);
        HomeActivity home = home();
        ethernet(home, "杯贴打印设置").finish();
        sell(home, "Mineral water 550ml");
        tap(home.findViewById(R.id.b_register_shopwindow));
        ((CompoundButton) shown(home, R.id.s_printreceiptekitchenaftersettle)).setChecked(false);
        tap(shown(home, R.id.b_confirm));
        until("the label of the held order", printer, "PRINT 1,1");
        // The label is 30 mm by 20 mm, with the name and price as quoted TSPL text.
        assertTrue(text(printer), text(printer).contains("SIZE 30 mm,20 mm") && text(printer).contains("\"Mineral water 550ml\"")
                && text(printer).contains("\"元2.00\""));

        printer.clear();
        sell(home, "Chocolate bar");
        sell(home, "Towel");
        openSettle(home);
        ((CompoundButton) shown(home, R.id.s_printreceiptekitchenaftersettle)).setChecked(false);
        settle(home, false);
        // Splitting on PRINT 1,1 gives one piece more than the number of labels when bytes follow
        // the last one. For example, two labels each followed by more bytes give three pieces, so
        // more than 2 pieces means one label for each of the two items.
        AppStart.idleUntil("a label per item", () -> text(printer).split("PRINT 1,1").length > 2, 15000);
        assertTrue(text(printer), text(printer).contains("\"Chocolate bar\"") && text(printer).contains("\"Towel\""));
    }

    static byte[] tail(byte[] bytes, int n) {
        // The last n bytes; copyOfRange throws when fewer than n arrived, so callers wait for the
        // length first.
        return Arrays.copyOfRange(bytes, bytes.length - n, bytes.length);
    }

    /** A USB printer (class 7) with a bulk OUT and a bulk IN endpoint. */
    static UsbDevice usbPrinter(String name) {
        // An interface of the standard USB printer class, which the app's listing can recognise.
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // 0x01 is an OUT endpoint and 0x81 an IN endpoint, the high bit marking IN in USB
        // addressing; both are bulk with 64-byte packets.
        printer.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printer});
        // The serial reader returns the same 0001 serial that is given to the builder.
        return new UsbDevice.Builder(name, 1155, 22339, 0, 0, 0, "Maker", "POS-58", "1.0", new UsbConfiguration[]{configuration},
                "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "0001";
            }
        });
    }

    /** A paired Bluetooth printer (device class 1664) that leads to the stand-in. */
    static void bluetoothPrinter(String mac, PrinterStandIn printer) {
        // Names the device BT-Printer, marks it bonded and enables the adapter.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName("BT-Printer");
        shadowOf(device).setBluetoothClass(new BluetoothClass(1664));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // setBondedDevices replaces the whole set, so the paired list holds this one device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // Leads writes to this MAC to the printer's port, the Bluetooth counterpart of the USB
        // map.
        BluetoothPrinterShadow.PRINTERS.put(mac, printer.getPort());
    }
}
