/*
 * Replaces the spinner's own dropdown with a full-screen SelectDialog listing template beans;
 * picking a row records that template's name and closes the dialog. performClick builds the dialog
 * from whatever list setList last stored. onItemClick is registered as the list's listener, maps
 * the tapped row to that list and clears the shared dialog field. Text is a plain field: setText
 * stores a string and does not change what the spinner draws.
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
import cn.calsato.bean.PRINTER_LBLBean;
import cn.calsato.ui.activity.ProductsandStock_DetailActivity;
import cn.calsato.ui.adapter.Spinner_TemplatesAdapter;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.widget.dialog.SelectDialog;

import java.util.List;

public class BarcodeTemplatesSpinner extends AppCompatSpinner implements AdapterView.OnItemClickListener {

    private String Text;
    private List<PRINTER_LBLBean.TemplatesBean> list;
    private SelectDialog dialog = null;
    private int Type;

    public BarcodeTemplatesSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the custom dialog instead of calling super, so the platform dropdown never appears;
     * returning true reports the click as handled. Each click builds a new dialog and overwrites
     * the dialog field.
     */
    @Override
    public boolean performClick() {

        Context mContext = getContext();
        // Build dialog
        View choiesView = LayoutInflater.from(getContext()).inflate(R.layout.activity_spinnerdialog, null);
        TextView tvTitle = (TextView) choiesView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.choosetemplate);
        ListView mList = (ListView) choiesView.findViewById(R.id.lv_spinnerdialog);
        // The adapter reads getList at open time, so setList must run before the first click, and
        // a later setList only shows on the next open.
        Spinner_TemplatesAdapter adapter = new Spinner_TemplatesAdapter(mContext, getList());
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(this);

        //使用自定义Dialog
        dialog = new SelectDialog(mContext, R.style.spinnerdialogstyle); // 调用SelectDialog构造方法
        ViewGroup.LayoutParams LayoutParameters = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 设置窗口
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content is added after show, with MATCH_PARENT in both directions, so it fills the
        // dialog window.
        dialog.addContentView(choiesView, LayoutParameters);
        // The back button dismisses the dialog without clearing the dialog field; only onItemClick
        // sets it back to null.
        choiesView.findViewById(R.id.iv_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                // The cast to XActivity happens only when the host is
                // ProductsandStock_DetailActivity; any other host just closes the dialog.
                if(getContext() instanceof ProductsandStock_DetailActivity){
                    ((XActivity)getContext()).clearnavigationbar();
                }
            }
        });
        return true;
    }

    /**
     * Rows map one to one onto the list, with no leading row: tapping position 2 stores the name
     * from list.get(2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelection(position);
        setText(list.get(position).getTemp_name());
        // The field is cleared after the first dismissal, so a repeated callback for the same
        // dialog skips this block.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            if(getContext() instanceof ProductsandStock_DetailActivity){
                ((XActivity)getContext()).clearnavigationbar();
            }
        }
    }

    public List<PRINTER_LBLBean.TemplatesBean> getList() {
        return list;
    }

    public void setList(List<PRINTER_LBLBean.TemplatesBean> list) {
        this.list = list;
    }

    /**
     * Returns the last chosen template name; it is null until a row is picked or setText is
     * called.
     */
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
