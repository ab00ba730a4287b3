/*
 * Lets the cashier apply one discount to the whole shopping cart in a modal dialog, either as a
 * fixed amount off or as a percentage. The two discount modes correspond to two panels, whose
 * visibility decides which branch the confirm button takes. The amount-off panel pairs two fields:
 * editing one recomputes the other from the cart total held in static fields. Those static fields,
 * and the two static TextWatchers that read them, are filled by showAllDiscountDialog, so the
 * watchers only work after that method has run. On confirm, the new totals are written back to the
 * settle fragment's labels and the cart database is refreshed before the dialog closes.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.event.GetSettingEvent;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.SettingsInterfaceAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.EditTextUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;

import com.blankj.rxbus.RxBus;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so each call to showAllDiscountDialog overwrites the shared state below,
 * and the watchers always act on the dialog shown most recently.
 */
public class AllDiscountDialog {
    /**
     * Kept so the static watchers have a context for their warning dialogs.
     */
    private static Context mContext;
    public static DialogPlus dialogalldiscount;

    /**
     * The settle fragment's subtotal label text with its leading currency sign removed, so it can
     * be parsed as a number.
     */
    private static String subtotal;
    /**
     * The settle fragment's savings label text, also with the currency sign removed; the
     * percentage branch adds it to subtotal.
     */
    private static String savemoney;

    private static EditText et_directreduction;
    private static EditText et_amountcollected;

    /**
     * The largest amount that may be taken off, kept as the rounded string that is shown to the
     * user and parsed back wherever a number is needed.
     */
    private static String maxdirectlydicountstr;

    /**
     * Sum of price times quantity over every cart row, whether or not its discount is enabled;
     * recomputed by getSubtotal_Price on each show.
     */
    private static double subtotal_all_price;

