/*
 * Lists shift records between two dates, seven days ending today by default, in a RecyclerView.
 * initData sets up the list and the default range, wires the listeners and runs the first query.
 * The date buttons only change date_start and date_end. The list is reloaded only by query(),
 * which runs at start and from b_search. A tapped row is handed to ShiftRecordsqueryPopupWindow
 * through that class's static fields before the activity starts.
 */
package cn.calsato.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.db.SHIFTRECORDSDBUtils;
import cn.calsato.entity.SHIFTRECORDS;
import cn.calsato.ui.adapter.ShiftrecordsqueryAdapter;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.widget.popupwindow.ShiftRecordsqueryPopupWindow;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shift-record query (交接班查询): the shifts of the logged-in user that lie within a date range.
 * A row opens its totals in ShiftRecordsqueryPopupWindow, which can reprint them.
 */
public class ShiftrecordsqueryActivity extends XActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.b_startdate)
    Button b_startdate;
    @BindView(R.id.b_enddate)
    Button b_enddate;
    @BindView(R.id.b_search)
    Button b_search;
    @BindView(R.id.rv_shiftrecords)
    RecyclerView rv_shiftrecords;

    /**
     * Built with an empty list in initData. query() passes it to SHIFTRECORDSDBUtils to be filled,
     * and the row click reads its list.
     */
    private ShiftrecordsqueryAdapter shiftrecordsqueryAdapter;
    /** "yyyy-MM-dd" of the two date buttons. */
    private String date_start, date_end;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shiftrecordsquery;
    }

    /**
     * The adapter and listeners must exist before query() runs, because query passes this adapter
     * on and the click listener is set on it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        rv_shiftrecords.setLayoutManager(new LinearLayoutManager(this));
        shiftrecordsqueryAdapter = new ShiftrecordsqueryAdapter(this, new ArrayList<SHIFTRECORDS>());
        rv_shiftrecords.setAdapter(shiftrecordsqueryAdapter);
        rv_shiftrecords.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        // Sets the default range: the end is today, and the start is six days earlier, so the
        // window holds seven days including today. For example, an end on day 10 gives a start on
        // day 4. Calendar.add rolls back across month and year ends.
        Calendar calendar = Calendar.getInstance();
        date_end = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        date_start = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        b_startdate.setText(date_start);
        b_enddate.setText(date_end);
        initListeners();
        query();
    }

    /**
     * Calendar and DatePickerDialog give months from 0, so one is added. Month 0 with day 5
     * becomes "...-01-05". Locale.US keeps the digits ASCII, because pickDate later parses this
     * text back.
     */
    private static String formatDate(int year, int month, int dayOfMonth) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }

    private void query() {
        // Extends the dates to whole days, from 00:00:00 on the start day to 23:59:59 on the end
        // day, so records on the last day are included. The order of the two dates is not checked
        // here.
        SHIFTRECORDSDBUtils.getInstance().getShiftrecords_query(date_start + " 00:00:00", date_end + " 23:59:59", "", shiftrecordsqueryAdapter);
    }

    /**
     * Opens a date picker set to the stored start or end date. A picked date updates only that
     * field and the button text, and the list changes only when b_search runs query().
     */
    private void pickDate(final Button button, final boolean start) {
        // This relies on the stored dates always having formatDate's "yyyy-MM-dd" shape. The month
        // is reduced by one below, because the picker wants it 0-based.
        String[] ymd = (start ? date_start : date_end).split("-");
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.datepickerdialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String date = formatDate(year, month, dayOfMonth);
                if (start) {
                    date_start = date;
                } else {
                    date_end = date;
                }
                button.setText(date);
            }
        }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // An AlertDialog creates its buttons only when it is shown, so the helper that sets the
        // button text runs after show().
        dialog.show();
        DatePickerDialogUtils.setDialogbuttontext(dialog);
    }

    private void initListeners() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        b_startdate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pickDate(b_startdate, true);
            }
        });
        b_enddate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pickDate(b_enddate, false);
            }
        });
        b_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                query();
            }
        });
        shiftrecordsqueryAdapter.setOnItemClickListener(new ShiftrecordsqueryAdapter.OnItemClickListener() {
            @Override
            public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
                // Records the tapped position in the adapter before the detail screen opens over
                // this one.
                shiftrecordsqueryAdapter.setSelection(position);
                // The detail screen reads the shift and its time span from its static fields.
                SHIFTRECORDS shiftrecord = shiftrecordsqueryAdapter.getList().get(position);
                ShiftRecordsqueryPopupWindow.shiftrecord = shiftrecord;
                ShiftRecordsqueryPopupWindow.start_time = shiftrecord.getStart_time();
                ShiftRecordsqueryPopupWindow.end_time = shiftrecord.getEnd_time();
                startActivity(new Intent(context, ShiftRecordsqueryPopupWindow.class));
            }
        });
    }

    /**
     * Returns null, so this screen has no presenter and does its database and view work directly.
     */
    @Override
    public Object newP() {
        return null;
    }
}
