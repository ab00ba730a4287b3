/*
 * Lets the user edit and test the network IP of the printer managed by the parent settings
 * fragment, using the on-screen keyboard view vkv_all. The parent fragment's type decides which
 * printer bean is read and written. It also decides which suffix, "1" to "4", is appended to the
 * default printer name to form the key in HomeSettleFragment's connection map, and which handler
 * receives the test message. Every change to the field writes the IP into the parent's bean, saves
 * it through SETTINGSDBUtils and refreshes the parent. It then closes the matching cached
 * connection if it is connected and removes it from the map. initData needs the bound views,
 * because it reads the keyboard and field and registers every listener before the field is first
 * filled.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.conndevices.DeviceConnFactoryManager;
import cn.calsato.conndevices.PrintFoodLabelUtils;
import cn.calsato.conndevices.PrintKitchenUtils;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.presenter.Settings_PrintTicket_EthernetPresenter;
import cn.calsato.ui.activity.SettingsDataSyncActivity;
import cn.calsato.ui.adapter.SettingsInterfaceAdapter;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.VirtualKeyboardView_all;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Settings_PrintTicket_EthernetFragment extends XFragment<Settings_PrintTicket_EthernetPresenter> {

    /**
     * Bound from the layout, but the back click handler registered below is attached to the
     * hosting SettingsDataSyncActivity's back view, not to this one.
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_ip)
    EditText et_ip;//IP地址
    /**
     * The grid positions of this keyboard line up with the entries of valueList, so a position
     * both selects the action and indexes the text to append.
     */
    @BindView(R.id.vkv_all)
    VirtualKeyboardView_all vkv_all;//键盘
    @BindView(R.id.b_connecttest)
    Button b_connecttest;//测试连接


    /**
     * 设定软键盘的属性
     */
    private EditText editText;
    /**
     * Loaded in initListeners and played when the keyboard is shown by the field's touch listener
     * or hidden by the keyboard's back layout.
     */
    private Animation enterAnim;
    private Animation exitAnim;
    /**
     * Indexed by grid position; the key handler appends the "name" value of the entry at the
     * tapped position.
     */
    private ArrayList<Map<String, String>> valueList;//记录键盘的数据
    /**
     * Set when a touch selects the whole field, so the next digit replaces the text instead of
     * appending; cleared by a digit or backspace.
     */
    private boolean ifallselected;

    private SettingsInterfaceAdapter settingsInterfaceAdapter;
    private List<String> usblist = new ArrayList<String>();
    /**
     * Kept as fields, so if the parent matches none of the four types a later click reuses the
     * values from an earlier one.
     */
    private String strIp;
    private String strPort;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The keyboard handler writes to editText rather than et_ip, so this alias is what routes
        // key taps to the IP field; before it is set, the handler's null check turns taps into
        // no-ops.
        editText = et_ip;
        valueList = vkv_all.getValueList();
        EditTextUtils.setNotShowSoftInputOnFocus(et_ip);
        initData();
        initViews();
        // Listeners are registered before updateSettings fills the field, so that first setText
        // already runs the TextWatcher: the loaded IP is saved back and this printer's cached
        // connection is closed and removed.
        initListeners();
        updateSettings();
    }

    private void initListeners() {
        //返回键
        ((SettingsDataSyncActivity) getActivity()).getIv_back().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Navigation is delegated to the presenter created by newP, reached through getP.
                getP().goback();
            }
        });
        //输入框输入变化
        et_ip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including each key tap and each setText from
                // updateSettings, so each keystroke saves the partial IP and drops the cached
                // connection again.
                if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                    ((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().setIp(et_ip.getText().toString());
                    SETTINGSDBUtils.getInstance().savePrinter_RCP(((Settings_PrintTicketFragment) getParentFragment()).printer_rcp);
                    ((Settings_PrintTicketFragment) getParentFragment()).updateSettings();

                    // The map key is the default printer from App's printer_rcp plus "1", for
                    // example "P" gives "P1"; it comes from App's bean, not the parent's copy. A
                    // connected entry is closed with closePort(21), and the key is removed whether
                    // or not an entry existed.
                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1") != null) {//总机是否为空
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").getConnState()) {//是否连接
                            //断开连接或清除任务
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1").closePort(21);
                        }
                    }
                    //删除已装入的指定的池子
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_rcp().getPrinter().getDefault_printer() + "1");
                } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                    ((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().setIp(et_ip.getText().toString());
                    ((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().setPort("9100");
                    // Unlike the ticket branch, the port is forced to "9100" before saving, and
                    // the parent fragment is passed along to savePrinter_KITCHEN; the connection
                    // key uses suffix "2" and closePort(22).
                    SETTINGSDBUtils.getInstance().savePrinter_KITCHEN(((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean, ((Settings_KitchenPrintFragment) getParentFragment()));
                    ((Settings_KitchenPrintFragment) getParentFragment()).updateSettings();

                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2") != null) {//厨房是否为空
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").getConnState()) {//是否连接
                            //断开连接或清除任务
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2").closePort(22);
                        }
                    }
                    //删除已装入的指定的池子
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_kitchenBean().getPrinter().getDefault_printer() + "2");
                } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                    ((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().setIp(et_ip.getText().toString());
                    ((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().setPort("9100");
                    // Same pattern as the kitchen branch: port forced to "9100", parent passed to
                    // the save call, key suffix "3" and closePort(23).
                    SETTINGSDBUtils.getInstance().savePrinter_TAG(((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean, ((Settings_PrintLabelFragment) getParentFragment()));
                    ((Settings_PrintLabelFragment) getParentFragment()).updateSettings();

                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3") != null) {//标签机是否为空
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").getConnState()) {//是否连接
                            //断开连接或清除任务
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3").closePort(23);
                        }
                    }
                    //删除已装入的指定的池子
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_tagBean().getPrinter().getDefault_printer() + "3");
                } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                    ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().setIp(et_ip.getText().toString());
                    // Like the ticket branch, the stored port is left unchanged; the key suffix is
                    // "4" and closePort(24).
                    SETTINGSDBUtils.getInstance().savePrinter_LBL(((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean);
                    ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).updateSettings();

                    if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4") != null) {//条码机是否为空
                        if (HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").getConnState()) {//是否连接
                            //断开连接或清除任务
                            HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().get(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4").closePort(24);
                        }
                    }
                    //删除已装入的指定的池子
                    HomeSettleFragment.getInstance().getDeviceConnFactoryManagerMap().remove(App.getInstance().getPrinter_lblBean().getPrinter().getDefault_printer() + "4");
                }
            }
        });
        // The animations are loaded here, after the watcher is added, but before any touch or back
        // click can use them.
        enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);//显示动画 push_bottom_in
        exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);//消失动画 push_bottom_out
        vkv_all.getKeyBoardAdapter().setIfsettle(true);
        vkv_all.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // editText is null only if initData has not assigned it, and then taps do nothing.
                if (editText != null) {
                    // Position 1 clears the field but leaves ifallselected as it was; the cleared
                    // text makes a later replace or append give the same result.
                    if (position == 1) {//清空
                        editText.setText("");
                    }
                    // Positions 3 to 11 and 13 append their "name" value to the trimmed text, so
                    // "192.168" plus a key named "1" becomes "192.1681". Positions 0 and 2 fall
                    // through every branch and do nothing.
                    if (position < 14 && position != 12 && position > 2) {//输入数字
                        String originalText;
                        // After a touch selected the whole field, the first key replaces the text
                        // entirely.
                        if (ifallselected) {
                            originalText = valueList.get(position).get("name");
                        } else {
                            originalText = editText.getText().toString().trim();
                            String bstr = valueList.get(position).get("name");
                            originalText = originalText + bstr;
                        }
                        editText.setText(originalText);
                        // 设置光标位置
                        Editable etextable = editText.getText();
                        // setText moves the cursor back to the start, so it is moved to the end
                        // again to keep appending visually consistent.
                        editText.setSelection(etextable.length());
                        ifallselected = false;
                    } else if (position > 2) {
                        // The point key is ignored while the whole text is selected, and
                        // ifallselected stays set, so a following digit still replaces the text.
                        if (position == 12 && !ifallselected) {//小数点
                            String originalText = editText.getText().toString()
                                    .trim();
                            String bstr = valueList.get(position).get("name");
                            originalText = originalText + bstr;
                            editText.setText(originalText);
                            // 设置光标位置
                            Editable etextable = editText.getText();
                            editText.setSelection(etextable.length());
                        }
                        // Backspace clears everything when the text is fully selected; otherwise
                        // it drops the last character of the trimmed text.
                        if (position == 14) {// 回删
                            if (ifallselected) {
                                editText.setText("");
                            } else {
                                String text = editText.getText().toString()
                                        .trim();
                                // Guards against substring(0, -1) on an empty field.
                                if (text.length() > 0) {
                                    text = text.substring(0, text.length() - 1);
                                    editText.setText(text);
                                    Editable etextable = editText.getText();
                                    editText.setSelection(etextable.length());
                                }
                            }
                            ifallselected = false;
                        }
                    }
                }
            }
        });
        //隐藏虚拟键盘
        vkv_all.getLayoutBack().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Hides the keyboard with the exit animation; focus and text are left as they are.
                vkv_all.startAnimation(exitAnim);
                vkv_all.setVisibility(View.GONE);
            }
        });
        //输入框获取焦点
        et_ip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP while the keyboard is hidden, so taps on an open
                // keyboard's field never reselect the text.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (vkv_all.getVisibility() == View.GONE) {
                        // Focus is cleared and requested again before selecting all, and
                        // ifallselected is set so the first key replaces the selection.
                        et_ip.clearFocus();//失去焦点
                        EditTextUtils.requestFocus(et_ip);//获得焦点
                        et_ip.selectAll();//全选文本
                        ifallselected = true;
                        vkv_all.setFocusable(true);
                        vkv_all.setFocusableInTouchMode(true);
                        vkv_all.startAnimation(enterAnim);//虚拟键盘进入动画
                        vkv_all.setVisibility(View.VISIBLE);//设置虚拟键盘可见
                    }
                }
                // Returning false lets the EditText still process the touch itself.
                return false;
            }
        });
        //测试连接
        b_connecttest.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The IP is read from the parent's bean, which the TextWatcher has already
                // updated, not from the field text.
                if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                    strIp = ((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().getIp();
                } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                    strIp = ((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().getIp();
                } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                    strIp = ((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().getIp();
                } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                    strIp = ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().getIp();
                }
                if (TextUtils.isEmpty(strIp)) {
                    // Emits a single item when subscribed; observeOn delivers onNext on the
                    // Android main thread, where the toast is shown, and the click handler then
                    // returns.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            emitter.onNext(true);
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
                } else {
                    // The port comes from the same bean; kitchen and label beans were set to
                    // "9100" by the TextWatcher, the others keep what was stored.
                    if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                        strPort = ((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().getPort();
                    } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                        strPort = ((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().getPort();
                    } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                        strPort = ((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().getPort();
                    } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                        strPort = ((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().getPort();
                    }
                    System.out.println("strIp --> " + strIp + "\tstrPort --> " + strPort);
                    // With an empty port nothing is sent and no message is shown.
                    if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(strPort)) {
                        // The test request is Message what 9 carrying "Ip", "Port", "ifprinttest"
                        // true, and "keynumber" and "type" chosen by parent type.
                        Message message = Message.obtain();
                        message.what = 9;
                        Bundle bundle = new Bundle();
                        bundle.putString("Ip", strIp);
                        bundle.putString("Port", strPort);
                        bundle.putBoolean("ifprinttest", true);
                        String keynumber = "";
                        String type = "";
                        // Ticket uses "1"/"esc" and barcode "4"/"tsc", and both go to
                        // HomeSettleFragment below; kitchen and label fill and send their own
                        // message and return early.
                        if (getParentFragment() instanceof Settings_PrintTicketFragment) {
                            keynumber = "1";
                            type = "esc";
                        } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
                            keynumber = "2";
                            type = "esc";
                            bundle.putString("keynumber", keynumber);
                            bundle.putString("type", type);
                            message.setData(bundle);
                            // Before sending, the target handler's owner gets the test flag and
                            // setRetrytimes(5, false), matching the other two routes.
                            PrintKitchenUtils.getInstance().setIfprinttest(true);
                            PrintKitchenUtils.getInstance().setRetrytimes(5, false);
                            PrintKitchenUtils.getInstance().getmHandler().sendMessage(message);
                            return;
                        } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
                            keynumber = "3";
                            type = "tsc";
                            bundle.putString("keynumber", keynumber);
                            bundle.putString("type", type);
                            message.setData(bundle);
                            PrintFoodLabelUtils.getInstance().setIfprinttest(true);
                            PrintFoodLabelUtils.getInstance().setRetrytimes(5, false);
                            PrintFoodLabelUtils.getInstance().getmHandler().sendMessage(message);
                            return;
                        } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
                            keynumber = "4";
                            type = "tsc";
                        }
                        // Reached for the ticket and barcode parents, and for any other parent
                        // with empty keynumber and type, which are sent to HomeSettleFragment's
                        // handler.
                        bundle.putString("keynumber", keynumber);
                        bundle.putString("type", type);
                        message.setData(bundle);
                        HomeSettleFragment.getInstance().setIfprinttest(true);
                        HomeSettleFragment.getInstance().setRetrytimes(5, false);
                        HomeSettleFragment.getInstance().getmHandler().sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Copies the IP from the parent's bean into the field; as the TextWatcher is already attached,
     * this also saves the value again and drops this printer's cached connection.
     */
    public void updateSettings() {
        if (getParentFragment() instanceof Settings_PrintTicketFragment) {
            et_ip.setText(((Settings_PrintTicketFragment) getParentFragment()).printer_rcp.getPrinter().getIp());
        } else if (getParentFragment() instanceof Settings_KitchenPrintFragment) {
            et_ip.setText(((Settings_KitchenPrintFragment) getParentFragment()).printer_kitchenBean.getPrinter().getIp());
        } else if (getParentFragment() instanceof Settings_PrintLabelFragment) {
            et_ip.setText(((Settings_PrintLabelFragment) getParentFragment()).printer_tagBean.getPrinter().getIp());
        } else if (getParentFragment() instanceof Settings_PrintGoodsBarCodeFragment) {
            et_ip.setText(((Settings_PrintGoodsBarCodeFragment) getParentFragment()).printer_lblBean.getPrinter().getIp());
        }
    }

    @Override
    public Settings_PrintTicket_EthernetPresenter newP() {
        // Called by XFragment to create the presenter returned by getP.
        return new Settings_PrintTicket_EthernetPresenter();
    }

    private void initData() {

    }

    private void initViews() {

    }

    @Override
    public int getLayoutId() {
        // Layout that provides the views bound by the companion ViewBinding class.
        return R.layout.fragment_settings_printticket_ethernet;
    }
}
