/*
 * Runs the settle (checkout) panel. It reads the amount due from the parent HomeSettleFragment and
 * lets the operator enter amounts for one payment mode, or for a combination of modes, through an
 * on-screen keypad. It keeps the change field up to date while amounts are typed, and on checkout
 * checks the totals and customer balance before calling SHOPPINGCARTSDBUtils.settle or opening the
 * password or web-pay dialogs. All view wiring happens in initData, inside an RxJava observer that
 * first waits on an io thread until onAttach has stored the activity, then runs on the main
 * thread. PaymentAdapter holds the mode state this class reads everywhere: its list maps positions
 * to keys such as "CASH" or "BALANCE", getSelected gives the single chosen mode and
 * getCheckedrecords the ordered positions in combined mode. Bus events re-apply settings and
 * customer details, and a customer choice left pending on the parent is replayed once the adapter
 * exists.
 */
package cn.calsato.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.event.GetSettingEvent;
import cn.calsato.event.RefreshCustomerEvent;
import cn.calsato.net.Api;
import cn.calsato.net.model.BaseModel;
import cn.calsato.presenter.SettlePresenter;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.CreditCardDialog;
import cn.calsato.widget.dialog.CustomerDialog;
import cn.calsato.widget.dialog.PayDialog;
import cn.calsato.widget.view.VirtualKeyboardView_all;

import com.blankj.rxbus.RxBus;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The context field used for the adapter, the layout manager and the dialogs comes from XFragment.
 * The presenter created by newP is never called in this class; all work happens in the listeners
 * built inside initData.
 */
public class SettleFragment extends XFragment<SettlePresenter> {
    /**
     * Receipt printing switch. Its state is persisted under HAWK_KEY_SETTLE by the listener set in
     * initData. Checkout passes either its checked state or the switch itself to every settle and
     * dialog call, so the dialogs can read it when they finish.
     */
    @BindView(R.id.s_printreceipte)
    Switch s_printreceipte;
    /**
     * This button and iv_close below both call closeSecondWindow on the host HomeActivity's
     * homeSettleFragment. Both use NoDoubleClickListener, so quick repeated taps do not close
     * twice.
     */
    @BindView(R.id.b_close)
    Button b_close;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    /**
     * There is one amount field per payment-mode key: et_cash for CASH, et_card for CARD,
     * et_coupon for COUPON, et_customercard for BALANCE, et_webpay for WEBPAY, et_alipay for
     * ALIPAY and et_wechatpay for WEIXIN. getEditTexts, the change watcher and the checkout sum
     * all depend on this mapping, so a new mode needs entries in each of those switches.
     */
    @BindView(R.id.et_cash)
    EditText et_cash;
    @BindView(R.id.et_card)
    EditText et_card;
    @BindView(R.id.et_coupon)
    EditText et_coupon;
    @BindView(R.id.et_customercard)
    EditText et_customercard;
    @BindView(R.id.et_webpay)
    EditText et_webpay;
    @BindView(R.id.et_alipay)
    EditText et_alipay;
    @BindView(R.id.et_wechatpay)
    EditText et_wechatpay;

    /**
     * These are the row containers for the same modes. Checkout picks its cash, balance or web-pay
     * path from which rows are visible, not from the adapter, so every mode switch must keep row
     * visibility in step with the selection.
     */
    @BindView(R.id.ll_cash)
    LinearLayout ll_cash;
    @BindView(R.id.ll_card)
    LinearLayout ll_card;
    @BindView(R.id.ll_coupon)
    LinearLayout ll_coupon;
    @BindView(R.id.ll_customercard)
    LinearLayout ll_customercard;
    @BindView(R.id.ll_webpay)
    LinearLayout ll_webpay;
    @BindView(R.id.ll_alipay)
    LinearLayout ll_alipay;
    @BindView(R.id.ll_wechatpay)
    LinearLayout ll_wechatpay;

    /**
     * Shows the amount due, always written as realreceivable rounded to two places. The caps and
     * change maths in the watcher parse this text instead of reading the double, so they work on
     * the rounded value.
     */
    @BindView(R.id.et_receivable)
    EditText et_receivable;
    /**
     * Free-text remark passed as-is to every settle and dialog call. When it gains focus the
     * keypad hides and stops targeting any field.
     */
    @BindView(R.id.et_remark)
    EditText et_remark;
    /**
     * Change to give back, written only by code: the text watcher and the coupon paths. Checkout
     * passes its text through unchanged.
     */
    @BindView(R.id.et_oddchange)
    EditText et_oddchange;
    /**
     * The on-screen numeric keypad. The grid listener in initData gives meaning to its positions,
     * and its value list supplies the character each key inserts.
     */
    @BindView(R.id.vkv_all)
    VirtualKeyboardView_all vkv_all;
    /**
     * Grid of payment modes, backed by paymentAdapter with two columns.
     */
    @BindView(R.id.rv_payment)
    RecyclerView rv_payment;
    private volatile PaymentAdapter paymentAdapter; // volatile: the customer-return replay waits for it on an io thread
    /**
     * The field the keypad writes into. The amount fields' focus listeners set it, and it is null
     * while the remark field has focus, so keypad presses are then ignored. The text watcher
     * declares a local variable with the same name that hides this field.
     */
    private EditText editText;
    /**
     * Key descriptors taken from vkv_all, indexed by grid position. Digit and dot presses append
     * the "name" entry found at the pressed position.
     */
    private ArrayList<Map<String, String>> valueList;
    /**
     * Amount due as a double, set once in initData from the Double tag on the parent's subtotal
     * view, or 0.0 when that tag is null. Every reset of et_receivable and the cash-only checkout
     * comparison use it.
     */
    private double realreceivable;
    /**
     * Quick cash buttons copy their own label into et_cash, which fires the change watcher. Only
     * b_pay10's label is rewritten at runtime, to a multiple of 100 above the amount due; the
     * others keep their layout text.
     */
    @BindView(R.id.b_pay10)
    Button b_pay10;
    @BindView(R.id.b_pay20)
    Button b_pay20;
    @BindView(R.id.b_pay50)
    Button b_pay50;
    @BindView(R.id.b_pay100)
    Button b_pay100;
    @BindView(R.id.b_checkout)
    Button b_checkout;
    /**
     * Combined-payment toggle. Turning it on only flags the adapter. Turning it off resets every
     * amount field and locks the non-cash ones, as its listener in initData shows.
     */
    @BindView(R.id.sb_combinepay)
    Switch sb_combinepay;
    /**
     * Customer details panel (name with code, balance, points). It is shown only together with the
     * BALANCE row.
     */
    @BindView(R.id.ll_customer)
    LinearLayout ll_customer;
    @BindView(R.id.tv_customernameandcode)
    TextView tv_customernameandcode;
    @BindView(R.id.tv_customercard)
    TextView tv_customercard;
    @BindView(R.id.tv_customerbalance)
    TextView tv_customerbalance;
    @BindView(R.id.tv_customerpoint)
    TextView tv_customerpoint;
    /**
     * Quick cash button row. It is visible in single mode when CASH is chosen, and in combined
     * mode whenever CASH is among the checked records.
     */
    @BindView(R.id.ll_quickcashpayment)
    LinearLayout ll_quickcashpayment;

    /**
     * Sum of the entered amounts, reset to 0.0 at the start of each checkout click and compared
     * there against the amount due and the customer balance.
     */
    private double payamount;

