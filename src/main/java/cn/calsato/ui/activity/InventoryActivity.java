/*
 * Stock-count screen. Products reach its list through the search dialog, a typed barcode, the
 * camera scanner or a scan-gun barcode, and the last three all go through
 * PRODUCTSDBUtils.addInventoryProduct with this activity. addProducts merges products into the
 * adapter's two index-aligned lists, one of products and one of counted quantities held as
 * strings. The next-step button passes both lists to STOCKSDBUtils.saveInventory and then empties
 * them, while the empty button discards them without saving. The camera scanner opens only after
 * the CAMERA permission is granted through EasyPermissions.
 */
package cn.calsato.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.constants.IntentConstants;
import cn.calsato.db.PRODUCTSDBUtils;
import cn.calsato.db.STOCKSDBUtils;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.adapter.InventoryAdapter;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.GoodDialog;

import com.king.zxing.CaptureActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class InventoryActivity extends XActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_inventory)
    RecyclerView rv_inventory;
    @BindView(R.id.b_searchgoods)
    Button b_searchgoods;
    @BindView(R.id.b_empty)
    public Button b_empty;
    @BindView(R.id.b_nextstep)
    Button b_nextstep;
    @BindView(R.id.et_inventory_barcode)
    EditText et_inventory_barcode;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    @BindView(R.id.iv_scanbarcode)
    ImageView iv_scanbarcode;

    /**
     * Holds the product list and the quantity list. Entry j of one always belongs with entry j of
     * the other, and every method here keeps them the same length.
     */
    private InventoryAdapter inventoryAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_inventory;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        initListeners();
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_inventory.setLayoutManager(linearLayoutManager);
        inventoryAdapter = new InventoryAdapter(this);
        rv_inventory.setAdapter(inventoryAdapter);
        rv_inventory.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
    }

    /**
     * For each selected product, an existing row with the same product id has its quantity raised
     * by 1. A product not yet listed is appended with a starting count taken from its stock. For
     * example, a row holding "2" becomes the sum of 2.0 and 1.0, while a new product with no stock
     * entries starts at "0".
     */
    public void addProducts(List<PRODUCTS> products_selected) {
        for (int i = 0; i < products_selected.size(); i++) {
            boolean includeinshoppingcart = false;
            for (int j = 0; j < inventoryAdapter.getproducts().size(); j++) {
                // Ids are compared as int values, because comparing the boxed objects with ==
                // would test identity rather than value.
                if (inventoryAdapter.getproducts().get(j).getProduct_id().intValue() == products_selected.get(i).getProduct_id().intValue()) {
                    inventoryAdapter.getChangelist().set(j, CalculationUtils.add(Double.valueOf(inventoryAdapter.getChangelist().get(j)), 1.0) + "");
                    // The loop does not stop at the first match, so every row with that id is
                    // incremented.
                    includeinshoppingcart = true;
                }
            }
            if (!includeinshoppingcart) {
                inventoryAdapter.getproducts().add(products_selected.get(i));
                PRODUCTS product = products_selected.get(i);
                // The quantity is appended at the same moment as the product, which keeps the two
                // lists aligned. The starting count comes from the first stock entry only.
                inventoryAdapter.getChangelist().add(product.getStocks() == null || product.getStocks().size() == 0 ? "0" : NumberUtils.formatTotalqty(Double.valueOf(product.getStocks().get(0).getQty())));
            }
        }
        // The view is redrawn once after all merges, not once for each product.
        inventoryAdapter.updateView(inventoryAdapter.getproducts(), inventoryAdapter.getChangelist());
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        b_searchgoods.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The activity is passed both as context and as the screen that receives the
                // chosen goods.
                GoodDialog.showAddGoodDialog(InventoryActivity.this, InventoryActivity.this);
            }
        });
        b_empty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Fresh empty lists replace the current ones, and nothing is saved.
                inventoryAdapter.updateView(new ArrayList<PRODUCTS>(), new ArrayList<String>());
            }
        });
        b_nextstep.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The counted quantities become the products' stock at this outlet.
                STOCKSDBUtils.getInstance().saveInventory(inventoryAdapter.getproducts(), inventoryAdapter.getChangelist());
                ToastUtils.showToastShort(R.string.tip_save_success);
                // Cleared only after saveInventory has read the lists. Clearing earlier would save
                // an empty count.
                inventoryAdapter.updateView(new ArrayList<PRODUCTS>(), new ArrayList<String>());
            }
        });
        iv_clear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_inventory_barcode.setText("");
            }
        });
        et_inventory_barcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action looks up the typed barcode. Returning false
                // leaves the action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PRODUCTSDBUtils.getInstance().addInventoryProduct(InventoryActivity.this, et_inventory_barcode.getText().toString());
                }
                return false;
            }
        });
        iv_scanbarcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkCameraPermissions();
            }
        });
    }

    /**
     * The value 2 ties this method to the request code used below, so EasyPermissions calls it
     * again once the camera permission is granted and the scanner then opens.
     */
    @AfterPermissionGranted(2)
    private void checkCameraPermissions() {
        String perm = Manifest.permission.CAMERA;
        if (EasyPermissions.hasPermissions(this, perm)) {
            // Have permission, open the scanner
            startActivityForResult(new Intent(context, CaptureActivity.class), IntentConstants.REQUESTCODE_SCANCODE);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera), 2, perm);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without forwarding, neither the annotated retry nor the denial callback below would run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // A refused camera permission closes the whole inventory screen, not just the scanner.
        ToastUtils.showToastShort(R.string.getpermissions);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentConstants.REQUESTCODE_SCANCODE && resultCode == RESULT_OK) {
            if (data != null) {
                // The beep comes from the home screen's fragment, so this step relies on
                // HomeActivity.getInstance() being set while this screen runs.
                HomeActivity.getInstance().homeSettleFragment.getBeepManager().playBeepSoundAndVibrate();
                // The scanner returns its text in the "SCAN_RESULT" extra.
                PRODUCTSDBUtils.getInstance().addInventoryProduct(InventoryActivity.this, data.getStringExtra("SCAN_RESULT"));
            }
        }
    }

    @Override
    public void onScanSuccess(String barcode) {
        super.onScanSuccess(barcode);
        // An empty scan is ignored.
        if (TextUtils.isEmpty(barcode))
            return;
        PRODUCTSDBUtils.getInstance().addInventoryProduct(InventoryActivity.this, barcode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Soft-keyboard keys other than Enter are dispatched normally, so the barcode field can
        // still be typed into.
        if ((event.getDeviceId() == -1 && event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return super.dispatchKeyEvent(event);
        }
        // Unlike the home screen, key repeats also go to the scan helper here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mScanGunKeyEventHelper.analysisKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