    /**
     * The context must be a HomeActivity, because it is cast to one to read the cart and the
     * settle fragment's labels.
     */
    public static void showAllDiscountDialog(final Context context) {
        mContext = context;

        dialogalldiscount = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_alldiscount))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogPlus dialog) {
                        // Hides the keyboard left open by any of the fields, then drops the bus
                        // subscription made at the end of showAllDiscountDialog, which used this
                        // dialog as its key.
                        KeyboardUtils.hideSoftInput((Activity) context);
                        BusProvider.getBus().unregister(dialog);
                    }
                })
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        Button b_confirm = (Button) dialogalldiscount.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.VISIBLE);

        TextView tv_title = (TextView) dialogalldiscount.findViewById(R.id.tv_title);
        tv_title.setText(R.string.Fulldiscounts_title);

        dialogalldiscount.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dialogalldiscount.dismiss();
            }
        });

        LinearLayout ll_directreduction = (LinearLayout) dialogalldiscount.findViewById(R.id.ll_directreduction);
        LinearLayout ll_fulldiscounts = (LinearLayout) dialogalldiscount.findViewById(R.id.ll_fulldiscounts);

        et_amountcollected = (EditText) dialogalldiscount.findViewById(R.id.et_amountcollected);
        et_directreduction = (EditText) dialogalldiscount.findViewById(R.id.et_directreduction);
        EditText et_fulldiscounts = (EditText) dialogalldiscount.findViewById(R.id.et_fulldiscounts);

        // Prefills the fields from the labels currently shown: amount collected starts at the
        // displayed subtotal and the reduction starts at the displayed savings.
        HomeActivity mActivity = (HomeActivity) context;
        subtotal = mActivity.homeSettleFragment.getSubTotalAmount().getText().toString();
        if (subtotal.startsWith("￥")) {
            subtotal = subtotal.substring(1, subtotal.length());
        }
        et_amountcollected.setText(subtotal);

        savemoney = mActivity.homeSettleFragment.getSaveMoney().getText().toString();
        if (savemoney.startsWith("￥")) {
            savemoney = savemoney.substring(1, savemoney.length());
        }
        et_directreduction.setText(NumberUtils.round2half_up(savemoney));

        // The percentage field starts at 100, which means no discount.
        et_fulldiscounts.setText("100");

        // 获取购物车中所有产品的总价
        getSubtotal_Price(context);

        // On finger up, the field's focus is cleared and requested again so the focus listener
        // below reruns and attaches this field's watcher. Its text is then selected so that typing
        // replaces it. Returning false lets the EditText handle the touch as usual.
        et_directreduction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    et_directreduction.clearFocus();
                    EditTextUtils.requestFocus(et_directreduction);
                    et_directreduction.selectAll();
                    KeyboardUtils.showSoftInput(et_directreduction);
                }
                return false;
            }
        });

        et_amountcollected.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    et_amountcollected.clearFocus();
                    EditTextUtils.requestFocus(et_amountcollected);
                    et_amountcollected.selectAll();
                    KeyboardUtils.showSoftInput(et_amountcollected);
                }
                return false;
            }
        });

        // Only the focused field keeps its watcher. Each watcher writes into the other field, so
        // with both attached, each write would fire the other watcher and bounce back.
        et_directreduction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_amountcollected.removeTextChangedListener(tw_amountcollected);
                    et_directreduction.addTextChangedListener(tw_directreduction);
                } else {
                    et_directreduction.removeTextChangedListener(tw_directreduction);
                }
            }
        });

        et_amountcollected.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_directreduction.removeTextChangedListener(tw_directreduction);
                    et_amountcollected.addTextChangedListener(tw_amountcollected);
                } else {
                    et_amountcollected.removeTextChangedListener(tw_amountcollected);
                }
            }
        });

        // 可以减多少钱
        TextView tv_tip_directreduction = (TextView) dialogalldiscount.findViewById(R.id.tv_tip_directreduction);

        // Only rows with discount enabled count toward the cap. The cap is their total times (100
        // minus the minimum discount setting) divided by 100. Example: enabled rows of 200 with a
        // minimum of 80 give 200 × 20 / 100 = 40.
        double proddiscountenableallprice = 0;
        for (int i = 0; i < mActivity.homeSettleFragment.getShopCartAdapter().getShoppingcarts().size(); i++) {
            SHOPPINGCARTS shoppingcarts = mActivity.homeSettleFragment.getShopCartAdapter().getShoppingcarts().get(i);
            if (shoppingcarts.getDiscount_enabled() == 1) {
                proddiscountenableallprice = CalculationUtils.add(proddiscountenableallprice, CalculationUtils.mul(Double.valueOf(shoppingcarts.getPrice()), Double.valueOf(shoppingcarts.getQty())));
            }
        }
        double maxdirectlydicount = CalculationUtils.div(CalculationUtils.mul(proddiscountenableallprice, CalculationUtils.sub(100, Double.valueOf(App.getInstance().getGetSettingModel().getData().getMin_discount()))), 100);
        // Stored rounded, so the tip, the watcher's clamp and the confirm check all use the same
        // figure.
        maxdirectlydicountstr = NumberUtils.round2half_up(maxdirectlydicount);
        tv_tip_directreduction.setText(String.format(context.getResources().getString(R.string.mostcandirectreducemoney), NumberUtils.round2half_up(maxdirectlydicount)));

        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The panel that is visible decides the discount mode. If neither is visible, the
                // dialog just closes without changing anything.
                if (ll_directreduction.getVisibility() == View.VISIBLE) {
                    // An empty field or a lone dot is turned into zero first, so the
                    // Double.valueOf calls below get a number. Any other text that is not numeric
                    // would still make them throw NumberFormatException.
                    if (TextUtils.isEmpty(et_amountcollected.getText().toString()) || ".".equals(et_amountcollected.getText().toString())) {
                        et_amountcollected.setText("0.00");
                    }
                    if (TextUtils.isEmpty(et_directreduction.getText().toString()) || ".".equals(et_directreduction.getText().toString())) {
                        et_directreduction.setText("0.00");
                    }
                    // The cap on the reduction is checked here as a floor on the amount collected.
                    // Example: a cart total of 200 with a cap of 40 rejects any amount below 160.
                    // This also catches values that the amount-collected watcher does not limit.
                    if (Double.valueOf(et_amountcollected.getText().toString()) < CalculationUtils.sub(subtotal_all_price, Double.valueOf(maxdirectlydicountstr))) {
                        DialogUtils.showTextDialog(mContext, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.alldiscount_tip_Amountdirectlyreductioncannotbegreaterthan), NumberUtils.round2half_up(Double.valueOf(maxdirectlydicountstr))));
                        return;
                    }

                    ((HomeActivity) context).homeSettleFragment.getSubTotalAmount().setText(String.format(context.getResources().getString(R.string.subtotal_all), NumberUtils.round2half_up(Double.valueOf(et_amountcollected.getText().toString()))));
                    ((HomeActivity) context).homeSettleFragment.getSaveMoney().setText(String.format(context.getResources().getString(R.string.subtotal_all), NumberUtils.round2half_up(Double.valueOf(et_directreduction.getText().toString()))));

                    // Writes the fixed amount off to the cart rows, after the labels have been
                    // updated.
                    SHOPPINGCARTSDBUtils.getInstance().refreshbydirectlydiscount(Double.valueOf(et_directreduction.getText().toString()), context);
                } else if (ll_fulldiscounts.getVisibility() == View.VISIBLE) {
                    // Blank or lone-dot input becomes 0, which then fails the minimum check below
                    // unless the minimum is 0 or less.
                    if (TextUtils.isEmpty(et_fulldiscounts.getText().toString()) || ".".equals(et_fulldiscounts.getText().toString())) {
                        et_fulldiscounts.setText("0");
                    }
                    // Percentages below the minimum discount setting are refused with a toast, and
                    // the dialog stays open.
                    if (Double.valueOf(et_fulldiscounts.getText().toString()) < Double.valueOf(App.getInstance().getGetSettingModel().getData().getMin_discount())) {
                        ToastUtils.showToastShort(String.format(StringUtils.getString(R.string.themindiscountishowmuchrightnow), App.getInstance().getGetSettingModel().getData().getMin_discount()) + "%");
                        return;
                    }

                    ((HomeActivity) context).homeSettleFragment.getSubTotalAmount().setText(String.format(context.getResources().getString(R.string.subtotal_all), NumberUtils.round2half_up(CalculationUtils.div(CalculationUtils.mul(CalculationUtils.add(Double.valueOf(subtotal), Double.valueOf(savemoney)), Double.valueOf(et_fulldiscounts.getText().toString())), 100))));
                    ((HomeActivity) context).homeSettleFragment.getSaveMoney().setText(String.format(context.getResources().getString(R.string.subtotal_all), NumberUtils.round2half_up(CalculationUtils.div(CalculationUtils.mul(CalculationUtils.add(Double.valueOf(subtotal), Double.valueOf(savemoney)), CalculationUtils.sub(100, Double.valueOf(et_fulldiscounts.getText().toString()))), 100))));

                    // Writes the percentage to the cart rows.
                    SHOPPINGCARTSDBUtils.getInstance().refreshbyfulldiscounts(Double.valueOf(et_fulldiscounts.getText().toString()), context);
                }

                dialogalldiscount.dismiss();
            }
        });

        List<String> preferentialways = new ArrayList<>();
        preferentialways.add(StringUtils.getString(R.string.radiobutton_Directreduction));
        preferentialways.add(StringUtils.getString(R.string.radiobutton_Fulldiscounts));

        final RecyclerView rv_preferentialway = (RecyclerView) dialogalldiscount.findViewById(R.id.rv_preferentialway);
        // Two columns, so the two mode names sit side by side. Their list order matters, because
        // the click handler switches on position: 0 is amount off and 1 is percentage.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        rv_preferentialway.setLayoutManager(gridLayoutManager);
        final SettingsInterfaceAdapter preferentialwayadaper = new SettingsInterfaceAdapter(context);
        rv_preferentialway.setAdapter(preferentialwayadaper);
        preferentialwayadaper.updateData(preferentialways);
        preferentialwayadaper.setOnItemClickListener(new SettingsInterfaceAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int positions) {
                switch (positions) {
                    case 0:
                        // The panels are made INVISIBLE rather than GONE, so they keep their space
                        // in the layout. The confirm handler relies on exactly one of them being
                        // VISIBLE.
                        ll_fulldiscounts.setVisibility(View.INVISIBLE);
                        ll_directreduction.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ll_directreduction.setVisibility(View.INVISIBLE);
                        ll_fulldiscounts.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        final Button b_50 = (Button) dialogalldiscount.findViewById(R.id.b_50);
        Button b_80 = (Button) dialogalldiscount.findViewById(R.id.b_80);
        Button b_88 = (Button) dialogalldiscount.findViewById(R.id.b_88);
        Button b_90 = (Button) dialogalldiscount.findViewById(R.id.b_90);

        // Each preset button copies its own label text into the percentage field, so the label
        // must be a plain number for the confirm parse to succeed.
        b_50.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_fulldiscounts.setText(b_50.getText().toString());
            }
        });
        b_80.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_fulldiscounts.setText(b_80.getText().toString());
            }
        });
        b_88.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_fulldiscounts.setText(b_88.getText().toString());
            }
        });
        b_90.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_fulldiscounts.setText(b_90.getText().toString());
            }
        });
        et_fulldiscounts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    et_fulldiscounts.clearFocus();
                    EditTextUtils.requestFocus(et_fulldiscounts);
                    et_fulldiscounts.selectAll();
                    KeyboardUtils.showSoftInput(et_fulldiscounts);
                }
                return false;
            }
        });
        // 根据之前保存的折扣方式来选择
        if (App.getInstance().getGetSettingModel().getData().getAll_discount_type().equals("1")) {
            // The saved mode setting picks the starting panel: "1" selects amount off and "2"
            // selects percentage. Any other value leaves the panels as the layout defines them.
            preferentialwayadaper.setSelection(0);
            ll_fulldiscounts.setVisibility(View.INVISIBLE);
            ll_directreduction.setVisibility(View.VISIBLE);
        } else if (App.getInstance().getGetSettingModel().getData().getAll_discount_type().equals("2")) {
            preferentialwayadaper.setSelection(1);
            ll_directreduction.setVisibility(View.INVISIBLE);
            ll_fulldiscounts.setVisibility(View.VISIBLE);
        }

        // When a settings event arrives while the dialog is open, the mode selection is applied
        // again from the refreshed setting. The subscription is removed by the dismiss listener.
        BusProvider.getBus().subscribe(dialogalldiscount, new RxBus.Callback<GetSettingEvent>() {
            @Override
            public void onEvent(final GetSettingEvent mGetSettingEvent) {
                // A one-item Observable is used only to move the view changes onto the main thread
                // with observeOn. It emits once and never completes.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        e.onNext(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            public void onSubscribe(Disposable d) {
                            }

                            public void onNext(Object o) {
                                // 根据之前保存的折扣方式来选择
                                if (App.getInstance().getGetSettingModel().getData().getAll_discount_type().equals("1")) {
                                    preferentialwayadaper.setSelection(0);
                                    ll_fulldiscounts.setVisibility(View.INVISIBLE);
                                    ll_directreduction.setVisibility(View.VISIBLE);
                                } else if (App.getInstance().getGetSettingModel().getData().getAll_discount_type().equals("2")) {
                                    preferentialwayadaper.setSelection(1);
                                    ll_directreduction.setVisibility(View.INVISIBLE);
                                    ll_fulldiscounts.setVisibility(View.VISIBLE);
                                }
                            }

                            public void onError(Throwable e) {
                            }

                            public void onComplete() {
                            }
                        });
            }

        });
        // Shown only after every listener is wired and the static fields are filled, because the
        // watchers depend on them.
        dialogalldiscount.show();
    }

    /**
     * Active only while the reduction field has focus. For each edit it recomputes the amount
     * collected as the cart total minus the reduction.
     */
    static TextWatcher tw_directreduction = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A blank or lone-dot reduction counts as zero off, so the amount collected becomes
            // the full cart total.
            if (TextUtils.isEmpty(editable.toString()) || ".".equals(editable.toString())) {
                et_amountcollected.setText(NumberUtils.round2half_up(subtotal_all_price));
            } else if (Double.valueOf(editable.toString()) > Double.valueOf(maxdirectlydicountstr)) {
                // A value above the cap shows a warning and resets the field to the cap. That
                // reset fires this watcher again, and the second pass takes the last branch
                // because the value now equals the cap.
                DialogUtils.showTextDialog(mContext, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.alldiscount_tip_Amountdirectlyreductioncannotbegreaterthan), maxdirectlydicountstr));
                et_directreduction.setText(maxdirectlydicountstr);
            } else {
                // Example: a cart total of 200 with 30 typed gives 170 collected. The other
                // field's watcher is detached, so this write does not bounce back.
                et_amountcollected.setText(NumberUtils.round2half_up(CalculationUtils.sub(subtotal_all_price, Double.valueOf(et_directreduction.getText().toString()))) + "");
            }
        }
    };

    /**
     * Active only while the amount-collected field has focus. It is the mirror of the reduction
     * watcher, deriving the reduction as the cart total minus the amount collected.
     */
    static TextWatcher tw_amountcollected = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A blank amount collected means the whole cart total is taken off, even if that
            // exceeds the cap. The confirm handler then refuses it, because the blank field
            // becomes 0.00.
            if (TextUtils.isEmpty(editable.toString()) || ".".equals(editable.toString())) {
                et_directreduction.setText(NumberUtils.round2half_up(subtotal_all_price));
            } else if (Double.valueOf(editable.toString()) > subtotal_all_price) {
                // An amount above the cart total warns and clamps to the total. The clamp reruns
                // this watcher, which then computes a reduction of zero.
                DialogUtils.showTextDialog(mContext, StringUtils.getString(R.string.tip), String.format(StringUtils.getString(R.string.alldiscount_tip_Amountreceivedcannotbegreaterthan), NumberUtils.round2half_up(subtotal_all_price)));
                et_amountcollected.setText(NumberUtils.round2half_up(subtotal_all_price));
            } else {
                // Example: a cart total of 200 with 150 collected gives a reduction of 50. No cap
                // is applied here; that check happens only at confirm.
                et_directreduction.setText(NumberUtils.round2half_up(CalculationUtils.sub(subtotal_all_price, Double.valueOf(et_amountcollected.getText().toString()))) + "");
            }
        }
    };

    /**
     * Sums price times quantity over every cart row into subtotal_all_price. An empty cart leaves
     * it at 0. It must run before either watcher fires, because both use the result.
     */
    public static void getSubtotal_Price(Context context) {
        List<SHOPPINGCARTS> shoppingcarts = ((HomeActivity) context).homeSettleFragment.getShopCartAdapter().getShoppingcarts();

        // Reset first, because the field is static and would otherwise keep the total from the
        // previous dialog.
        subtotal_all_price = 0;
        for (int i = 0; i < shoppingcarts.size(); i++) {
            subtotal_all_price = CalculationUtils.add(subtotal_all_price, CalculationUtils.mul(Double.valueOf(shoppingcarts.get(i).getPrice()), Double.valueOf(shoppingcarts.get(i).getQty())));
        }
    }
}
