/*
 * Edits one cart line in place and hands it to SecondWindowPresenter for saving. initData reads
 * the line into the fields while ifsettingtext is raised. After that, text watchers keep discount,
 * sale price and subtotal consistent with each other and with the quantity, and each hand edit
 * sets ifchangepriceanddiscount. The on-screen keypad writes into whichever of four fields last
 * gained focus, and the employee picker runs as a child fragment in fl_thirdwindow that reports
 * back through setEmployee. Confirm checks quantity and stock, then writes quantity, price,
 * subtotal, points, commission, guide and tastes onto the line.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.db.STOCKSDBUtils;
import cn.calsato.entity.EMPLOYEES;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.entity.STOCKS;
import cn.calsato.presenter.SecondWindowPresenter;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.ChooseTasteAdapter;
import cn.calsato.ui.adapter.FlavorsAdapter;
import cn.calsato.ui.adapter.ShopCartAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.FragmentUtils;
import cn.calsato.utils.GlideUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.view.VirtualKeyboardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Cart-line editor shown by HomeSettleFragment in fl_secondwindow when a cart row is tapped or
 * scanned: quantity, sale price / discount / subtotal (on the on-screen keypad), gift, the line's
 * tastes and add-on lines, the item guide employee (Employee_ThirdWindow_Fragment over this page),
 * delete. Confirm saves through SecondWindowPresenter, which refreshes the cart.
 */
public class SecondWindowFragment extends XFragment<SecondWindowPresenter> {

    /**
     * Set by HomeSettleFragment before the fragment is added: the cart adapter, the row and the
     * line being edited.
     */
    public ShopCartAdapter shopCartAdapter;
    public int position;
    /**
     * initData dereferences this line at once, so it must be non-null before the view is created;
     * confirm writes the new values into this same object.
     */
    public SHOPPINGCARTS shoppingcart;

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
    @BindView(R.id.tv_flavors_title)
    TextView tv_flavors_title;
    @BindView(R.id.v_flavors_top)
    View v_flavors_top;
    @BindView(R.id.v_flavors_bottom)
    View v_flavors_bottom;
    @BindView(R.id.rv_flavors)
    RecyclerView rv_flavors;
    @BindView(R.id.ll_chargings)
    LinearLayout ll_chargings;
    @BindView(R.id.rv_chargings)
    RecyclerView rv_chargings;
    @BindView(R.id.fl_thirdwindow)
    FrameLayout fl_thirdwindow;

    private ChooseTasteAdapter chooseTasteAdapter;
    private FlavorsAdapter flavorsAdapter;
    /**
     * Stays null until setEmployee is called; confirm copies its id and name onto the line only
     * when it is non-null.
     */
    private EMPLOYEES employee;
    /**
     * Holds at most one picker, because showEmployee_ThirdWindow_Fragment closes the old one
     * before adding a new one.
     */
    private List<Fragment> thirdwindowfragments = new ArrayList<>();

