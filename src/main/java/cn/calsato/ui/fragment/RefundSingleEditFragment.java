/*
 * Edits one row of a refund-by-sale-order screen. It fills the form from the sale item and its
 * edit bean at position, lets the cashier change quantity, refund amount, discount and retail
 * price with an on-screen number keyboard, and on confirm writes the quantity and amount back to
 * the adapter of RefundBySaleordernoDetailFragment before finishing the activity. Both data lists
 * come from that fragment's singleton adapter, so position has to be set through newinstance
 * before initData runs. Text watchers chain the fields: discount and retail price recompute each
 * other and the subtotal, and the quantity and subtotal watchers roll back values outside the
 * refundable limits. Input filters normalise what reaches three of the fields, and a settings
 * event turns the employee field on or off.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.RefundbysaleordernoEditBean;
import cn.calsato.db.STOCKSDBUtils;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.STOCKS;
import cn.calsato.event.GetSettingEvent;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.VirtualKeyboardView;

import com.blankj.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefundSingleEditFragment extends XFragment {


    /**
     * Row index used for both saleorderitems and refundbysaleordernoEditBeans. It stays 0 unless
     * newinstance sets it before initData.
     */
    private int position;
    /**
     * Field the virtual keyboard writes into. The focus listeners and the discount preset buttons
     * set it. While it is still null, key presses are ignored.
     */
    private EditText editText;
    /**
     * Key list of the virtual keyboard, indexed by the same grid position that the item click
     * handler receives. Each entry's "name" is the text that key inserts.
     */
    private ArrayList<Map<String, String>> valueList;
    /**
     * True right after a field gains focus or a preset is applied, so the next appending key
     * replaces the whole text and delete clears it. Appending and delete keys reset it, but a
     * decimal-point press while it is true changes nothing.
     */
    private boolean ifallselected;
    /**
     * Texts of quantity and subtotal captured in beforeTextChanged. They are written back when a
     * new value breaks a limit.
     */
    private String before, amountbefore;
    private Animation enterAnim;
    private Animation exitAnim;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_product)
    ImageView iv_product;
    @BindView(R.id.iv_gift)
    ImageView iv_gift;
    @BindView(R.id.iv_isgiftgood)
    ImageView iv_isgiftgood;
    @BindView(R.id.iv_isweighgood)
    ImageView iv_isweighgood;
    @BindView(R.id.et_barcode)
    EditText et_barcode;
    @BindView(R.id.et_price)
    EditText et_price;
    @BindView(R.id.et_discount)
    EditText et_discount;
    @BindView(R.id.et_retailprice)
    EditText et_retailprice;
    @BindView(R.id.et_quantity)
    EditText et_quantity;
    @BindView(R.id.et_subtotal)
    EditText et_subtotal;
    @BindView(R.id.tv_productnameandcustprops)
    TextView tv_productnameandcustprops;
    @BindView(R.id.et_employee)
    EditText et_employee;
    @BindView(R.id.et_stockqty)
    TextView et_stockqty;


    @BindView(R.id.vkv_item)
    VirtualKeyboardView vkv_item;
    @BindView(R.id.b_confirm)
    Button b_confirm;
    @BindView(R.id.rl_gift)
    RelativeLayout rl_gift;
    @BindView(R.id.b_50)
    Button b_50;
    @BindView(R.id.b_80)
    Button b_80;
    @BindView(R.id.b_88)
    Button b_88;
    @BindView(R.id.b_90)
    Button b_90;
    @BindView(R.id.b_delete)
    Button b_delete;
    @BindView(R.id.b_gift)
    Button b_gift;
    @BindView(R.id.b_subquantity)
    Button b_subquantity;
    @BindView(R.id.b_addquantity)
    Button b_addquantity;
    @BindView(R.id.b_takeweight)
    Button b_takeweight;

    private EMPLOYEES employee;
    /**
     * Filled in initData from the detail fragment's adapter getters. The row at position supplies
     * the initial field values, and gift toggling sets the flag on the item object taken from this
     * list.
     */
    private List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans;
    private List<SALEORDERITEMS> saleorderitems;

    private Employee_ThirdWindow_Fragment employee_thirdWindow_fragment;
    /**
     * Set to true whenever the discount or retail price watcher runs, and reset to false in
     * initData.
     */
    private boolean ifchangepriceanddiscount = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_refundsingleedit;
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Drops the settings-event subscription made in initEvents, so later GetSettingEvent posts no
     * longer reach this fragment's destroyed views.
     */
    @Override
    public void onDestroyView() {
        BusProvider.getBus().unregister(this);
        super.onDestroyView();
    }



    /**
     * The order of steps matters. The lists must be read before updateData, which indexes them by
     * position. updateData sets the texts before any filter or quantity/subtotal watcher exists,
     * so the stored values appear unaltered and no limit check runs on them. It attaches the
     * discount and retail watchers only after filling the fields. initViews then adds the filters,
     * and initListeners adds the quantity and subtotal watchers.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        //获取初始数据
        refundbysaleordernoEditBeans = RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getRefundbysaleordernoEditBeans();
        saleorderitems = RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getList();
        ifchangepriceanddiscount = false;
        //数据填充
        updateData();
        initData();
        initAnim();
        initSettings();
        initViews();
        initListeners();
        initEvents();

    }

    /**
     * Returns this same fragment, not a new one, after storing the row index. It must run before
     * initData, since every list access there uses position.
     */
    public RefundSingleEditFragment newinstance(int position) {
        RefundSingleEditFragment refundSingleEditFragment = this;
        refundSingleEditFragment.position = position;
        return refundSingleEditFragment;
    }

    /**
     * For each GetSettingEvent, item_guide_enabled is re-read from the app settings: "0" disables
     * the employee field, "1" enables it, and any other value leaves it as it is. The one-item
     * Observable with observeOn only serves to run that view update on the main thread.
     */
    private void initEvents() {
        BusProvider.getBus().subscribe(this, new RxBus.Callback<GetSettingEvent>() {
            @Override
            public void onEvent(GetSettingEvent getSettingEvent) {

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
                                if (App.getInstance().getGetSettingModel().getData().getItem_guide_enabled().equals("0")) {

                                    et_employee.setEnabled(false);

                                } else if (App.getInstance().getGetSettingModel().getData().getItem_guide_enabled().equals("1")) {

                                    et_employee.setEnabled(true);

                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }

    /**
     * Caches the key list so the grid click handler can look up each key's text by grid index.
     */
    private void initData() {
        valueList = vkv_item.getValueList();
    }

    private void initAnim() {
        // 加载键盘进出动画
        enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);
    }

    /**
     * Wires every control. Clicking or focusing one of the four numeric fields raises the virtual
     * keyboard. Focusing also makes that field the keyboard target and, for discount and retail
     * price, swaps the two recalculating watchers.
     */
    private void initListeners() {

        // Clicking a field that already has focus does not fire its focus listener, so each
        // numeric field also raises the keyboard on click, for example after the back control hid
        // it. The activity flag is false while the keyboard shows and true again once it is
        // hidden.
        et_discount.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                vkv_item.setFocusable(true);
                vkv_item.setFocusableInTouchMode(true);
                vkv_item.startAnimation(enterAnim);
                vkv_item.setVisibility(View.VISIBLE);
                ((XActivity) getActivity()).ifclearetfocus = false;
            }
        });
        et_retailprice.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                vkv_item.setFocusable(true);
                vkv_item.setFocusableInTouchMode(true);
                vkv_item.startAnimation(enterAnim);
                vkv_item.setVisibility(View.VISIBLE);
                ((XActivity) getActivity()).ifclearetfocus = false;
            }
        });
        et_quantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                vkv_item.setFocusable(true);
                vkv_item.setFocusableInTouchMode(true);
                vkv_item.startAnimation(enterAnim);
                vkv_item.setVisibility(View.VISIBLE);
                ((XActivity) getActivity()).ifclearetfocus = false;
            }
        });
        et_subtotal.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                vkv_item.setFocusable(true);
                vkv_item.setFocusableInTouchMode(true);
                vkv_item.startAnimation(enterAnim);
                vkv_item.setVisibility(View.VISIBLE);
                ((XActivity) getActivity()).ifclearetfocus = false;
            }
        });

        // Only the watcher of the field being edited stays attached. The discount watcher sets the
        // retail price and the retail watcher sets the discount, so with both attached each change
        // would set off the other again. Removing before adding also keeps a watcher from being
        // registered twice across repeated focus changes.
        et_discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText = et_discount;
                    ifallselected = true;
                    //先移除文本监听器，再重新添加监听器
                    et_retailprice.removeTextChangedListener(et_retailprice_TextWatcher);
                    et_discount.removeTextChangedListener(et_discount_TextWatcher);
                    et_discount.addTextChangedListener(et_discount_TextWatcher);
                    vkv_item.setFocusable(true);
                    vkv_item.setFocusableInTouchMode(true);
                    vkv_item.startAnimation(enterAnim);
                    vkv_item.setVisibility(View.VISIBLE);
                    ((XActivity) getActivity()).ifclearetfocus = false;
                }
            }
        });

        et_retailprice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText = et_retailprice;
                    ifallselected = true;
                    //先移除文本监听器，再重新添加监听器
                    et_discount.removeTextChangedListener(et_discount_TextWatcher);
                    et_retailprice.removeTextChangedListener(et_retailprice_TextWatcher);
                    et_retailprice.addTextChangedListener(et_retailprice_TextWatcher);
                    // While the gift icon is visible, gaining focus does not raise the keyboard.
                    // b_gift makes the icon visible before it requests focus here, so marking a
                    // gift leaves the keyboard down.
                    if (iv_gift.getVisibility() != View.VISIBLE) {

                        vkv_item.setFocusable(true);
                        vkv_item.setFocusableInTouchMode(true);
                        vkv_item.startAnimation(enterAnim);
                        vkv_item.setVisibility(View.VISIBLE);
                        ((XActivity) getActivity()).ifclearetfocus = false;
                    }
                }
            }
        });
        // Quantity and subtotal only become the keyboard target here. Their watchers are attached
        // once in initListeners and stay attached.
        et_quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText = et_quantity;
                    ifallselected = true;
                    vkv_item.setFocusable(true);
                    vkv_item.setFocusableInTouchMode(true);
                    vkv_item.startAnimation(enterAnim);
                    vkv_item.setVisibility(View.VISIBLE);
                    ((XActivity) getActivity()).ifclearetfocus = false;
                }
            }
        });
        et_subtotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText = et_subtotal;
                    ifallselected = true;
                    vkv_item.setFocusable(true);
                    vkv_item.setFocusableInTouchMode(true);
                    vkv_item.startAnimation(enterAnim);
                    vkv_item.setVisibility(View.VISIBLE);
                    ((XActivity) getActivity()).ifclearetfocus = false;
                }
            }
        });

        // Checks the refund quantity against the still refundable amount, the item's qty minus its
        // refund_qty. For example, with qty 3 and refund_qty 1, entering 3 is rolled back with a
        // toast because only 2 remain. A rollback calls setText, which runs this watcher again on
        // the restored text. Any accepted value then recomputes the subtotal.
        TextWatcher quantityWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // doubleToLongBits is negative only for negative values and -0.0. For
                    // non-negative numbers the bit patterns sort in the same order as the values,
                    // and the upper-limit comparison relies on that.
                    if (Double.doubleToLongBits(Double.valueOf(s.toString())) < 0) {
                        et_quantity.setText(before);
                        ToastUtils.showToastShort(R.string.quantitycannotbelessequalzero);
                    } else if (Double.doubleToLongBits(Double.valueOf(s.toString())) > Double.doubleToLongBits(CalculationUtils.sub(Double.valueOf(saleorderitems.get(position).getQty()), Double.valueOf(saleorderitems.get(position).getRefund_qty())))) {
                        et_quantity.setText(before);
                        ToastUtils.showToastShort(R.string.refundsquantitycannotbegreaterthansettlequantity);
                    } else {
                        // Subtotal = the row's refundable amount (coupon share left out) / quantity
                        // still refundable × refund quantity, rounded to two places, e.g.
                        // 37.50 / 3 × 2 = 25.00. Setting it runs the subtotal watcher's limit check.
                        et_subtotal.setText("" + NumberUtils.round2half_up(CalculationUtils.div(CalculationUtils.mul(RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getCanberefundamountmax(), Double.valueOf(et_quantity.getText().toString())), CalculationUtils.sub(Double.valueOf(saleorderitems.get(position).getQty()), Double.valueOf(saleorderitems.get(position).getRefund_qty())))));
                    }
                }
            }
        };

        et_quantity.addTextChangedListener(quantityWatcher);

        // Rolls back a negative subtotal, or one above the adapter's refundable maximum rounded to
        // two places, by restoring amountbefore with a toast. For example, a maximum of 25.004
        // rounds to 25.00, so 25.01 is rejected. This field has no input filter, so empty text is
        // possible and skips both checks. The check also covers subtotals written by the quantity,
        // discount and retail watchers.
        et_subtotal.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                amountbefore = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Double.doubleToLongBits(Double.valueOf(s.toString())) < Double.doubleToLongBits(0)) {
                        et_subtotal.setText(amountbefore);
                        ToastUtils.showToastShort(R.string.amountcannotbelessequalzero);
                    } else if (Double.doubleToLongBits(Double.valueOf(s.toString())) > Double.doubleToLongBits(Double.valueOf(NumberUtils.round2half_up(RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getCanberefundamountmax())))) {
                        et_subtotal.setText(amountbefore);
                        ToastUtils.showToastShort(R.string.refundsamountcannotbegreaterthansettleamount);
                    }
                }

            }
        });

        // Confirm needs a non-empty, non-zero quantity and a non-empty amount. It then copies the
        // values into the detail screen's adapter row and closes the activity.
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(et_quantity.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_pleaseinputquantity);
                    return;
                }
                // Only an exact +0.0 has bit pattern 0, so texts such as "0" or "0.00" are
                // rejected here.
                if (Double.doubleToLongBits(Double.valueOf(et_quantity.getText().toString())) == 0) {
                    ToastUtils.showToastShort(R.string.refund_tip_quantitycannotbezero);
                    return;
                }
                if (TextUtils.isEmpty(et_subtotal.getText().toString())) {
                    ToastUtils.showToastShort(R.string.refund_tip_pleaseinputamount);
                    return;
                }

                //移除监听器
                if(RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().getTag()!=null&&RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().getTag() instanceof TextWatcher){
                    RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().removeTextChangedListener((TextWatcher)RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().getTag());
                }
                // The watcher kept in the refund-quantity view's tag is detached around this
                // setText and reattached afterwards. That way it does not run for a value written
                // from this screen.
                RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().setText(""+
                        NumberUtils.getQuantity(saleorderitems.get(position)
                                , et_quantity.getText().toString())
                );


                //添加监听器
                if(RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().getTag()!=null&&RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().getTag() instanceof TextWatcher){
                    RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().addTextChangedListener((TextWatcher)RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getTv_refundquantity().getTag());
                }

                // The amount view gets the subtotal rounded to two places, while the edit bean
                // below keeps the raw field texts.
                RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter()
                        .getTv_refundamount()
                        .setText("" + NumberUtils.round2half_up(Double.valueOf(et_subtotal.getText().toString()))
                        );

                // updateData reads these bean values back into the form the next time this row is
                // edited.
                RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getRefundbysaleordernoEditBeans().get(position).setQuantity(et_quantity.getText().toString());
                RefundBySaleordernoDetailFragment.getInstance().getRefundbysaleordernoAdapter().getRefundbysaleordernoEditBeans().get(position).setAmount(et_subtotal.getText().toString());
                getActivity().finish();
            }
        });

        et_employee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        // Clicking the employee field only hides the virtual keyboard and the system soft input.
        et_employee.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                closeEmployee_ThirdWindow_Fragment();
            }
        });

        // Here position is the key's grid index and shadows the row-index field. Index 1 empties
        // the field. Indices 3 to 13 other than 12 append the key's name, or replace the text when
        // ifallselected is true. Index 12 appends the decimal point once, and only when the text
        // is not all selected. Index 14 deletes. Indices 0 and 2 do nothing, and the handler does
        // nothing until editText has been set.
        vkv_item.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                if (editText != null) {
                    if (position == 1) {
                        // The empty text passes through the field's input filter, which turns it
                        // into "0" for discount, retail price and quantity. The subtotal has no
                        // filter, so it stays empty.
                        editText.setText("");
                    }
                    if (position < 14 && position != 12 && position > 2) {
                        // After focusing a field that shows 17.60, the first key press replaces
                        // 17.60 entirely and later presses append to it. Quantity text still
                        // passes its filter, so a non-weighed item keeps only whole numbers.
                        String content = ifallselected ? valueList.get(position).get("name")
                                : editText.getText().toString().trim()
                                + valueList.get(position).get("name");
                        editText.setText(content);
                        Editable ea = editText.getText();
                        editText.setSelection(ea.length());
                        ifallselected = false;
                    } else {
                        if (position > 2) {
                            //输入小数点
                            if (position == 12) {
                                // With the whole text selected, the decimal key is ignored. On
                                // empty text it gives "0" followed by the point, so the value
                                // stays parseable.
                                if (!ifallselected) {
                                    String content = editText.getText().toString().trim();
                                    if (!content.contains(".")) {
                                        if (content.length() == 0) content = "0";
                                        content += valueList.get(position).get("name");
                                        editText.setText(content);
                                        Editable ea = editText.getText();
                                        editText.setSelection(ea.length());
                                    }

                                }
                            }
                        }
                        //输入删除键
                        if (position == 14) {
                            // On an all-selected field, delete clears everything. Otherwise it
                            // drops one character, so 17.60 becomes 17.6. Deleting the last
                            // character leaves empty text, which the filter handles as described
                            // for index 1.
                            if (ifallselected) {
                                editText.setText("");
                            } else {
                                String content = editText.getText().toString().trim();
                                if (content.length() > 0) {
                                    content = content.substring(0, content.length() - 1);
                                    editText.setText(content);
                                    Editable ea = editText.getText();
                                    editText.setSelection(ea.length());
                                }
                            }
                            ifallselected = false;
                        }
                    }
                }


            }
        });


        // Hides the keyboard with the exit animation and sets the activity flag back to true.
        // editText keeps pointing at the last field, so the next key press still goes there once
        // the keyboard is shown again.
        vkv_item.getLayoutBack().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                vkv_item.startAnimation(exitAnim);
                vkv_item.setVisibility(View.GONE);
                ((XActivity) getActivity()).ifclearetfocus = true;
            }
        });

        iv_close.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
            }
        });

        b_delete.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
            }
        });

        // Each preset applies the discount printed on its button. It makes the discount field the
        // target, swaps in the discount watcher just as the focus listener does, and its setText
        // then recomputes the retail price and subtotal. For example, a label of 88 on a 20.00
        // price gives a retail price of 17.60. The label also passes the discount filter.
        b_50.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                editText = et_discount;
                ifallselected = true;
                //先移除文本监听器，再重新添加监听器
                et_retailprice.removeTextChangedListener(et_retailprice_TextWatcher);
                et_discount.removeTextChangedListener(et_discount_TextWatcher);
                et_discount.addTextChangedListener(et_discount_TextWatcher);
                et_discount.setText(b_50.getText().toString());
            }
        });
        b_80.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                editText = et_discount;
                ifallselected = true;
                //先移除文本监听器，再重新添加监听器
                et_retailprice.removeTextChangedListener(et_retailprice_TextWatcher);
                et_discount.removeTextChangedListener(et_discount_TextWatcher);
                et_discount.addTextChangedListener(et_discount_TextWatcher);
                et_discount.setText(b_80.getText().toString());
            }
        });
        b_88.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                editText = et_discount;
                ifallselected = true;
                //先移除文本监听器，再重新添加监听器
                et_retailprice.removeTextChangedListener(et_retailprice_TextWatcher);
                et_discount.removeTextChangedListener(et_discount_TextWatcher);
                et_discount.addTextChangedListener(et_discount_TextWatcher);
                et_discount.setText(b_88.getText().toString());
            }
        });
        b_90.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                editText = et_discount;
                ifallselected = true;
                //先移除文本监听器，再重新添加监听器
                et_retailprice.removeTextChangedListener(et_retailprice_TextWatcher);
                et_discount.removeTextChangedListener(et_discount_TextWatcher);
                et_discount.addTextChangedListener(et_discount_TextWatcher);
                et_discount.setText(b_90.getText().toString());
            }
        });
        // Toggles the row as a gift. Turning it on shows the icon first, so focusing the retail
        // price attaches the retail watcher without raising the keyboard. Then 0.00 is set; the
        // watcher keeps the gift state because the value is zero, and it sets the discount and
        // subtotal to zero. Turning it off restores the sale price, rounded to two places. Its
        // non-zero value makes the watcher hide the icon and clear the flag as well.
        b_gift.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (iv_gift.getVisibility() == View.GONE) {
                    iv_gift.setVisibility(View.VISIBLE);
                    et_retailprice.requestFocus();
                    et_retailprice.setText("0.00");
                    saleorderitems.get(position).setGift_flag(1);
                } else if (iv_gift.getVisibility() == View.VISIBLE) {
                    iv_gift.setVisibility(View.GONE);
                    et_retailprice.requestFocus();
                    et_retailprice.setText("" + NumberUtils.round2half_up(Double.valueOf(saleorderitems.get(position).getSale_price())));
                    saleorderitems.get(position).setGift_flag(0);
                }
            }
        });

        // Steps the quantity by one. The result passes the quantity filter and then the quantity
        // watcher. For a non-weighed item, zero or less turns into 1, and a value above the
        // refundable quantity is rolled back. The plus button on the next listener works the same
        // way upward.
        b_subquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_quantity.setText("" + NumberUtils.formatTotalqty(CalculationUtils.sub(Double.valueOf(et_quantity.getText().toString()), 1)));

            }
        });

        b_addquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_quantity.setText("" + NumberUtils.formatTotalqty(CalculationUtils.add(Double.valueOf(et_quantity.getText().toString()), 1)));

            }
        });

        // On finger lift, focus is cleared first so that the following focus request counts as a
        // new gain of focus. The focus listener then runs again even if the field already had
        // focus, resetting editText, ifallselected and the keyboard on every tap. selectAll
        // highlights the text that the next key will replace. Returning false keeps the normal
        // touch handling.
        et_discount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //只在松手的时候执行一次
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    et_discount.clearFocus();
                    EditTextUtils.requestFocus(et_discount);
                    et_discount.selectAll();
                }
                return false;
            }
        });
        et_retailprice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //只在松手的时候执行一次
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    et_retailprice.clearFocus();
                    EditTextUtils.requestFocus(et_retailprice);
                    et_retailprice.selectAll();
                }
                return false;
            }
        });
        et_quantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //只在松手的时候执行一次
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    et_quantity.clearFocus();
                    EditTextUtils.requestFocus(et_quantity);
                    et_quantity.selectAll();
                }
                return false;
            }
        });
        et_subtotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //只在松手的时候执行一次
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    et_subtotal.clearFocus();
                    EditTextUtils.requestFocus(et_subtotal);
                    et_subtotal.selectAll();
                }
                return false;
            }
        });
    }

    /**
     * Keeps the system soft keyboard from opening for the four numeric fields, leaving input to
     * the virtual keyboard.
     */
    private void initSettings() {
        EditTextUtils.setNotShowSoftInputOnFocus(et_discount);
        EditTextUtils.setNotShowSoftInputOnFocus(et_retailprice);
        EditTextUtils.setNotShowSoftInputOnFocus(et_quantity);
        EditTextUtils.setNotShowSoftInputOnFocus(et_subtotal);
    }

    /**
     * Installs the input filters only after updateData has filled the fields. From then on, every
     * setText and key press on these fields passes through them. Employee enabling follows the
     * same item_guide_enabled rule as the settings event.
     */
    private void initViews() {
        vkv_item.getKeyBoardAdapter().setIfsettle(true);
        et_discount.setFilters(new InputFilter[]{inputFilter_discount});
        et_retailprice.setFilters(new InputFilter[]{inputFilter_retailprice});
        et_quantity.setFilters(new InputFilter[]{inputFilter_quantity});
        if(App.getInstance().getGetSettingModel().getData().getItem_guide_enabled().equals("0")) {

            et_employee.setEnabled(false);

        }else if(App.getInstance().getGetSettingModel().getData().getItem_guide_enabled().equals("1")){

            et_employee.setEnabled(true);

        }
    }

    /**
     * Attached only while the discount field is the one being edited, so its write to the retail
     * price does not set off the retail watcher. The discount filter never leaves the text empty,
     * so parsing it needs no guard here. The tag keeps the discount text just applied.
     */
    private TextWatcher et_discount_TextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            ifchangepriceanddiscount = true;
            //标记数据已改变
            if (getActivity() instanceof HomeActivity) ((HomeActivity)getActivity()).homeSettleFragment.setIfdatachanged(true);
            //如果修改了折扣或零售价，礼品标志改为false
            if (Double.doubleToLongBits(Double.valueOf(s.toString())) != 0) {
                iv_gift.setVisibility(View.GONE);
                saleorderitems.get(position).setGift_flag(0);
            }
            // The retail price is price × discount / 100 and the subtotal is retail price ×
            // quantity, each rounded to two places. For example, price 20.00 with discount 88
            // gives 17.60, and quantity 2 gives 35.20.
            et_retailprice.setText("" + NumberUtils.round2half_up(CalculationUtils.div(CalculationUtils.mul(Double.valueOf(et_price.getText().toString()), Double.valueOf(et_discount.getText().toString())), 100)));
            et_subtotal.setText("" + NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(et_retailprice.getText().toString()), Double.valueOf(et_quantity.getText().toString()))));
            et_discount.setTag(s.toString());
        }
    };
    /**
     * Attached only while the retail price is being edited. It derives the discount from the
     * retail price and the base price, and recomputes the subtotal as retail price × quantity
     * rounded to two places. Empty text skips all recalculation.
     */
    private TextWatcher et_retailprice_TextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ifchangepriceanddiscount = true;
            if (!TextUtils.isEmpty(s.toString())) {
                //如果修改了折扣或零售价，礼品标志改为false
                if (Double.doubleToLongBits(Double.valueOf(s.toString())) != 0) {
                    iv_gift.setVisibility(View.GONE);
                    saleorderitems.get(position).setGift_flag(0);
                }
                //标记数据已改变
                if (getActivity() instanceof HomeActivity) ((HomeActivity)getActivity()).homeSettleFragment.setIfdatachanged(true);
                // The field shows the percentage rounded to an integer, and the tag below keeps it
                // unrounded. For example, 17.00 on a 20.00 price gives 85. The text then passes
                // the discount filter, which removes any decimal point.
                et_discount.setText("" + NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(Double.valueOf(et_retailprice.getText().toString()), Double.valueOf(et_price.getText().toString())), 100)));
                et_discount.setTag("" + CalculationUtils.mul(CalculationUtils.div(Double.valueOf(et_retailprice.getText().toString()), Double.valueOf(et_price.getText().toString())), 100));
                et_subtotal.setText("" + NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(et_retailprice.getText().toString()), Double.valueOf(et_quantity.getText().toString()))));

            }

        }
    };

    /**
     * Turns discount text into a whole number. A decimal point is removed, so 8.5 becomes 85. A
     * leading zero is dropped by parsing, so 08 becomes 8. A value of zero or below, and empty
     * text, become 0. setText hands the whole new text to the filters, so the returned value
     * replaces the field's entire content.
     */
    private InputFilter inputFilter_discount = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //只允许大于等于0的整数
            if (!TextUtils.isEmpty(source.toString())) {
                //如果有小数点，则把小数点去掉
                if (source.toString().contains(".")) {
                    return source.toString().replace(".", "");
                }
                int discount = Integer.valueOf(source.toString());
                if (source.toString().startsWith("0")) {
                    //去前导0
                    return discount + "";
                } else {
                    //去除负数的情况
                    if (discount <= 0) {
                        return "0";
                    } else {
                        return source;
                    }
                }

            } else {
                return "0";
            }
        }
    };

    /**
     * A leading zero without a decimal point is dropped by integer conversion, so 05 becomes 5,
     * while 0.50 is kept. Empty text becomes 0, and anything else passes unchanged.
     */
    private InputFilter inputFilter_retailprice = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!TextUtils.isEmpty(source.toString())) {
                double retailprice = Double.valueOf(source.toString());
                if (source.toString().startsWith("0")) {
                    //有小数点时保持原样
                    if (source.toString().contains(".")) {
                        return source;
                    } else {
                        //去前导0
                        return "" + (int) retailprice;
                    }
                } else {
                    return source;
                }

            } else {
                return "0";
            }
        }
    };

    /**
     * Weighed items, scale flag 1 or 2, follow the retail price rule and keep their decimals.
     * Items with no flag or flag 0 are reduced to whole numbers, with a stock cap when negative
     * stock is disallowed. Any other flag passes the text unchanged, and empty text becomes 0.
     */
    private InputFilter inputFilter_quantity = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (!TextUtils.isEmpty(source.toString())) {
                double quantity = Double.valueOf(source.toString());
                //称重商品
                if (saleorderitems.get(position).getScale_flag() != null && (saleorderitems.get(position).getScale_flag() == 1 || saleorderitems.get(position).getScale_flag() == 2)) {
                    if (source.toString().startsWith("0")) {
                        //有小数点时保持原样
                        if (source.toString().contains(".")) {
                            return source;
                        } else {
                            //去前导0
                            return "" + (int) quantity;
                        }
                    } else {
                        return source;
                    }

                } else if (saleorderitems.get(position).getScale_flag() == null || saleorderitems.get(position).getScale_flag() == 0) {
                    List<STOCKS> stocks = STOCKSDBUtils.getInstance().getStocks(saleorderitems.get(position).getProduct_id());
                    if (stocks != null && stocks.size() != 0) {
                        //是否允许负库存销售
                        if(App.getInstance().getGetSettingModel().getData().getZero_stock_disabled().equals("1")){
                            // Only the first stock record counts. With zero_stock_disabled set to
                            // "1", entering 8 against a stock of 5 gives 5.
                            if(Double.doubleToLongBits(quantity)>Double.doubleToLongBits(Double.valueOf(stocks.get(0).getQty()))){
                                return Double.valueOf(stocks.get(0).getQty()).intValue() + "";
                            }else if(Double.doubleToLongBits(quantity)<1){
                                return "1";
                            }
                        }
                    }
                    // Zero or negative becomes 1, and other values keep only their integer part,
                    // so 3.7 becomes 3.
                    if (Double.doubleToLongBits(quantity) < 1) {
                        return "1";
                    } else {
                        return "" + (int) quantity;
                    }


                } else {
                    return source;
                }

            } else {
                return "0";
            }
        }
    };

    /**
     * Fills the form from the sale item and its edit bean at position. The name shows custom
     * properties in parentheses when present. The discount shows rounded to an integer while its
     * tag keeps the stored value. The retail price comes from sale_price. Quantity and amount are
     * the values last saved in the bean.
     */
    public void updateData() {

        SALEORDERITEMS item = saleorderitems.get(position);

        tv_productnameandcustprops.setText(item.getProduct_name() + (TextUtils.isEmpty(item.getCust_props()) ? "" : "(" + item.getCust_props() + ")"));
        et_barcode.setText(item.getBarcode());
        et_price.setText(NumberUtils.round2half_up(item.getPrice()));
        et_discount.setText("" + NumberUtils.toroundint(Double.valueOf(item.getDiscount())));
        et_discount.setTag(item.getDiscount());
        et_retailprice.setText("" + NumberUtils.round2half_up(Double.valueOf(item.getSale_price())));
        et_quantity.setText("" + NumberUtils.formatTotalqty(Double.valueOf(refundbysaleordernoEditBeans.get(position).getQuantity())));
        et_subtotal.setText("" + NumberUtils.round2half_up(Double.valueOf(refundbysaleordernoEditBeans.get(position).getAmount())));
        et_discount.addTextChangedListener(et_discount_TextWatcher);
        et_retailprice.addTextChangedListener(et_retailprice_TextWatcher);
        // Stock comes from the first record: three decimals for weighed items (scale flag 1 or 2)
        // and an integer otherwise. With no record it shows 0.000 or 0 accordingly.
        List<STOCKS> stocks = STOCKSDBUtils.getInstance().getStocks(item.getProduct_id());
        if (stocks != null && stocks.size() != 0) {
            if (item.getScale_flag() != null && (item.getScale_flag() == 1 || item.getScale_flag() == 2)) {
                et_stockqty.setText(NumberUtils.round3half_up(Double.valueOf(stocks.get(0).getQty())));
            } else {
                et_stockqty.setText(NumberUtils.toroundint(Double.valueOf(stocks.get(0).getQty())));
            }

        } else {
            if (item.getScale_flag() != null && (item.getScale_flag() == 1 || item.getScale_flag() == 2)) {
                et_stockqty.setText("0.000");
            } else {
                et_stockqty.setText("0");
            }

        }
    }

    /**
     * Hides the virtual keyboard without the exit animation, sets the activity flag back to true
     * and hides the system soft input.
     */
    public void closeEmployee_ThirdWindow_Fragment() {
        vkv_item.setVisibility(View.GONE);
        ((XActivity) getActivity()).ifclearetfocus = true;
        KeyboardUtils.hideSoftInput(getActivity());

    }

    /**
     * Shows the given employee's name, or clears the field when null.
     */
    public void setEmployee(EMPLOYEES employee) {
        this.employee = employee;
        if (employee != null) {
            et_employee.setText(employee.getEmployee_name());
        } else {
            et_employee.setText("");
        }

    }

}
