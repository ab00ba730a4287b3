/*
 * Lists the cash records of a chosen span of days, which the presenter loads into the adapter, and
 * lets the cashier add one income or expenditure entry or open a popup for backup cash. initData
 * sets both bounds to today and queries at once. The date buttons only change date_start and
 * date_end; a new list comes from the search button, from closing the popup, or from a saved
 * entry. A save turns off both entry buttons and hands the signed amount to the presenter.
 * getnonoperatingcashreceiptsandexpendituresafterregister turns them back on and lists again.
 */
package cn.calsato.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.poscat.lite.R;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.presenter.NonoperatingcashreceiptsandexpendituresPresenter;
import cn.calsato.ui.adapter.NonoperatingcashreceiptsandexpendituresAdapter;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.SavenonoperatingcashreceiptsandexpendituresPopupWindow;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import razerdp.basepopup.BasePopupWindow;

/**
 * Other cash income and expenditure (营业外现金收支) of the logged-in cashier: the records of a date
 * range (PAYRECORDS record_type 20 backup cash and 21 other cash) and the entry of new ones. An
 * income is stored as a positive amount, an expenditure as a negative one.
 */
public class NonoperatingcashreceiptsandexpendituresActivity extends XActivity<NonoperatingcashreceiptsandexpendituresPresenter> {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.b_startdate)
    Button b_startdate;
    @BindView(R.id.b_enddate)
    Button b_enddate;
    @BindView(R.id.b_search)
    Button b_search;
    @BindView(R.id.rv_payrecords)
    RecyclerView rv_payrecords;
    @BindView(R.id.et_amount)
    EditText et_amount;
    @BindView(R.id.et_remark)
    EditText et_remark;
    @BindView(R.id.b_income)
    Button b_income;
    @BindView(R.id.b_expenditure)
    Button b_expenditure;
    @BindView(R.id.b_backupcash)
    Button b_backupcash;

    /**
     * Created empty in initData; every query passes it to the presenter, which fills it with the
     * records found.
     */
    private NonoperatingcashreceiptsandexpendituresAdapter nonoperatingcashreceiptsandexpendituresAdapter;
    /** "yyyy-MM-dd" of the two date buttons. */
    private String date_start, date_end;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nonoperatingcashreceiptsandexpenditures;
    }

    /**
     * The adapter must exist before query() runs, because query() hands it to the presenter; the
     * listeners are also set before the first query.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        rv_payrecords.setLayoutManager(new LinearLayoutManager(this));
        nonoperatingcashreceiptsandexpendituresAdapter = new NonoperatingcashreceiptsandexpendituresAdapter(this, new ArrayList<PAYRECORDS>());
        rv_payrecords.setAdapter(nonoperatingcashreceiptsandexpendituresAdapter);
        rv_payrecords.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawable(R.drawable.drawable_colordivider_sub).size(1).showLastDivider().build());
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, and formatDate adds one, so the first month shows as "01".
        date_start = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        date_end = date_start;
        b_startdate.setText(date_start);
        b_enddate.setText(date_end);
        initListeners();
        query();
    }

    /**
     * Writes the Calendar/DatePicker triple in the same yyyy-MM-dd form that pickDate later
     * splits. For example, month index 0 and day 5 become "-01-" and "-05". Locale.US keeps the
     * digits ASCII on any device locale.
     */
    private static String formatDate(int year, int month, int dayOfMonth) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }

    /**
     * Adding the day start and day end times takes in both whole days, so a start equal to the end
     * lists that single day.
     */
    private void query() {
        getP().getnonoperatingcashreceiptsandexpenditures("", date_start + " 00:00:00", date_end + " 23:59:59", nonoperatingcashreceiptsandexpendituresAdapter);
    }

    /**
     * Opens the dialog preset to the date the button now holds. This relies on the stored value
     * having exactly three dash-separated numeric parts, which formatDate guarantees. Picking a
     * date changes only the field and the button text; the list stays as it is until search is
     * pressed.
     */
    private void pickDate(final Button button, final boolean start) {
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
        b_income.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                save(false);
            }
        });
        b_expenditure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                save(true);
            }
        });
        b_backupcash.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The popup does its own saving, so this screen only reacts when it closes.
                SavenonoperatingcashreceiptsandexpendituresPopupWindow popupWindow = new SavenonoperatingcashreceiptsandexpendituresPopupWindow(context);
                // The popup saves the backup cash (record_type 20) and closes; the list then
                // shows it.
                popupWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The soft keyboard is hidden before the list is queried again.
                        KeyboardUtils.hideSoftInput(context);
                        query();
                    }
                });
                popupWindow.showPopupWindow();
            }
        });
    }

    /** Saves one record_type 21 row; the DB helper calls back afterregister when it is stored. */
    private void save(boolean expenditure) {
        String amount = et_amount.getText().toString().trim();
        BigDecimal value;
        try {
            value = TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount);
        } catch (NumberFormatException e) {
            value = BigDecimal.ZERO;
        }
        if (value.signum() <= 0) {
            ToastUtils.showToastShort(R.string.refund_tip_pleaseinputamount);
            return;
        }
        // The amount is rounded first and negated only afterwards, so income and expenditure of
        // the same typed text differ only in sign.
        String stored = NumberUtils.round2half_up(value.toPlainString());
        if (expenditure) {
            stored = NumberUtils.getContraryNumber(stored);
        }
        // Both entry buttons stay off until the afterregister callback turns them on, which blocks
        // a second save of the same entry while the first is pending.
        b_income.setEnabled(false);
        b_expenditure.setEnabled(false);
        // The first argument, 21, is the record_type of these entries.
        getP().getnonoperatingcashreceiptsandexpenditures(21, stored, et_remark.getText().toString());
    }

    /** Called by PAYRECORDSDBUtils once a record is saved: clears the entry and lists again. */
    public void getnonoperatingcashreceiptsandexpendituresafterregister() {
        // The entry fields are cleared and the buttons re-enabled before the list is queried
        // again, so the new record appears in the refreshed range if its day lies inside it.
        ToastUtils.showToastShort(R.string.tip_save_success);
        et_amount.setText("");
        et_remark.setText("");
        b_income.setEnabled(true);
        b_expenditure.setEnabled(true);
        query();
    }

    @Override
    public NonoperatingcashreceiptsandexpendituresPresenter newP() {
        return new NonoperatingcashreceiptsandexpendituresPresenter();
    }
}
