/*
 * Builds and shows the product dialogs behind the goods screens and the cashier screen. Most are
 * product pickers: spinner filters and a name or barcode search fill a list, and the chosen
 * products go to a fragment, an activity or a popup. The others are a tile colour and delete
 * editor, a no-barcode item form, a cashier search with speech input, and two size/colour choosers
 * that put a variant in the shopping cart. Every dialog is a top-gravity, non-cancelable
 * DialogPlus that hides the soft keyboard on dismiss, so each caller must pass an Activity as
 * context. The pickers share one static AddGoodsAdapter through all() and none(), and the choosers
 * share static selection fields that they reset on entry.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.RecogResult;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.PRODUCTSDao;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.InventoryActivity;
import cn.calsato.ui.adapter.AddGoodsAdapter;
import cn.calsato.ui.adapter.SearchGoodsAdapter;
import cn.calsato.ui.adapter.Tag_ChooseGoodtoShoppingcartAdapter;
import cn.calsato.ui.fragment.GoodsFragment;
import cn.calsato.ui.fragment.MailingFragment;
import cn.calsato.ui.fragment.Settings_ShopWindowFragment;
import cn.calsato.utils.ErrorTranslation;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.RecognizeUtils;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.MailingPopupWindow;
import cn.calsato.widget.view.CustomerSpinner;

import com.baidu.speech.EventListener;
import com.blankj.rxbus.RxBus;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 展示Dialog的类
 */

public class GoodDialog {
    /**
     * Created on first use by getInstance(). It is needed only for
     * showAddGoodtoShoppingcartDialog, the one method here that is not static.
     */
    private static GoodDialog instance;
    /**
     * The inventory dialog's handlers read this field rather than a local variable. Each call to
     * showAddGoodDialog_Inventory overwrites it, so those handlers act on the dialog opened most
     * recently.
     */
    public static DialogPlus dialogAddGood;
    /**
     * Besides the dialog itself, this object is the RxBus subscriber key. subscribe and unregister
     * both use it, so both calls must see the same instance.
     */
    public static DialogPlus dialogaddgoodtoshoppingcart;
    /**
     * Its close button, its confirm handler and SHOPPINGCARTSDBUtils.addnobarcodegood all reach
     * the no-barcode dialog through this field.
     */
    public static DialogPlus dialogaddnobarcodegood;
    /**
     * Every picker dialog creates a new adapter and stores it here. The select-all box, the row
     * taps, the confirm checks and the search calls all read it from this field.
     */
    private static AddGoodsAdapter addGoodsAdapter;
    /**
     * Holds the matched variant's product id as text. The choosers' confirm handlers set it and
     * then pass it to SHOPPINGCARTSDBUtils.addGoodtoShoppingcart.
     */
    private static String product_id = "";
    /**
     * The size chip currently chosen, with an empty string meaning none. The colour adapter's bind
     * code compares rows against it, and the size adapter's bind code can clear it.
     */
    private static String size = "";
    /**
     * The colour chip currently chosen, with an empty string meaning none. It works like size,
     * with the size adapter's bind code reading it and the colour adapter's bind code clearing it.
     */
    private static String color = "";
    /**
     * The value of the custom-property chip tapped last. The matching step compares it against
     * whole cust_props strings when the custom chip list is in use.
     */
    private static String custprops = "";
    /**
     * Index of the size chip tapped last. It starts at 0, becomes -1 when a chip is deselected,
     * and lets the bind code know whether the chip being disabled is the chosen one.
     */
    private static int pos_size = 0;
    /**
     * Index of the colour chip tapped last, following the same 0, -1 and index rules as pos_size.
     */
    private static int pos_color = 0;

    /**
     * Creates the instance lazily. The second null check, made inside the class lock, stops two
     * threads that both passed the first check from each creating one.
     */
    public static GoodDialog getInstance() {
        if (instance == null) {
            synchronized (GoodDialog.class) {
                if (instance == null) {
                    instance = new GoodDialog();
                }
            }
        }
        return instance;
    }

    /**
     * 添加商品时，弹出的处理Dialog
     */
    public static void showAddGoodDialog(final Context context, final Object target) {
        // Multi-select picker for the shop-window goods screen or the inventory screen.
        // setCancelable(false) keeps back and outside taps from closing it, so the close icon and
        // confirm are the only ways out.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_addgood))
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // The cast means a non-Activity context throws here when the dialog is
                        // dismissed, not when it is built.
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.addgood);

        final EditText et_productname = (EditText) dialog.findViewById(R.id.et_productname);
        CustomerSpinner s_category = (CustomerSpinner) dialog.findViewById(R.id.s_category);
        CustomerSpinner s_supplier = (CustomerSpinner) dialog.findViewById(R.id.s_supplier);
        CustomerSpinner s_brand = (CustomerSpinner) dialog.findViewById(R.id.s_brand);
        final LinearLayout ll_addgoods = (LinearLayout) dialog.findViewById(R.id.ll_addgoods);

