/*
 * Shows online shop orders from the network in a simple ListView and lets a tap put an order's
 * goods into the sell screen's cart. getMicroSaleOrders loads the orders at start and on
 * b_refresh. It fills two lists that stay side by side: one holds the display text and the other
 * the raw orders. A tapped position indexes the raw list, and takeIntoSellScreen reads that
 * order's "items" and then closes this screen.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetMicroSaleOrdersModel;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Online (micro) shop orders still to be dealt with, as ShoporderService.getMicroSaleOrders answers
 * them. The model leaves an order's shape open, so each row lists the order's plain fields; a tap
 * takes the order into the sell screen.
 */
public class ShoporderActivity extends XActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.b_refresh)
    Button b_refresh;
    @BindView(R.id.tv_noshoporders)
    TextView tv_noshoporders;
    @BindView(R.id.lv_shoporders)
    ListView lv_shoporders;

    /**
     * Backed directly by shoporders, so changes to that list show only after notifyDataSetChanged.
     */
    private ArrayAdapter<String> shopordersAdapter;
    private final List<String> shoporders = new ArrayList<>();
    /**
     * Holds the raw orders at the same positions as their texts in shoporders. Both lists are
     * cleared and filled together, so a row position always picks the right order.
     */
    private final List<Object> orders = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_shoporder;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        shopordersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shoporders);
        lv_shoporders.setAdapter(shopordersAdapter);
        lv_shoporders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                takeIntoSellScreen(orders.get(position));
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        b_refresh.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getMicroSaleOrders();
            }
        });
        // Runs the first load at once. b_refresh calls the same method again later.
        getMicroSaleOrders();
    }

    private void getMicroSaleOrders() {
        // Offline mode skips the request and shows a toast, and the list keeps whatever it showed
        // before.
        if (!XApi.ifusenetwork) {
            ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Takes the token from the current login kept in App. The request carries no other
        // parameter.
        map.put("token", App.getInstance().getLoginModel().getData().getToken());
        // The first two compose steps go through XApi's transformer and scheduler.
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
        // callback reaches views that are gone.
        Api.getShoporderService().getMicroSaleOrders(map)
                .compose(XApi.<GetMicroSaleOrdersModel>getApiTransformer())
                .compose(XApi.<GetMicroSaleOrdersModel>getScheduler())
                .compose(this.<GetMicroSaleOrdersModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetMicroSaleOrdersModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        showError(error);
                    }

                    @Override
                    public void onNext(GetMicroSaleOrdersModel model) {
                        // Any code other than 200 changes nothing and shows no message, so the old
                        // list stays on screen.
                        if (model.getCode() == 200) {
                            // Missing data, or a missing order list, is treated like an empty
                            // result: the list is cleared and the empty-orders text is shown.
                            List<Object> list = model.getData() == null ? null : model.getData().getMicro_sale_orders();
                            // Clears both lists before filling them again, which keeps the
                            // positions of the texts and the raw orders aligned.
                            shoporders.clear();
                            orders.clear();
                            if (list != null) {
                                for (Object order : list) {
                                    shoporders.add(describe(order));
                                    orders.add(order);
                                }
                            }
                            shopordersAdapter.notifyDataSetChanged();
                            // The empty-orders text is visible only when this load left no rows.
                            tv_noshoporders.setVisibility(shoporders.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    /**
     * Puts the order's goods (its "items": product_id and qty) into the sell screen's cart, one
     * shop-window tap per unit, and goes back to the sell screen.
     */
    private void takeIntoSellScreen(Object order) {
        // An order that is not a map, or has no "items" collection, adds nothing, and the screen
        // still closes.
        Object items = order instanceof Map ? ((Map<?, ?>) order).get("items") : null;
        if (items instanceof Collection) {
            for (Object item : (Collection<?>) items) {
                Map<?, ?> line = (Map<?, ?>) item;
                // Gson reads untyped JSON numbers as Double, so longValue() drops the fraction.
                // 123.0 becomes "123". A product_id that is not a number throws ClassCastException
                // here.
                String product_id = "" + ((Number) line.get("product_id")).longValue();
                // Going through String.valueOf accepts both a number and a numeric string. The
                // loop rounds up: qty 2.0 gives 2 adds, qty 2.5 gives 3 (i = 0, 1, 2), and qty 0
                // gives none.
                double qty = Double.valueOf(String.valueOf(line.get("qty")));
                for (int i = 0; i < qty; i++) {
                    HomeActivity.getInstance().homeSettleFragment.addGoodtoShoppingcart(product_id);
                }
            }
        }
        // Closes the list whether or not any goods were added, which brings the user back to the
        // screen below.
        finish();
    }

    /** "key: value" lines of an order's scalar fields (Gson reads an untyped order as a map). */
    private static String describe(Object order) {
        // Anything that is not a map is shown through its toString, and null as "null".
        if (!(order instanceof Map)) {
            return String.valueOf(order);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) order).entrySet()) {
            Object value = entry.getValue();
            // Skips null, nested maps and lists, such as the items, so only plain fields appear.
            // {"id": 5.0, "items": [...]} shows as "id: 5.0".
            if (value == null || value instanceof Map || value instanceof Collection) {
                continue;
            }
            // Puts a newline between fields but not before the first one, so a row has one line
            // per field in the map's own order.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(entry.getKey()).append(": ").append(value);
        }
        return text.toString();
    }

    /**
     * Ignores the details of the error and always shows the same network-error toast.
     */
    public void showError(NetError error) {
        ToastUtils.showToastShort(R.string.neterror);
    }

    /**
     * Returns null, so no presenter is made and the network call runs directly in this activity.
     */
    @Override
    public Object newP() {
        return null;
    }
}