    /**
     * The field the keypad writes into; it is null until one of the four keypad fields gains
     * focus, and key presses are ignored until then.
     */
    private EditText editText;
    /**
     * Key labels indexed by grid position; the "name" entry is the text a key types.
     */
    private ArrayList<Map<String, String>> valueList;
    /**
     * Raised on focus, so the next digit, point or backspace replaces the whole value instead of
     * editing its end.
     */
    private boolean ifallselected;
    private Animation enterAnim;
    private Animation exitAnim;
    /**
     * True while a field is filled from code, so the watchers do not recompute each other.
     */
    private boolean ifsettingtext;
    /**
     * Price, discount or subtotal set by hand (or gift): the promotions are then not applied again.
     */
    private boolean ifchangepriceanddiscount;
    /**
     * True for scale flags 1 and 2; such lines keep fractional quantities, skip the stock check
     * and show stock to three decimals.
     */
    private boolean ifweighgood;
    /**
     * 1 when the line is a gift; b_gift toggles it, Watcher clears it once a non-zero price is
     * typed, and confirm stores it.
     */
    private int gift_flag;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_secondwindow;
    }

    @Override
    public SecondWindowPresenter newP() {
        return new SecondWindowPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        valueList = vkv_item.getValueList();
        vkv_item.getKeyBoardAdapter().setIfsettle(true);
        enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);
        // The flag is checked for null before unboxing, so a line without a scale flag counts as a
        // counted good.
        ifweighgood = shoppingcart.getScale_flag() != null && (shoppingcart.getScale_flag() == 1 || shoppingcart.getScale_flag() == 2);
        // initViews must run first because updateData fills the two adapters created there;
        // listeners are attached last, so filling the fields fires no watcher.
        initViews();
        updateData();
        initListeners();
    }

    private void initViews() {
        // These four fields take input from vkv_item only, never from the system keyboard.
        EditTextUtils.setNotShowSoftInputOnFocus(et_discount);
        EditTextUtils.setNotShowSoftInputOnFocus(et_retailprice);
        EditTextUtils.setNotShowSoftInputOnFocus(et_quantity);
        EditTextUtils.setNotShowSoftInputOnFocus(et_subtotal);
        // Barcode and list price are display only; et_price is the base every discount is worked
        // out from.
        et_barcode.setEnabled(false);
        et_price.setEnabled(false);
        // no scale is driven from this screen, the weight comes with the scanned barcode
        b_takeweight.setVisibility(View.GONE);
        iv_isweighgood.setVisibility(ifweighgood ? View.VISIBLE : View.GONE);
        // price and discount only for goods that take a discount, gift only for goods that can be
        // given away, the guide only when the outlet uses item guides
        boolean ifdiscount = shoppingcart.getDiscount_enabled() == 1;
        et_discount.setEnabled(ifdiscount);
        et_retailprice.setEnabled(ifdiscount);
        et_subtotal.setEnabled(ifdiscount);
        b_50.setEnabled(ifdiscount);
        b_80.setEnabled(ifdiscount);
        b_88.setEnabled(ifdiscount);
        b_90.setEnabled(ifdiscount);
        rl_gift.setVisibility(shoppingcart.getGift_enabled() == 1 ? View.VISIBLE : View.GONE);
        et_employee.setEnabled("1".equals(App.getInstance().getGetSettingModel().getData().getItem_guide_enabled()));

        // Tastes are laid out four per row.
        rv_flavors.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        flavorsAdapter = new FlavorsAdapter(getActivity(), tv_flavors_title, v_flavors_bottom, v_flavors_top);
        rv_flavors.setAdapter(flavorsAdapter);

        rv_chargings.setLayoutManager(new LinearLayoutManager(getActivity()));
        chooseTasteAdapter = new ChooseTasteAdapter(getActivity(), new ArrayList<SHOPPINGCARTS>());
        rv_chargings.setAdapter(chooseTasteAdapter);
        // Only onChanged is overridden, so the add-on section hides or shows when the adapter
        // reports a full data change.
        chooseTasteAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                ll_chargings.setVisibility(chooseTasteAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Fills the page from the line; the add-on lines come from the database.
     */
    private void updateData() {
        ifsettingtext = true;
        // Custom properties are appended in parentheses, e.g. name "Tea" with props "Large" shows
        // "Tea(Large)".
        tv_productnameandcustprops.setText(shoppingcart.getProduct_name() + (TextUtils.isEmpty(shoppingcart.getCust_props()) ? "" : "(" + shoppingcart.getCust_props() + ")"));
        et_barcode.setText(shoppingcart.getBarcode());
        et_price.setText(NumberUtils.round2half_up(parse(shoppingcart.getPrice())));
        et_retailprice.setText(NumberUtils.round2half_up(parse(shoppingcart.getSale_price())));
        // An empty discount shows as "100", meaning full price; any other discount is shown as a
        // whole percent.
        et_discount.setText(TextUtils.isEmpty(shoppingcart.getDiscount()) ? "100" : "" + NumberUtils.toroundint(parse(shoppingcart.getDiscount())));
        // A null quantity shows as 0, which confirm will reject.
        et_quantity.setText(NumberUtils.formatTotalqty(shoppingcart.getQty() == null ? 0 : shoppingcart.getQty()));
        et_subtotal.setText(NumberUtils.round2half_up(parse(shoppingcart.getSubtotal())));
        et_employee.setText(shoppingcart.getEmployee_name());
        // The guard drops before gift and image handling, which set no watched field.
        ifsettingtext = false;
        gift_flag = shoppingcart.getGift_flag();
        iv_gift.setVisibility(gift_flag == 1 ? View.VISIBLE : View.GONE);
        iv_isgiftgood.setVisibility(gift_flag == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(shoppingcart.getImg_url())) {
            GlideUtils.loadImageforGoods(getActivity(), shoppingcart.getImg_url(), iv_product, "" + shoppingcart.getUpdate_time());
        }
        List<STOCKS> stocks = STOCKSDBUtils.getInstance().getStocks(shoppingcart.getProduct_id());
        // Only the first stock row is read; no row counts as a stock of 0.
        double stockqty = stocks != null && stocks.size() != 0 ? parse(stocks.get(0).getQty()) : 0;
        et_stockqty.setText(ifweighgood ? NumberUtils.round3half_up(stockqty) : NumberUtils.toroundint(stockqty));
        // Tastes are stored comma-separated, e.g. "hot,sweet" becomes two chips; an empty value
        // gives an empty list.
        flavorsAdapter.updateData(TextUtils.isEmpty(shoppingcart.getTastes())
                ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(shoppingcart.getTastes().split(","))));
        // The add-on lines of this line are loaded from the database into chooseTasteAdapter.
        SHOPPINGCARTSDBUtils.getInstance().getShoppingcarts_All(shoppingcart, chooseTasteAdapter);
    }

    private void initListeners() {
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getP().closeSecondWindow();
            }
        });
        b_delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button stays disabled so the delete cannot be sent twice.
                v.setEnabled(false);
                getP().deleteShoppingcart(shoppingcart);
            }
        });
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                confirm(v);
            }
        });
        et_employee.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showEmployee_ThirdWindow_Fragment();
            }
        });
        b_subquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The quantity only goes down while the result stays above zero: 1 stays 1, but
                // 1.5 becomes 0.5.
                double quantity = CalculationUtils.sub(parse(et_quantity.getText().toString()), 1);
                if (quantity > 0) {
                    et_quantity.setText(NumberUtils.formatTotalqty(quantity));
                }
            }
        });
        b_addquantity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // There is no upper limit; an empty field counts as 0, so one press gives 1.
                et_quantity.setText(NumberUtils.formatTotalqty(CalculationUtils.add(parse(et_quantity.getText().toString()), 1)));
            }
        });
        // Each preset only writes the discount text, and the discount watcher then works out price
        // and subtotal.
        setDiscountButton(b_50, "50");
        setDiscountButton(b_80, "80");
        setDiscountButton(b_88, "88");
        setDiscountButton(b_90, "90");
        b_gift.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Toggling gift counts as a price change, so promotions are not applied again on
                // save. Off restores the list price and on sets 0; setPrice writes under the
                // guard, so Watcher does not clear the gift mark again.
                ifchangepriceanddiscount = true;
                if (gift_flag == 1) {
                    gift_flag = 0;
                    setPrice(parse(shoppingcart.getPrice()));
                } else {
                    gift_flag = 1;
                    setPrice(0);
                }
                iv_gift.setVisibility(gift_flag == 1 ? View.VISIBLE : View.GONE);
                iv_isgiftgood.setVisibility(gift_flag == 1 ? View.VISIBLE : View.GONE);
            }
        });

        // discount (whole percent of the list price) -> sale price -> subtotal
        et_discount.addTextChangedListener(new Watcher() {
            @Override
            void changed(String text) {
                // Sale price is list price × discount / 100, e.g. list 20 at 88 gives 17.6, and at
                // quantity 2 the subtotal is 35.2. The discount is passed as null so the field
                // being typed is not rewritten.
                double retailprice = CalculationUtils.div(CalculationUtils.mul(parse(et_price.getText().toString()), parse(text)), 100);
                setTexts(null, retailprice, CalculationUtils.mul(retailprice, quantity()));
            }
        });
        // sale price -> discount, subtotal
        et_retailprice.addTextChangedListener(new Watcher() {
            @Override
            void changed(String text) {
                double retailprice = parse(text);
                // Discount follows from the typed price, e.g. 15 against a list price of 20 gives
                // 75.
                setTexts(discountOf(retailprice), null, CalculationUtils.mul(retailprice, quantity()));
            }
        });
        // subtotal -> sale price, discount
        et_subtotal.addTextChangedListener(new Watcher() {
            @Override
            void changed(String text) {
                double quantity = quantity();
                // A zero quantity gives a price of 0 instead of dividing by zero; otherwise a
                // subtotal of 30 at quantity 4 gives 7.5.
                double retailprice = Double.doubleToLongBits(quantity) == 0 ? 0 : CalculationUtils.div(parse(text), quantity);
                setTexts(discountOf(retailprice), retailprice, null);
            }
        });
        // quantity -> subtotal (not a price change)
        et_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Quantity edits do not set ifchangepriceanddiscount, so a quantity change alone
                // still lets the promotions be worked out again on save.
                if (ifsettingtext || TextUtils.isEmpty(s.toString())) {
                    return;
                }
                ((HomeActivity) getActivity()).homeSettleFragment.setIfdatachanged(true);
                ifsettingtext = true;
                // Subtotal is recomputed as sale price × quantity, e.g. 17.6 × 3 = 52.8, under the
                // guard so the subtotal watcher does not turn it back into a price.
                et_subtotal.setText(NumberUtils.round2half_up(CalculationUtils.mul(parse(et_retailprice.getText().toString()), quantity())));
                ifsettingtext = false;
            }
        });

        // The same focus and touch handling routes the keypad to each of the four fields.
        for (final EditText field : new EditText[]{et_discount, et_retailprice, et_quantity, et_subtotal}) {
            field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editText = field;
                        // the first key replaces the value, like the selectAll on touch
                        ifallselected = true;
                        showKeyboard();
                    }
                }
            });
            field.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Clearing and requesting focus again makes the focus listener fire even on a
                    // field that already has focus. Returning false lets the normal touch handling
                    // still run.
                    if (event.getAction() == MotionEvent.ACTION_UP && field.isEnabled()) {
                        field.clearFocus();
                        EditTextUtils.requestFocus(field);
                        field.selectAll();
                        showKeyboard();
                    }
                    return false;
                }
            });
        }
        vkv_item.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // keys: 1 clear, 3-13 (not 12) digits, 12 point, 14 backspace
                if (editText == null) {
                    return;
                }
                String content = editText.getText().toString().trim();
                if (position == 1) {
                    content = "";
                } else if (position > 2 && position < 14 && position != 12) {
                    // A digit replaces the value when it is all selected, e.g. "12" then "5" gives
                    // "5", and is appended otherwise, giving "125".
                    content = ifallselected ? valueList.get(position).get("name") : content + valueList.get(position).get("name");
                } else if (position == 12) {
                    if (ifallselected) {
                        // A point on a selected value starts "0."; a second point in the same
                        // value is ignored.
                        content = "0" + valueList.get(position).get("name");
                    } else if (!content.contains(".")) {
                        content = content + valueList.get(position).get("name");
                    }
                } else if (position == 14) {
                    // Backspace on a selected value clears it, and on an empty value does nothing.
                    content = ifallselected || content.length() == 0 ? "" : content.substring(0, content.length() - 1);
                } else {
                    // Any other key leaves both the text and the selection state unchanged.
                    return;
                }
                ifallselected = false;
                // setText fires that field's watcher, so the linked fields follow each key press.
                editText.setText(content);
                editText.setSelection(editText.getText().length());
            }
        });
        // The back area of the keypad hides it.
        vkv_item.getLayoutBack().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                hideKeyboard();
            }
        });
    }

    private void setDiscountButton(final Button button, final String discount) {
        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_discount.setText(discount);
            }
        });
    }

    /**
     * A price typed or given: the gift mark goes unless the price is 0.
     */
    private abstract class Watcher implements TextWatcher {
        /**
         * Called only with non-empty text that is not a lone point, after the line has been marked
         * as changed.
         */
        abstract void changed(String text);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skipped for text written from code, for an emptied field and for a lone ".", so a
            // half-typed value does not zero the other fields.
            if (ifsettingtext || TextUtils.isEmpty(s.toString()) || s.toString().equals(".")) {
                return;
            }
            ifchangepriceanddiscount = true;
            ((HomeActivity) getActivity()).homeSettleFragment.setIfdatachanged(true);
            changed(s.toString());
            // The gift mark is checked after changed, so it sees the new price: a gift line at 0
            // given a price of 5 stops being a gift.
            if (Double.doubleToLongBits(parse(et_retailprice.getText().toString())) != 0 && gift_flag == 1) {
                gift_flag = 0;
                iv_gift.setVisibility(View.GONE);
                iv_isgiftgood.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes discount, price and subtotal for a price, e.g. 0 at list 20 gives discount 0 and
     * subtotal 0.
     */
    private void setPrice(double retailprice) {
        setTexts(discountOf(retailprice), retailprice, CalculationUtils.mul(retailprice, quantity()));
    }

    /**
     * A null argument leaves that field as it is; the guard keeps the writes from setting off the
     * watchers.
     */
    private void setTexts(String discount, Double retailprice, Double subtotal) {
        ifsettingtext = true;
        if (discount != null) {
            et_discount.setText(discount);
        }
        if (retailprice != null) {
            et_retailprice.setText(NumberUtils.round2half_up(retailprice));
        }
        if (subtotal != null) {
            et_subtotal.setText(NumberUtils.round2half_up(subtotal));
        }
        ifsettingtext = false;
    }

    /**
     * Discount is sale price / list price × 100 as a whole percent, e.g. 17.6 / 20 gives 88; a
     * list price of 0 gives "100".
     */
    private String discountOf(double retailprice) {
        double price = parse(et_price.getText().toString());
        return Double.doubleToLongBits(price) == 0 ? "100" : "" + NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(retailprice, price), 100));
    }

    private double quantity() {
        return parse(et_quantity.getText().toString());
    }

    /**
     * Null, empty or unparsable text reads as 0, so no field can throw a parse error.
     */
    private double parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The enter animation plays only when the keypad is hidden; the activity's ifclearetfocus
     * stays false while the keypad is up.
     */
    private void showKeyboard() {
        if (vkv_item.getVisibility() != View.VISIBLE) {
            vkv_item.setFocusable(true);
            vkv_item.setFocusableInTouchMode(true);
            vkv_item.startAnimation(enterAnim);
            vkv_item.setVisibility(View.VISIBLE);
        }
        ((XActivity) getActivity()).ifclearetfocus = false;
    }

    /**
     * hideKeyboard undoes showKeyboard and sets ifclearetfocus back to true.
     */
    private void hideKeyboard() {
        if (vkv_item.getVisibility() == View.VISIBLE) {
            vkv_item.startAnimation(exitAnim);
            vkv_item.setVisibility(View.GONE);
        }
        ((XActivity) getActivity()).ifclearetfocus = true;
    }

    /**
     * Writes the page into the line and saves it (with its tastes and add-on lines).
     */
    private void confirm(View v) {
        double quantity = quantity();
        // An empty, unparsable or non-positive quantity stops the save with a message.
        if (TextUtils.isEmpty(et_quantity.getText().toString()) || quantity <= 0) {
            ToastUtils.showToastShort(R.string.quantitycannotbelessequalzero);
            return;
        }
        // For counted goods the fraction is dropped, e.g. 2.7 is saved as 2, and 0.5 becomes 0 and
        // is rejected; the field itself is not updated.
        if (!ifweighgood && quantity != Math.floor(quantity)) {
            quantity = Math.floor(quantity);
            if (quantity <= 0) {
                ToastUtils.showToastShort(R.string.quantitycannotbelessequalzero);
                return;
            }
        }
        // without negative stock sales a counted item may not exceed its stock
        if (!ifweighgood && "1".equals(App.getInstance().getGetSettingModel().getData().getZero_stock_disabled())) {
            List<STOCKS> stocks = STOCKSDBUtils.getInstance().getStocks(shoppingcart.getProduct_id());
            double stockqty = stocks != null && stocks.size() != 0 ? parse(stocks.get(0).getQty()) : 0;
            if (quantity > stockqty) {
                ToastUtils.showToastShort(R.string.thisproductnostockbansale);
                return;
            }
        }
        // Disabled before the save so a second tap cannot save twice; the validation returns above
        // leave it enabled.
        v.setEnabled(false);
        // an untouched price keeps its full precision (the field shows it rounded)
        double retailprice = ifchangepriceanddiscount ? parse(et_retailprice.getText().toString()) : parse(shoppingcart.getSale_price());
        // The typed subtotal is used only after a hand price change and when the quantity was not
        // truncated. Otherwise it is price × quantity: typing 2.5 for a counted good saves
        // quantity 2 with a recomputed subtotal.
        double subtotal = ifchangepriceanddiscount && quantity == quantity() && !TextUtils.isEmpty(et_subtotal.getText().toString())
                ? parse(et_subtotal.getText().toString()) : CalculationUtils.mul(retailprice, quantity);
        shoppingcart.setQty(quantity);
        if (ifchangepriceanddiscount) {
            shoppingcart.setSale_price("" + retailprice);
            // The discount is worked out again from the saved price rather than read from its
            // field.
            shoppingcart.setDiscount(discountOf(retailprice));
        }
        shoppingcart.setSubtotal("" + subtotal);
        shoppingcart.setGift_flag(gift_flag);
        // Points are earned when the line allows them, unless a customer is set who may not earn
        // points. They are rate × subtotal, e.g. 0.01 × 52.8 = 0.528.
        boolean ifpoint = shoppingcart.getPoint_enabled() == 1 && !(App.getInstance().getCustomer() != null && !App.getInstance().isIfallowpoint());
        shoppingcart.setSubtotal_points(ifpoint && !TextUtils.isEmpty(shoppingcart.getPoint_rate()) ? "" + CalculationUtils.mul(parse(shoppingcart.getPoint_rate()), subtotal) : "0");
        // Type 0 gives no commission, type 1 a fixed amount per unit (2 × 3 units = 6), and types
        // 2 and 6 a percent of the subtotal (52.8 × 5 / 100 = 2.64). Any other type keeps the
        // stored commission.
        switch (shoppingcart.getCommission_type()) {
            case 0:
                shoppingcart.setSubtotal_commission("0");
                break;
            case 1:
                shoppingcart.setSubtotal_commission("" + CalculationUtils.mul(parse(shoppingcart.getCommission_amount()), quantity));
                break;
            case 2:
            case 6:
                shoppingcart.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(subtotal, parse(shoppingcart.getCommission_rate())), 100));
                break;
            default:
                break;
        }
        if (employee != null) {
            shoppingcart.setEmployee_id(employee.getEmployee_id());
            shoppingcart.setEmployee_name(employee.getEmployee_name());
        }
        List<String> flavors = flavorsAdapter.getList();
        // Tastes are joined back with commas as updateData splits them; none are stored as null.
        shoppingcart.setTastes(flavors == null || flavors.size() == 0 ? null : TextUtils.join(",", flavors));
        hideKeyboard();
        // a price set by hand stays; otherwise the promotions are worked out again
        getP().saveShoppingcarts(shoppingcart, !ifchangepriceanddiscount);
    }

    /**
     * The picker receives the line and et_employee and is added at index 0 of thirdwindowfragments
     * into fl_thirdwindow.
     */
    private void showEmployee_ThirdWindow_Fragment() {
        hideKeyboard();
        closeEmployee_ThirdWindow_Fragment();
        Employee_ThirdWindow_Fragment employee_thirdWindow_fragment = new Employee_ThirdWindow_Fragment();
        employee_thirdWindow_fragment.setData(shoppingcart, et_employee);
        thirdwindowfragments.add(employee_thirdWindow_fragment);
        fl_thirdwindow.setVisibility(View.VISIBLE);
        FragmentUtils.add(getChildFragmentManager(), thirdwindowfragments, R.id.fl_thirdwindow, 0);
    }

    /**
     * Closes the employee list (also called by it) and any keyboard.
     */
    public void closeEmployee_ThirdWindow_Fragment() {
        // Every picker is removed and the list is emptied, so a later show starts from an empty
        // list.
        for (int i = 0; i < thirdwindowfragments.size(); i++) {
            FragmentUtils.remove(thirdwindowfragments.get(i));
        }
        thirdwindowfragments.clear();
        fl_thirdwindow.setVisibility(View.GONE);
        ((XActivity) getActivity()).ifclearetfocus = true;
        KeyboardUtils.hideSoftInput(getActivity());
    }

    /**
     * The guide chosen for this line; it is stored on confirm.
     */
    public void setEmployee(EMPLOYEES employee) {
        // A null employee empties the field; either way the settle page is told that data changed.
        this.employee = employee;
        et_employee.setText(employee == null ? "" : employee.getEmployee_name());
        ((HomeActivity) getActivity()).homeSettleFragment.setIfdatachanged(true);
    }

    /**
     * The add-on lines of this cart line (saved with it).
     */
    public ChooseTasteAdapter getChooseTasteAdapter() {
        // The add-on lines adapter filled by updateData.
        return chooseTasteAdapter;
    }
}
