/*
 * Shows a full-screen SelectDialog of product entries in place of the spinner's dropdown. The same
 * widget serves three lists, chosen by Type: 1 category, 2 supplier, 3 brand. Type drives the
 * dialog title, is passed to the adapter, and picks which name onItemClick stores in Text. setType
 * and setList must both run before the first click, because performClick reads them both when it
 * builds the dialog.
 */
package cn.calsato.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.entity.PRODUCTS;
import cn.calsato.ui.activity.CargoflowmanagementDetailActivity;
import cn.calsato.ui.adapter.Spinner_CategoryAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.StringUtils;
import cn.calsato.widget.dialog.SelectDialog;

import java.util.List;

public class CustomerSpinner extends AppCompatSpinner implements AdapterView.OnItemClickListener {

    private String Text;
    private List<PRODUCTS> list;
    private SelectDialog dialog = null;
    private int Type;

    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the custom dialog instead of calling super and returns true. A Type outside 1 to 3
     * leaves the title at the layout's default text.
     */
    @Override
    public boolean performClick() {

        Context mContext = getContext();
        // Build dialog
        View choiesView = LayoutInflater.from(getContext()).inflate(R.layout.activity_spinnerdialog, null);
        TextView tvTitle = (TextView) choiesView.findViewById(R.id.tv_title);
        // 1: category, 2: supplier, 3: brand
        switch (Type){
            case 1 :
                tvTitle.setText(R.string.choosecategory);
                break;
            case 2 :
                tvTitle.setText(R.string.choosesupplier);
                break;
            case 3 :
                tvTitle.setText(R.string.choosebrand);
                break;
        }
        ListView mList = (ListView) choiesView.findViewById(R.id.lv_spinnerdialog);
        // Type is passed in as well as the list, so the adapter can render the matching name
        // field; the list is read at open time.
        Spinner_CategoryAdapter adapter = new Spinner_CategoryAdapter(mContext, getList(),Type);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(this);

        //使用自定义Dialog
        dialog = new SelectDialog(mContext, R.style.spinnerdialogstyle); // 调用SelectDialog构造方法
        ViewGroup.LayoutParams LayoutParameters = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 设置窗口
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Added after show with MATCH_PARENT in both directions, so it fills the window.
        dialog.addContentView(choiesView, LayoutParameters);
        // Back dismisses without clearing the dialog field; only a row pick nulls it.
        choiesView.findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                if(getContext() instanceof CargoflowmanagementDetailActivity){
                    ((XActivity)getContext()).clearnavigationbar();
                }
            }
        });
        return true;
    }

    /**
     * Row 0 is the "all" entry and row n is list entry n - 1. For example, with Type 3 and
     * position 2, Text becomes list.get(1).getBrand_name(), and position 0 gives the all-brands
     * string.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelection(position);
        if(position == 0){
            // If Type is not 1, 2 or 3, neither switch matches and Text keeps its previous value.
            switch (Type){
                case 1 :
                    setText(StringUtils.getString(R.string.all_catogories));
                    break;
                case 2 :
                    setText(StringUtils.getString(R.string.all_suppliers));
                    break;
                case 3 :
                    setText(StringUtils.getString(R.string.all_brands));
                    break;
            }

        }else{
            switch (Type){
                case 1 :
                    setText(list.get(position-1).getCategory_name());
                    break;
                case 2 :
                    setText(list.get(position-1).getSupplier_name());
                    break;
                case 3 :
                    setText(list.get(position-1).getBrand_name());
                    break;
            }
        }
        // The null check and reset let only the first callback per dialog dismiss it;
        // clearnavigationbar is called only inside CargoflowmanagementDetailActivity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            if(getContext() instanceof CargoflowmanagementDetailActivity){
                ((XActivity)getContext()).clearnavigationbar();
            }
        }
    }

    public List<PRODUCTS> getList() {
        return list;
    }

    public void setList(List<PRODUCTS> list) {
        this.list = list;
    }

    /**
     * Returns the last stored name; setText only updates this field and does not redraw the
     * spinner.
     */
    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    /**
     * 1 means category, 2 supplier and 3 brand; performClick and onItemClick both branch on it.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
