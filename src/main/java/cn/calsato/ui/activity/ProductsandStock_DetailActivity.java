/*
 * Shows one product's name, barcode, colour/size properties, unit, price and stock, read from the
 * static product field. A caller sets that field before starting the screen, or it is restored
 * from the saved state under the key "product". initData restores it, fills the views and sets
 * button visibility from the client permissions, then wires the buttons. It also subscribes to the
 * "clientpermissions" bus tag, so a permission change while the screen is open can hide the stock
 * button or close the screen. onDestroy drops those subscriptions.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.PrintDialog;
import cn.calsato.widget.dialog.StockChangesDialog;

import com.blankj.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class ProductsandStock_DetailActivity extends XActivity {
    /**
     * Static, so one value is shared by every instance. It must be non-null before initData runs,
     * because initViews and the stock button read it directly.
     */
    public static PRODUCTS product;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_product)
    TextView et_product;
    @BindView(R.id.et_barcode)
    TextView et_barcode;
    @BindView(R.id.et_colorsize)
    TextView et_colorsize;
    @BindView(R.id.et_unit)
    TextView et_unit;
    @BindView(R.id.et_price)
    TextView et_price;
    @BindView(R.id.et_stock)
    TextView et_stock;
    @BindView(R.id.b_stock)
    Button b_stock;
    @BindView(R.id.b_print)
    Button b_print;
    @Override
    public int getLayoutId() {
        return R.layout.activity_productsandstock_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated. Restoring here covers a new
        // process, where static fields start out null again.
        if(savedInstanceState!=null){
            product= (PRODUCTS) savedInstanceState.getSerializable("product");
        }
        // initViews runs first so the buttons are shown or hidden before any click or bus callback
        // can act on them.
        initViews();
        initListeners();
        initEvents();
    }

    private void initEvents() {
        // Both subscriptions listen on the same tag and each receives every Integer code posted
        // there. Each callback acts only on its own code: 12 here, 36 in the next one.
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer i) {
                // 12: stock query permission changed
                if (i == 12) {
                    if (App.getInstance().getClientPermissionsBean().isStockQueryEnabled()) {
                        b_stock.setVisibility(View.VISIBLE);
                    } else {
                        b_stock.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Code 36 closes this screen when products-and-stock access has been withdrawn. A re-grant
        // arriving here does nothing.
        RxBus.getDefault().subscribe(this, "clientpermissions", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer i) {
                // 36: products and stock permission changed
                if(i== 36){
                    if( !App.getInstance().getClientPermissionsBean().isProductandStocksEnabled()){
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every subscription registered with this activity as subscriber, so bus callbacks
        // no longer reach the released views.
        RxBus.getDefault().unregister(this);
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        b_stock.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The barcode stock lookup needs the network. When XApi.ifusenetwork is false,
                // only a toast is shown and no dialog opens.
                if (XApi.ifusenetwork) {
                    StockChangesDialog.showGetStockByBarcodeDialog(context, product.getBarcode());
                } else {
                    ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
                }
            }
        });
        b_print.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog receives the activity itself, not a product, so it has the whole
                // activity to work with.
                PrintDialog.showPrintDialog(ProductsandStock_DetailActivity.this);
            }
        });
    }

    /**
     * Permissions are read once here. Later bus events update only the stock button; the print
     * button keeps the visibility set now. For the stock text, an empty or null stock list gives
     * "0.000" when scale_flag is 1 or 2 and "0" otherwise. A non-empty list shows only the first
     * entry's qty, parsed with Double.valueOf, so a qty that is not a number throws
     * NumberFormatException.
     */
    private void initViews() {
        if (App.getInstance().getClientPermissionsBean().isPrintLBLEnabled()) {
            b_print.setVisibility(View.VISIBLE);
        }else{
            b_print.setVisibility(View.GONE);
        }
        if (App.getInstance().getClientPermissionsBean().isStockQueryEnabled()) {
            b_stock.setVisibility(View.VISIBLE);
        }else{
            b_stock.setVisibility(View.GONE);
        }
        et_product.setText(product.getProduct_name());
        et_barcode.setText(product.getBarcode());
        et_colorsize.setText(product.getCust_props());
        et_unit.setText(product.getUnit());
        et_price.setText(product.getPrice());
        // weighed products (scale_flag 1 or 2) show three decimals
        et_stock.setText(product.getStocks() == null ||
                product.getStocks().size() == 0 ?
                (product.getScale_flag() != null &&
                        (product.getScale_flag() == 1 || product.getScale_flag() == 2) ?
                        "0.000" : "0")
                : (product.getScale_flag() != null &&
                (product.getScale_flag() == 1 || product.getScale_flag() == 2) ?
                NumberUtils.round3half_up(Double.valueOf(product.getStocks().get(0).getQty())) :
                NumberUtils.toroundint(Double.valueOf(product.getStocks().get(0).getQty()))));
    }

    /**
     * Builds a new one-element list on every call. The list holds null if product is unset.
     */
    public List<PRODUCTS> getProducts(){
        List<PRODUCTS> list=new ArrayList<>();
        list.add(product);
        return list;
    }

    @Override
    public Object newP() {
        // No presenter is used; the screen talks to App and the dialogs directly.
        return null;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(outState==null) {
            outState=new Bundle();
        }
        // Stored before calling super so the product goes into the same bundle that initData reads
        // back on recreation. PRODUCTS must be Serializable for the cast in initData.
        outState.putSerializable("product", product);
        super.onSaveInstanceState(outState);
    }
}
