package cn.calsato.ui.fragment;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.EscCommandsUtils;
import cn.calsato.conndevices.PrinterCommand;
import cn.calsato.conndevices.ThreadPool;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.presenter.MainPresenter;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.RecyclerViewHelper.OnStartDragListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;
import cn.calsato.widget.dialog.GoodDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Settlement screen fragment. It shows a per-item second window beside the cart and routes ticket
 * printing and cash-drawer commands to the configured default printer.
 */
public class HomeSettleFragment extends XFragment<MainPresenter> implements OnStartDragListener {


    @BindView(R.id.fl_secondwindow)
    FrameLayout fl_secondwindow;

    @BindView(R.id.tv_shopordercount)
    TextView tv_shopordercount;

    private int retrytimes;

    private String refundamount;

    private String payment;

    private CUSTOMERS customer;

    private List<PRODUCTS> getproducts;

    private List<Integer> mailingnumberslist;

    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;

    private static Context context;

    private boolean ifsettle = false;
    private boolean ifdatachanged = false;

    private SecondWindowFragment secondWindowFragment;

    private SettleFragment settleFragment;

    private ShopCartAdapter shopCartAdapter;

    private ThreadPool threadPool;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Connected printer managers are keyed by transport name plus key number. The print paths here
     * always use key number 1, so a "usb" default printer is looked up as "usb1".
     */
    private Map<String, DeviceConnFactoryManager> deviceConnFactoryManagerMap = new LinkedHashMap<>();

    private int printtype = 0;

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
                        mHandler.obtainMessage(8).sendToTarget();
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
                        mHandler.obtainMessage(8).sendToTarget();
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
                        mHandler.obtainMessage(8).sendToTarget();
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

    private int printtype_mail;

    private int printtype_customerrefundtimecard;

    private int printtype_popcashbox;

    private int printtype_pickupparts;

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
        secondWindowFragment.shoppingcart = (SHOPPINGCARTS) shopCartAdapter.getShoppingcarts().get(position);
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
                        mHandler.obtainMessage(8).sendToTarget();
                    }
                }
            });
            return;
        }
        printtype = printtype_popcashbox;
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
