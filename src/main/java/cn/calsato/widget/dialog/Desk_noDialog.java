/*
 * Shows a picker for the desk (table) number: a vertical list of areas and a two-column grid of
 * the selected area's desk numbers. Desk data comes from a JSON setting string held by App. It is
 * parsed into Desk_noBean and regrouped into one AreaBean per area. Tapping an area refills the
 * grid, tapping a desk stores its number in App and closes the dialog, and the clear button stores
 * null. The dialog is kept in a public static field that each call overwrites.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.bean.AreaBean;
import cn.calsato.bean.Desk_noBean;
import cn.calsato.ui.adapter.AreaAdapter;
import cn.calsato.ui.adapter.DesknoAdapter;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.choices.divider.Divider;
import com.choices.divider.DividerItemDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 桌台号选择Dialog
 */

public class Desk_noDialog {
  public static DialogPlus dialogdesk_no;

  public static void showDesk_noDialog(final Context context) {

    // The dialog is built before the desk data is checked. When there are no desk numbers, it is
    // created and assigned but never shown.
    dialogdesk_no = DialogPlus.newDialog(context)
        .setContentHolder(new ViewHolder(R.layout.dialog_deskno))
        .setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss(DialogPlus dialog) {
            KeyboardUtils.hideSoftInput((Activity) context);
          }
        })
        .setExpanded(true, WindowManager.LayoutParams.WRAP_CONTENT)
        .setGravity(Gravity.TOP)
        .setCancelable(false)
        .setBackgroundColorResId(R.color.transparent)
        .create();
    Button b_clear = (Button) dialogdesk_no.findViewById(R.id.b_clear);
    b_clear.setVisibility(View.VISIBLE);
    TextView tv_title = (TextView) dialogdesk_no.findViewById(R.id.tv_title);
    tv_title.setText(R.string.choosedeskno);
    dialogdesk_no.findViewById(R.id.iv_close)
        .setOnClickListener(new NoDoubleClickListener() {
          @Override
          public void onNoDoubleClick(View v) {
            dialogdesk_no.dismiss();
          }
        });
    // Both adapters start with empty lists and are filled only after the setting has been parsed.
    RecyclerView iv_area = (RecyclerView) dialogdesk_no.findViewById(R.id.rv_area);
    iv_area.setLayoutManager(new LinearLayoutManager(context));
    final AreaAdapter areaAdapter = new AreaAdapter(context, new ArrayList<AreaBean>());
    iv_area.setAdapter(areaAdapter);
    // Draws a size-1 divider below every area row, including the last one.
    iv_area.addItemDecoration(
        new HorizontalDividerItemDecoration.Builder(context)
            .drawable(R.drawable.drawable_colordivider_sub)
            .size(1)
            .showLastDivider()
            .build());

    RecyclerView rv_deskno = (RecyclerView) dialogdesk_no.findViewById(R.id.rv_deskno);
    rv_deskno.setLayoutManager(new GridLayoutManager(context, 2));
    final DesknoAdapter desknoAdapter = new DesknoAdapter(context, new ArrayList<String>());
    rv_deskno.setAdapter(desknoAdapter);
    // For every position, the grid decoration returns a new size-1 divider in the sub-divider
    // colour, both vertically and horizontally.
    DividerItemDecoration itemDecoration = new DividerItemDecoration();
    itemDecoration.setDividerLookup(new DividerItemDecoration.SimpleDividerLookup() {
      @Override
      public Divider getVerticalDivider(int position) {
        return new Divider.Builder()
            .size(1)
            .color(context.getResources().getColor(R.color.colordivider_sub))
            .build();
      }

      @Override
      public Divider getHorizontalDivider(int position) {
        return new Divider.Builder()
            .size(1).color(context.getResources().getColor(R.color.colordivider_sub)).build();
      }
    });
    rv_deskno.addItemDecoration(itemDecoration);

    // If App holds no desk model, null is handed to GsonUtils instead of a JSON string. The checks
    // below then guard whatever comes back.
    Desk_noBean desk_noBean = GsonUtils
        .fromJsonString(App.getInstance().getDesknomodel() == null ? null : App.getInstance().getDesknomodel().getData().getSetting(),
            Desk_noBean.class);
    // Continues only when at least one area exists, which also guarantees that arealist.get(0)
    // below exists.
    if (desk_noBean != null && desk_noBean.getDesk_nos() != null
        && desk_noBean.getDesk_nos().size() != 0) {
      List<AreaBean> arealist = new ArrayList<>();
      // Each map entry becomes one AreaBean, in the map's iteration order. For example, an entry
      // Hall with two beans named 1 and 2 becomes an area Hall with desk list [1, 2]. Each entry's
      // value list must be non-null.
      for (Map.Entry<String, List<Desk_noBean.ABean>> entry : desk_noBean.getDesk_nos().entrySet()) {
        String keyarea = entry.getKey();
        List<Desk_noBean.ABean> value = entry.getValue();
        AreaBean areaBean = new AreaBean();
        areaBean.setArea(keyarea);
        List<String> desk_nolist = new ArrayList<String>();
        for (int i = 0; i < value.size(); i++) {
          desk_nolist.add(value.get(i).getName());
        }
        areaBean.setDesk_nolist(desk_nolist);
        arealist.add(areaBean);
      }
      areaAdapter.updateView(arealist);
      // The grid starts with the first area's desks, so the first area in iteration order is the
      // default.
      desknoAdapter.updateView(arealist.get(0).getDesk_nolist());
      areaAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {
        @Override
        public void onNoDoubleClick(RecyclerView.ViewHolder view, int position) {
          // The tapped position indexes the adapter's current list, which is the arealist built
          // above.
          desknoAdapter.updateView(areaAdapter.getList().get(position).getDesk_nolist());
        }
      });
      desknoAdapter.setOnItemClickListener(new DesknoAdapter.OnItemClickListener() {
        @Override
        public void onNoDoubleClick(RecyclerView.ViewHolder view, int position) {
          // Stores the chosen desk string app-wide, then refreshes the grid before closing.
          App.getInstance().setDeskno(desknoAdapter.getList().get(position));
          desknoAdapter.notifyDataSetChanged();
          dialogdesk_no.dismiss();
        }
      });
      b_clear.setOnClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
          // Clearing stores null as the desk number, then closes the dialog.
          App.getInstance().setDeskno(null);
          dialogdesk_no.dismiss();
        }
      });
      dialogdesk_no.show();
    } else {
      //桌台列表为空时
      ToastUtils.showToastShort(R.string.youdidnotsetdeskno);
    }
  }
}
