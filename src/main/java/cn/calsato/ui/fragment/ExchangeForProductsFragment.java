/*
 * Shows the gift items a customer can exchange points for, lets the user search them and pick
 * quantities, and keeps running totals. The presenter loads the list for CustomerActivity.customer
 * and the current search text on startup and on each search or doP call. Results come back through
 * updateexchangeforproducts, which fills the adapter and zeroes the totals. Tapping a row opens a
 * popup that is given this fragment and the row index. updateData then writes a quantity into the
 * adapter and rebuilds the selection, the totals and the id and JSON strings that the getters
 * expose.
 */
package cn.calsato.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.presenter.ExchangeForProductsPresenter;
import cn.calsato.ui.activity.CustomerActivity;
import cn.calsato.ui.adapter.ExchangeForProductsAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.widget.popupwindow.ExchangeForProductsPopupWindow;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExchangeForProductsFragment extends XFragment<ExchangeForProductsPresenter> {
    @BindView(R.id.et_barcode_pinyin_itemno_productname)
    EditText et_barcode_pinyin_itemno_productname;
    @BindView(R.id.b_search)
    Button b_search;
    @BindView(R.id.rv_exchangeforproducts)
    RecyclerView rv_exchangeforproducts;
    private ExchangeForProductsAdapter exchangeForProductsAdapter;
    @BindView(R.id.tv_totalquantity)
    TextView tv_totalquantity;
    @BindView(R.id.tv_totalsubtotal)
    TextView tv_totalsubtotal;
    /**
     * Comma-separated ids of the rows with a positive quantity, for example "12,30"; null until
     * updateData first runs.
     */
    private String product_ids;
    /**
     * JSON array of the selected rows' product_id, barcode and qty maps; null before the first
     * updateData.
     */
    private String products;
    private List<Map<String, Object>> list;
    /**
     * Rows with a positive quantity, in adapter order; each updateData call clears and refills
     * this same list, so a caller holding it sees it change.
     */
    private List<PRODUCTS> productsselected = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exchangeforproducts;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        initListeners();
    }

    private void initListeners() {
        b_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Searches with whatever text is in the box, so an empty box passes an empty
                // string.
                getP().getExchangeForProducts(CustomerActivity.customer, et_barcode_pinyin_itemno_productname.getText().toString());
            }
        });
        exchangeForProductsAdapter.setOnItemClickListener(new ExchangeForProductsAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // The popup is given this fragment and the tapped row index rather than the
                // product itself.
                ExchangeForProductsPopupWindow exchangeForProductsPopupWindow = new ExchangeForProductsPopupWindow(getActivity(), ExchangeForProductsFragment.this, position);
                exchangeForProductsPopupWindow.showPopupWindow();
            }
        });
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_exchangeforproducts.setLayoutManager(linearLayoutManager);
        exchangeForProductsAdapter = new ExchangeForProductsAdapter(getActivity());
        rv_exchangeforproducts.setAdapter(exchangeForProductsAdapter);
        rv_exchangeforproducts.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1)
                .showLastDivider()
                .build());
        // The initial load runs only after the adapter is set, because the result is pushed into
        // exchangeForProductsAdapter.
        getP().getExchangeForProducts(CustomerActivity.customer, et_barcode_pinyin_itemno_productname.getText().toString());
    }

    @Override
    public ExchangeForProductsPresenter newP() {
        return new ExchangeForProductsPresenter();
    }

    public void updateexchangeforproducts(List<PRODUCTS> products) {
        exchangeForProductsAdapter.updateView(products);
        // The totals show 0 for the fresh list, while product_ids, products, list and
        // productsselected keep their old values until the next updateData.
        tv_totalquantity.setText("0");
        tv_totalsubtotal.setText("0");
    }

    public void updateData(String qty, int position) {
        // The selection is rebuilt from scratch over the whole quantity list, not patched for the
        // one changed row.
        productsselected.clear();
        // qty must parse as a number, because the loop below calls Double.valueOf on every entry
        // and throws NumberFormatException otherwise.
        exchangeForProductsAdapter.getQuantitylist().set(position, qty);
        exchangeForProductsAdapter.notifyDataSetChanged();
        List<PRODUCTS> products = exchangeForProductsAdapter.getProducts();
        List<String> quantitylist = exchangeForProductsAdapter.getQuantitylist();
        product_ids = "";
        this.products = "";
        double totalquantity = 0.00;
        double totalsubtotal = 0.00;
        list = new ArrayList<>();
        // Example: row A with exchange point 10 and qty "2", plus row B with qty "0", gives
        // totalquantity 2, totalsubtotal 20, product_ids equal to A's id alone and one map in
        // list.
        for (int i = 0; i < products.size(); i++) {
            double x = Double.valueOf(quantitylist.get(i));
            // The bits of 0.0 are 0 and any negative value sets the sign bit, so only quantities
            // above zero pass this test.
            if (Double.doubleToLongBits(x) > 0) {
                totalquantity = CalculationUtils.add(totalquantity, Double.valueOf(quantitylist.get(i)));
                // The subtotal adds exchange point times quantity through CalculationUtils rather
                // than plain double arithmetic.
                totalsubtotal = CalculationUtils.add(totalsubtotal, CalculationUtils.mul(products.get(i).getExchange_point().doubleValue(), Double.valueOf(quantitylist.get(i))));
                // The first id is written without a leading comma, and later ids are appended
                // after one.
                if (TextUtils.isEmpty(product_ids)) {
                    product_ids = products.get(i).getProduct_id() + "";
                } else {
                    product_ids = product_ids + "," + products.get(i).getProduct_id();
                }
                // LinkedHashMap keeps product_id, barcode and qty in insertion order in the JSON.
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("product_id", products.get(i).getProduct_id() + "");
                map.put("barcode", products.get(i).getBarcode());
                map.put("qty", quantitylist.get(i));
                list.add(map);
                productsselected.add(products.get(i));
            }
        }
        this.products = GsonUtils.toJsonString(list);
        tv_totalquantity.setText(NumberUtils.formatTotalqty(totalquantity) + "");
        tv_totalsubtotal.setText(NumberUtils.roundCustomerPointhalf_up(totalsubtotal) + "");
    }

    public TextView getTv_totalsubtotal() {
        return tv_totalsubtotal;
    }

    public String getProduct_ids() {
        return product_ids;
    }

    public String getProducts() {
        return products;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public List<PRODUCTS> getProductsselected() {
        return productsselected;
    }

    /**
     * Reloads with the current search text, the same call the search button makes.
     */
    public void doP() {
        getP().getExchangeForProducts(CustomerActivity.customer, et_barcode_pinyin_itemno_productname.getText().toString());
    }

    public List<PRODUCTS> getProductsList() {
        return exchangeForProductsAdapter.getProducts();
    }
}
