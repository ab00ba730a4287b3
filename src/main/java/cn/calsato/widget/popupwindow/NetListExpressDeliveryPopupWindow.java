/*
 * Shows a centered popup that lists the given strings in a vertical RecyclerView with one-pixel
 * dividers. Tapping a row dismisses the popup and then passes that row's string to the caller's
 * OnItemClickListener. Any dismissal hides the soft keyboard of the host, so the context must be
 * an XActivity. The row text is looked up in the caller's list at click time by adapter position,
 * so the list must still match what the adapter shows.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.ui.adapter.NetListExpressAdapter;
import cn.calsato.utils.KeyboardUtils;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class NetListExpressDeliveryPopupWindow extends BasePopupWindow {
    public NetListExpressDeliveryPopupWindow(Context context, final List<String> expressDeliveryList, final OnItemClickListener listener) {
        super(context);
        Log.e("lzp","jinru");
        // Hiding the keyboard on dismiss covers every way the popup closes, whether by a row tap
        // or by the base class's own dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput((XActivity) context);
            }
        });
        setPopupGravity(Gravity.CENTER);
        // The content view from onCreateContentView is expected to exist already, since lookups
        // start right after super.
        RecyclerView rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(context));

        NetListExpressAdapter adapter = new NetListExpressAdapter(context, expressDeliveryList);
        rv_list.setAdapter(adapter);
        // showLastDivider also draws a divider under the final row, so the list ends with a rule
        // like every other row.
        rv_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.drawable_colordivider_sub)
                .size(1)
                .showLastDivider()
                .build());
        adapter.setOnItemClickListener(new NetListExpressAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // Dismissing first means the keyboard is hidden before the listener runs. The
                // string is then read from the same list the adapter was built from, using the
                // clicked position.
                NetListExpressDeliveryPopupWindow.this.dismiss();
                String express_nameAndpinyin = expressDeliveryList.get(position);
                listener.selectName(express_nameAndpinyin);
            }
        });
    }

    @Override
    public View onCreateContentView() {
        // The layout must contain rv_list, because the constructor casts and configures that view
        // without a null check.
        return createPopupById(R.layout.dialog_express_delivery);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /**
     * The callback receives the selected list entry exactly as stored, with no trimming or
     * parsing.
     */
    public interface OnItemClickListener {
        void selectName(String name);
    }
}