        // Confirm starts hidden. Each search passes this button, ll_addgoods and rv_goods to
        // PRODUCTSDBUtils.getGoods, which decides what the user sees after that search.
        final Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.GONE);
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The guard checks that something is selected. The selected list is passed on as
                // returned. target must be a GoodsFragment whose parent is a
                // Settings_ShopWindowFragment, or the casts throw.
                if (target instanceof InventoryActivity && addGoodsAdapter.getProducts() != null && addGoodsAdapter.getSelectedList().size() != 0) {
                    ((InventoryActivity) target).addProducts(addGoodsAdapter.getSelectedList());
                    // Only the InventoryActivity branch closes the dialog here. The other branch
                    // hands the dialog to SETTINGSDBUtils.addgood along with the selection.
                    dialog.dismiss();
                } else if (addGoodsAdapter.getProducts() != null && addGoodsAdapter.getSelectedList().size() != 0) {
                    // The category name and index come from the parent
                    // Settings_ShopWindowFragment. Both are passed to addgood, so the selected
                    // products are filed under the category shown at the moment of the tap.
                    String category = ((Settings_ShopWindowFragment) ((GoodsFragment) target).getParentFragment()).getCurrentCategoryName();
                    int currentcategory_id = ((Settings_ShopWindowFragment) ((GoodsFragment) target).getParentFragment()).getCurrentCategoryIndex();
                    List<PRODUCTS> addproductslist = addGoodsAdapter.getSelectedList();
                    SETTINGSDBUtils.getInstance().addgood(category, currentcategory_id, addproductslist, target, dialog);
                } else {
                    ToastUtils.showToastShort(R.string.selecteditemcannotbeempty);
                }
            }
        });

        // The select-all box acts on the products loaded by the last search. Unchecking it clears
        // every flag, including ones set by single row taps.
        CheckBox cb_good = (CheckBox) dialog.findViewById(R.id.cb_good);
        cb_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking selects every loaded row. Unchecking clears every row.
                    all();
                } else {
                    none();
                }
            }
        });

        ll_addgoods.setVisibility(View.GONE);
        RecyclerView rv_goods = (RecyclerView) dialog.findViewById(R.id.rv_goods);
        // Every add-goods dialog replaces the shared static adapter. all(), none() and the
        // handlers here always use whichever adapter was created last.
        addGoodsAdapter = new AddGoodsAdapter(context);
        // Rows get a 1-pixel divider from the drawable. showLastDivider also draws one under the
        // final row.
        rv_goods.setLayoutManager(new LinearLayoutManager(context));
        rv_goods.setAdapter(addGoodsAdapter);
        rv_goods.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        addGoodsAdapter.setOnItemClickListener(new AddGoodsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // The tap flips the flag stored under the row's position and redraws only that
                // row. For example, tapping row 2 twice sets its flag to true and then back to
                // false.
                if (!addGoodsAdapter.isSelected.get(position)) {
                    addGoodsAdapter.isSelected.put(position, true);
                    addGoodsAdapter.notifyItemChanged(position);
                } else {
                    addGoodsAdapter.isSelected.put(position, false);
                    addGoodsAdapter.notifyItemChanged(position);
                }
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        // Each search reads the current spinner choices and the trimmed name text, so the filters
        // in effect are those at the moment of the tap.
        dialog.findViewById(R.id.b_search).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // getGoods receives the adapter to fill and the hidden containers and button it
                // may show, all together in one call.
                PRODUCTSDBUtils.getInstance().getGoods(s_category, s_supplier, s_brand, addGoodsAdapter, ll_addgoods, et_productname.getText().toString().trim(), rv_goods, b_confirm);
                // The keyboard is hidden after the search so that the result list is not covered.
                KeyboardUtils.hideSoftInput((Activity) context);
            }
        });


        // The filter spinners load in a chain: categories get the supplier and brand spinners,
        // suppliers get the brand spinner, and brands get neither. This lets each loader reach the
        // spinners that follow it.
        PRODUCTSDBUtils.getInstance().getCategories(context, s_category, s_supplier, s_brand);
        PRODUCTSDBUtils.getInstance().getSuppliers(context, s_supplier, s_brand, null);
        PRODUCTSDBUtils.getInstance().getbrands(context, s_brand, null, null);
        // The dialog is shown only after every view has its listener, so no tap can reach an
        // unwired control.
        dialog.show();
    }

    /**
     * Sets the flag for positions 0 to size−1 of the loaded products. With 5 products, keys 0 to 4
     * become true. A single full refresh then redraws every row.
     */
    public static void all() {
        for (int i = 0; i < addGoodsAdapter.getProducts().size(); i++) {
            addGoodsAdapter.isSelected.put(i, true);
        }
        addGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every row's flag. One full refresh follows instead of one per row.
     */
    public static void none() {
        // The loop covers the same index range as all(). With 5 loaded products it writes false
        // under keys 0 to 4.
        for (int i = 0; i < addGoodsAdapter.getProducts().size(); i++) {
            addGoodsAdapter.isSelected.put(i, false);
        }
        addGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * 商户端多选商品Dialog
     */
    public static void showAddGoodDialogCustomer(final Context context, final Object target) {
        // Merchant-side multi-select picker. It uses the same layout, filter loading and search
        // path as showAddGoodDialog, but the chosen products go to a MailingFragment.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_addgood))
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setBackgroundColorResId(R.color.transparent)
                .setCancelable(false)
                .create();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.addgood);

        final EditText et_productname = (EditText) dialog.findViewById(R.id.et_productname);
        CustomerSpinner s_category = (CustomerSpinner) dialog.findViewById(R.id.s_category);
        CustomerSpinner s_supplier = (CustomerSpinner) dialog.findViewById(R.id.s_supplier);
        CustomerSpinner s_brand = (CustomerSpinner) dialog.findViewById(R.id.s_brand);

        final LinearLayout ll_addgoods = (LinearLayout) dialog.findViewById(R.id.ll_addgoods);

        final Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.GONE);
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The guard checks that the selection is not empty. Every selected
                // product is added to the MailingFragment one by one, then the dialog closes.
                // target must be a MailingFragment or the cast throws.
                if (addGoodsAdapter.getProducts() != null && addGoodsAdapter.getSelectedList().size() != 0) {
                    for (int i = 0; i < addGoodsAdapter.getSelectedList().size(); i++) {
                        ((MailingFragment) target).addData(addGoodsAdapter.getSelectedList().get(i));
                    }
                    // This dialog closes itself once every product has been handed over. Nothing
                    // else receives the dialog.
                    dialog.dismiss();
                } else {
                    ToastUtils.showToastShort(R.string.selecteditemcannotbeempty);
                }
            }
        });

        CheckBox cb_good = (CheckBox) dialog.findViewById(R.id.cb_good);
        cb_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    all();
                } else {
                    none();
                }
            }
        });

        ll_addgoods.setVisibility(View.GONE);
        RecyclerView rv_goods = (RecyclerView) dialog.findViewById(R.id.rv_goods);
        addGoodsAdapter = new AddGoodsAdapter(context);
        rv_goods.setLayoutManager(new LinearLayoutManager(context));
        rv_goods.setAdapter(addGoodsAdapter);
        rv_goods.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        addGoodsAdapter.setOnItemClickListener(new AddGoodsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                if (!addGoodsAdapter.isSelected.get(position)) {
                    addGoodsAdapter.isSelected.put(position, true);
                    addGoodsAdapter.notifyItemChanged(position);
                } else {
                    addGoodsAdapter.isSelected.put(position, false);
                    addGoodsAdapter.notifyItemChanged(position);
                }
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.b_search).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PRODUCTSDBUtils.getInstance().getGoods(s_category, s_supplier, s_brand, addGoodsAdapter, ll_addgoods, et_productname.getText().toString().trim(), rv_goods, b_confirm);
                KeyboardUtils.hideSoftInput((Activity) context);
            }
        });

        PRODUCTSDBUtils.getInstance().getCategories(context, s_category, s_supplier, s_brand);
        PRODUCTSDBUtils.getInstance().getSuppliers(context, s_supplier, s_brand, null);
        PRODUCTSDBUtils.getInstance().getbrands(context, s_brand, null, null);
        dialog.show();
    }

    /**
     * 商户端单选商品Dialog
     */
    public static void showAddGoodDialogCustomerPickupparts(final Context context, final Object target) {
        // Merchant-side single-choice picker. The chosen product is not returned to a caller: it
        // opens a MailingPopupWindow, and that popup receives this dialog.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_addgood))
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setBackgroundColorResId(R.color.transparent)
                .setCancelable(false)
                .create();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.addgood);

        final EditText et_productname = (EditText) dialog.findViewById(R.id.et_productname);
        CustomerSpinner s_category = (CustomerSpinner) dialog.findViewById(R.id.s_category);
        CustomerSpinner s_supplier = (CustomerSpinner) dialog.findViewById(R.id.s_supplier);
        CustomerSpinner s_brand = (CustomerSpinner) dialog.findViewById(R.id.s_brand);

        final LinearLayout ll_addgoods = (LinearLayout) dialog.findViewById(R.id.ll_addgoods);

        final Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.GONE);
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // getSelected() returns -1 when no row is chosen. Any other value is used as an
                // index into the loaded products.
                if (addGoodsAdapter.getSelected() != -1) {
                    // The popup gets the product object itself and this dialog. It is the popup's
                    // job, not this handler's, to close the dialog.
                    MailingPopupWindow mailingPopupWindow = new MailingPopupWindow(context, addGoodsAdapter.getProducts().get(addGoodsAdapter.getSelected()), dialog);
                    mailingPopupWindow.showPopupWindow();
                } else {
                    ToastUtils.showToastShort(R.string.selecteditemcannotbeempty);
                }
            }
        });
        CheckBox cb_good = (CheckBox) dialog.findViewById(R.id.cb_good);
        // INVISIBLE hides the select-all box but keeps its space in the layout. Its listener stays
        // attached even though the box cannot be reached.
        cb_good.setVisibility(View.INVISIBLE);
        cb_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    all();
                } else {
                    none();
                }
            }
        });

        ll_addgoods.setVisibility(View.GONE);
        RecyclerView rv_goods = (RecyclerView) dialog.findViewById(R.id.rv_goods);
        addGoodsAdapter = new AddGoodsAdapter(context);
        // The single-choice flag is set before the tap listener is attached. As a result every tap
        // in this dialog takes the setSelection path below.
        addGoodsAdapter.setIfsinglechoose(true);
        rv_goods.setLayoutManager(new LinearLayoutManager(context));
        rv_goods.setAdapter(addGoodsAdapter);
        rv_goods.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        addGoodsAdapter.setOnItemClickListener(new AddGoodsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // While the flag is on, setSelection chooses a single row. The multi-select toggle
                // in the else branch runs only if the flag is turned off again.
                if (addGoodsAdapter.isIfsinglechoose()) {
                    addGoodsAdapter.setSelection(position);
                } else {
                    if (!addGoodsAdapter.isSelected.get(position)) {
                        addGoodsAdapter.isSelected.put(position, true);
                        addGoodsAdapter.notifyItemChanged(position);
                    } else {
                        addGoodsAdapter.isSelected.put(position, false);
                        addGoodsAdapter.notifyItemChanged(position);
                    }
                }
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.b_search).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This search uses the same getGoods call as the multi-select pickers. Only the
                // adapter mode differs.
                PRODUCTSDBUtils.getInstance().getGoods(s_category, s_supplier, s_brand, addGoodsAdapter, ll_addgoods, et_productname.getText().toString().trim(), rv_goods, b_confirm);
                KeyboardUtils.hideSoftInput((Activity) context);
            }
        });

        PRODUCTSDBUtils.getInstance().getCategories(context, s_category, s_supplier, s_brand);
        PRODUCTSDBUtils.getInstance().getSuppliers(context, s_supplier, s_brand, null);
        PRODUCTSDBUtils.getInstance().getbrands(context, s_brand, null, null);
        dialog.show();
    }

    /**
     * 弹出修改商品背景色或删除商品的Dialog
     */
    public static void changedGoodBgColorDialog(final Context context, final Object target, final int currengoodindex) {
        // Editor for a single window tile. It offers six colour swatches and a delete button, and
        // acts on the tile at currengoodindex in the target GoodsFragment.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_changebgcolor))
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.changegoodbgcolor);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        // Each swatch passes its own string resource id. changeGoodBgColor resolves that id to
        // text and stores the text as the tile's background colour.
        dialog.findViewById(R.id.v_color1).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                changeGoodBgColor(target, dialog, R.string.color_1, currengoodindex);
            }
        });

        dialog.findViewById(R.id.v_color2).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                changeGoodBgColor(target, dialog, R.string.color_2, currengoodindex);
            }
        });
        dialog.findViewById(R.id.v_color3).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                changeGoodBgColor(target, dialog, R.string.color_3, currengoodindex);
            }
        });
        dialog.findViewById(R.id.v_color4).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                changeGoodBgColor(target, dialog, R.string.color_4, currengoodindex);
            }
        });
        dialog.findViewById(R.id.v_color5).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                changeGoodBgColor(target, dialog, R.string.color_5, currengoodindex);
            }
        });
        dialog.findViewById(R.id.v_color6).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                changeGoodBgColor(target, dialog, R.string.color_6, currengoodindex);
            }
        });

        // The layout's confirm button is relabelled as delete here. Its handler removes the tile
        // instead of confirming anything.
        Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        b_confirm.setText(R.string.button_delete);
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                deletegood(target, dialog, currengoodindex);
            }
        });
        dialog.show();
    }

    /**
     * 修改商品背景色
     */
    private static void changeGoodBgColor(Object target, DialogPlus dialog, int color, int currengoodindex) {
        // The target must be a GoodsFragment whose parent fragment is a
        // Settings_ShopWindowFragment. Otherwise the casts throw before anything is changed.
        GoodsFragment goodsFragment = (GoodsFragment) target;
        String category = ((Settings_ShopWindowFragment) (goodsFragment).getParentFragment()).getCurrentCategoryName();
        int currentcategory = ((Settings_ShopWindowFragment) (goodsFragment).getParentFragment()).getCurrentCategoryIndex();
        // The fragment's tile list is edited in place. The same list object then goes to savegoods
        // with the new colour on the tile at currengoodindex.
        List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goodinfo = goodsFragment.getGoodInfos();
        ShopWindowSettingBean.QuickkeysBean.CategoryBean currentgoodinfo = goodinfo.get(currengoodindex);
        currentgoodinfo.setBg_color(App.getContext().getResources().getString(color));//对对应的商品背景色进行修改
        goodinfo.set(currengoodindex, currentgoodinfo);//修改完商品背景色后，重新设置商品
        // Passes 2 as the mode argument. Delete passes 3 to the same savegoods call with the same
        // category, index, dialog and target.
        SETTINGSDBUtils.getInstance().savegoods(category, currentcategory, goodinfo, 2, dialog, target);
    }

    /**
     * 删除商品
     */
    private static void deletegood(Object target, DialogPlus dialog, int currengoodindex) {
        GoodsFragment goodsFragment = (GoodsFragment) target;
        String category = ((Settings_ShopWindowFragment) (goodsFragment).getParentFragment()).getCurrentCategoryName();
        int currentcategory = ((Settings_ShopWindowFragment) (goodsFragment).getParentFragment()).getCurrentCategoryIndex();
        List<ShopWindowSettingBean.QuickkeysBean.CategoryBean> goodinfo = goodsFragment.getGoodInfos();
        // An int index selects List.remove(int), so the tile at that position is removed and later
        // tiles move up. For example, removing index 1 from [A, B, C] leaves [A, C].
        goodinfo.remove(currengoodindex);
        SETTINGSDBUtils.getInstance().savegoods(category, currentcategory, goodinfo, 3, dialog, target);
    }

    /**
     * 添加无条码商品
     *
     * @param context
     */
    public static void addnobarcodegoodDialog(final Context context) {
        // Form for an item with no barcode. Its name, price, points and discount switch are passed
        // as text and a flag to SHOPPINGCARTSDBUtils.
        dialogaddnobarcodegood = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_addnobarcodegood))
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        TextView tv_title = (TextView) dialogaddnobarcodegood.findViewById(R.id.tv_title);
        tv_title.setText(R.string.nobarcodegood);

        dialogaddnobarcodegood.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialogaddnobarcodegood.dismiss();
            }
        });

        final EditText et_goodname = (EditText) dialogaddnobarcodegood.findViewById(R.id.et_goodname);
        final EditText et_price = (EditText) dialogaddnobarcodegood.findViewById(R.id.et_price);
        final EditText et_point = (EditText) dialogaddnobarcodegood.findViewById(R.id.et_point);
        final Switch s_joindiscount = (Switch) dialogaddnobarcodegood.findViewById(R.id.s_joindiscount);

        //设置商品名称不能输入空格与中文符号
        setEditTextInhibitInputSpaChat(et_goodname);

        // The confirm button is made visible here, unlike in the pickers, where a search decides
        // when it appears.
        dialogaddnobarcodegood.findViewById(R.id.b_confirm).setVisibility(View.VISIBLE);
        dialogaddnobarcodegood.findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Empty fields get defaults written back into the views, and the values are then
                // read from those views. For example, an empty name and price with points "5"
                // sends the no-barcode title, "0" and "5". A field holding only spaces is not
                // empty, so it is sent unchanged.
                if (TextUtils.isEmpty(et_price.getText().toString())) {
                    et_price.setText("0");
                }
                if (TextUtils.isEmpty(et_goodname.getText().toString())) {
                    et_goodname.setText(R.string.nobarcodegood);
                }
                if (TextUtils.isEmpty(et_point.getText().toString())) {
                    et_point.setText("0");
                }
                // All three values go out as strings, and the switch state goes as the discount
                // flag. This dialog does no parsing or range checks.
                SHOPPINGCARTSDBUtils.getInstance().addnobarcodegood(context, et_goodname.getText().toString(), et_price.getText().toString(), et_point.getText().toString(), s_joindiscount.isChecked(), dialogaddnobarcodegood);
            }
        });
        dialogaddnobarcodegood.show();
    }


    /**
     * 收银页面搜索商品
     *
     * @param context
     */
    private static boolean iffirsttime_asr;
    private static Context context_asr;
    /**
     * Kept static so the speech listener can write partial results into the search field.
     */
    private static AutoCompleteTextView text;
    /**
     * Kept static so onDismiss can unregister the same listener object that was registered when
     * the dialog was built.
     */
    private static EventListener yourListener;
    /**
     * The speech button and the query button are static so the listener can re-enable both when
     * recognition finishes.
     */
    private static ImageView iv_recognize;
    private static Button b_query;

    /**
     * Cashier product search. It is an instance method, so callers go through getInstance().
     * Tapping a result casts the context to HomeActivity.
     */
    public void showAddGoodtoShoppingcartDialog(final Context context) {
        iffirsttime_asr = true;
        context_asr = context;
        // On dismiss, the keyboard is hidden, any recognition is cancelled, the speech listener is
        // unregistered and the RxBus subscription is dropped. Without these steps, a later dialog
        // would see a second listener.
        dialogaddgoodtoshoppingcart = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_addgoodtoshoppingcart))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                        App.getInstance().getAsr().send("asr.cancel", "{}", null, 0, 0);
                        App.getInstance().getAsr().unregisterListener(yourListener);
                        RxBus.getDefault().unregister(dialogaddgoodtoshoppingcart);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        TextView tv_title = (TextView) dialogaddgoodtoshoppingcart.findViewById(R.id.tv_title);
        tv_title.setText(R.string.salehistory_product);

        dialogaddgoodtoshoppingcart.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialogaddgoodtoshoppingcart.dismiss();
            }
        });

        //AutoCompleteTextView
        text = (AutoCompleteTextView) dialogaddgoodtoshoppingcart.findViewById(R.id.actv_addgoodtoshoppingcart);

        //RecyclerView
        RecyclerView rv_goods = (RecyclerView) dialogaddgoodtoshoppingcart.findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(context));
        // The result list starts empty. Each search replaces its contents through updateView.
        final SearchGoodsAdapter searchGoodsAdapter = new SearchGoodsAdapter(context, new ArrayList<PRODUCTS>());
        rv_goods.setAdapter(searchGoodsAdapter);

        b_query = (Button) dialogaddgoodtoshoppingcart.findViewById(R.id.b_query);
        b_query.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<PRODUCTS> productslist = new ArrayList<>();
                // An empty field does nothing, with no toast and no query.
                if (!TextUtils.isEmpty(text.getText().toString())) {
                    // The trimmed text is looked up as a barcode. A search that finds nothing
                    // still calls updateView with the empty list, so old results are cleared as
                    // well as the toast being shown.
                    PRODUCTSDBUtils.getInstance().getProductsgroupbybarcode(text.getText().toString().trim(), new PRODUCTSDBUtils.productsGroupResultListerner() {
                        @Override
                        public void onResult(List<PRODUCTS> productslist) {
                            if (productslist.size() == 0) {
                                ToastUtils.showToastShort(R.string.goodsnotfound);
                            }
                            searchGoodsAdapter.updateView(productslist);
                            searchGoodsAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        searchGoodsAdapter.setOnItemClickListener(new SearchGoodsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, final int position) {
                // When settling is disabled, a tap on a result does nothing. Otherwise the row's
                // barcode is sent to the home screen's settle fragment.
                if (!App.getInstance().getClientPermissionsBean().isSettleEnabled()) {
                    return;
                }
                ((HomeActivity) context).homeSettleFragment.addGoodtoShoppingcartbybarcode(searchGoodsAdapter.getList().get(position).getBarcode());
            }
        });

        iv_recognize = (ImageView) dialogaddgoodtoshoppingcart.findViewById(R.id.iv_recognize);
        // One listener handles three recogniser events: asr.ready is ignored, asr.partial fills
        // the field, and asr.finish ends a session. Any other event name passes through without
        // effect.
        yourListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                if (name.equals("asr.ready")) {

                }
                if (name.equals("asr.finish")) {
                    // 识别结束， 最终识别结果或可能的错误
                    RecogResult recogResult = RecogResult.parseJson(params);
                    if (recogResult.hasError()) {
                        // The main error code and the sub-code are read from the parsed result.
                        // Only the main code is translated for the toast.
                        int error = recogResult.getError();
                        int subError = recogResult.getSubError();
                        // The message is shown, then asr.stop is sent.
                        String msg = "错误代码:" + error + "\n"
                                + "错误信息:" + ErrorTranslation.recogError(error) + "\n"
                                + "具体内容：" + recogResult.getDesc();
                        if (msg != null) {
                            ToastUtils.showToastShort(msg);
                            App.getInstance().getAsr().send("asr.stop", null, null, 0, 0);
                        }
                        // The buttons are re-enabled after an error too, so a failed recognition
                        // leaves the dialog usable.
                        iv_recognize.setEnabled(true);
                        b_query.setEnabled(true);
                        b_query.setText(R.string.query);
                    } else {
                        List<PRODUCTS> productslist = new ArrayList<>();
                        // On success, the search uses the field text. Only asr.partial writes that
                        // text, so the search runs on the last partial result received.
                        if (!TextUtils.isEmpty(text.getText().toString())) {
                            PRODUCTSDBUtils.getInstance().getProductsgroupbybarcode(text.getText().toString().trim(), new PRODUCTSDBUtils.productsGroupResultListerner() {
                                @Override
                                public void onResult(List<PRODUCTS> productslist) {
                                    if (productslist.size() == 0) {
                                        ToastUtils.showToastShort(R.string.goodsnotfound);
                                    }
                                    searchGoodsAdapter.updateView(productslist);
                                    searchGoodsAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // A finish without error, like one with an error, re-enables the recognize
                        // and query buttons and restores the query label set when recording began.
                        iv_recognize.setEnabled(true);
                        b_query.setEnabled(true);
                        b_query.setText(R.string.query);
                    }
                }
                // Each partial result replaces the whole field with the first candidate after
                // RecognizeUtils.convertNumbers, so the field always shows the newest guess.
                if (name.equals("asr.partial")) {//临时结果
                    RecogResult recogResult = RecogResult.parseJson(params);
                    String[] results = recogResult.getResultsRecognition();
                    text.setText(RecognizeUtils.convertNumbers(results[0]));
                }
            }
        };
        // The listener is registered on the app-wide recogniser when the dialog is built, before
        // any recording starts. onDismiss undoes this.
        App.getInstance().getAsr().registerListener(yourListener);

        iv_recognize.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Both buttons stay disabled and the query label shows the recognising text from
                // the tap until asr.finish arrives.
                iv_recognize.setEnabled(false);
                b_query.setEnabled(false);
                b_query.setText(R.string.recognizing);
                //开始录音
                String json = "{\"accept-audio-data\":false,\"disable-punctuation\":false,\"accept-audio-volume\":true,\"pid\":1536}";
                App.getInstance().getAsr().send("asr.start", json, null, 0, 0);
            }
        });

        // The no-barcode form is created before this dialog is dismissed. The dismissal then runs
        // the speech and RxBus cleanup above.
        dialogaddgoodtoshoppingcart.findViewById(R.id.b_nobarcode).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                addnobarcodegoodDialog(context);
                dialogaddgoodtoshoppingcart.dismiss();
            }
        });

        //摄像头扫码
        dialogaddgoodtoshoppingcart.findViewById(R.id.b_scanbarcode).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The camera path goes through HomeActivity.getInstance() rather than the context
                // argument. This dialog is then closed.
                HomeActivity.getInstance().homeSettleFragment.checkCameraPermissions();
                dialogaddgoodtoshoppingcart.dismiss();
            }
        });

        // Whether the camera-scan button is shown follows the settle permission when the dialog
        // opens. The RxBus event below checks it again.
        if (App.getInstance().getClientPermissionsBean().isSettleEnabled()) {
            dialogaddgoodtoshoppingcart.findViewById(R.id.b_scanbarcode).setVisibility(View.VISIBLE);
        } else {
            dialogaddgoodtoshoppingcart.findViewById(R.id.b_scanbarcode).setVisibility(View.GONE);
        }

        // Listens on the "clientpermissions" tag. Only the value 1 triggers a new permission
        // check, and other values are ignored.
        RxBus.getDefault().subscribe(dialogaddgoodtoshoppingcart, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer data) {
                if (data == 1) {
                    if (App.getInstance().getClientPermissionsBean().isSettleEnabled()) {
                        dialogaddgoodtoshoppingcart.findViewById(R.id.b_scanbarcode).setVisibility(View.VISIBLE);
                    } else {
                        dialogaddgoodtoshoppingcart.findViewById(R.id.b_scanbarcode).setVisibility(View.GONE);
                    }
                }
            }
        });

        dialogaddgoodtoshoppingcart.show();
    }


    /**
     * 选择要加入购物车的商品的尺寸与颜色
     *
     * @param context
     * @param product_id_from
     */
    public static void showChooseGoodtoShoppingcartDialog(final Context context, final String product_id_from) {
        // The shared selection fields are reset so that a choice from an earlier chooser cannot
        // match a variant in this one. Both positions start at 0.
        size = "";
        color = "";
        custprops = "";
        product_id = "";
        pos_size = 0;
        pos_color = 0;
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_choosegoodtoshoppingcart))
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.choosesizecolor);

        final LinearLayout ll_custprops1 = (LinearLayout) dialog.findViewById(R.id.ll_custprops1);//自定义尺码与颜色的布局
        final LinearLayout ll_custprops2 = (LinearLayout) dialog.findViewById(R.id.ll_custprops2);//系统尺码与颜色的布局

        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        Button b_addtoshoppingcart = (Button) dialog.findViewById(R.id.b_addtoshoppingcart);
        final Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        // These lists are filled inside the query callback, after the dialog has been built.
        final List<String> custpropslist = new ArrayList<>();
        final List<String> sizelist = new ArrayList<>();
        final List<String> colorlist = new ArrayList<>();
        final RecyclerView rv_custprops = (RecyclerView) dialog.findViewById(R.id.rv_custprops);
        final RecyclerView rv_size = (RecyclerView) dialog.findViewById(R.id.rv_size);
        final RecyclerView rv_color = (RecyclerView) dialog.findViewById(R.id.rv_color);


        //查询商品表，如果设置了尺码与颜色，则多个
        QueryBuilder<PRODUCTS> qb = App.getInstance().getDaoSession().getPRODUCTSDao().queryBuilder();
        // Looks up the single active, undeleted product with this id for the current company and
        // outlet. A product_id_from that is not numeric makes Long.valueOf throw before the query
        // runs.
        qb.where(PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Product_id.eq(Long.valueOf(product_id_from)),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")
        ).rx().unique()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PRODUCTS>() {
                    @Override
                    public void call(PRODUCTS product) {
                        // The variants are every active row sharing the found product's barcode.
                        // This second query runs synchronously inside the main-thread callback.
                        final List<PRODUCTS> products = App.getInstance().getDaoSession().getPRODUCTSDao().queryBuilder().where(PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                                PRODUCTSDao.Properties.Barcode.eq(product.getBarcode()),
                                PRODUCTSDao.Properties.Del_flag.eq(0),
                                PRODUCTSDao.Properties.Active.eq("ON")
                        ).list();
                        // With exactly one row there is nothing to choose, so the product is added
                        // by id and the built dialog is never shown.
                        if (products.size() == 1) {
                            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcart(product_id_from, 0, 0, ((HomeActivity) context).homeSettleFragment.getShopCartAdapter(), ((HomeActivity) context), null);
                        } else {
                            for (int i = 0; i < products.size(); i++) {
                                // Each row's cust_props is split on commas. Only values with
                                // exactly two parts feed the size and color lists, and the
                                // empty-split case and an empty value feed custpropslist. Any other
                                // part count is skipped.
                                String[] custpropss = products.get(i).getCust_props().split(",");
                                // Examples: "Red,XL" gives colour Red and size XL. "Red" and
                                // "Red,XL,Cotton" have 1 and 3 parts and are skipped. "" and ","
                                // both go to custpropslist, because "," splits into zero parts.
                                if (custpropss.length == 0 || TextUtils.isEmpty(products.get(i).getCust_props())) {//如果长度为0,说明商品信息没有设置尺码与颜色
                                    custpropslist.add(products.get(i).getCust_props());
                                } else if (custpropss.length == 2) {//如果长度为2,说明第一个为颜色,第二个为尺码
                                    // Values are deduplicated. Rows "Red,XL" and "Blue,XL" give
                                    // sizelist [XL] and colorlist [Red, Blue].
                                    if (!sizelist.contains(custpropss[1])) {
                                        sizelist.add(custpropss[1]);
                                    }
                                    if (!colorlist.contains(custpropss[0])) {
                                        colorlist.add(custpropss[0]);
                                    }
                                }
                            }
                            // If even one row had empty properties, only the custom chip list is
                            // shown. The size and colour chips stay hidden even when those lists
                            // have entries.
                            if (custpropslist.size() > 0) {
                                ll_custprops1.setVisibility(View.VISIBLE);
                                FlowLayoutManager flowLayoutManager1 = new FlowLayoutManager();
                                // The chip spacing is 10 dp converted to pixels for this screen.
                                rv_custprops.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(context, 10)));
                                rv_custprops.setLayoutManager(flowLayoutManager1);
                                final Tag_ChooseGoodtoShoppingcartAdapter custpropsAdapter = new Tag_ChooseGoodtoShoppingcartAdapter(context) {
                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                                        super.onBindViewHolder(holder, position);
                                    }
                                };
                                rv_custprops.setAdapter(custpropsAdapter);
                                custpropsAdapter.updateData(custpropslist);

                                custpropsAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                                        // A tap only records the value. Nothing is refreshed, and
                                        // the matching happens on confirm.
                                        custprops = custpropslist.get(position);
                                    }
                                });

                            } else if (custpropslist.size() == 0) {
                                ll_custprops2.setVisibility(View.VISIBLE);

                                FlowLayoutManager flowLayoutManager1 = new FlowLayoutManager();
                                rv_size.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(context, 10)));
                                rv_size.setLayoutManager(flowLayoutManager1);
                                // Each size chip is checked against the sizes paired with the
                                // chosen colour. With rows "Red,S", "Red,M" and "Blue,L" and
                                // colour Red, the paired sizes are [S, M], so chip L is disabled.
                                // With no colour chosen, the chip keeps the state set by super.
                                final Tag_ChooseGoodtoShoppingcartAdapter sizeAdapter = new Tag_ChooseGoodtoShoppingcartAdapter(context) {

                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                                        super.onBindViewHolder(holder, position);
                                        List<String> showsize = new ArrayList<>();
                                        // Every row in products is read here, not only the
                                        // two-part ones kept earlier. A cust_props without a comma
                                        // is skipped.
                                        for (int j = 0; j < products.size(); j++) {
                                            String[] custpropss = products.get(j).getCust_props().split(",");
                                            if (custpropss.length > 1 && color.equals(custpropss[0])) {
                                                showsize.add(custpropss[1]);
                                            }
                                        }
                                        SettingsradioViewHolder holder1 = (SettingsradioViewHolder) holder;
                                        if (!TextUtils.isEmpty(color)) {
                                            if (!showsize.contains(sizelist.get(position))) {
                                                holder1.b_payment.setEnabled(false);
                                                // If the chip being disabled is the one last tapped,
                                                // the chosen size is cleared, so confirm cannot
                                                // match a pairing that no longer exists.
                                                if (pos_size == position) {
                                                    size = "";
                                                }
                                                holder1.iv_checked.setVisibility(View.GONE);
                                            } else {
                                                holder1.b_payment.setEnabled(true);
                                            }
                                        }
                                    }
                                };
                                // Mirrors the size adapter: colour chips not paired with the
                                // chosen size are disabled. For example, with size L from the rows
                                // above, only Blue stays enabled.
                                final Tag_ChooseGoodtoShoppingcartAdapter colorAdapter = new Tag_ChooseGoodtoShoppingcartAdapter(context) {
                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                                        super.onBindViewHolder(holder, position);
                                        List<String> showcolor = new ArrayList<>();
                                        for (int j = 0; j < products.size(); j++) {
                                            String[] custpropss = products.get(j).getCust_props().split(",");
                                            if (custpropss.length > 1 && size.equals(custpropss[1])) {
                                                showcolor.add(custpropss[0]);
                                            }
                                        }
                                        SettingsradioViewHolder holder1 = (SettingsradioViewHolder) holder;
                                        if (!TextUtils.isEmpty(size)) {
                                            if (!showcolor.contains(colorlist.get(position))) {
                                                holder1.b_payment.setEnabled(false);

                                                // Clearing the colour during bind means that the
                                                // next refresh of the size chips sees no colour, and
                                                // so re-enables them.
                                                if (pos_color == position) {
                                                    color = "";
                                                }
                                                holder1.iv_checked.setVisibility(View.GONE);
                                            } else {
                                                holder1.b_payment.setEnabled(true);

                                            }
                                        }
                                    }
                                };
                                rv_size.setAdapter(sizeAdapter);

                                // Trace, starting from pos_size 0 and size "". Tapping chip 0 sets
                                // size to sizelist[0] and leaves pos at 0. Tapping chip 0 again
                                // deselects it, giving -1 and "". Tapping chip 2 sets pos 2 and
                                // sizelist[2]. The colour chips are then rebound against the new
                                // size.
                                sizeAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                                        if (pos_size == position) {
                                            if (!TextUtils.isEmpty(size)) {
                                                sizeAdapter.setSelection(-1);
                                                pos_size = -1;
                                                size = "";
                                            } else {
                                                size = sizelist.get(position);
                                            }
                                        } else {
                                            pos_size = position;
                                            size = sizelist.get(position);
                                        }
                                        colorAdapter.notifyDataSetChanged();
                                    }
                                });

                                // The data is loaded after the adapter and the listener are
                                // attached, so the first bind already has both.
                                sizeAdapter.updateData(sizelist);

                                FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
                                rv_color.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(context, 10)));
                                rv_color.setLayoutManager(flowLayoutManager2);
                                rv_color.setAdapter(colorAdapter);
                                // Works like the size toggle: a second tap on the chosen chip
                                // clears colour and pos_color, and any other tap selects. The size
                                // chips are then rebound.
                                colorAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                                        if (position == pos_color) {
                                            if (!TextUtils.isEmpty(color)) {
                                                colorAdapter.setSelection(-1);
                                                pos_color = -1;
                                                color = "";
                                            } else {
                                                color = colorlist.get(position);
                                            }
                                        } else {
                                            pos_color = position;
                                            color = colorlist.get(position);
                                        }
                                        sizeAdapter.notifyDataSetChanged();
                                    }
                                });
                                colorAdapter.updateData(colorlist);
                            }
                                // The dialog is shown only after the chip lists have their data
                                // and listeners.
                                dialog.show();

                                // With no custom values, the key is color + "," + size. For
                                // example, Red and M give "Red,M". The loop does not stop at a
                                // match, so if several rows carry the same value, the last one in
                                // query order wins.
                                b_confirm.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        boolean ifgetproductid = false;
                                        if (custpropslist.size() == 0) {
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).getCust_props().equals(color + "," + size)) {
                                                    product_id = products.get(i).getProduct_id() + "";
                                                    ifgetproductid = true;
                                                }
                                            }
                                        } else {
                                            // custprops starts as "", so a row whose value is
                                            // empty matches even before any custom chip is tapped.
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).getCust_props().equals(custprops)) {
                                                    product_id = products.get(i).getProduct_id() + "";
                                                    ifgetproductid = true;
                                                }
                                            }
                                        }
                                        if (ifgetproductid) {
                                            // Confirm passes the dialog to addGoodtoShoppingcart.
                                            // The add button below makes the same call with null
                                            // in its place.
                                            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcart(product_id, 0, 0, ((HomeActivity) context).homeSettleFragment.getShopCartAdapter(), ((HomeActivity) context), dialog);
                                        } else {
                                            ToastUtils.showToastShort(R.string.pleaseselectprops);
                                        }
                                    }
                                });

                                // Uses the same matching as confirm. The only difference is the
                                // null dialog argument in the cart call.
                                dialog.findViewById(R.id.b_addtoshoppingcart).setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        boolean ifgetproductid = false;
                                        if (custpropslist.size() == 0) {
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).getCust_props().equals(color + "," + size)) {
                                                    product_id = products.get(i).getProduct_id() + "";
                                                    ifgetproductid = true;
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).getCust_props().equals(custprops)) {
                                                    product_id = products.get(i).getProduct_id() + "";
                                                    ifgetproductid = true;
                                                }
                                            }
                                        }
                                        if (ifgetproductid) {
                                            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcart(product_id, 0, 0, ((HomeActivity) context).homeSettleFragment.getShopCartAdapter(), ((HomeActivity) context), null);
                                        } else {
                                            ToastUtils.showToastShort(R.string.pleaseselectprops);
                                        }
                                    }
                                });
                        }
                    }
                });
    }

    /**
     * Scanner-gun variant. The variants are looked up directly by the scanned barcode, so there is
     * no first lookup by id.
     */
    public static void showChooseGoodtoShoppingcartDialogWithScannergun(final Context context, final String barcode) {
        size = "";
        color = "";
        custprops = "";
        product_id = "";
        pos_size = 0;
        pos_color = 0;
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_choosegoodtoshoppingcart))
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.choosesizecolor);

        final LinearLayout ll_custprops1 = (LinearLayout) dialog.findViewById(R.id.ll_custprops1);//自定义尺码与颜色的布局
        final LinearLayout ll_custprops2 = (LinearLayout) dialog.findViewById(R.id.ll_custprops2);//系统尺码与颜色的布局

        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        Button b_addtoshoppingcart = (Button) dialog.findViewById(R.id.b_addtoshoppingcart);
        final Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
        final List<String> custpropslist = new ArrayList<>();
        final List<String> sizelist = new ArrayList<>();
        final List<String> colorlist = new ArrayList<>();
        final RecyclerView rv_custprops = (RecyclerView) dialog.findViewById(R.id.rv_custprops);
        final RecyclerView rv_size = (RecyclerView) dialog.findViewById(R.id.rv_size);
        final RecyclerView rv_color = (RecyclerView) dialog.findViewById(R.id.rv_color);


        //查询商品表，如果设置了尺码与颜色，则多个
        QueryBuilder<PRODUCTS> qb = App.getInstance().getDaoSession().getPRODUCTSDao().queryBuilder();
        // Returns every active, undeleted row with this barcode for the current company and
        // outlet, delivered as one list on the main thread.
        qb.where(PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Barcode.eq(barcode),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON")
        ).rx().list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PRODUCTS>>() {
                    @Override
                    public void call(List<PRODUCTS> products) {
                        // A barcode with no match shows the not-found toast through a one-shot
                        // RxJava 2 emission on the main thread, then returns without showing the
                        // dialog.
                        if (products == null || products.size() == 0) {
                            Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                    emitter.onNext(true);
                                }
                            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    ToastUtils.showToastShort(R.string.productnotexists);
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
                        // A single match is added by barcode rather than by id. The built dialog
                        // is never shown.
                        if (products.size() == 1) {
                            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcartbybarcode(barcode, 0, 0, ((HomeActivity) context).homeSettleFragment.getShopCartAdapter(), ((HomeActivity) context), null);
                        } else {
                            for (int i = 0; i < products.size(); i++) {
                                String[] custpropss = products.get(i).getCust_props().split(",");
                                if (custpropss.length == 0 || TextUtils.isEmpty(products.get(i).getCust_props())) {//如果长度为0,说明商品信息没有设置尺码与颜色
                                    custpropslist.add(products.get(i).getCust_props());
                                } else if (custpropss.length == 2) {//如果长度为2,说明第一个为颜色,第二个为尺码
                                    if (!sizelist.contains(custpropss[1])) {
                                        sizelist.add(custpropss[1]);
                                    }
                                    if (!colorlist.contains(custpropss[0])) {
                                        colorlist.add(custpropss[0]);
                                    }
                                }
                            }
                            // The first entry of each list is chosen in advance. For example,
                            // sizelist [S, M] and colorlist [Red, Blue] give size S and colour
                            // Red, so confirm matches "Red,S" at once if such a row exists.
                            if (custpropslist.size() > 0) {
                                custprops = custpropslist.get(0);
                            }
                            if (sizelist.size() > 0) {
                                size = sizelist.get(0);
                            }
                            if (colorlist.size() > 0) {
                                color = colorlist.get(0);
                            }
                            // Branch selection is the same as in the id-based chooser: any
                            // empty-property row switches to the custom chip list.
                            if (custpropslist.size() > 0) {
                                ll_custprops1.setVisibility(View.VISIBLE);
                                FlowLayoutManager flowLayoutManager1 = new FlowLayoutManager();
                                rv_custprops.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(context, 10)));
                                rv_custprops.setLayoutManager(flowLayoutManager1);
                                final Tag_ChooseGoodtoShoppingcartAdapter custpropsAdapter = new Tag_ChooseGoodtoShoppingcartAdapter(context) {
                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                                        super.onBindViewHolder(holder, position);
                                    }
                                };
                                rv_custprops.setAdapter(custpropsAdapter);
                                custpropsAdapter.updateData(custpropslist);

                                custpropsAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                                        custprops = custpropslist.get(position);
                                    }
                                });

                            } else if (custpropslist.size() == 0) {
                                ll_custprops2.setVisibility(View.VISIBLE);

                                FlowLayoutManager flowLayoutManager1 = new FlowLayoutManager();
                                rv_size.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(context, 10)));
                                rv_size.setLayoutManager(flowLayoutManager1);
                                final Tag_ChooseGoodtoShoppingcartAdapter sizeAdapter = new Tag_ChooseGoodtoShoppingcartAdapter(context) {
                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                                        super.onBindViewHolder(holder, position);
                                        List<String> showsize = new ArrayList<>();
                                        for (int j = 0; j < products.size(); j++) {
                                            String[] custpropss = products.get(j).getCust_props().split(",");
                                            // Because a colour is already chosen, the first bind
                                            // disables every size chip not paired with it.
                                            if (custpropss.length > 1 && color.equals(custpropss[0])) {
                                                showsize.add(custpropss[1]);
                                            }
                                        }
                                        SettingsradioViewHolder holder1 = (SettingsradioViewHolder) holder;
                                        if (!TextUtils.isEmpty(color)) {
                                            if (!showsize.contains(sizelist.get(position))) {
                                                holder1.b_payment.setEnabled(false);
                                                if (pos_size == position) {
                                                    size = "";
                                                }
                                                holder1.iv_checked.setVisibility(View.GONE);
                                            } else {
                                                holder1.b_payment.setEnabled(true);
                                            }
                                        }
                                    }
                                };
                                final Tag_ChooseGoodtoShoppingcartAdapter colorAdapter = new Tag_ChooseGoodtoShoppingcartAdapter(context) {
                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                                        super.onBindViewHolder(holder, position);
                                        List<String> showcolor = new ArrayList<>();
                                        for (int j = 0; j < products.size(); j++) {
                                            String[] custpropss = products.get(j).getCust_props().split(",");
                                            if (custpropss.length > 1 && size.equals(custpropss[1])) {
                                                showcolor.add(custpropss[0]);
                                            }
                                        }
                                        SettingsradioViewHolder holder1 = (SettingsradioViewHolder) holder;
                                        if (!TextUtils.isEmpty(size)) {
                                            if (!showcolor.contains(colorlist.get(position))) {
                                                holder1.b_payment.setEnabled(false);

                                                if (pos_color == position) {
                                                    color = "";
                                                }
                                                holder1.iv_checked.setVisibility(View.GONE);
                                            } else {
                                                holder1.b_payment.setEnabled(true);

                                            }
                                        }
                                    }
                                };
                                rv_size.setAdapter(sizeAdapter);

                                sizeAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                                        // Unlike the id-based chooser, a tap on the chosen chip
                                        // always deselects it. With size preset to sizelist[0] and
                                        // pos_size 0, the first tap on chip 0 therefore clears it
                                        // to -1 and "".
                                        if (pos_size == position) {
                                            sizeAdapter.setSelection(-1);
                                            pos_size = -1;
                                            size = "";
                                        } else {
                                            pos_size = position;
                                            size = sizelist.get(position);
                                        }
                                        colorAdapter.notifyDataSetChanged();
                                    }
                                });

                                sizeAdapter.updateData(sizelist);

                                FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
                                rv_color.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(context, 10)));
                                rv_color.setLayoutManager(flowLayoutManager2);
                                rv_color.setAdapter(colorAdapter);
                                colorAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                                        // The same plain toggle for colours: a tap on chip
                                        // pos_color clears it, and any other tap selects that
                                        // chip. The size chips are then rebound.
                                        if (position == pos_color) {
                                            colorAdapter.setSelection(-1);
                                            pos_color = -1;
                                            color = "";
                                        } else {
                                            pos_color = position;
                                            color = colorlist.get(position);
                                        }
                                        sizeAdapter.notifyDataSetChanged();
                                    }
                                });
                                colorAdapter.updateData(colorlist);
                            }
                                // The dialog is shown only once the chips are populated.
                                dialog.show();

                                b_confirm.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        boolean ifgetproductid = false;
                                        // The variant is matched the same way as in the id-based
                                        // chooser. With the preset first size and colour, this can
                                        // succeed without any tap.
                                        if (custpropslist.size() == 0) {
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).getCust_props().equals(color + "," + size)) {
                                                    product_id = products.get(i).getProduct_id() + "";
                                                    ifgetproductid = true;
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).getCust_props().equals(custprops)) {
                                                    product_id = products.get(i).getProduct_id() + "";
                                                    ifgetproductid = true;
                                                }
                                            }
                                        }
                                        if (ifgetproductid) {
                                            // Confirm passes the dialog, and the add button below
                                            // passes null. Otherwise the two handlers match the
                                            // same way.
                                            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcart(product_id, 0, 0, ((HomeActivity) context).homeSettleFragment.getShopCartAdapter(), ((HomeActivity) context), dialog);
                                        } else {
                                            ToastUtils.showToastShort(R.string.pleaseselectprops);
                                        }
                                    }
                                });

                                dialog.findViewById(R.id.b_addtoshoppingcart).setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        boolean ifgetproductid = false;
                                        if (custpropslist.size() == 0) {
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).getCust_props().equals(color + "," + size)) {
                                                    product_id = products.get(i).getProduct_id() + "";
                                                    ifgetproductid = true;
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).getCust_props().equals(custprops)) {
                                                    product_id = products.get(i).getProduct_id() + "";
                                                    ifgetproductid = true;
                                                }
                                            }
                                        }
                                        if (ifgetproductid) {
                                            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcart(product_id, 0, 0, ((HomeActivity) context).homeSettleFragment.getShopCartAdapter(), ((HomeActivity) context), null);
                                        } else {
                                            ToastUtils.showToastShort(R.string.pleaseselectprops);
                                        }
                                    }
                                });
                        }
                    }
                });
    }


    /**
     * 盘点
     */
    public static void showAddGoodDialog_Inventory(final Context context, final Object target, String barcode) {
        // Inventory lookup. It reuses the picker layout but hides the three filters and turns the
        // name field into a barcode input, pre-filled from the caller.
        dialogAddGood = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_addgood))
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                })
                .setExpanded(true, WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        TextView tv_title = (TextView) dialogAddGood.findViewById(R.id.tv_title);
        tv_title.setText(R.string.addgood);

        final EditText et_productname = (EditText) dialogAddGood.findViewById(R.id.et_productname);
        // The filter views are cast to plain Spinner here, not to CustomerSpinner as in the other
        // pickers.
        Spinner s_category = (Spinner) dialogAddGood.findViewById(R.id.s_category);
        Spinner s_supplier = (Spinner) dialogAddGood.findViewById(R.id.s_supplier);
        Spinner s_brand = (Spinner) dialogAddGood.findViewById(R.id.s_brand);

        s_category.setVisibility(View.GONE);
        s_supplier.setVisibility(View.GONE);
        s_brand.setVisibility(View.GONE);
        et_productname.setHint(R.string.barcode);
        final LinearLayout ll_addgoods = (LinearLayout) dialogAddGood.findViewById(R.id.ll_addgoods);

        final Button b_confirm = (Button) dialogAddGood.findViewById(R.id.b_confirm);
        b_confirm.setVisibility(View.GONE);
        b_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The guard tests that search results exist, not that any row is selected, and the
                // selected list is passed on as returned. A target that is neither type does
                // nothing.
                if (addGoodsAdapter.getProducts() != null && addGoodsAdapter.getProducts().size() != 0) {
                    if (target instanceof GoodsFragment) {
                        String category = ((Settings_ShopWindowFragment) ((GoodsFragment) target).getParentFragment()).getCurrentCategoryName();
                        int currentcategory_id = ((Settings_ShopWindowFragment) ((GoodsFragment) target).getParentFragment()).getCurrentCategoryIndex();
                        List<PRODUCTS> addproductslist = addGoodsAdapter.getSelectedList();
                        // For a goods fragment, the shared field dialogAddGood is passed to
                        // addgood together with the parent fragment's category.
                        SETTINGSDBUtils.getInstance().addgood(category, currentcategory_id, addproductslist, target, dialogAddGood);
                    } else if (target instanceof InventoryActivity) {
                        ((InventoryActivity) target).addProducts(addGoodsAdapter.getSelectedList());
                        dialogAddGood.dismiss();
                    }
                } else {
                    ToastUtils.showToastShort(R.string.selecteditemcannotbeempty);
                }
            }
        });


        CheckBox cb_good = (CheckBox) dialogAddGood.findViewById(R.id.cb_good);
        cb_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    all();
                } else {
                    none();
                }
            }
        });

        ll_addgoods.setVisibility(View.GONE);
        RecyclerView rv_goods = (RecyclerView) dialogAddGood.findViewById(R.id.rv_goods);
        addGoodsAdapter = new AddGoodsAdapter(context);
        rv_goods.setLayoutManager(new LinearLayoutManager(context));
        rv_goods.setAdapter(addGoodsAdapter);
        rv_goods.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());

        addGoodsAdapter.setOnItemClickListener(new AddGoodsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                if (!addGoodsAdapter.isSelected.get(position)) {
                    addGoodsAdapter.isSelected.put(position, true);
                    addGoodsAdapter.notifyItemChanged(position);
                } else {
                    addGoodsAdapter.isSelected.put(position, false);
                    addGoodsAdapter.notifyItemChanged(position);
                }
            }
        });

        dialogAddGood.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialogAddGood.dismiss();
            }
        });

        dialogAddGood.findViewById(R.id.b_search).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Inventory searches use getGoods_inventory with the same arguments as the other
                // pickers' getGoods calls.
                PRODUCTSDBUtils.getInstance().getGoods_inventory(s_category, s_supplier, s_brand, addGoodsAdapter, ll_addgoods, et_productname.getText().toString().trim(), rv_goods, b_confirm);
                KeyboardUtils.hideSoftInput((Activity) context);
            }
        });


        // The hidden spinners are still loaded. Their selection is reset to the first item before
        // the initial search.
        PRODUCTSDBUtils.getInstance().getCategories(context, s_category, s_supplier, s_brand);
        PRODUCTSDBUtils.getInstance().getSuppliers(context, s_supplier, s_brand, null);
        PRODUCTSDBUtils.getInstance().getbrands(context, s_brand, null, null);

        et_productname.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter and numpad Enter run the search on key down. Both the down and up events
                // are consumed, so the key does nothing else in the field. Escape dismisses on key
                // down, and its key up falls through to return false.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            //查询
                            dialogAddGood.findViewById(R.id.b_search).performClick();
                        }
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            //退出
                            dialogAddGood.dismiss();
                            return true;
                        }
                    break;
                }
                return false;
            }
        });
        // The scanned barcode is written into the field and the first search runs before the
        // dialog appears, so it opens already showing results for that barcode.
        et_productname.setText(barcode);
        s_category.setSelection(0);
        s_supplier.setSelection(0);
        s_brand.setSelection(0);
        PRODUCTSDBUtils.getInstance().getGoods_inventory(s_category, s_supplier, s_brand, addGoodsAdapter, ll_addgoods, et_productname.getText().toString().trim(), rv_goods, b_confirm);
        KeyboardUtils.hideSoftInput((Activity) context);
        dialogAddGood.show();
    }

    //设置商品名称不能输入空格与中文符号
    public static void setEditTextInhibitInputSpaChat(EditText editText) {
        // An InputFilter sees only the text being inserted. Returning "" rejects that insertion,
        // and returning null keeps it. Deleting passes an empty source, which never matches.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The character class lists ASCII symbols, full-width punctuation and a space. The
                // pattern is compiled again on every edit.
                String speChat = "[`~!@#_$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）— +|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                java.util.regex.Matcher matcher = pattern.matcher(source.toString());
                // A single match rejects the whole insertion. Typing "a" is kept, but pasting
                // "ab!" drops all three characters, not just the "!".
                if (matcher.find())
                    return "";
                else
                    return null;
            }
        };
        // setFilters replaces every filter already on the field, such as a length limit set in the
        // layout.
        editText.setFilters(new InputFilter[]{filter});
    }
}
