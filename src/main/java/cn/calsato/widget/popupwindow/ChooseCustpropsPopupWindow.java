/*
 * Lets the cashier pick one variant of an article and add it to the cart. The public constructor
 * loads the product by id. A map step then reloads every active outlet product with the same
 * barcode. On the main thread, zero or one result goes straight to the cart, and more results go
 * to showVariants. showVariants chooses colour/size mode or one chip per variant, and builds the
 * chip lists through chips(). Each chip tap toggles the selection and calls updateSelected.
 * getSelectedProduct turns the chip state into a product, which addSelected sends to the cart. The
 * protected constructor, productsQuery, getHome and showVariants are also used by the scanner
 * subclass.
 */
package cn.calsato.widget.popupwindow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.entity.PRODUCTSDao;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.adapter.Tag_ChooseGoodtoShoppingcartAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;

import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 选择颜色尺码 (clothing and shoe shops, industry 1001/1002): the variants of an article are the
 * active products sharing its barcode, told apart by cust_props ("colour,size", or any other
 * text). Built from a product id (shop-window key); with a single variant the product goes
 * straight into the cart and no popup shows. 确定 adds the chosen variant and closes, 加入购物车
 * adds it and stays open for more.
 */
public class ChooseCustpropsPopupWindow extends BasePopupWindow {

    /**
     * The most recently created picker; HomeActivity lets keys through while it shows.
     */
    public static ChooseCustpropsPopupWindow chooseCustpropsPopupWindow;

    /**
     * getHome casts this field, so it must be a HomeActivity, or a ClassCastException is thrown
     * when the cart is reached.
     */
    protected Activity activity;
    /**
     * In the one-chip-per-variant mode, chip positions are indexes into this list.
     */
    private List<PRODUCTS> products = new ArrayList<>();
    /* "colour,size" variants: chips per colour and per size; otherwise one chip per variant */
    private boolean ifcolorsize;
    /**
     * Distinct colours in first-seen order. A chip position is an index into this list, and
     * sizelist works the same way.
     */
    private List<String> colorlist = new ArrayList<>();
    private List<String> sizelist = new ArrayList<>();
    /**
     * An empty string means no colour is chosen; tapping the chosen chip again resets it to "".
     */
    private String color = "";
    private String size = "";
    /**
     * -1 means no variant chip is selected.
     */
    private int selectedvariant = -1;
    private Tag_ChooseGoodtoShoppingcartAdapter custpropsAdapter;
    private Tag_ChooseGoodtoShoppingcartAdapter colorAdapter;
    private Tag_ChooseGoodtoShoppingcartAdapter sizeAdapter;
    private TextView tv_selectedprops;

