package cn.calsato.conndevices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.net.model.GetDepositProductsModel;
import cn.calsato.net.model.GetTimecardProductSettingModel;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.RefundPaymentAdapter;
import cn.calsato.ui.fragment.ExchangeFragment;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.ui.fragment.RechargeFragment;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrintFoodLabelUtils {

	/**
	 * Set by usbConn as default printer plus connmethod. getConnDeviceInfo reads the map entry
	 * under this key.
	 */
	private String key = "";
	/**
	 * Holds the connmethod of the latest usbConnfirststep call.
	 */
	private String keynumber = "";
	/**
	 * "esc" selects receipt or kitchen printing and "tsc" selects label printing in usbConn.
	 */
	private String type = "";

	private PendingIntent mPermissionIntent;
    //region 默认参数 避免参数传递繁琐
    //清单
    private SALEORDERS saleorderbean;
    private List<SALEORDERITEMS> saleorderitems;

    // region 重连引起的默认参数
    private SALEORDERS saleorder_origin;
    private List<SALEORDERITEMS> saleorderitems_origin;
    private CUSTOMERS customer;
    private EditText[] editTexts;
    private PaymentAdapter paymentAdapter;
    private RefundPaymentAdapter paymentAdapterrefund;
    private String save;
    private boolean ifreprint;
    private boolean ifprinttest;
    private SaveTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean;
    private RechargeFragment rechargeFragment;
    private String payment;
    private ExchangeFragment exchangeFragment;
    private List<GetTimecardProductSettingModel.DataBean.TimeCardProductsBean> selectedList;
    private List<PRODUCTS> selectedListproducts;
    /**
     * Selects which print usbConn replays after reconnecting to a matching USB device. The field
     * starts at 0.
     */
    private int printtype = 0;
    private String refundamount;

    private List<PRODUCTS> getproducts;
    private List<Integer> mailingnumberslist;
    private PRINTER_LBLBean.TemplatesBean templatesBean;
    private List<Integer> printnums;
    private List<GetDepositProductsModel.DataBean.TimeCardProductsBean> pickuppartsproducts;

    //endregion

	private UsbManager usbManager = (UsbManager) HomeSettleFragment.getInstance().getActivity().getSystemService(Context.USB_SERVICE);

	/**
	 * ifprinttest is cleared first, so each request prints the sample receipt at most once.
	 */
	private void printtestif() {
		if (ifprinttest) {
			ifprinttest = false;
			SALEORDERS orders = GsonUtils.fromJsonString("{\"changex\":\"0.00\",\"save\":\"0.00\",\"company_id\":100,\"desk_no\":\"A1\",\"id\":44,\"order_type\":0,\"outlet_id\":100,\"pay\":\"23.00\",\"payment\":\"BALANCE\",\"price_type\":0,\"remark\":\"\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_no\":\"154626072219211628\",\"sale_type\":-1,\"saleorderitems\":[{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"尚品香米10KG 20斤\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"23.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"23.00\",\"subtotal_price\":\"23.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1}],\"sequence\":\"\",\"settle_status\":0,\"settle_time\":\"\",\"status\":1,\"total_amount\":\"23.00\",\"total_commission\":\"10.0\",\"total_points\":\"23.00\",\"total_qty\":\"2\",\"total_real_amount\":\"23.00\",\"total_refund_amount\":\"0.00\",\"total_refund_qty\":\"0\",\"username\":\"demo\",\"user_id\":100,\"upload_flag\":1}", SALEORDERS.class);
			SALEORDERITEMS items = GsonUtils.fromJsonString("{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"11.50\",\"product_id\":1821802,\"product_name\":\"香芋鲜奶\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"20.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"20.00\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"tastes\":\"加冰,加奶\",\"parent_seq\":0}", SALEORDERITEMS.class);
			CUSTOMERS customers = GsonUtils.fromJsonString("{\"balance\":\"150261.75\",\"birthday\":\"\",\"birthday_type\":0,\"company_id\":100,\"customer_code\":\"demo customer\",\"customer_id\":1178159,\"customer_name\":\"demo customer\",\"customer_pinyin\":\"customer@mail.example\",\"del_flag\":0,\"discount_rate\":\"1.0\",\"enabled\":1,\"memo\":\"\",\"on_account_enabled\":0,\"outlet_id\":100,\"password\":\"PASSWORD_HASH_PLACEHOLDER\",\"password_enabled\":1,\"phone_number\":\"10000000000\",\"point\":\"86.37\",\"shared\":1,\"tc_balance\":\"47005.65\",\"time_enabled\":0,\"update_date\":\"2018-12-31T20:16:46\"}", CUSTOMERS.class);
			List<SALEORDERITEMS> saleorderitemslistitems = new ArrayList<>();
			saleorderitemslistitems.add(items);

			// For industry "1003", a second item with parent_seq 1 is attached to the first. The
			// order totals then hold for both: 20.00 + 3.00 = 23.00 and qty 2.
			if (App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {//如果是餐饮业
				SALEORDERITEMS items1 = GsonUtils.fromJsonString("{\"barcode\":\"6948416000242\",\"brand_id\":0,\"brand_name\":\"\",\"category_id\":28248,\"category_name\":\"大米\",\"commission_amount\":\"10.0\",\"commission_rate\":\"0.0\",\"commission_type\":1,\"company_id\":100,\"cust_props\":\"\",\"discount\":\"59.51785714\",\"discount_enabled\":1,\"gift_enabled\":0,\"id\":128,\"item_no\":\"\",\"outlet_id\":100,\"point_enabled\":1,\"point_rate\":\"1\",\"price\":\"56.0\",\"product_id\":1821802,\"product_name\":\"加珍珠\",\"qty\":\"1\",\"refund_flag\":0,\"refund_qty\":\"0\",\"sale_date\":\"2018-12-31 20:52:02\",\"sale_order_id\":44,\"sale_order_no\":\"154626072219211628\",\"sale_price\":\"3.00\",\"scale_flag\":2,\"size\":\"\",\"subtotal_commission\":\"10.0\",\"subtotal_points\":\"33.33\",\"subtotal_price\":\"20.00\",\"supplier_id\":2652,\"supplier_name\":\"示例供应商\",\"supply_price\":\"56.0\",\"wholesale_price\":\"56.0\",\"vip_discount_type\":1,\"vip_price\":\"0.0\",\"upload_flag\":1,\"parent_seq\":1}", SALEORDERITEMS.class);
				saleorderitemslistitems.add(items1);
			} else {//如果不是餐饮业
				orders.setTotal_amount("20.00");
				orders.setTotal_qty("1");
				orders.setTotal_points("20.00");
				orders.setPay("20.00");
				saleorderitemslistitems.get(0).setPrice("20.00");
			}
			printTicketAuto_CustomerTimecardConsumption(orders, saleorderitemslistitems, customers, timeCardProductsBean);
		}
	}

	/**
	 * Decremented once per usbConn attempt. At zero, the failure toast is shown.
	 */
	private int retrytimes;
	/**
	 * When true and retries are exhausted, usbConn hands the order to HomeSettleFragment for
	 * kitchen or food-label printing.
	 */
	private boolean ifsettle;
	/*region  打印类型*/
	private int printtype_printkitchenticket = 13;
	private int printtype_printfoodlabel = 11;
	private int printtype_printticketrefund;
	private int printtype_customertimecardconsumption;
	private int printtype_customerrechargetimecard;
	private int printtype_printproductslabels;
	private int printtype_customerrefundtimecard;
	private int printtype_mail;
	private int printtype_pickupparts;
	private int printtype_popcashbox;
	/*endregion*/

	public void usbConnfirststep(final UsbDevice usbDevice, String connmethod, String type) {
		// Runs on an io thread. The Looper is prepared so that toasts can be shown from this
		// thread without a RuntimeException.
		Observable.create(new ObservableOnSubscribe<Object>() {

			@Override
			public void subscribe(final ObservableEmitter<Object> e) throws Exception {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				// Returning here skips Looper.loop(), so the stream emits nothing and the thread
				// is freed.
				if (usbDevice == null) {
					ToastUtils.showToastShort(R.string.pleaseselectusbprinterfirst);
					return;
				}
				// Stores the printer family ("esc" or "tsc") and connmethod on the instance so
				// that later calls to usbConn can read them.
				PrintFoodLabelUtils.this.type = type;
				keynumber = connmethod;
				// Without permission, only a request is sent and usbConn is not called from here.
				if (!usbManager.hasPermission(usbDevice)) {//没有权限询问用户是否授予权限
					String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
					Intent intent = new Intent(ACTION_USB_PERMISSION);
					mPermissionIntent = PendingIntent.getBroadcast(HomeSettleFragment.getInstance().getActivity(), 0, intent, 0);
					usbManager.requestPermission(usbDevice, mPermissionIntent);
				} else {
					usbConn(usbDevice, connmethod);
				}
				// Looper.loop() blocks until this looper quits, so onNext(true) is reached only
				// after that.
				Looper.loop();
				e.onNext(true);
			}
		}).subscribeOn(Schedulers.io())
				.subscribe(new Observer<Object>() {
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


	/**
	 * Only connmethod "3" gets past this check. Any other value returns without connecting or
	 * showing anything.
	 */
	public void usbConn(final UsbDevice usbDevice, String connmethod) {
		if (!connmethod.equals("3")) {
			return;
		}
		// retrytimes counts the remaining attempts. At zero, no connection is tried, and a settle
		// handoff and the failure toast run instead.
		if (retrytimes == 0) {//重试完成后
			if (ifsettle) {
				//判断设置中是否打开了厨房打印控件的状态，且是餐饮业
				if (connmethod.equals("1") && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printreceiptekitchenaftersettle().getVisibility() == View.VISIBLE
						&& App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {
					//在home页面打印  传递单据
					HomeSettleFragment.getInstance().setRetrytimes(5, true);
					// The home fragment gets its own retry count of 5 before it receives the
					// order.
					HomeSettleFragment.getInstance().printKitchenTicket(saleorder_origin, saleorderitems_origin);
				} else {
					if ((connmethod.equals("1") || connmethod.equals("2")) && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().isChecked() && HomeSettleFragment.getInstance().getSettleFragment().getS_printlabelaftersettle().getVisibility() == View.VISIBLE
							&& App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")) {//如果是餐饮业
						if (connmethod.equals("1")) {
							//在home页面打印  传递单据
							HomeSettleFragment.getInstance().setRetrytimes(5, true);
							HomeSettleFragment.getInstance().printFoodLabel(saleorder_origin, saleorderitems_origin);

						} else if (connmethod.equals("2")) {
							//在home页面打印  传递单据
							HomeSettleFragment.getInstance().setRetrytimes(5, true);
							HomeSettleFragment.getInstance().printFoodLabel(saleorderbean, saleorderitems);
						}

					}
				}
			}
			// The emission runs on the calling thread, and observeOn moves the toast onto the main
			// thread.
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
		// One attempt is used up before the key lookup, whether or not the connection succeeds.
		retrytimes--;

		// The key is the role's default printer followed by connmethod. Each printer role
		// therefore has its own entry in the shared map.
		if (connmethod.equals("1")) {
			key = App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + connmethod;
		} else if (connmethod.equals("2")) {
			key = App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + connmethod;
		} else if (connmethod.equals("3")) {
			key = App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + connmethod;
		} else if (connmethod.equals("4")) {
			key = App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + connmethod;
		}
		if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key) != null && HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key).getConnState()) {//该类打印机已连接则直接打印测试页
			if (type.equals("esc")) {
				if (connmethod.equals("1")) {
					printtestif();
				} else if (connmethod.equals("2")) {
					printKitchenTickettest();
				}
			} else if (type.equals("tsc")) {
				if (connmethod.equals("3")) {
					printFoodLabeltest();

				} else if (connmethod.equals("4")) {
					printLabeltest();
				}
			}
			return;
		} else {
			if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap() != null) {
				for (Map.Entry<String, DeviceConnFactoryManager> stringDeviceConnFactoryManagerEntry : HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().entrySet()) {//判断是否查询到有相同的usbDevice 如果有相同的就直接获取其连接池中的东西
					DeviceConnFactoryManager value = stringDeviceConnFactoryManagerEntry.getValue();
					// Managers without a USB device are skipped. The match compares vendor ID
					// only, so any connected device from the same vendor is reused for this key.
					if (value.usbDevice() != null && value.usbDevice().getVendorId() == usbDevice.getVendorId()) {
						//把某个usb打印机从map池查找放入对应map中
						HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, value);
						// During a test print, connmethod "2" does nothing on this path.
						if (ifprinttest) {
							if (type.equals("esc")) {
								if (connmethod.equals("1")) {
									printtestif();
								} else if (connmethod.equals("2")) {

								}
							} else if (type.equals("tsc")) {
								if (connmethod.equals("3")) {
									printFoodLabeltest();

								} else if (connmethod.equals("4")) {
									printLabeltest();
								}
							}
						} else {
							// The saved printtype selects which stored print is replayed after the
							// reconnect. Its arguments come from the fields saved before the
							// reconnect.
							if (type.equals("esc")) {
								if (printtype == 1) {//重连后的回调方法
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
								} else if (printtype == printtype_printfoodlabel) {
									printFoodLabel(saleorder_origin, saleorderitems_origin);
								}
							}
						}
						// Only the first matching manager is used. The entries after it are not
						// examined.
						return;
					}

				}
			}
			//新建USB连接并放入连接池
			DeviceConnFactoryManager.Build build = new DeviceConnFactoryManager.Build();
			// The manager id is connmethod + 10, so "3" uses slot 13 of the static manager array.
			// openPort and the map entry below read the same slot.
			build.setId(Integer.valueOf(connmethod) + 10);
			build.setConnMethod(DeviceConnFactoryManager.CONN_METHOD.USB);
			build.setUsbDevice(usbDevice);
			build.setContext(HomeSettleFragment.getInstance().getActivity());
			build.build();//确定连接方式
			DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(connmethod) + 10].openPort();
			// Nothing is printed on this path. The new manager is only opened and registered under
			// the key.
			HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().put(key, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[Integer.valueOf(connmethod) + 10]);

		}
	}

	/**
	 * Returns an empty string when no manager is stored under the key or the manager is not
	 * connected.
	 */
	private String getConnDeviceInfo() {
		String str = "";
		DeviceConnFactoryManager deviceConnFactoryManager = HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(key);
		if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
			// The branch is picked by the connection-method name. A method not listed here also
			// gives an empty string.
			if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
				str += "USB\n";
				str += "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
			} else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
				str += "WIFI\n";
				str += "IP: " + deviceConnFactoryManager.getIp() + "\t";
				str += "Port: " + deviceConnFactoryManager.getPort();
			} else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod()
					.toString())) {
				str += "BLUETOOTH\n";
				str += "MacAddress: " + deviceConnFactoryManager.getMacAddress();
			} else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod()
					.toString())) {
				str += "SERIAL_PORT\n";
				str += "Path: " + deviceConnFactoryManager.getSerialPortPath()
						+ "\t";
				str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
			}
		}

		return str;
	}


}
