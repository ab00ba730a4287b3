/*
 * Shows a full-screen SelectDialog of customer entries in place of the spinner's dropdown and, on
 * a pick, hands the selection to CUSTOMERSDBUtils along with this spinner and the row index.
 * performClick builds the list from the value setList last stored, and onItemClick, registered as
 * the list's listener, chooses the query and then closes the dialog. Unlike the other spinners,
 * picking a row does not set Text here.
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
import cn.calsato.db.CUSTOMERSDBUtils;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.ui.activity.CustomerQueryActivity;
import cn.calsato.ui.adapter.CustomerQuery_discountsAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.widget.dialog.SelectDialog;

import java.util.List;

public class CustomerQuerySpinner extends AppCompatSpinner implements AdapterView.OnItemClickListener {

    private String Text;
    private List<CUSTOMERS> list;
    private SelectDialog dialog = null;
    private int Type;

    public CustomerQuerySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the custom dialog instead of calling super; returning true marks the click handled.
     * The title reuses the choose-category string.
     */
    @Override
    public boolean performClick() {

        Context mContext = getContext();
        // Build dialog
        View choiesView = LayoutInflater.from(getContext()).inflate(R.layout.activity_spinnerdialog, null);
        TextView tvTitle = (TextView) choiesView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.choosecategory);
        ListView mList = (ListView) choiesView.findViewById(R.id.lv_spinnerdialog);
        // Built from getList when the dialog opens, so setList must be called before the first
        // click.
        CustomerQuery_discountsAdapter adapter = new CustomerQuery_discountsAdapter(mContext, getList());
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(this);

        //使用自定义Dialog
        dialog = new SelectDialog(mContext, R.style.spinnerdialogstyle); // 调用SelectDialog构造方法
        ViewGroup.LayoutParams LayoutParameters = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 设置窗口
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Content is added after show and stretched to MATCH_PARENT both ways.
        dialog.addContentView(choiesView, LayoutParameters);
        // Back only dismisses the dialog; the dialog field stays set until a row is picked.
        choiesView.findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                if(getContext() instanceof CustomerQueryActivity){
                    ((XActivity)getContext()).clearnavigationbar();
                }
            }
        });
        return true;
    }

    /**
     * Row 0 is treated as "all" and row n as list entry n - 1. For example, with three customers,
     * position 3 queries list.get(2), and position 0 passes the whole list instead of one entry.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelection(position);
        if(position == 0){
            // The spinner and the position are passed along with the data, so the database helper
            // receives both what was picked and the view that picked it.
            CUSTOMERSDBUtils.getInstance().getCustomerQuantityAll_query(list,this,position);
        }else{
            CUSTOMERSDBUtils.getInstance().getCustomerQuantity_query(list.get(position-1),this,position);
        }
        // The dialog field is nulled after dismissal, so only the first callback for a dialog runs
        // this block; clearnavigationbar runs only under CustomerQueryActivity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            if(getContext() instanceof CustomerQueryActivity){
                ((XActivity)getContext()).clearnavigationbar();
            }
        }
    }

    public List<CUSTOMERS> getList() {
        return list;
    }

    public void setList(List<CUSTOMERS> list) {
        this.list = list;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