    public ChooseCustpropsPopupWindow(final Activity activity, final String goodcode) {
        this(activity);
        chooseCustpropsPopupWindow = this;
        // Long.valueOf throws NumberFormatException right here in the constructor if goodcode is
        // not a whole number.
        productsQuery().where(PRODUCTSDao.Properties.Product_id.eq(Long.valueOf(goodcode))).rx().list()
                .map(new Func1<List<PRODUCTS>, List<PRODUCTS>>() {
                    @Override
                    public List<PRODUCTS> call(List<PRODUCTS> list) {
                        // When no product is found or it has no barcode, the id result itself (0
                        // or 1 item) is passed on. The subscriber then adds it directly.
                        if (list.isEmpty() || TextUtils.isEmpty(list.get(0).getBarcode())) {
                            return list;
                        }
                        // The variant query uses the same outlet and active filters, so the
                        // original product is among the results.
                        return productsQuery().where(PRODUCTSDao.Properties.Barcode.eq(list.get(0).getBarcode())).list();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PRODUCTS>>() {
                    @Override
                    public void call(List<PRODUCTS> variants) {
                        // With one variant or none, showPopupWindow is never called, but the
                        // static field still points at this unshown instance.
                        if (variants.size() <= 1) {
                            // Not found is reported by the cart code (productnotexists).
                            SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcart(goodcode, 0, 0, getHome().homeSettleFragment.getShopCartAdapter(), getHome(), null);
                        } else {
                            showVariants(variants, false);
                        }
                    }
                });
    }

    protected ChooseCustpropsPopupWindow(Activity activity) {
        // The picker is 560 dp wide, and its height follows its content.
        super(activity, ScreenUtils.dip2px(activity, 560), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        setPopupWindowFullScreen(false);
        setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.choosesizecolor);
        tv_selectedprops = (TextView) findViewById(R.id.tv_selectedprops);
        findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                addSelected(true);
            }
        });
        findViewById(R.id.b_addtoshoppingcart).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                addSelected(false);
            }
        });
    }

    /**
     * Active products of this outlet; callers add their own condition.
     */
    protected static QueryBuilder<PRODUCTS> productsQuery() {
        // The four conditions are ANDed. A caller's where() adds further AND conditions. Each call
        // builds a new QueryBuilder, so conditions never carry over between queries.
        QueryBuilder<PRODUCTS> qb = App.getInstance().getDaoSession().getPRODUCTSDao().queryBuilder();
        qb.where(PRODUCTSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                PRODUCTSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                PRODUCTSDao.Properties.Del_flag.eq(0),
                PRODUCTSDao.Properties.Active.eq("ON"));
        return qb;
    }

    protected HomeActivity getHome() {
        // Casts on each call; see activity.
        return (HomeActivity) activity;
    }

    /**
     * Fills the chips and shows the popup. preselect picks the first variant's colour and size
     * (or the first variant), so a scan can be confirmed at once.
     */
    protected void showVariants(List<PRODUCTS> variants, boolean preselect) {
        // Colour/size mode holds only if every cust_props splits into exactly two parts. "Red,M",
        // "Blue,M" and "Red,L" give colours [Red, Blue] and sizes [M, L]. A null, "Red" or "Red,"
        // ends the mode, because split drops trailing empty strings, so "Red," gives one part.
        products = variants;
        ifcolorsize = true;
        for (PRODUCTS p : products) {
            String[] parts = p.getCust_props() == null ? new String[0] : p.getCust_props().split(",");
            if (parts.length != 2) {
                ifcolorsize = false;
                break;
            }
            // colorlist and sizelist are only appended to and never cleared; each constructor
            // fills them through one showVariants call.
            if (!colorlist.contains(parts[0])) {
                colorlist.add(parts[0]);
            }
            if (!sizelist.contains(parts[1])) {
                sizelist.add(parts[1]);
            }
        }
        // Callers pass more than one variant, so get(0) is safe from an empty list.
        PRODUCTS first = products.get(0);
        ((TextView) findViewById(R.id.tv_productname)).setText(first.getProduct_name());
        if (ifcolorsize) {
            findViewById(R.id.ll_custprops2).setVisibility(View.VISIBLE);
            if (preselect) {
                // The preselected values come from the first variant, so indexOf finds them in the
                // lists built above.
                color = first.getCust_props().split(",")[0];
                size = first.getCust_props().split(",")[1];
            }
            // When nothing is preselected, color is "" and indexOf usually gives -1.
            colorAdapter = chips(R.id.rv_color, colorlist, colorlist.indexOf(color));
            colorAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                @Override
                public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                    // A second tap on the chosen colour clears it.
                    color = colorlist.get(position).equals(color) ? "" : colorlist.get(position);
                    // The selection is re-applied after the toggle; a cleared colour gives indexOf
                    // -1.
                    colorAdapter.setSelection(colorlist.indexOf(color));
                    updateSelected();
                }
            });
            sizeAdapter = chips(R.id.rv_size, sizelist, sizelist.indexOf(size));
            sizeAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                @Override
                public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                    // Same toggle as for colour: tapping the chosen size again clears it.
                    size = sizelist.get(position).equals(size) ? "" : sizelist.get(position);
                    sizeAdapter.setSelection(sizelist.indexOf(size));
                    updateSelected();
                }
            });
        } else {
            findViewById(R.id.ll_custprops1).setVisibility(View.VISIBLE);
            // A chip shows cust_props, or the product name when cust_props is empty. Its position
            // matches the index in products.
            List<String> custpropslist = new ArrayList<>();
            for (PRODUCTS p : products) {
                custpropslist.add(TextUtils.isEmpty(p.getCust_props()) ? p.getProduct_name() : p.getCust_props());
            }
            selectedvariant = preselect ? 0 : -1;
            custpropsAdapter = chips(R.id.rv_custprops, custpropslist, selectedvariant);
            custpropsAdapter.setOnItemClickListener(new Tag_ChooseGoodtoShoppingcartAdapter.OnItemClickListener() {
                @Override
                public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                    // Tapping the selected chip again sets -1, so nothing is chosen.
                    selectedvariant = position == selectedvariant ? -1 : position;
                    custpropsAdapter.setSelection(selectedvariant);
                    updateSelected();
                }
            });
        }
        // Shows the preselected summary, or empty text when nothing is preselected.
        updateSelected();
        // The popup shows only after all chips are filled.
        showPopupWindow();
    }

    private Tag_ChooseGoodtoShoppingcartAdapter chips(int recyclerviewid, List<String> values, int selection) {
        RecyclerView rv = (RecyclerView) findViewById(recyclerviewid);
        // FlowLayoutManager wraps the chips into rows, with 10 dp spacing between them.
        rv.setLayoutManager(new FlowLayoutManager());
        rv.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(getContext(), 10)));
        Tag_ChooseGoodtoShoppingcartAdapter adapter = new Tag_ChooseGoodtoShoppingcartAdapter(getContext());
        rv.setAdapter(adapter);
        adapter.updateData(values);
        adapter.setSelection(selection);
        return adapter;
    }

    /**
     * The variant matching the chosen chips, or null.
     */
    private PRODUCTS getSelectedProduct() {
        if (!ifcolorsize) {
            // In this mode the chip index maps straight to products.
            return selectedvariant < 0 ? null : products.get(selectedvariant);
        }
        // Both a colour and a size are needed; a colour alone gives null.
        if (TextUtils.isEmpty(color) || TextUtils.isEmpty(size)) {
            return null;
        }
        for (PRODUCTS p : products) {
            // The pair is matched by rebuilding "colour,size". A pair no variant has, such as
            // Blue,L above, gives null, and addSelected then shows a toast.
            if ((color + "," + size).equals(p.getCust_props())) {
                return p;
            }
        }
        return null;
    }

    private void updateSelected() {
        PRODUCTS p = getSelectedProduct();
        if (p == null) {
            tv_selectedprops.setText("");
            return;
        }
        // Stock comes from the qty of the first stock entry, parsed as a double. A missing list,
        // an empty list or an empty qty shows "0".
        String stock = p.getStocks() == null || p.getStocks().isEmpty() || TextUtils.isEmpty(p.getStocks().get(0).getQty())
                ? "0" : NumberUtils.formatTotalqty(Double.valueOf(p.getStocks().get(0).getQty()));
        // The format gets the props (or the name), the price rounded half-up, and the stock.
        tv_selectedprops.setText(getContext().getString(R.string.choosecustprops_selected,
                TextUtils.isEmpty(p.getCust_props()) ? p.getProduct_name() : p.getCust_props(),
                NumberUtils.round2half_up(p.getPrice()), stock));
    }

    /**
     * close: the cart code closes this popup once the line is in the cart.
     */
    private void addSelected(boolean close) {
        PRODUCTS p = getSelectedProduct();
        if (p == null) {
            ToastUtils.showToastShort(R.string.pleaseselectprops);
            return;
        }
        // 确定 passes this popup to the cart code so it can close it, and 加入购物车 passes null so the
        // popup stays open.
        SHOPPINGCARTSDBUtils.getInstance().addGoodtoShoppingcartByPopupwindow(String.valueOf(p.getProduct_id()), 0, 0,
                getHome().homeSettleFragment.getShopCartAdapter(), getHome(), close ? this : null);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_choosecustprops);
    }
}