    /**
     * Slide-in and slide-out animations for the keypad. They are loaded in initData after some
     * listeners that use them are registered, which works because the animations are only read
     * when a callback fires.
     */
    private Animation enterAnim;
    private Animation exitAnim;
    /**
     * Kitchen ticket and label switches, each persisted under its own Hawk key with default true.
     * Their rows show only when the matching printer is enabled and the setting industry is
     * "1003"; the settings event re-applies this.
     */
    @BindView(R.id.s_printreceiptekitchenaftersettle)
    Switch s_printreceiptekitchenaftersettle;
    @BindView(R.id.s_printlabelaftersettle)
    Switch s_printlabelaftersettle;
    @BindView(R.id.ll_printkitchen)
    LinearLayout ll_printkitchen;
    @BindView(R.id.ll_printlabel)
    LinearLayout ll_printlabel;
    /**
     * Adapter position recorded through setLastClicked, or -1 before any call. A combined-mode
     * click first hides the row for this position and then shows the row for the new one.
     */
    private int lastclicked = -1;
    /**
     * Host activity saved by onAttach. Before it is set, the startup observable in initData keeps
     * looping, so no view wiring happens until attach.
     */
    private Activity mActivity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settle;
    }

    @Override
    public SettlePresenter newP() {
        return new SettlePresenter();
    }

    /**
     * Stores the activity for the startup wait in initData and for the casts to XActivity and
     * HomeActivity used by the focus, touch and close handlers.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Does three things in order. It schedules the main view wiring to run once mActivity is set.
     * It subscribes to RefreshCustomerEvent right away. If the parent's ifclickcustomer flag is
     * set, it replays the earlier payment choice after the adapter has been created.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        //等待onAttach取得activity后,再在主线程初始化界面
        final Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Loops with an empty body on the io thread chosen by subscribeOn below until
                // onAttach has stored the activity. Nothing in the wiring can run before this loop
                // exits.
                while (mActivity == null) {

                }
                // Emits a single value and never completes. The observer's onNext, moved to the
                // main thread, does all the setup.
                emitter.onNext(true);
            }
        });
        // Observer whose onNext does the whole view setup on the main thread. onError and
        // onComplete do nothing, so an exception thrown during setup is not handled here.
        Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Restores the receipt switch from Hawk, defaulting to printing, before the
                // listener is attached. The restore therefore does not write the value back.
                boolean ifprintsettle = Hawk.get("HAWK_KEY_SETTLE", true);
                s_printreceipte.setChecked(ifprintsettle);
                s_printreceipte.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Hawk.put("HAWK_KEY_SETTLE", isChecked);
                    }
                });
                // Label printing is offered only when the tag printer is enabled and the setting
                // industry equals "1003". Otherwise both row and switch are hidden, but the stored
                // choice is still loaded into the switch below.
                if (App.getInstance().getPrinter_tagBean().isPrint_enabled() && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
                    ll_printlabel.setVisibility(View.VISIBLE);
                    s_printlabelaftersettle.setVisibility(View.VISIBLE);
                }else{
                    ll_printlabel.setVisibility(View.GONE);
                    s_printlabelaftersettle.setVisibility(View.GONE);
                }
                // Default true means that on a fresh install labels print after settling whenever
                // the row is shown.
                boolean ifprintlabelaftersettle = Hawk.get("HAWK_KEY_PRINTLABELAFTERSETTLE", true);
                s_printlabelaftersettle.setChecked(ifprintlabelaftersettle);
                s_printlabelaftersettle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Hawk.put("HAWK_KEY_PRINTLABELAFTERSETTLE", isChecked);
                    }
                });
                // Same visibility rule as the label row, but checked against the kitchen printer's
                // enabled flag.
                if (App.getInstance().getPrinter_kitchenBean().isPrint_enabled() && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
                    ll_printkitchen.setVisibility(View.VISIBLE);
                    s_printreceiptekitchenaftersettle.setVisibility(View.VISIBLE);
                }else{
                    ll_printkitchen.setVisibility(View.GONE);
                    s_printreceiptekitchenaftersettle.setVisibility(View.GONE);
                }
                boolean ifprintkitchenaftersettle = Hawk.get("HAWK_KEY_PRINTKITCHENTICKETAFTERSETTLE", true);
                s_printreceiptekitchenaftersettle.setChecked(ifprintkitchenaftersettle);
                s_printreceiptekitchenaftersettle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Hawk.put("HAWK_KEY_PRINTKITCHENTICKETAFTERSETTLE", isChecked);
                    }
                });
                //虚拟键盘
                editText = et_cash;//起始焦点为现金金额输入框
                // The keypad's value list is read once here. If vkv_all later rebuilt that list,
                // this reference would keep the old one.
                valueList = vkv_all.getValueList();
                // Turns off the system soft keyboard on focus for every amount field, so only
                // vkv_all can type into them. The remark field is left out and keeps the normal
                // keyboard.
                EditTextUtils.setNotShowSoftInputOnFocus(et_cash);
                EditTextUtils.setNotShowSoftInputOnFocus(et_card);
                EditTextUtils.setNotShowSoftInputOnFocus(et_coupon);
                EditTextUtils.setNotShowSoftInputOnFocus(et_customercard);
                EditTextUtils.setNotShowSoftInputOnFocus(et_alipay);
                EditTextUtils.setNotShowSoftInputOnFocus(et_wechatpay);
                EditTextUtils.setNotShowSoftInputOnFocus(et_webpay);


                // Each amount field's focus listener points the keypad at itself and sets
                // ifallselected, so the next digit replaces the whole value instead of appending.
                // Only this cash listener also sets the activity's ifclearetfocus to false.
                et_cash.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            ((XActivity) mActivity).ifclearetfocus = false;
                            editText = et_cash;
                            ifallselected = true;
                            KeyboardUtils.hideSoftInput(mActivity);
                        }
                    }
                });

                // Same retargeting as the cash listener, but ifclearetfocus is not touched; the
                // card, coupon, balance and both web-payment fields below follow this pattern.
                et_card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            editText = et_card;
                            ifallselected = true;
                            KeyboardUtils.hideSoftInput(mActivity);
                        }
                    }
                });
                et_coupon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            editText = et_coupon;
                            ifallselected = true;
                            KeyboardUtils.hideSoftInput(mActivity);
                        }
                    }
                });
                et_customercard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            editText = et_customercard;
                            ifallselected = true;
                            KeyboardUtils.hideSoftInput(mActivity);
                        }
                    }
                });
                et_alipay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            editText = et_alipay;
                            ifallselected = true;
                            KeyboardUtils.hideSoftInput(mActivity);
                        }
                    }
                });
                et_wechatpay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            editText = et_wechatpay;
                            ifallselected = true;
                            KeyboardUtils.hideSoftInput(mActivity);
                        }
                    }
                });
                et_webpay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            editText = et_webpay;
                            ifallselected = true;
                            KeyboardUtils.hideSoftInput(mActivity);
                        }
                    }
                });
                // Moving to the remark field hides the keypad with its exit animation, sets
                // ifclearetfocus to true and clears editText, so keypad presses cannot change an
                // amount while the remark is being edited.
                et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            vkv_all.startAnimation(exitAnim);
                            vkv_all.setVisibility(View.GONE);
                            ((XActivity) mActivity).ifclearetfocus = true;
                            editText = null;
                        }
                    }
                });
                // Both close controls go through the activity's homeSettleFragment, so this
                // fragment must be hosted by a HomeActivity.
                b_close.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        ((HomeActivity) mActivity).homeSettleFragment.closeSecondWindow();
                    }
                });
                iv_close.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        ((HomeActivity) mActivity).homeSettleFragment.closeSecondWindow();
                    }
                });
                // Loaded here, after the remark focus listener above that uses exitAnim. That is
                // fine because the animation is only read when focus moves.
                enterAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
                exitAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
                vkv_all.getKeyBoardAdapter().setIfsettle(true);
                // Keypad dispatch by grid position: 1 resets the target to "0.00", 3 to 13 except
                // 12 are digits, 12 is the decimal point and 14 deletes. Positions 0 and 2, or a
                // press while editText is null, change nothing.
                vkv_all.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (editText != null) {
                            // Reset key. It sets ifallselected as well, so the next digit replaces
                            // "0.00" instead of giving "0.007".
                            if (position == 1) {
                                ifallselected = true;
                                editText.setText("0.00");
                            }
                            // 0-9数字键的监听
                            if (position < 14 && position != 12 && position > 2) {
                                // When the field is flagged as all selected, typing starts from
                                // empty; otherwise the digit is appended to the trimmed text.
                                // Example: after focusing a field showing "86.50", pressing 1
                                // gives "1" and then 2 gives "12".
                                String oldText = ifallselected ? "" : editText.getText().toString().trim();
                                oldText = ifallselected ? valueList.get(position).get("name") : oldText + valueList.get(position).get("name");
                                editText.setText(oldText);

                                Editable ea = editText.getText();
                                // Puts the cursor at the end of the rebuilt text, matching where
                                // the next keypad digit will be added.
                                editText.setSelection(ea.length());
                                ifallselected = false;
                            } else {
                                if (position > 2) {
                                    // The point is ignored while the field is flagged all
                                    // selected, so a fresh entry must start with a digit. It is
                                    // also added at most once: "12" becomes "12.", while "12.5"
                                    // stays "12.5".
                                    if (position == 12 && !ifallselected) {
                                        // 点击了‘.’
                                        String oldText = editText.getText().toString().trim();
                                        if (!oldText.contains(".")) {
                                            oldText = oldText + valueList.get(position).get("name");
                                            editText.setText(oldText);
                                            Editable ea = editText.getText();
                                            editText.setSelection(ea.length());
                                        }
                                    }
                                    // 点击了清除按钮.
                                    if (position == 14) {
                                        // Delete clears the whole value when it is flagged
                                        // selected, otherwise it drops the last character: "12.5"
                                        // becomes "12." and then "12". An empty field stays empty.
                                        if (ifallselected) {
                                            editText.setText("");
                                        } else {
                                            String oldText = editText.getText().toString().trim();
                                            if (oldText.length() > 0) {
                                                oldText = oldText.substring(0, oldText.length() - 1);
                                                editText.setText(oldText);
                                                Editable ea = editText.getText();
                                                editText.setSelection(ea.length());
                                            }
                                        }
                                        // After any delete the field counts as partly edited, so
                                        // later digits are appended to what is left.
                                        ifallselected = false;
                                    }
                                }

                            }
                        }
                    }
                });
                //点击虚拟键盘退回按钮,让虚拟键盘消失
                vkv_all.getLayoutBack().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // The back key hides the keypad and sets ifclearetfocus to true, but
                        // unlike the remark handler it keeps editText, so the next touch on an
                        // amount field reopens the keypad for that field.
                        vkv_all.startAnimation(exitAnim);
                        vkv_all.setVisibility(View.GONE);
                        ((XActivity) mActivity).ifclearetfocus = true;
                    }
                });

                // On finger lift, focus is cleared and requested again so the focus listener can
                // retarget the keypad even when the field already had focus. The text is then
                // selected and ifallselected set. If the keypad was hidden it slides in and
                // ifclearetfocus is set to false.
                et_cash.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (vkv_all.getVisibility() == View.GONE) {
                                et_cash.clearFocus();
                                EditTextUtils.requestFocus(et_cash);
                                et_cash.selectAll();
                                vkv_all.setFocusable(true);
                                vkv_all.setFocusableInTouchMode(true);
                                ifallselected = true;
                                vkv_all.startAnimation(enterAnim);
                                vkv_all.setVisibility(View.VISIBLE);

                                ((XActivity) mActivity).ifclearetfocus = false;
                            } else {
                                et_cash.clearFocus();
                                EditTextUtils.requestFocus(et_cash);
                                et_cash.selectAll();
                                ifallselected = true;
                            }
                        }
                        // Returning false leaves the event unconsumed, so the EditText's own touch
                        // handling still runs after this.
                        return false;
                    }
                });

                // Same touch handling as et_cash; the coupon, balance and both web-payment fields
                // below repeat it unchanged.
                et_card.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (vkv_all.getVisibility() == View.GONE) {
                                et_card.clearFocus();
                                EditTextUtils.requestFocus(et_card);
                                et_card.selectAll();
                                vkv_all.setFocusable(true);
                                vkv_all.setFocusableInTouchMode(true);
                                ifallselected = true;
                                vkv_all.startAnimation(enterAnim);
                                vkv_all.setVisibility(View.VISIBLE);

                                ((XActivity) mActivity).ifclearetfocus = false;
                            } else {
                                et_card.clearFocus();
                                EditTextUtils.requestFocus(et_card);
                                et_card.selectAll();
                                ifallselected = true;
                            }
                        }
                        return false;
                    }
                });
                et_coupon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (vkv_all.getVisibility() == View.GONE) {
                                et_coupon.clearFocus();
                                EditTextUtils.requestFocus(et_coupon);
                                et_coupon.selectAll();
                                vkv_all.setFocusable(true);
                                vkv_all.setFocusableInTouchMode(true);
                                ifallselected = true;
                                vkv_all.startAnimation(enterAnim);
                                vkv_all.setVisibility(View.VISIBLE);
                                ((XActivity) mActivity).ifclearetfocus = false;
                            } else {
                                et_coupon.clearFocus();
                                EditTextUtils.requestFocus(et_coupon);
                                et_coupon.selectAll();
                                ifallselected = true;
                            }
                        }
                        return false;
                    }
                });
                et_customercard.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (vkv_all.getVisibility() == View.GONE) {
                                et_customercard.clearFocus();
                                EditTextUtils.requestFocus(et_customercard);
                                et_customercard.selectAll();
                                vkv_all.setFocusable(true);
                                vkv_all.setFocusableInTouchMode(true);
                                ifallselected = true;
                                vkv_all.startAnimation(enterAnim);
                                vkv_all.setVisibility(View.VISIBLE);
                                ((XActivity) mActivity).ifclearetfocus = false;
                            } else {
                                et_customercard.clearFocus();
                                EditTextUtils.requestFocus(et_customercard);
                                et_customercard.selectAll();
                                ifallselected = true;
                            }
                        }
                        return false;
                    }
                });

                et_alipay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (vkv_all.getVisibility() == View.GONE) {
                                et_alipay.clearFocus();
                                EditTextUtils.requestFocus(et_alipay);
                                et_alipay.selectAll();
                                vkv_all.setFocusable(true);
                                vkv_all.setFocusableInTouchMode(true);
                                ifallselected = true;
                                vkv_all.startAnimation(enterAnim);
                                vkv_all.setVisibility(View.VISIBLE);
                                ((XActivity) mActivity).ifclearetfocus = false;
                            } else {
                                et_alipay.clearFocus();
                                EditTextUtils.requestFocus(et_alipay);
                                et_alipay.selectAll();
                                ifallselected = true;
                            }
                        }
                        return false;
                    }
                });
                et_wechatpay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (vkv_all.getVisibility() == View.GONE) {
                                et_wechatpay.clearFocus();
                                EditTextUtils.requestFocus(et_wechatpay);
                                et_wechatpay.selectAll();
                                vkv_all.setFocusable(true);
                                vkv_all.setFocusableInTouchMode(true);
                                ifallselected = true;
                                vkv_all.startAnimation(enterAnim);
                                vkv_all.setVisibility(View.VISIBLE);
                                ((XActivity) mActivity).ifclearetfocus = false;
                            } else {
                                et_wechatpay.clearFocus();
                                EditTextUtils.requestFocus(et_wechatpay);
                                et_wechatpay.selectAll();
                                ifallselected = true;
                            }
                        }
                        return false;
                    }
                });
                et_webpay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (vkv_all.getVisibility() == View.GONE) {
                                et_webpay.clearFocus();
                                EditTextUtils.requestFocus(et_webpay);
                                et_webpay.selectAll();
                                vkv_all.setFocusable(true);
                                vkv_all.setFocusableInTouchMode(true);
                                ifallselected = true;
                                vkv_all.startAnimation(enterAnim);
                                vkv_all.setVisibility(View.VISIBLE);

                                ((XActivity) mActivity).ifclearetfocus = false;
                            } else {
                                et_webpay.clearFocus();
                                EditTextUtils.requestFocus(et_webpay);
                                et_webpay.selectAll();
                                ifallselected = true;
                            }
                        }
                        return false;
                    }
                });

                // Two-column grid for the payment mode tiles.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                rv_payment.setLayoutManager(gridLayoutManager);
                // The adapter receives this fragment at construction. It is created on the main
                // thread, and the customer-return replay at the end of initData waits for this
                // assignment.
                paymentAdapter = new PaymentAdapter(context, SettleFragment.this);
                rv_payment.setAdapter(paymentAdapter);

                String subTotalString = ((HomeSettleFragment) SettleFragment.this.getParentFragment()).getSubTotalAmount().getText().toString();
                subTotalString = subTotalString.substring(1, subTotalString.length());
                // The amount due comes from the Double stored as the parent's subtotal view tag,
                // not from its text. roundsubtotal_all returns a string, which is parsed back into
                // a double. When no tag is set, the amount due is 0.0.
                if (((HomeSettleFragment) SettleFragment.this.getParentFragment()).getSubTotalAmount().getTag() == null) {
                    realreceivable = 0.0;
                } else {
                    realreceivable = Double.valueOf(NumberUtils.roundsubtotal_all((Double) ((HomeSettleFragment) SettleFragment.this.getParentFragment()).getSubTotalAmount().getTag()));
                }
                // Card, balance and the web-payment fields start at the full amount due, and
                // coupon starts at zero. Cash is filled later, after the text watcher is attached,
                // so its change is computed right away.
                et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                et_card.setText(NumberUtils.round2half_up(realreceivable));
                et_coupon.setText(NumberUtils.round2half_up("0"));
                et_customercard.setText(NumberUtils.round2half_up(realreceivable));
                et_alipay.setText(NumberUtils.round2half_up(realreceivable));
                et_wechatpay.setText(NumberUtils.round2half_up(realreceivable));
                et_webpay.setText(NumberUtils.round2half_up(realreceivable));
                // Customer details are written only when a customer is already selected. Otherwise
                // the panel keeps its layout text until a RefreshCustomerEvent arrives.
                if (App.getInstance().getCustomer() != null) {
                    tv_customernameandcode.setText(App.getInstance().getCustomer().getCustomer_name() + "\n" + App.getInstance().getCustomer().getCustomer_code());
                    tv_customerbalance.setText(StringUtils.getString(R.string.customerbalance_simple) + "\n" + NumberUtils.round2half_up(App.getInstance().getCustomer().getBalance()));
                    // Points arrive as a value that is parsed with Double.valueOf before rounding,
                    // so the customer's point value must be numeric text.
                    tv_customerpoint.setText(StringUtils.getString(R.string.customerpoint_simple) + "\n" + NumberUtils.roundCustomerPointhalf_up(Double.valueOf(App.getInstance().getCustomer().getPoint())));
                }
                // Mode tile clicks. Single mode shows exactly one amount row. Combined mode adds
                // rows on top of those already shown, after hiding the row for lastclicked.
                paymentAdapter.setOnItemClickListener(new PaymentAdapter.OnItemClickListener() {
                    @Override
                    public void onNoDoubleClick(RecyclerView.ViewHolder holder, final int position) {
                        // The combine state is read from the adapter, not from sb_combinepay, so
                        // flagging the adapter directly (as the customer-return replay does)
                        // changes which branch runs.
                        boolean ifcombinepay = paymentAdapter.isIfcombinepay();
                        if (!ifcombinepay) {
                            // Single mode: each case shows only its own row, hides the other six,
                            // hides or shows the quick cash row, and resets et_receivable to the
                            // rounded amount due.
                            String s = paymentAdapter.getList().get(position);
                            switch (s) {
                                // Cash takes focus with its text selected, so the first keypad
                                // digit replaces the prefilled amount.
                                case "CASH":
                                    ll_cash.setVisibility(View.VISIBLE);
                                    ll_card.setVisibility(View.GONE);
                                    ll_coupon.setVisibility(View.GONE);
                                    ll_customercard.setVisibility(View.GONE);
                                    ll_customer.setVisibility(View.GONE);
                                    ll_alipay.setVisibility(View.GONE);
                                    ll_wechatpay.setVisibility(View.GONE);
                                    ll_webpay.setVisibility(View.GONE);
                                    EditTextUtils.requestFocus(et_cash);
                                    et_cash.selectAll();
                                    ll_quickcashpayment.setVisibility(View.VISIBLE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "CARD":
                                    ll_cash.setVisibility(View.GONE);
                                    ll_card.setVisibility(View.VISIBLE);
                                    ll_coupon.setVisibility(View.GONE);
                                    ll_customercard.setVisibility(View.GONE);
                                    ll_customer.setVisibility(View.GONE);
                                    ll_alipay.setVisibility(View.GONE);
                                    ll_wechatpay.setVisibility(View.GONE);
                                    ll_webpay.setVisibility(View.GONE);
                                    ll_quickcashpayment.setVisibility(View.GONE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                // Coupons never give change, so the change field is forced to zero
                                // when this mode is picked.
                                case "COUPON":
                                    ll_cash.setVisibility(View.GONE);
                                    ll_card.setVisibility(View.GONE);
                                    ll_coupon.setVisibility(View.VISIBLE);
                                    ll_customercard.setVisibility(View.GONE);
                                    ll_customer.setVisibility(View.GONE);
                                    ll_alipay.setVisibility(View.GONE);
                                    ll_wechatpay.setVisibility(View.GONE);
                                    ll_webpay.setVisibility(View.GONE);
                                    EditTextUtils.requestFocus(et_coupon);
                                    et_coupon.selectAll();
                                    et_oddchange.setText("0.00");
                                    ll_quickcashpayment.setVisibility(View.GONE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                // Balance shows the customer panel along with the amount row, so
                                // the operator can see the balance being used.
                                case "BALANCE":
                                    ll_cash.setVisibility(View.GONE);
                                    ll_card.setVisibility(View.GONE);
                                    ll_coupon.setVisibility(View.GONE);
                                    ll_customercard.setVisibility(View.VISIBLE);
                                    ll_customer.setVisibility(View.VISIBLE);
                                    ll_alipay.setVisibility(View.GONE);
                                    ll_wechatpay.setVisibility(View.GONE);
                                    ll_webpay.setVisibility(View.GONE);
                                    ll_quickcashpayment.setVisibility(View.GONE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "ALIPAY":
                                    ll_cash.setVisibility(View.GONE);
                                    ll_card.setVisibility(View.GONE);
                                    ll_coupon.setVisibility(View.GONE);
                                    ll_customercard.setVisibility(View.GONE);
                                    ll_customer.setVisibility(View.GONE);
                                    ll_alipay.setVisibility(View.VISIBLE);
                                    ll_wechatpay.setVisibility(View.GONE);
                                    ll_webpay.setVisibility(View.GONE);
                                    ll_quickcashpayment.setVisibility(View.GONE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "WEIXIN":
                                    ll_cash.setVisibility(View.GONE);
                                    ll_card.setVisibility(View.GONE);
                                    ll_coupon.setVisibility(View.GONE);
                                    ll_customercard.setVisibility(View.GONE);
                                    ll_customer.setVisibility(View.GONE);
                                    ll_alipay.setVisibility(View.GONE);
                                    ll_wechatpay.setVisibility(View.VISIBLE);
                                    ll_webpay.setVisibility(View.GONE);
                                    ll_quickcashpayment.setVisibility(View.GONE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "WEBPAY":
                                    ll_cash.setVisibility(View.GONE);
                                    ll_card.setVisibility(View.GONE);
                                    ll_coupon.setVisibility(View.GONE);
                                    ll_customercard.setVisibility(View.GONE);
                                    ll_customer.setVisibility(View.GONE);
                                    ll_alipay.setVisibility(View.GONE);
                                    ll_wechatpay.setVisibility(View.GONE);
                                    ll_webpay.setVisibility(View.VISIBLE);
                                    ll_quickcashpayment.setVisibility(View.GONE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                            }

                        } else {
                            //如果是组合支付
                            et_card.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            // Combined handling first re-enables every non-cash field with decimal
                            // input and select-on-focus, undoing what the combine switch does when
                            // it is turned off. Cash and coupon are never locked and so are not
                            // touched.
                            et_customercard.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            et_alipay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            et_wechatpay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            et_webpay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            et_card.setEnabled(true);
                            et_customercard.setEnabled(true);
                            et_alipay.setEnabled(true);
                            et_wechatpay.setEnabled(true);
                            et_webpay.setEnabled(true);
                            et_card.setSelectAllOnFocus(true);
                            et_customercard.setSelectAllOnFocus(true);
                            et_alipay.setSelectAllOnFocus(true);
                            et_wechatpay.setSelectAllOnFocus(true);
                            et_webpay.setSelectAllOnFocus(true);

                            Log.e("lastclicked", "" + lastclicked);
                            // Hides the row of the previously recorded position before showing the
                            // new one. With lastclicked still -1 nothing is hidden.
                            if (lastclicked != -1) {
                                String lastpaymode = paymentAdapter.getList().get(lastclicked);
                                switch (lastpaymode) {
                                    case "CASH":
                                        ll_cash.setVisibility(View.GONE);
                                        break;
                                    case "CARD":
                                        ll_card.setVisibility(View.GONE);
                                        break;
                                    case "COUPON":
                                        ll_coupon.setVisibility(View.GONE);
                                        break;
                                    case "BALANCE":
                                        ll_customercard.setVisibility(View.GONE);
                                        ll_customer.setVisibility(View.GONE);
                                        break;
                                    case "ALIPAY":
                                        ll_alipay.setVisibility(View.GONE);
                                        break;
                                    case "WEIXIN":
                                        ll_wechatpay.setVisibility(View.GONE);
                                        break;
                                    case "WEBPAY":
                                        ll_webpay.setVisibility(View.GONE);
                                        break;
                                }

                            }
                            // The newly clicked mode's field is focused and reset to "0.00". That
                            // reset fires the text watcher, which in the two-mode case can
                            // rebalance the other field.
                            String s = paymentAdapter.getList().get(position);
                            switch (s) {
                                case "CASH":
                                    EditTextUtils.requestFocus(et_cash);
                                    // Example: with CASH checked, clicking CARD sets et_card to
                                    // "0.00" and shows its row next to cash; typing 30 into card
                                    // then updates the change from both amounts.
                                    et_cash.setText("0.00");
                                    et_cash.selectAll();
                                    ll_cash.setVisibility(View.VISIBLE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "CARD":
                                    EditTextUtils.requestFocus(et_card);
                                    et_card.setText("0.00");
                                    et_card.selectAll();
                                    ll_card.setVisibility(View.VISIBLE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "COUPON":
                                    EditTextUtils.requestFocus(et_coupon);
                                    et_coupon.setText("0.00");
                                    et_coupon.selectAll();
                                    ll_coupon.setVisibility(View.VISIBLE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "BALANCE":
                                    EditTextUtils.requestFocus(et_customercard);
                                    et_customercard.setText("0.00");
                                    et_customercard.selectAll();
                                    ll_customercard.setVisibility(View.VISIBLE);
                                    ll_customer.setVisibility(View.VISIBLE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "ALIPAY":
                                    EditTextUtils.requestFocus(et_alipay);
                                    et_alipay.setText("0.00");
                                    et_alipay.selectAll();
                                    ll_alipay.setVisibility(View.VISIBLE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "WEIXIN":
                                    EditTextUtils.requestFocus(et_wechatpay);
                                    et_wechatpay.setText("0.00");
                                    et_wechatpay.selectAll();
                                    ll_wechatpay.setVisibility(View.VISIBLE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                                case "WEBPAY":
                                    EditTextUtils.requestFocus(et_webpay);
                                    et_webpay.setText("0.00");
                                    et_webpay.selectAll();
                                    ll_webpay.setVisibility(View.VISIBLE);
                                    et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                                    break;
                            }

                            //只要选了CASH,就显示快速收款设置
                            boolean ifcash = false;
                            // Shows the quick cash row if any checked record is CASH, whatever
                            // mode was just clicked.
                            for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                                if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).equals("CASH")) {
                                    ifcash = true;
                                }
                            }
                            if (ifcash) {
                                ll_quickcashpayment.setVisibility(View.VISIBLE);
                            } else {
                                ll_quickcashpayment.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Checkout works in this order: sum the entered amounts, block balance or web pay
                // when offline, check the customer balance, check that the total covers the amount
                // due, build an id suffix, then dispatch by visible rows.
                b_checkout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Reset on each click, so a check that fails and returns does not carry a
                        // partial sum into the next attempt.
                        payamount = 0.0;
                        // Slot order follows getCheckedrecords in combined mode, which lets the
                        // balance check below index editTexts with the same counter it uses for
                        // the checked records.
                        EditText[] editTexts = getEditTexts(paymentAdapter);
                        // Offline guard. It tests the key of getSelected even in combined mode,
                        // and blocks any key containing "BALANCE" or "WEBPAY" while
                        // XApi.ifusenetwork is false.
                        if ((paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("BALANCE") || paymentAdapter.getList().get(paymentAdapter.getSelected()).contains("WEBPAY")) && !XApi.ifusenetwork) {
                            ToastUtils.showToastShort(R.string.balancealipayweixinofflinedisabledneedonline);
                            return;
                        } else {

                            if (paymentAdapter.isIfcombinepay()) {
                                //组合支付
                                for (int i = 0; i < editTexts.length; i++) {
                                    // Empty fields add nothing. Example: combined cash "50.00" and
                                    // card "36.50" give payamount 86.5.
                                    if (editTexts[i] != null && !TextUtils.isEmpty(editTexts[i].getText().toString())) {
                                        payamount = CalculationUtils.add(payamount, Double.valueOf(editTexts[i].getText().toString()));
                                    }
                                }
                            } else {
                                // In single mode only slot 0 counts, because getEditTexts always
                                // leaves slot 1 null there.
                                if (editTexts[0] != null && !TextUtils.isEmpty(editTexts[0].getText().toString())) {
                                    payamount = CalculationUtils.add(payamount, Double.valueOf(editTexts[0].getText().toString()));
                                }
                            }
                            //只要不是结算方式是余额,不判断会员是否欠费
                            if (App.getInstance().getCustomer() != null && paymentAdapter.getCheckedrecords().contains(3)) {
                                // The balance check runs only when a customer is selected and
                                // position 3 is among the checked records; this code treats
                                // position 3 as the balance mode.
                                if (paymentAdapter.isIfcombinepay()) {
                                    // Checked record i pairs with editTexts[i], so the amount
                                    // compared is the one typed into the balance field.
                                    for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                                        if (paymentAdapter.getCheckedrecords().get(i) == 3) {
                                            // For amounts at or above zero, comparing raw double
                                            // bits gives the same order as comparing the values,
                                            // so this is a plain "greater than". Example: 120.00
                                            // against a balance of 100 exceeds it.
                                            if (Double.doubleToLongBits(Double.valueOf(editTexts[i].getText().toString())) > Double.doubleToLongBits(Double.valueOf(App.getInstance().getCustomer().getBalance()))) {
                                                // Going over the balance is allowed only when both
                                                // the shop setting and the customer have a non-zero
                                                // on-account flag. If either is 0 the toast is shown
                                                // and checkout stops.
                                                if (App.getInstance().getGetSettingModel().getData().getOn_account_enabled() == 0 || App.getInstance().getCustomer().getOn_account_enabled() == 0) {
                                                    //会员余额不足且不允许记账,提示
                                                    ToastUtils.showToastShort(R.string.customerbalancenotenough);
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    // In single mode the whole payamount is compared with the
                                    // balance, because only one amount was summed.
                                    if (Double.doubleToLongBits(payamount) > Double.doubleToLongBits(Double.valueOf(App.getInstance().getCustomer().getBalance()))) {
                                        if (App.getInstance().getGetSettingModel().getData().getOn_account_enabled() == 0 || App.getInstance().getCustomer().getOn_account_enabled() == 0) {
                                            //会员余额不足且不允许记账,提示
                                            ToastUtils.showToastShort(R.string.customerbalancenotenough);
                                            return;
                                        }
                                    }
                                }
                            }

                            // When cash is the only checked mode, the total is compared with the
                            // unrounded amount due; every other case compares with the two-decimal
                            // rounded value. If the amount due were 10.004, cash 10.00 would be
                            // refused while card 10.00 would pass.
                            if (paymentAdapter.getCheckedrecords().size() == 1 && paymentAdapter.getCheckedrecords().contains(0)) {
                                if (Double.doubleToLongBits(payamount) < Double.doubleToLongBits(realreceivable)) {
                                    //支付金额小于应收金额,提示
                                    ToastUtils.showToastShort(R.string.payislessthanreceivable);
                                    return;
                                }
                            } else {
                                if (Double.doubleToLongBits(payamount) < Double.doubleToLongBits(Double.valueOf(NumberUtils.round2half_up(realreceivable)))) {
                                    //支付金额小于应收金额,提示
                                    ToastUtils.showToastShort(R.string.payislessthanreceivable);
                                    return;
                                }
                            }
                            // nextInt(99999) gives 0 to 99998, which is left-padded with zeros to
                            // five digits: 42 becomes "00042". It is appended to the current epoch
                            // milliseconds to form the id string passed to settle.
                            Random random = new Random();
                            String s = random.nextInt(99999) + "";
                            int randommaxcount = 5;
                            int length = s.length();
                            // Number of zeros needed to reach five characters. A five-digit draw
                            // needs none.
                            int resultdigits = randommaxcount - length;
                            for (int i = 0; i < resultdigits; i++) {
                                s = "0" + s;
                            }
                            // Single-mode dispatch by the visible row. Cash passes its own text as
                            // the cash argument. Balance needs a customer and may need a password.
                            // Web pay opens the pay dialog. Any other mode settles directly with
                            // cash "0".
                            if (!paymentAdapter.isIfcombinepay()) {
                                if (ll_cash.getVisibility() == View.VISIBLE) {
                                    SHOPPINGCARTSDBUtils.getInstance().settle((HomeActivity) context, paymentAdapter.getList().get(paymentAdapter.getSelected()), et_oddchange.getText().toString(), et_cash.getText().toString(), et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, System.currentTimeMillis() + s, s_printreceipte.isChecked());
                                } else if (ll_customercard.getVisibility() == View.VISIBLE) {
                                    //如果没有选会员,选中会员
                                    if (App.getInstance().getCustomer() == null) {
                                        // With no customer, checkout stops and the current choice
                                        // is saved on the parent: ifclickcustomer, ifcombine, and
                                        // lastclick, which is the second checked position when two
                                        // are checked and the first when one is. The customer
                                        // query dialog then opens, and the replay block at the end
                                        // of initData uses these values.
                                        ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
                                    ((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifclickcustomer = true;
                                        ((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifcombine = paymentAdapter.isIfcombinepay();
                                        if (paymentAdapter.getCheckedrecords().size() == 1) {
                                            ((HomeSettleFragment) SettleFragment.this.getParentFragment()).lastclick = paymentAdapter.getCheckedrecords().get(0);
                                        } else if (paymentAdapter.getCheckedrecords().size() == 2) {
                                            ((HomeSettleFragment) SettleFragment.this.getParentFragment()).lastclick = paymentAdapter.getCheckedrecords().get(1);
                                        }
                                        ((HomeSettleFragment) SettleFragment.this.getParentFragment()).showCustomerQueryDialog();
                                        return;
                                    } else {
                                        // A password_enabled value of 1 routes through the verify
                                        // dialog and 0 settles directly. Any other value does
                                        // nothing, so checkout then neither settles nor tells the
                                        // operator.
                                        if (App.getInstance().getCustomer().getPassword_enabled() == 1) {
                                            //如果该会员设置了使用密码支付,弹出密码输入框,让他输入密码
                                            CustomerDialog.showverifyCustomerPasswordDialognotcombinepay((HomeActivity) context, paymentAdapter.getList().get(paymentAdapter.getSelected()), et_oddchange.getText().toString(), "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter,s_printreceipte);
                                        } else if (App.getInstance().getCustomer().getPassword_enabled() == 0) {
                                            //否则直接用余额支付
                                            SHOPPINGCARTSDBUtils.getInstance().settle((HomeActivity) context, paymentAdapter.getList().get(paymentAdapter.getSelected()), et_oddchange.getText().toString(), "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, System.currentTimeMillis() + s, s_printreceipte.isChecked());
                                        }
                                    }

                                } else if (ll_webpay.getVisibility() == View.VISIBLE) {
                                    //扫码支付
                                    PayDialog.showWebPayDialog((HomeActivity) context, paymentAdapter.getList().get(paymentAdapter.getSelected()), et_oddchange.getText().toString(), "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, s_printreceipte);
                                } else {
                                    //其他结算方式直接结算
                                    SHOPPINGCARTSDBUtils.getInstance().settle((HomeActivity) context, paymentAdapter.getList().get(paymentAdapter.getSelected()), et_oddchange.getText().toString(), "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, System.currentTimeMillis() + s, s_printreceipte.isChecked());
                                }
                            } else {
                                // Combined checkout always passes "COMP" as the mode key. The
                                // web-pay row is checked before the balance row, so a web pay plus
                                // balance pair goes through the web-pay dialogs.
                                if (ll_webpay.getVisibility() == View.VISIBLE) {
                                    //扫码支付
                                    if (ll_customercard.getVisibility() == View.VISIBLE) {
                                        //选了余额支付
                                        if (App.getInstance().getCustomer() == null) {
                                            ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
                                            ((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifclickcustomer = true;
                                            ((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifcombine = paymentAdapter.isIfcombinepay();
                                            if (paymentAdapter.getCheckedrecords().size() == 1) {
                                                ((HomeSettleFragment) SettleFragment.this.getParentFragment()).lastclick = paymentAdapter.getCheckedrecords().get(0);
                                            } else if (paymentAdapter.getCheckedrecords().size() == 2) {
                                                ((HomeSettleFragment) SettleFragment.this.getParentFragment()).lastclick = paymentAdapter.getCheckedrecords().get(1);
                                            }
                                            ((HomeSettleFragment) SettleFragment.this.getParentFragment()).showCustomerQueryDialog();
                                            return;
                                        } else {
                                            if (App.getInstance().getCustomer().getPassword_enabled() == 1) {
                                                // When the customer needs a password, the web-pay
                                                // flow starts from the password dialog; unlike the
                                                // no-password path below, the cash argument here is
                                                // always "0".
                                                CustomerDialog.showverifyCustomerPasswordDialogcombinepayWebpay((HomeActivity) context, "COMP", et_oddchange.getText().toString(), "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, s_printreceipte);
                                            } else if (App.getInstance().getCustomer().getPassword_enabled() == 0) {
                                                // The cash argument is the cash field's text only
                                                // when the cash row is visible, otherwise "0", so a
                                                // hidden row's leftover amount is never sent as
                                                // cash.
                                                PayDialog.showWebPayDialog((HomeActivity) context, "COMP", et_oddchange.getText().toString(), ll_cash.getVisibility() == View.VISIBLE ? et_cash.getText().toString() : "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, s_printreceipte);
                                            }
                                        }
                                    } else {
                                        //没有选余额支付
                                        PayDialog.showWebPayDialog((HomeActivity) context, "COMP", et_oddchange.getText().toString(), ll_cash.getVisibility() == View.VISIBLE ? et_cash.getText().toString() : "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, s_printreceipte);
                                    }
                                } else {
                                    // Combined checkout without web pay. Balance follows the same
                                    // customer, password and settle rules as in single mode; pairs
                                    // without balance settle straight away.
                                    if (ll_customercard.getVisibility() == View.VISIBLE) {
                                        //选了余额支付
                                        if (App.getInstance().getCustomer() == null) {
                                            ToastUtils.showToastShort(R.string.pleasechoosecustomerthenresettle);
                                            ((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifclickcustomer = true;
                                            ((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifcombine = paymentAdapter.isIfcombinepay();
                                            if (paymentAdapter.getCheckedrecords().size() == 1) {
                                                ((HomeSettleFragment) SettleFragment.this.getParentFragment()).lastclick = paymentAdapter.getCheckedrecords().get(0);
                                            } else if (paymentAdapter.getCheckedrecords().size() == 2) {
                                                ((HomeSettleFragment) SettleFragment.this.getParentFragment()).lastclick = paymentAdapter.getCheckedrecords().get(1);
                                            }
                                            ((HomeSettleFragment) SettleFragment.this.getParentFragment()).showCustomerQueryDialog();
                                            return;
                                        } else {
                                            if (App.getInstance().getCustomer().getPassword_enabled() == 1) {
                                                CustomerDialog.showverifyCustomerPasswordDialogcombinepay((HomeActivity) context, "COMP", et_oddchange.getText().toString(), ll_cash.getVisibility() == View.VISIBLE ? et_cash.getText().toString() : "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, s_printreceipte);
                                            } else if (App.getInstance().getCustomer().getPassword_enabled() == 0) {
                                                // Settles the combined sale directly, passing the
                                                // two-slot field array so the settle step can read
                                                // both amounts.
                                                SHOPPINGCARTSDBUtils.getInstance().settle((HomeActivity) context, "COMP", et_oddchange.getText().toString(), ll_cash.getVisibility() == View.VISIBLE ? et_cash.getText().toString() : "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, System.currentTimeMillis() + s, s_printreceipte.isChecked());
                                            }
                                        }
                                    } else {
                                        //没有选余额支付
                                        SHOPPINGCARTSDBUtils.getInstance().settle((HomeActivity) context, "COMP", et_oddchange.getText().toString(), ll_cash.getVisibility() == View.VISIBLE ? et_cash.getText().toString() : "0", et_remark.getText().toString(), et_receivable.getText().toString(), editTexts, paymentAdapter, System.currentTimeMillis() + s, s_printreceipte.isChecked());
                                    }

                                }
                            }
                        }
                    }
                });
                // Turning combine on only flags the adapter; the next tile click does the
                // re-enabling. Turning it off restores single-mode amounts and locks the non-cash
                // fields.
                sb_combinepay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            paymentAdapter.setIfcombinepay(true);
                        } else {
                            paymentAdapter.setIfcombinepay(false);
                            // Rewrites the amount due only when the selected position is 0; every
                            // later reset below reads et_receivable, so it must already hold the
                            // rounded amount due.
                            if (paymentAdapter.getSelected() == 0) {
                                et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            }

                            // Cash goes back to the full amount due, and the other fields to the
                            // receivable text, with coupon at zero. Each write fires the watcher
                            // in single mode, which recomputes cash change or zeroes it for
                            // coupon.
                            et_cash.setText("" + NumberUtils.round2half_up(realreceivable));
                            et_card.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                            et_coupon.setText("0.00");
                            et_customercard.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                            et_alipay.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                            et_wechatpay.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                            et_webpay.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                            // An input type of 0 (no text class) together with the disabled state
                            // below stops the non-cash fields from being edited in single mode;
                            // their value is always the amount due.
                            et_card.setInputType(0);
                            et_customercard.setInputType(0);
                            et_alipay.setInputType(0);
                            et_wechatpay.setInputType(0);
                            et_webpay.setInputType(0);
                            et_card.setEnabled(false);
                            et_customercard.setEnabled(false);
                            et_alipay.setEnabled(false);
                            et_wechatpay.setEnabled(false);
                            et_webpay.setEnabled(false);
                            et_card.setSelectAllOnFocus(false);
                            et_customercard.setSelectAllOnFocus(false);
                            et_alipay.setSelectAllOnFocus(false);
                            et_wechatpay.setSelectAllOnFocus(false);
                            et_webpay.setSelectAllOnFocus(false);
                        }
                    }
                });
                // Keeps the change field current and enforces per-mode caps. It is registered at
                // the end of setup on cash, card, coupon, balance and the WEBPAY field only.
                TextWatcher amountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // Branches on combine state and, in combined mode, on the number of checked
                    // records, because the change rules differ for one mode, two modes and single
                    // mode.
                    @Override
                    public void afterTextChanged(Editable s) {
                        //用于实时显示找零
                        if (paymentAdapter.isIfcombinepay()) {
                            List<Integer> checkedrecords = paymentAdapter.getCheckedrecords();
                            // Combined mode with one checked mode. Cash recomputes change; the
                            // non-cash modes show a warning dialog if their amount exceeds the
                            // amount due, without changing the value.
                            if (checkedrecords.size() == 1) {
                                String s1 = paymentAdapter.getList().get(paymentAdapter.getSelected());
                                switch (s1) {
                                    case "CASH":
                                        double a = 0;
                                        // Cleared input shows zero change and does not try to
                                        // parse an empty string.
                                        if (TextUtils.isEmpty(s.toString())) {
                                            et_oddchange.setText("0.00");
                                        } else {
                                            // Change is cash minus the amount due, floored at
                                            // zero. Example: cash 100 on 86.50 gives 13.50, and
                                            // cash 50 gives 0.00.
                                            if (Double.compare(a = CalculationUtils.sub(Double.valueOf(et_cash.getText().toString()), Double.valueOf(et_receivable.getText().toString())), 0d) < 0) {
                                                et_oddchange.setText("0.00");
                                            } else {
                                                et_oddchange.setText("" + NumberUtils.round2half_up(a));
                                            }
                                        }
                                        break;
                                    case "CARD":
                                        // With one checked mode the warning is only shown and the
                                        // return skips nothing further; the two-mode branch below
                                        // also clamps the value.
                                        if (Double.doubleToLongBits(Double.valueOf(et_card.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                            //金额不能大于应收金额,提示
                                            DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_cardcannotbegreaterthan), et_receivable.getText().toString()));
                                            return;
                                        }
                                        break;
                                    case "COUPON":
                                        break;
                                    case "BALANCE":
                                        if (Double.doubleToLongBits(Double.valueOf(et_customercard.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                            //金额不能大于应收金额,提示
                                            DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_customercardcannotbegreaterthan), et_receivable.getText().toString()));
                                            return;
                                        }
                                        break;
                                    case "ALIPAY":
                                        if (Double.doubleToLongBits(Double.valueOf(et_alipay.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                            //金额不能大于应收金额,提示
                                            DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_alipaycannotbegreaterthan), et_receivable.getText().toString()));
                                            return;
                                        }
                                        break;
                                    case "WEIXIN":
                                        if (Double.doubleToLongBits(Double.valueOf(et_wechatpay.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                            //金额不能大于应收金额,提示
                                            DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_wechatpaycannotbegreaterthan), et_receivable.getText().toString()));
                                            return;
                                        }
                                        break;
                                    case "WEBPAY":

                                        if (Double.doubleToLongBits(Double.valueOf(et_webpay.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                            //金额不能大于应收金额,提示
                                            DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_wechatpaycannotbegreaterthan), et_receivable.getText().toString()));
                                            return;
                                        }
                                        break;
                                }

                            } else if (checkedrecords.size() == 2) {
                                // Finds the focused amount field in a fixed order. This local
                                // editText hides the keypad target field for the rest of the
                                // method.
                                EditText editText = null;
                                String focusedKey = null;
                                if (et_cash.isFocused()) {
                                    editText = et_cash;
                                    focusedKey = "CASH";
                                } else if (et_card.isFocused()) {
                                    editText = et_card;
                                    focusedKey = "CARD";
                                } else if (et_coupon.isFocused()) {
                                    editText = et_coupon;
                                    focusedKey = "COUPON";
                                } else if (et_customercard.isFocused()) {
                                    editText = et_customercard;
                                    focusedKey = "BALANCE";
                                } else if (et_alipay.isFocused()) {
                                    editText = et_alipay;
                                    focusedKey = "ALIPAY";
                                } else if (et_wechatpay.isFocused()) {
                                    editText = et_wechatpay;
                                    focusedKey = "WEIXIN";
                                } else if (et_webpay.isFocused()) {
                                    editText = et_webpay;
                                    focusedKey = "WEBPAY";
                                }
                                // With no field focused, the second checked position decides.
                                // Positions 0 to 3 map to cash, card, coupon and balance. Position
                                // 4 maps to WEBPAY when the payment setting contains "ALIPAY_1" or
                                // "WEIXIN_1"; otherwise 4 maps to ALIPAY and 5 to WEIXIN.
                                if (focusedKey == null) {
                                    //没有输入框获得焦点时,取第二个结算方式
                                    if (checkedrecords.get(1) == 0) {
                                        editText = et_cash;
                                        focusedKey = "CASH";
                                    } else if (checkedrecords.get(1) == 1) {
                                        editText = et_card;
                                        focusedKey = "CARD";
                                    } else if (checkedrecords.get(1) == 2) {
                                        editText = et_coupon;
                                        focusedKey = "COUPON";
                                    } else if (checkedrecords.get(1) == 3) {
                                        editText = et_customercard;
                                        focusedKey = "BALANCE";
                                    } else if (App.getInstance().getGetSettingModel().getData().getPayment().contains("ALIPAY_1") || App.getInstance().getGetSettingModel().getData().getPayment().contains("WEIXIN_1")) {
                                        if (checkedrecords.get(1) == 4) {
                                            editText = et_webpay;
                                            focusedKey = "WEBPAY";
                                        }
                                    } else {
                                        if (checkedrecords.get(1) == 4) {
                                            editText = et_alipay;
                                            focusedKey = "ALIPAY";
                                        } else if (checkedrecords.get(1) == 5) {
                                            editText = et_wechatpay;
                                            focusedKey = "WEIXIN";
                                        }
                                    }
                                }
                                // A cleared field shows zero change and is refilled with "0.00".
                                // That setText runs this watcher again with non-empty text, which
                                // then balances the pair.
                                if (TextUtils.isEmpty(s.toString())) {
                                    et_oddchange.setText("0.00");
                                    //如果输入框为空,置为0
                                    EditTextUtils.requestFocus(editText);
                                    editText.setText("0.00");
                                    editText.selectAll();
                                } else {

                                    Log.e("focusedKey", "" + focusedKey);
                                    //手动输入转账金额超出小计金额,提示
                                    switch (focusedKey) {
                                        // A focused non-cash field above the amount due is clamped
                                        // back to it after the dialog. The clamping setText runs
                                        // this watcher again, and that second pass does the
                                        // balancing.
                                        case "CARD":
                                            if (Double.doubleToLongBits(Double.valueOf(et_card.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                                //超出部分调整为应收金额
                                                DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_cardcannotbegreaterthan), et_receivable.getText().toString()));
                                                // Example: amount due 86.50 and 100 typed into card.
                                                // The dialog shows, card becomes 86.50, and the next
                                                // pass sets the other field to 0.00.
                                                et_card.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                                                return;
                                            }
                                            break;
                                        case "COUPON":
                                            break;
                                        case "BALANCE":
                                            if (Double.doubleToLongBits(Double.valueOf(et_customercard.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                                //超出部分调整为应收金额
                                                DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_customercardcannotbegreaterthan), et_receivable.getText().toString()));
                                                et_customercard.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                                                return;
                                            }
                                            break;
                                        case "ALIPAY":
                                            if (Double.doubleToLongBits(Double.valueOf(et_alipay.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                                //超出部分调整为应收金额
                                                DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_alipaycannotbegreaterthan), et_receivable.getText().toString()));
                                                et_alipay.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                                                return;
                                            }
                                            break;
                                        case "WEIXIN":
                                            if (Double.doubleToLongBits(Double.valueOf(et_wechatpay.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                                //超出部分调整为应收金额
                                                DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_wechatpaycannotbegreaterthan), et_receivable.getText().toString()));
                                                et_wechatpay.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                                                return;
                                            }
                                            break;
                                        case "WEBPAY":
                                            if (Double.doubleToLongBits(Double.valueOf(et_webpay.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                                //超出部分调整为应收金额
                                                DialogUtils.showTextDialog(context, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.settle_tip_wechatpaycannotbegreaterthan), et_receivable.getText().toString()));
                                                et_webpay.setText(NumberUtils.round2half_up(et_receivable.getText().toString()));
                                                return;
                                            }
                                            break;
                                    }

                                    // Focused amount minus amount due. Only the cash-focused
                                    // branches use it. Example: cash 100 on 86.50 gives 13.50.
                                    double difference = CalculationUtils.sub(Double.valueOf(s.toString()), Double.valueOf(et_receivable.getText().toString()));

                                    List<String> list = paymentAdapter.getList();
                                    String anotherKey = null;
                                    // anotherKey ends up as the checked mode among the first two
                                    // whose key is not the focused one, that is, the partner to
                                    // rebalance.
                                    for (int i = 0; i < 2; i++) {
                                        if (!list.get(paymentAdapter.getCheckedrecords().get(i)).equals(focusedKey)) {
                                            anotherKey = list.get(paymentAdapter.getCheckedrecords().get(i));
                                        }
                                    }
                                    EditText editText1 = null;
                                    switch (anotherKey) {
                                        case "CASH":
                                            editText1 = et_cash;
                                            // The watcher is detached from the partner field while
                                            // it is written and attached again afterwards, so
                                            // writing it does not start another balancing pass.
                                            editText1.removeTextChangedListener(this);
                                            // With cash as the partner, cash is never rewritten:
                                            // change is the sum of both amounts minus the amount
                                            // due, floored at zero. Example: card 50 plus cash 50
                                            // on 86.50 gives 13.50.
                                            double a = CalculationUtils.sub(CalculationUtils.add(Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString())), Double.valueOf(et_receivable.getText().toString()));
                                            if (Double.compare(a, 0d) < 0) {
                                                a = 0;
                                            }
                                            et_oddchange.setText("" + NumberUtils.round2half_up(a));
                                            editText1.addTextChangedListener(this);
                                            break;
                                        case "CARD":
                                            editText1 = et_card;
                                            editText1.removeTextChangedListener(this);
                                            // When cash is the focused field, the partner keeps
                                            // its amount and change is difference plus partner,
                                            // floored at zero. Example: cash 60 and card 30 on
                                            // 86.50 give -26.50 + 30 = 3.50.
                                            if (focusedKey.equals("CASH")) {
                                                double b = CalculationUtils.add(difference, Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()));
                                                if (Double.compare(b, 0d) < 0) {
                                                    b = 0;
                                                }

                                                et_oddchange.setText("" + NumberUtils.round2half_up(b));
                                            } else {
                                                // When a non-cash field is focused, the partner is
                                                // set to the rest of the amount due and change is
                                                // zero. Example: card 50 on 86.50 sets the partner
                                                // to 36.50.
                                                editText1.setText(NumberUtils.round2half_up(CalculationUtils.sub(Double.valueOf(et_receivable.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString()))) + "");
                                                et_oddchange.setText("0.00");
                                            }
                                            editText1.addTextChangedListener(this);
                                            break;
                                        case "COUPON":
                                            editText1 = et_coupon;
                                            editText1.removeTextChangedListener(this);
                                            if (focusedKey.equals("CASH")) {
                                                double b = CalculationUtils.add(difference, Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()));
                                                if (Double.compare(b, 0d) < 0) {
                                                    b = 0;
                                                }

                                                et_oddchange.setText("" + NumberUtils.round2half_up(b));
                                            } else {
                                                editText1.setText(NumberUtils.round2half_up(CalculationUtils.sub(Double.valueOf(et_receivable.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString()))) + "");
                                                et_oddchange.setText("0.00");
                                            }
                                            editText1.addTextChangedListener(this);
                                            break;
                                        case "BALANCE":
                                            editText1 = et_customercard;
                                            editText1.removeTextChangedListener(this);
                                            if (focusedKey.equals("CASH")) {
                                                double b = CalculationUtils.add(difference, Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()));
                                                if (Double.compare(b, 0d) < 0) {
                                                    b = 0;
                                                }
                                                et_oddchange.setText("" + NumberUtils.round2half_up(b));
                                            } else {
                                                editText1.setText(NumberUtils.round2half_up(CalculationUtils.sub(Double.valueOf(et_receivable.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString()))) + "");
                                                et_oddchange.setText("0.00");
                                            }
                                            editText1.addTextChangedListener(this);
                                            break;
                                        case "ALIPAY":
                                            editText1 = et_alipay;
                                            editText1.removeTextChangedListener(this);
                                            if (focusedKey.equals("CASH")) {
                                                double b = CalculationUtils.add(difference, Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()));
                                                if (Double.compare(b, 0d) < 0) {
                                                    b = 0;
                                                }
                                                et_oddchange.setText("" + NumberUtils.round2half_up(b));
                                            } else {
                                                editText1.setText(NumberUtils.round2half_up(CalculationUtils.sub(Double.valueOf(et_receivable.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString()))) + "");
                                                et_oddchange.setText("0.00");
                                            }
                                            editText1.addTextChangedListener(this);
                                            break;
                                        case "WEIXIN":
                                            editText1 = et_wechatpay;
                                            editText1.removeTextChangedListener(this);
                                            if (focusedKey.equals("CASH")) {
                                                double b = CalculationUtils.add(difference, Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()));
                                                if (Double.compare(b, 0d) < 0) {
                                                    b = 0;
                                                }
                                                et_oddchange.setText("" + NumberUtils.round2half_up(b));
                                            } else {
                                                editText1.setText(NumberUtils.round2half_up(CalculationUtils.sub(Double.valueOf(et_receivable.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString()))) + "");
                                                et_oddchange.setText("0.00");
                                            }
                                            editText1.addTextChangedListener(this);
                                            break;
                                        case "WEBPAY":
                                            editText1 = et_webpay;
                                            editText1.removeTextChangedListener(this);
                                            if (focusedKey.equals("CASH")) {
                                                double b = CalculationUtils.add(difference, Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()));
                                                if (Double.compare(b, 0d) < 0) {
                                                    b = 0;
                                                }
                                                et_oddchange.setText("" + NumberUtils.round2half_up(b));
                                            } else {
                                                editText1.setText(NumberUtils.round2half_up(CalculationUtils.sub(Double.valueOf(et_receivable.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString()))) + "");
                                                et_oddchange.setText("0.00");
                                            }
                                            editText1.addTextChangedListener(this);
                                            break;
                                    }

                                    // Second pass for the non-cash keys listed here. If the
                                    // focused amount is above the amount due, change is zero when
                                    // the partner holds zero, or equals the cash amount when the
                                    // partner is cash, and the method returns without refocusing.
                                    if (focusedKey.equals("COUPON") || focusedKey.equals("CARD") | focusedKey.equals("BALANCE") || focusedKey.equals("ALIPAY") || focusedKey.equals("WEIXIN")) {
                                        if (Double.doubleToLongBits(Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                            //焦点输入框的金额已经大于应收金额
                                            if (Double.compare(Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()), 0d) == 0) {
                                                et_oddchange.setText("0.00");
                                            } else if (anotherKey.equals("CASH")) {
                                                et_oddchange.setText(NumberUtils.round2half_up(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()));
                                            }
                                            return;
                                        } else {
                                            // If the focused amount is within the amount due and
                                            // cash is the partner, change is recomputed from both
                                            // amounts, the same sum used for the cash partner
                                            // above.
                                            if (anotherKey.equals("CASH")) {

                                                double c = CalculationUtils.sub(CalculationUtils.add(Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString())), Double.valueOf(et_receivable.getText().toString()));
                                                if (Double.compare(c, 0d) < 0) {
                                                    et_oddchange.setText("0.00");
                                                } else {
                                                    et_oddchange.setText("" + NumberUtils.round2half_up(c));
                                                }
                                            }
                                        }
                                    }
                                    // Cash focused: if the partner alone is above the amount due,
                                    // the whole cash amount becomes change. Otherwise change is
                                    // both amounts minus the amount due, floored at zero.
                                    if (focusedKey.equals("CASH")) {
                                        //焦点在现金输入框时计算找零
                                        if (Double.doubleToLongBits(Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString())) > Double.doubleToLongBits(Double.valueOf(et_receivable.getText().toString()))) {
                                            et_oddchange.setText(NumberUtils.round2half_up(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString()));
                                        } else {

                                            double c = CalculationUtils.sub(CalculationUtils.add(Double.valueOf(TextUtils.isEmpty(editText1.getText().toString()) ? "0" : editText1.getText().toString()), Double.valueOf(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString())), Double.valueOf(et_receivable.getText().toString()));
                                            if (Double.compare(c, 0d) < 0) {
                                                et_oddchange.setText("0.00");
                                            } else {
                                                et_oddchange.setText("" + NumberUtils.round2half_up(c));
                                            }
                                        }
                                    }
                                    // Focus is put back on the edited field with its text
                                    // selected, so the next keypad digit starts a new value there.
                                    EditTextUtils.requestFocus(editText);
                                    editText.selectAll();
                                }

                            }
                        } else {
                            //非组合支付: 现金计算找零, 代金券找零为0
                            String month = paymentAdapter.getList().get(paymentAdapter.getSelected());
                            // Single mode. Only cash computes change; coupon forces zero, and the
                            // other modes leave the change field as it is.
                            switch (month) {
                                case "CASH":
                                    double a = 0;
                                    // A lone "." from the keypad is treated like empty input, so
                                    // it is never parsed as a number.
                                    if (TextUtils.isEmpty(s.toString()) || ".".equals(s.toString())) {
                                        et_oddchange.setText("0.00");
                                    } else {
                                        if (Double.compare(a = CalculationUtils.sub(Double.valueOf(et_cash.getText().toString()), Double.valueOf(et_receivable.getText().toString())), 0d) < 0) {
                                            et_oddchange.setText("0.00");
                                        } else {
                                            et_oddchange.setText("" + NumberUtils.round2half_up(a));
                                        }
                                    }
                                    break;
                                case "CARD":
                                    break;
                                case "COUPON":
                                    et_oddchange.setText("0.00");
                                    break;
                                case "BALANCE":
                                    break;
                                case "ALIPAY":
                                    break;
                                case "WEIXIN":
                                    break;
                                case "WEBPAY":
                                    break;
                            }

                        }
                    }
                };

                // Each quick cash button puts its own label text into the cash field, which fires
                // the watcher and updates the change.
                b_pay10.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        et_cash.setText(b_pay10.getText().toString());
                    }
                });
                b_pay20.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        et_cash.setText(b_pay20.getText().toString());
                    }
                });
                b_pay50.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        et_cash.setText(b_pay50.getText().toString());
                    }
                });
                b_pay100.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        et_cash.setText(b_pay100.getText().toString());
                    }
                });
                // The int cast drops the fraction of div(realreceivable, 100) before one is added.
                // If div gives the plain quotient, 86.50 yields multiple 1 and 250 yields 3.
                int multiple = (int) CalculationUtils.div(realreceivable, 100) + 1;

                // The first quick button then reads 100 times that multiple, for example 100.00
                // for 86.50 or 300.00 for 250.
                b_pay10.setText(NumberUtils.round2half_up(CalculationUtils.mul(100, multiple)));
                // The watcher is attached before the cash field is filled below, so that fill
                // already computes the change. Edits in et_alipay and et_wechatpay do not reach
                // the watcher.
                et_cash.addTextChangedListener(amountWatcher);
                et_card.addTextChangedListener(amountWatcher);
                et_coupon.addTextChangedListener(amountWatcher);
                et_customercard.addTextChangedListener(amountWatcher);
                et_webpay.addTextChangedListener(amountWatcher);

                // Fills cash with the amount due. In single cash mode the watcher then shows 0.00
                // change.
                et_cash.setText("" + NumberUtils.round2half_up(realreceivable));

                //默认选中首项,即现金支付
                paymentAdapter.setSelection(0);
                ((XActivity) mActivity).ifclearetfocus = false;
                // Cash gets focus and selection first; the default-payment handling below may move
                // both to another mode.
                EditTextUtils.requestFocus(et_cash);
                et_cash.selectAll();
                // Turns the settings' default payment key into an adapter position. BALANCE is
                // used only online with the customer feature enabled, otherwise cash. WEBPAY is
                // position 4 with customers enabled and 3 without, or cash when offline.
                int position = 0;
                String default_payment = App.getInstance().getGetSettingModel().getData().getDefault_payment();
                switch (default_payment) {
                    case "CASH":
                        position = 0;
                        paymentAdapter.setSelection(0);
                        break;
                    case "CARD":
                        position = 1;
                        paymentAdapter.setSelection(1);
                        break;
                    case "COUPON":
                        position = 2;
                        paymentAdapter.setSelection(2);
                        break;
                    case "BALANCE":
                        // Both network use and the customer feature are required for balance,
                        // matching the offline guard in checkout.
                        if (XApi.ifusenetwork && App.getInstance().isIfcustomerenabled()) {
                            position = 3;
                            paymentAdapter.setSelection(3);
                        } else {
                            position = 0;
                            paymentAdapter.setSelection(0);
                        }
                        break;
                    case "ALIPAY":
                        position = 4;
                        paymentAdapter.setSelection(4);
                        break;
                    case "WEIXIN":
                        position = 5;
                        paymentAdapter.setSelection(5);
                    case "WEBPAY":
                        if (XApi.ifusenetwork) {
                            if (App.getInstance().isIfcustomerenabled()) {
                                position = 4;
                                paymentAdapter.setSelection(4);
                            } else {
                                position = 3;
                                paymentAdapter.setSelection(3);
                            }
                        } else {
                            position = 0;
                            paymentAdapter.setSelection(0);
                        }
                        break;
                }
                // After the simulated tile click, the row visibility for the chosen position is
                // also set directly below, so the initial layout matches the default mode even if
                // the click path leaves it different.
                paymentAdapter.performitemclick(position);
                // Mirrors the single-mode branch of the tile click listener for the default
                // position.
                if (!paymentAdapter.isIfcombinepay()) {
                    //如果是单结算方式
                    String s = paymentAdapter.getList().get(position);
                    switch (s) {
                        case "CASH":
                            ll_cash.setVisibility(View.VISIBLE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_customer.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.GONE);
                            ll_webpay.setVisibility(View.GONE);
                            EditTextUtils.requestFocus(et_cash);
                            et_cash.selectAll();
                            ll_quickcashpayment.setVisibility(View.VISIBLE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "CARD":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.VISIBLE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_customer.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.GONE);
                            ll_webpay.setVisibility(View.GONE);
                            ll_quickcashpayment.setVisibility(View.GONE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "COUPON":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.VISIBLE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_customer.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.GONE);
                            ll_webpay.setVisibility(View.GONE);
                            EditTextUtils.requestFocus(et_coupon);
                            et_coupon.selectAll();
                            et_oddchange.setText("0.00");
                            ll_quickcashpayment.setVisibility(View.GONE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "BALANCE":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.VISIBLE);
                            ll_customer.setVisibility(View.VISIBLE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.GONE);
                            ll_webpay.setVisibility(View.GONE);
                            ll_quickcashpayment.setVisibility(View.GONE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "ALIPAY":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_customer.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.VISIBLE);
                            ll_wechatpay.setVisibility(View.GONE);
                            ll_webpay.setVisibility(View.GONE);
                            ll_quickcashpayment.setVisibility(View.GONE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "WEIXIN":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_customer.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.VISIBLE);
                            ll_webpay.setVisibility(View.GONE);
                            ll_quickcashpayment.setVisibility(View.GONE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "WEBPAY":
                            ll_cash.setVisibility(View.GONE);
                            ll_card.setVisibility(View.GONE);
                            ll_coupon.setVisibility(View.GONE);
                            ll_customercard.setVisibility(View.GONE);
                            ll_customer.setVisibility(View.GONE);
                            ll_alipay.setVisibility(View.GONE);
                            ll_wechatpay.setVisibility(View.GONE);
                            ll_webpay.setVisibility(View.VISIBLE);
                            ll_quickcashpayment.setVisibility(View.GONE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                    }

                } else {
                    // Mirrors the combined branch of the tile click listener, including hiding the
                    // lastclicked row, then re-enables the non-cash fields.
                    if (lastclicked != -1) {
                        String lastpaymode = paymentAdapter.getList().get(lastclicked);
                        switch (lastpaymode) {
                            case "CASH":
                                ll_cash.setVisibility(View.GONE);
                                break;
                            case "CARD":
                                ll_card.setVisibility(View.GONE);
                                break;
                            case "COUPON":
                                ll_coupon.setVisibility(View.GONE);
                                break;
                            case "BALANCE":
                                ll_customercard.setVisibility(View.GONE);
                                ll_customer.setVisibility(View.GONE);
                                break;
                            case "ALIPAY":
                                ll_alipay.setVisibility(View.GONE);
                                break;
                            case "WEIXIN":
                                ll_wechatpay.setVisibility(View.GONE);
                                break;
                            case "WEBPAY":
                                ll_webpay.setVisibility(View.GONE);
                                break;
                        }


                    }

                    // The default mode's field is reset to "0.00" and focused, which in combined
                    // mode replaces the cash fill made above.
                    String s = paymentAdapter.getList().get(position);
                    switch (s) {
                        case "CASH":
                            EditTextUtils.requestFocus(et_cash);
                            et_cash.setText("0.00");
                            et_cash.selectAll();
                            ll_cash.setVisibility(View.VISIBLE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "CARD":
                            EditTextUtils.requestFocus(et_card);
                            et_card.setText("0.00");
                            et_card.selectAll();
                            ll_card.setVisibility(View.VISIBLE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "COUPON":
                            EditTextUtils.requestFocus(et_coupon);
                            et_coupon.setText("0.00");
                            et_coupon.selectAll();
                            ll_coupon.setVisibility(View.VISIBLE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "BALANCE":
                            EditTextUtils.requestFocus(et_customercard);
                            et_customercard.setText("0.00");
                            et_customercard.selectAll();
                            ll_customercard.setVisibility(View.VISIBLE);
                            ll_customer.setVisibility(View.VISIBLE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "ALIPAY":
                            EditTextUtils.requestFocus(et_alipay);
                            et_alipay.setText("0.00");
                            et_alipay.selectAll();
                            ll_alipay.setVisibility(View.VISIBLE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "WEIXIN":
                            EditTextUtils.requestFocus(et_wechatpay);
                            et_wechatpay.setText("0.00");
                            et_wechatpay.selectAll();
                            ll_wechatpay.setVisibility(View.VISIBLE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                        case "WEBPAY":
                            EditTextUtils.requestFocus(et_webpay);
                            et_webpay.setText("0.00");
                            et_webpay.selectAll();
                            ll_webpay.setVisibility(View.VISIBLE);
                            et_receivable.setText(NumberUtils.round2half_up(realreceivable));
                            break;
                    }
                    //只要选了CASH,就显示快速收款设置
                    boolean ifcash = false;
                    // Shows the quick cash row whenever CASH is among the checked records.
                    for (int i = 0; i < paymentAdapter.getCheckedrecords().size(); i++) {
                        if (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(i)).equals("CASH")) {
                            ifcash = true;
                        }
                    }
                    if (ifcash) {
                        ll_quickcashpayment.setVisibility(View.VISIBLE);
                    } else {
                        ll_quickcashpayment.setVisibility(View.GONE);
                    }
                    et_card.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_customercard.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_alipay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_wechatpay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_webpay.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    et_card.setEnabled(true);
                    et_customercard.setEnabled(true);
                    et_alipay.setEnabled(true);
                    et_wechatpay.setEnabled(true);
                    et_webpay.setEnabled(true);
                    et_card.setSelectAllOnFocus(true);
                    et_customercard.setSelectAllOnFocus(true);
                    et_alipay.setSelectAllOnFocus(true);
                    et_wechatpay.setSelectAllOnFocus(true);
                    et_webpay.setSelectAllOnFocus(true);
                }

                // Registered only after the startup wiring has run, so a settings event arriving
                // earlier is not seen. It re-applies printer row visibility and replays the
                // default payment click, without calling setSelection.
                BusProvider.getBus().subscribe(SettleFragment.this, new RxBus.Callback<GetSettingEvent>() {
                    @Override
                    public void onEvent(GetSettingEvent event) {
                        final Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                // Emits on whatever thread posts the event; observeOn below moves
                                // the UI work to the main thread.
                                emitter.onNext(true);
                            }
                        });
                        Observer<Object> observer = new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // Same printer rules as at startup, so a settings change that
                                // turns a printer on or off updates the rows while this panel is
                                // open.
                                if (App.getInstance().getPrinter_tagBean().isPrint_enabled() && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
                                    ll_printlabel.setVisibility(View.VISIBLE);
                                    s_printlabelaftersettle.setVisibility(View.VISIBLE);
                                }else{
                                    ll_printlabel.setVisibility(View.GONE);
                                    s_printlabelaftersettle.setVisibility(View.GONE);
                                }
                                boolean ifprintlabelaftersettle = Hawk.get("HAWK_KEY_PRINTLABELAFTERSETTLE", true);
                                s_printlabelaftersettle.setChecked(ifprintlabelaftersettle);
                                s_printlabelaftersettle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        Hawk.put("HAWK_KEY_PRINTLABELAFTERSETTLE", isChecked);
                                    }
                                });
                                if (App.getInstance().getPrinter_kitchenBean().isPrint_enabled() && App.getInstance().getGetSettingModel().getData().getIndustry().equals("1003")){
                                    ll_printkitchen.setVisibility(View.VISIBLE);
                                    s_printreceiptekitchenaftersettle.setVisibility(View.VISIBLE);
                                }else{
                                    ll_printkitchen.setVisibility(View.GONE);
                                    s_printreceiptekitchenaftersettle.setVisibility(View.GONE);
                                }
                                boolean ifprintkitchenaftersettle = Hawk.get("HAWK_KEY_PRINTKITCHENTICKETAFTERSETTLE", true);
                                s_printreceiptekitchenaftersettle.setChecked(ifprintkitchenaftersettle);
                                s_printreceiptekitchenaftersettle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        Hawk.put("HAWK_KEY_PRINTKITCHENTICKETAFTERSETTLE", isChecked);
                                    }
                                });
                                // Default payment mapping as at startup, except that unavailable
                                // BALANCE keeps position 0 by leaving the initial value.
                                int position = 0;
                                String default_payment = App.getInstance().getGetSettingModel().getData().getDefault_payment();
                                switch (default_payment) {
                                    case "CASH":
                                        position = 0;
                                        break;
                                    case "CARD":
                                        position = 1;
                                        break;
                                    case "COUPON":
                                        position = 2;
                                        break;
                                    case "BALANCE":
                                        if (XApi.ifusenetwork && App.getInstance().isIfcustomerenabled()) {
                                            App.getInstance().getCustomer();
                                            position = 3;
                                        }
                                        break;
                                    case "ALIPAY":
                                        position = 4;
                                        break;
                                    case "WEIXIN":
                                        position = 5;
                                        break;
                                    case "WEBPAY":
                                        if (XApi.ifusenetwork) {
                                            if (App.getInstance().isIfcustomerenabled()) {
                                                position = 4;
                                            } else {
                                                position = 3;
                                            }
                                        } else {
                                            position = 0;
                                        }
                                        break;
                                }
                                // Only the tile click is simulated here; row visibility follows
                                // from the click listener's own handling.
                                paymentAdapter.performitemclick(position);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        };
                        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // subscribeOn io keeps the wait for onAttach off the main thread, and observeOn runs the
        // wiring on the main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

        // Registered at once, unlike the settings callback. It touches only the customer text
        // views, and only when a customer is set.
        BusProvider.getBus().subscribe(SettleFragment.this, new RxBus.Callback<RefreshCustomerEvent>() {
            @Override
            public void onEvent(RefreshCustomerEvent event) {
                final Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        emitter.onNext(true);
                    }
                });
                Observer<Object> observer = new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Rewrites name with code, balance and points from the current customer,
                        // in the same format as the initial fill.
                        if (App.getInstance().getCustomer() != null) {
                            tv_customernameandcode.setText(App.getInstance().getCustomer().getCustomer_name() + "\n" + App.getInstance().getCustomer().getCustomer_code());
                            tv_customerbalance.setText(StringUtils.getString(R.string.customerbalance_simple) + "\n" + NumberUtils.round2half_up(App.getInstance().getCustomer().getBalance()));
                            tv_customerpoint.setText(StringUtils.getString(R.string.customerpoint_simple) + "\n" + NumberUtils.roundCustomerPointhalf_up(Double.valueOf(App.getInstance().getCustomer().getPoint())));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                };
                observable.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            }
        });

        // Set by checkout when balance was chosen without a customer. The new instance restores
        // the earlier payment choice.
        if (((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifclickcustomer) {
            final Observable<Object> observable2 = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    // Waits on an io thread until the main-thread wiring has created the adapter.
                    // The observer's onNext is then queued on the main thread behind the wiring
                    // callback, so every listener already exists when it runs.
                    while (paymentAdapter == null) {

                    }
                    emitter.onNext(true);
                }
            });
            Observer<Object> observer2 = new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // Restores combined mode by checking the switch and flagging the adapter,
                    // re-clicks the mode saved as lastclick, then clicks position 3.
                    if (((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifcombine) {
                        sb_combinepay.setChecked(true);
                        paymentAdapter.setIfcombinepay(true);
                        paymentAdapter.performitemclick(((HomeSettleFragment) SettleFragment.this.getParentFragment()).lastclick);
                        paymentAdapter.performitemclick(3);
                    } else {
                        // In single mode only position 3 is clicked.
                        paymentAdapter.performitemclick(3);
                    }
                    ((HomeSettleFragment) SettleFragment.this.getParentFragment()).ifclickcustomer = false;
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };
            observable2.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer2);
        }
    }

    /**
     * Records the position whose row the next combined-mode click hides.
     */
    public void setLastClicked(int position) {
        lastclicked = position;
    }


    /**
     * Hides the row for the given adapter position, using the same key-to-row mapping as the click
     * handling.
     */
    public void updatenotcombinepayed(int position) {
        String lastpaymode = paymentAdapter.getList().get(position);
        switch (lastpaymode) {
            case "CASH":
                ll_cash.setVisibility(View.GONE);
                break;
            case "CARD":
                ll_card.setVisibility(View.GONE);
                break;
            case "COUPON":
                ll_coupon.setVisibility(View.GONE);
                break;
            case "BALANCE":
                ll_customercard.setVisibility(View.GONE);
                ll_customer.setVisibility(View.GONE);
                break;
            case "ALIPAY":
                ll_alipay.setVisibility(View.GONE);
                break;
            case "WEIXIN":
                ll_wechatpay.setVisibility(View.GONE);
                break;
            case "WEBPAY":
                ll_webpay.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * True after a focus change, a select-all, the reset key or a delete while selected; the next
     * digit then replaces the text. Typing a digit or deleting from a partly edited value sets it
     * false.
     */
    private boolean ifallselected;

    /**
     * Returns a two-slot array of the amount fields in checked-record order. An unknown key leaves
     * its slot null.
     */
    private EditText[] getEditTexts(PaymentAdapter paymentAdapter) {
        EditText[] editTexts = new EditText[2];
        // Combined: slot 0 is the first checked mode; slot 1 is filled only when exactly two are
        // checked, otherwise it stays null.
        if (paymentAdapter.isIfcombinepay()) {
            switch (paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(0))) {
                case "CASH":
                    editTexts[0] = et_cash;
                    break;
                case "CARD":
                    editTexts[0] = et_card;
                    break;
                case "COUPON":
                    editTexts[0] = et_coupon;
                    break;
                case "BALANCE":
                    editTexts[0] = et_customercard;
                    break;
                case "ALIPAY":
                    editTexts[0] = et_alipay;
                    break;
                case "WEIXIN":
                    editTexts[0] = et_wechatpay;
                    break;
                case "WEBPAY":
                    editTexts[0] = et_webpay;
                    break;
            }
            if (paymentAdapter.getCheckedrecords().size() == 2) {
                String s = paymentAdapter.getList().get(paymentAdapter.getCheckedrecords().get(1));
                switch (s) {
                    case "CASH":
                        editTexts[1] = et_cash;
                        break;
                    case "CARD":
                        editTexts[1] = et_card;
                        break;
                    case "COUPON":
                        editTexts[1] = et_coupon;
                        break;
                    case "BALANCE":
                        editTexts[1] = et_customercard;
                        break;
                    case "ALIPAY":
                        editTexts[1] = et_alipay;
                        break;
                    case "WEIXIN":
                        editTexts[1] = et_wechatpay;
                        break;
                    case "WEBPAY":
                        editTexts[1] = et_webpay;
                        break;
                }

            }
        } else {
            // Single mode: slot 0 is the selected mode's field.
            String s = paymentAdapter.getList().get(paymentAdapter.getSelected());
            switch (s) {
                case "CASH":
                    editTexts[0] = et_cash;
                    break;
                case "CARD":
                    editTexts[0] = et_card;
                    break;
                case "COUPON":
                    editTexts[0] = et_coupon;
                    break;
                case "BALANCE":
                    editTexts[0] = et_customercard;
                    break;
                case "ALIPAY":
                    editTexts[0] = et_alipay;
                    break;
                case "WEIXIN":
                    editTexts[0] = et_wechatpay;
                case "WEBPAY":
                    editTexts[0] = et_webpay;
                    break;
            }
            // Slot 1 is cleared explicitly, so single-mode callers can tell from it that only one
            // amount exists.
            editTexts[1] = null;
        }
        return editTexts;
    }


    /**
     * Checks connectivity through the user service with an empty parameter map. On success it
     * opens CreditCardDialog on the given activity with a fixed request string; on failure it
     * shows the network error toast.
     */
    public static void doCCPurchase(final HomeActivity context, String trade_no) {
        Map<String, Object> map = new HashMap<>();
        // The API and scheduler transformers are applied before subscribing, so the success and
        // failure callbacks handle the result of this single call.
        Api.getUserService().checkNetwork(map).compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Only a toast is shown on failure; the credit card dialog is not opened.
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(BaseModel data) {
                        // Logged just before the dialog is opened, which happens only after a
                        // successful network check.
                        Log.e("--- devlog->", "open credit card dialog");
                        CreditCardDialog.showDialog(context, "https://api.iotpaycloud.com/cc/purchase?key=H4sIAAAAAAAAA62SzWrjMBSF30UDnU1I_SM5UqAMrpJAN9NVd9rY0s3EHlsyspRJKH33keTSdmCgmxqMzD33HFnf1TNSjWvQFj0LJP3szAj2QQm0FSiLT4WxQCuBRnl6tArsTxO0nLANoxjTYlFeDXk0kIomg_TWgpbXpPB6l4rNaLx2MSG2hkJv2pQokLpIo4dOQ2rUxnXH65MdknZybpq3Qojb-Co4w2CmdWfc1FzXsolFDX8UjCZ-ysaquJ6LJKSk9XSaUrAF563-imALsx9cDP7RtPIuz_MbaRTcFSX-djReLQeZfduDdGm3Xs1H9V0IXynchoW2iqSm1qiFk4PZ3Sy-7pdepsAY3edVdb87cE4x5ZQHeDXB2YaRMgsBL2iFZgi84UGFQbq-hUvF9EWz0hx7nZe0JFWX_aaqoNRfijMLBtDnzho9gnZom63euYSEVyq3_yPyxmOhEVl8TiLsN5nZNUMsh-GvPlynf25TOnb4g3J32BeEE77n96wuGMsp3hFcc14fyoJs0MtfCBBhr7gCAAA=");
                    }
                });
    }

    /**
     * The settings and customer refresh handlers of this fragment are unregistered when it is
     * destroyed; those of the home screen stay.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);

    }

    /**
     * setChecked fires the listener registered in initData only when the state actually changes,
     * which persists the new value under HAWK_KEY_SETTLE.
     */
    public void setifprint(boolean ifprint) {
        s_printreceipte.setChecked(ifprint);
    }

    /**
     * Exposes the kitchen switch so callers can read its checked state directly.
     */
    public Switch getS_printreceiptekitchenaftersettle() {
        return s_printreceiptekitchenaftersettle;
    }

    /**
     * Like setifprint, this persists through the initData listener only when the state changes.
     */
    public void setifprintkitchenaftersettle(boolean ifprintkitchenaftersettle) {
        s_printreceiptekitchenaftersettle.setChecked(ifprintkitchenaftersettle);
    }
    public Switch getS_printlabelaftersettle() {
        return s_printlabelaftersettle;
    }

    /**
     * Persists under HAWK_KEY_PRINTLABELAFTERSETTLE through the listener, again only on a real
     * state change.
     */
    public void setifprintlabelaftersettle(boolean ifprintlabelaftersettle) {
        s_printlabelaftersettle.setChecked(ifprintlabelaftersettle);
    }

}
