package cn.calsato.conndevices;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.PRINTER_TAGBean;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.utils.USBUtils;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Builds and sends TSC label jobs, one label per main order item, to the printer connection stored
 * under the default printer type plus "3".
 */
public class PrintFoodLabelUtils {

	private List<SALEORDERITEMS> saleorderitems_origin;
	private SALEORDERS saleorder_origin;

	private List<SALEORDERITEMS> saleorderitems;

	private int printtype_printfoodlabel = 11;

	private int printtype = 0;

	private ThreadPool threadPool;

	public void printFoodLabel(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {
		saleorder_origin = saleorderbean;
		saleorderitems_origin = saleorderitems;
		// Prints only when a connection under this key exists and reports connected. Otherwise it
		// starts a connection for the configured printer type and does not print in this call.
		if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") != null
				&& ((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3")).getConnState()) {
			threadPool = ThreadPool.getInstantiation();
			// Printing runs on the thread pool, so this method returns before any label is sent.
			threadPool.addTask(new Runnable() {
				@Override
				public void run() {
					printLabelAuto_Food(saleorderbean, saleorderitems);
				}
			});
		} else {
			// Records the pending job type before the connection attempt starts.
			printtype = printtype_printfoodlabel;
			switch (App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer()) {
				case "usb":
					usbConnfirststep(USBUtils.getUsbDeviceFromName(HomeSettleFragment.getInstance().getActivity(), App.getInstance().getPrinter_tagBean().getPrinter().getVid_pid()), "3", "tsc");
					break;
				case "wifi":
					String strIp = App.getInstance().getPrinter_tagBean().getPrinter().getIp();
					if (TextUtils.isEmpty(strIp)) {
						// The toast is posted to the main thread. The return then drops this print
						// request.
						Observable.create(new ObservableOnSubscribe<Object>() {
							@Override
							public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
								emitter.onNext(true);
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
					String strPort = App.getInstance().getPrinter_tagBean().getPrinter().getPort();
					System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);

					// The IP is known to be non-empty here, so only an empty port ends this
					// branch, and it does so silently.
					if (TextUtils.isEmpty(strIp) || TextUtils.isEmpty(strPort))
						break;
					// 连接打印机
					Message message = Message.obtain();
					message.what = 9;
					Bundle bundle = new Bundle();
					bundle.putString("Ip", strIp);
					bundle.putString("Port", strPort);
					bundle.putString("keynumber", "3");
					bundle.putString("type", "tsc");
					message.setData(bundle);
					getmHandler().sendMessage(message);
					break;
				case "bt":
					connbt(App.getInstance().getPrinter_tagBean().getPrinter().getMac(), "3", "tsc");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Main items have a parent_seq of null or 0. A child (taste) belongs to a main item when its
	 * parent_seq equals the main item's seq, or its id when seq is null.
	 */
	public void printLabelAuto_Food(SALEORDERS saleorderbean, List<SALEORDERITEMS> saleorderitems) {
		saleorder_origin = saleorderbean;
		saleorderitems_origin = saleorderitems;

		List<SALEORDERITEMS> princpalarray = new ArrayList<>();
		for (int i = 0; i < saleorderitems.size(); i++) {
			if (saleorderitems.get(i).getParent_seq() == null || saleorderitems.get(i).getParent_seq() == 0) {
				princpalarray.add(saleorderitems.get(i));
			}
		}
		PRINTER_TAGBean printer_tagBean = App.getInstance().getPrinter_tagBean();
		String currency = StringUtils.getString(R.string.currency);


		for (int i = 0; i < princpalarray.size(); i++) {
			SALEORDERITEMS mainbean = princpalarray.get(i);
			List<SALEORDERITEMS> taste = new ArrayList<>();
			for (int j = 0; j < saleorderitems.size(); j++) {
				if (mainbean.getSeq() != null) {
					if (Objects.equals(saleorderitems.get(j).getParent_seq(), mainbean.getSeq())) {
						taste.add(saleorderitems.get(j));
					}
				} else {
					if (Objects.equals(saleorderitems.get(j).getParent_seq(), mainbean.getId())) {
						taste.add(saleorderitems.get(j));
					}
				}
			}


			LabelCommand tsc = new LabelCommand();
			// Label width, height and both offsets are parsed with Integer.valueOf. A non-numeric
			// value throws NumberFormatException.
			tsc.addSize(Integer.valueOf(printer_tagBean.getLabel_width()), Integer.valueOf(printer_tagBean.getLabel_height()));
			// 设置标签间隙(标签纸的间隙，单位mm)
			tsc.addGap(2);
			// 设置打印方向
			tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
			// 开启带Response的打印
			tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
			// 设置原点坐标
			tsc.addReference(8, 8);
			// 撕纸模式开启
			tsc.addTear(EscCommand.ENABLE.ON);
			// 清除打印缓冲区
			tsc.addCls();
			// 每行可容纳的字符数，按标签宽度确定
			int fontNum = 0;
			// Characters per row depend on the label width. A width not listed here leaves fontNum
			// at 0.
			if (printer_tagBean.getLabel_width().equals("30")) {
				fontNum = 19;
			} else if (printer_tagBean.getLabel_width().equals("40")) {
				fontNum = 26;
			} else if (printer_tagBean.getLabel_width().equals("50")) {
				fontNum = 32;
			} else if (printer_tagBean.getLabel_width().equals("60")) {
				fontNum = 39;
			} else if (printer_tagBean.getLabel_width().equals("70")) {
				fontNum = 45;
			} else if (printer_tagBean.getLabel_width().equals("80")) {
				fontNum = 52;
			} else if (printer_tagBean.getLabel_width().equals("90")) {
				fontNum = 58;
			} else if (printer_tagBean.getLabel_width().equals("100")) {
				fontNum = 65;
			}


			// offsetV is shared by every configured field on this label, and each printed row
			// moves it down 30. For example, with V_offset 10, a product name that wraps to two
			// rows prints at 10 and 40, and the next field starts at 70.
			int offsetH = Integer.valueOf(printer_tagBean.getH_offset());
			int offsetV = Integer.valueOf(printer_tagBean.getV_offset());
			for (int j = 0; j < printer_tagBean.getLines().size(); j++) {
				List<String> oneType = printer_tagBean.getLines().get(j);
				for (int k = 0; k < oneType.size(); k++) {
					// Fields print in the order given by the configured lines. Unknown field names
					// are skipped.
					switch (oneType.get(k)) {
						case "desk_no":
							String deskno = "";
							// A null desk number prints nothing and uses no row.
							if (saleorderbean.getDesk_no() == null) {
								deskno = "";
							} else {
								deskno = StringUtils.getString(R.string.desk_no)
										+ saleorderbean.getDesk_no();
							}
							// Long text is printed one fontNum-wide chunk per row, and the
							// remainder goes on the following rows.
							while (PrintStringUtils.getStringlength(deskno) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												deskno, fontNum));
								deskno = deskno.replace(PrintStringUtils.subTextStringforlabelprint(
										deskno, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(deskno) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										deskno);
								offsetV = offsetV + 30;
							}
							break;

						case "product_name":
							String productname = "";
							if (mainbean.getProduct_name() == null) {
								productname = "";
							} else {
								productname = mainbean.getProduct_name();
							}
							while (PrintStringUtils.getStringlength(productname) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												productname, fontNum));
								productname = productname.replace(PrintStringUtils.subTextStringforlabelprint(
										productname, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(productname) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										productname);
								offsetV = offsetV + 30;
							}
							break;

						case "tastes":
							String taste_string = "";
							if (mainbean.getTastes() == null) {
								taste_string = "";
							} else {
								taste_string = mainbean.getTastes();
							}
							// The main item's own tastes come first, then the names of its child
							// items, joined by commas.
							for (int l = 0; l < taste.size(); l++) {
								SALEORDERITEMS beform = taste.get(l);
								if (TextUtils.isEmpty(taste_string)) {
									taste_string = beform.getProduct_name();
								} else {
									taste_string = taste_string + "," + beform.getProduct_name();
								}
							}
							while (PrintStringUtils.getStringlength(taste_string) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												taste_string, fontNum));
								taste_string = taste_string.replace(PrintStringUtils.subTextStringforlabelprint(
										taste_string, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(taste_string) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										taste_string);
								offsetV = offsetV + 30;
							}
							break;

						case "sale_price":
							// The price includes every child item's sale price. For example, 12.5
							// plus tastes of 2 and 1.5 gives 16.0 before rounding. A null or
							// non-numeric sale price throws here.
							double price = Double.valueOf(mainbean.getSale_price());
							for (int l = 0; l < taste.size(); l++) {
								SALEORDERITEMS bealsntere = taste.get(l);
								price = CalculationUtils.add(price, Double.valueOf(bealsntere.getSale_price()));
							}
							String finalprice = currency + NumberUtils.round2half_up(price);
							while (PrintStringUtils.getStringlength(finalprice) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												finalprice, fontNum));
								finalprice = finalprice.replace(PrintStringUtils.subTextStringforlabelprint(
										finalprice, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(finalprice) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										finalprice);
								offsetV = offsetV + 30;
							}
							break;
						case "sale_date":
							String time = "";
							if (mainbean.getSale_date() == null) {
								time = "";
							} else {
								time = mainbean.getSale_date();
							}
							while (PrintStringUtils.getStringlength(time) > fontNum) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										PrintStringUtils.subTextStringforlabelprint(
												time, fontNum));
								time = time.replace(PrintStringUtils.subTextStringforlabelprint(
										time, fontNum), "");
								offsetV = offsetV + 30;

							}
							if (PrintStringUtils.getStringlength(time) != 0) {
								tsc.addText(offsetH, offsetV
										, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
										LabelCommand.ROTATION.ROTATION_0,
										LabelCommand.FONTMUL.MUL_1,
										LabelCommand.FONTMUL.MUL_1,
										time);
								offsetV = offsetV + 30;
							}
							break;

						default:
							break;
					}
				}
			}

			// The print, beep and drawer commands must follow all text commands, because the label
			// is printed when addPrint runs.
			tsc.addPrint(1, 1);
			// 打印标签后 蜂鸣器响
			tsc.addSound(2, 100);
			tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
			Vector<Byte> datas = tsc.getCommand();
			// If the connection has disappeared, this returns and the remaining main items get no
			// label.
			if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") == null)
				return;
			((DeviceConnFactoryManager) HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3")).sendDataImmediately(datas);
		}

	}

}
