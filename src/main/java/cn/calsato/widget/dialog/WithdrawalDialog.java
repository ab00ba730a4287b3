/*
 * Builds the held-order picker: the dialog is shown only after a query has loaded this outlet's
 * status-0 orders and delivered them on the main thread. An inner adapter keeps the loaded list, a
 * filtered view of it and a single selection, and writes the selected order's lines into a text
 * view beside the list. The search box refilters, a row tap changes the selection, and confirm
 * passes the selected order, the context and the dialog to SHOPPINGCARTSDBUtils.withdrawal.
 */
package cn.calsato.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SALEORDERSDao;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 取单: lists the held orders (SALEORDERS status 0 of this outlet, newest first), shows the lines
 * of the one picked and takes it back into the cart. The current cart, when not empty, is held as
 * a new order first (SHOPPINGCARTSDBUtils.withdrawal, which closes this dialog when done).
 * The context must be the HomeActivity.
 */
public class WithdrawalDialog {
    /**
     * HomeActivity lets typed keys through while it shows (the search box).
     */
    public static DialogPlus dialogwithdrawal;

    public static void showWithdrawalDialog(final Context context) {
        // Each call replaces the static field, so it points at the newest picker, even after that
        // one is dismissed.
        dialogwithdrawal = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(R.layout.dialog_withdrawal))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // The cast needs an Activity context.
                        KeyboardUtils.hideSoftInput((Activity) context);
                    }
                }).setExpanded(true, WRAP_CONTENT).setGravity(Gravity.TOP).setCancelable(false)
                .setBackgroundColorResId(R.color.transparent).create();
        final DialogPlus dialog = dialogwithdrawal;
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.withdrawaldialog_title);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView tv_empty = (TextView) dialog.findViewById(R.id.tv_empty);
        final TextView tv_saleorderitems = (TextView) dialog.findViewById(R.id.tv_saleorderitems);
        RecyclerView rv_saleorders = (RecyclerView) dialog.findViewById(R.id.rv_saleorders);
        rv_saleorders.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given the details and empty-state views and updates them itself on every
        // filter or selection.
        final HeldOrdersAdapter adapter = new HeldOrdersAdapter(context, tv_saleorderitems, tv_empty);
        rv_saleorders.setAdapter(adapter);

        EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed search text; each change resets the selection to the first match.
                adapter.filter(s.toString().trim());
            }
        });

        dialog.findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SALEORDERS saleorder = adapter.getSelected();
                // Null when the filter left no rows or no order was loaded.
                if (saleorder == null) {
                    ToastUtils.showToastShort(R.string.withdrawaldialog_pleaseselectorder);
                    return;
                }
                SHOPPINGCARTSDBUtils.getInstance().withdrawal(saleorder, context, dialog);
            }
        });

        // Filters by the company and outlet ids held in SettingsConstants, so these must be set
        // before the dialog opens.
        App.getInstance().getDaoSession().getSALEORDERSDao().queryBuilder()
                .where(SALEORDERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                        SALEORDERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                        SALEORDERSDao.Properties.Status.eq(0))
                .orderDesc(SALEORDERSDao.Properties.Sale_date)
                .rx().list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SALEORDERS>>() {
                    // Results arrive on the main thread because they touch views.
                    @Override
                    public void call(List<SALEORDERS> saleorders) {
                        adapter.setAll(saleorders);
                        // The dialog appears even when no order is held, with tv_empty shown by
                        // filter.
                        dialog.show();
                    }
                });
    }

    /**
     * Held orders, one selected at a time; the selected order's lines go to tv_saleorderitems.
     */
    private static class HeldOrdersAdapter extends RecyclerView.Adapter<HeldOrdersAdapter.HeldOrderViewHolder> {
        private Context context;
        private TextView tv_saleorderitems;
        private TextView tv_empty;
        /**
         * all holds every loaded order, list the rows currently shown; selected is one of list or
         * null, since filter and row taps are the only ways to set it.
         */
        private List<SALEORDERS> all = new ArrayList<>();
        private List<SALEORDERS> list = new ArrayList<>();
        private SALEORDERS selected;

        HeldOrdersAdapter(Context context, TextView tv_saleorderitems, TextView tv_empty) {
            this.context = context;
            this.tv_saleorderitems = tv_saleorderitems;
            this.tv_empty = tv_empty;
        }

        void setAll(List<SALEORDERS> saleorders) {
            // A null result is treated as no orders; setAll then shows every order with the first
            // one selected.
            all = saleorders == null ? new ArrayList<SALEORDERS>() : saleorders;
            filter("");
        }

        /**
         * Keeps the orders whose number, desk or remark contains the text; the first one is
         * selected.
         */
        void filter(String text) {
            // A fresh list each time, so all is never changed by filtering.
            list = new ArrayList<>();
            for (SALEORDERS s : all) {
                // Empty text keeps every order; otherwise the match is a case-sensitive substring,
                // e.g. "12" keeps order number "A1203" and remark "table 12".
                if (TextUtils.isEmpty(text) || contains(s.getSale_order_no(), text)
                        || contains(s.getDesk_no(), text) || contains(s.getRemark(), text)) {
                    list.add(s);
                }
            }
            tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            // Any earlier pick is dropped: typing moves the selection to the first row.
            select(list.isEmpty() ? null : list.get(0));
        }

        /**
         * Null fields never match.
         */
        private static boolean contains(String value, String text) {
            return value != null && value.contains(text);
        }

        SALEORDERS getSelected() {
            return selected;
        }

        /**
         * Rebuilds the details text from scratch and repaints every row so the old and new
         * selected rows swap highlight.
         */
        private void select(SALEORDERS saleorder) {
            selected = saleorder;
            StringBuilder items = new StringBuilder();
            if (saleorder != null) {
                // Each line renders through the withdrawaldialog_item string with name, quantity
                // and subtotal; a null or unreadable number shows as 0.
                for (SALEORDERITEMS item : saleorder.getSaleorderitems()) {
                    String name = item.getProduct_name() + (TextUtils.isEmpty(item.getCust_props()) ? "" : "(" + item.getCust_props() + ")");
                    // Child lines (chargings) are indented under their parent.
                    if (item.getParent_seq() != null && item.getParent_seq() != 0L) {
                        // Four spaces; a null or zero parent_seq marks a top-level line.
                        name = "    " + name;
                    }
                    // Newlines go between lines only, so the text has no trailing blank line.
                    if (items.length() > 0) {
                        items.append('\n');
                    }
                    items.append(context.getString(R.string.withdrawaldialog_item, name,
                            NumberUtils.formatTotalqty(parse(item.getQty())), NumberUtils.round2half_up(parse(item.getSubtotal_price()))));
                }
            }
            tv_saleorderitems.setText(items.toString());
            // Needed because the highlight is decided in onBindViewHolder.
            notifyDataSetChanged();
        }

        private static double parse(String number) {
            try {
                // TextUtils.isEmpty covers null too: null or "" give 0, "2.5" gives 2.5, and "abc"
                // falls to the catch and gives 0.
                return TextUtils.isEmpty(number) ? 0d : Double.valueOf(number);
            } catch (NumberFormatException e) {
                return 0d;
            }
        }

        @Override
        public HeldOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HeldOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_withdrawal, parent, false));
        }

        @Override
        public void onBindViewHolder(HeldOrderViewHolder holder, int position) {
            final SALEORDERS saleorder = list.get(position);
            // Identity comparison: selected is taken from list itself, so the same object marks
            // the row.
            holder.itemView.setBackgroundResource(saleorder == selected ? R.color.pressed_light : R.color.white);
            // The listener is set on every bind because a recycled holder would otherwise keep an
            // older order.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    select(saleorder);
                }
            });
            // Order number, then date, quantity and amount, are formatted through string
            // resources, so the wording lives there.
            holder.tv_saleorderno.setText(context.getString(R.string.withdrawaldialog_order, saleorder.getSale_order_no()));
            holder.tv_saleorderinfo.setText(context.getString(R.string.withdrawaldialog_orderinfo, saleorder.getSale_date(),
                    NumberUtils.formatTotalqty(parse(saleorder.getTotal_qty())), NumberUtils.round2half_up(parse(saleorder.getTotal_amount()))));
            holder.tv_deskno.setVisibility(TextUtils.isEmpty(saleorder.getDesk_no()) ? View.GONE : View.VISIBLE);
            // Text is set even when the row is hidden; a null desk number just formats as "null"
            // unseen.
            holder.tv_deskno.setText(context.getString(R.string.withdrawaldialog_deskno, saleorder.getDesk_no()));
            holder.tv_remark.setVisibility(TextUtils.isEmpty(saleorder.getRemark()) ? View.GONE : View.VISIBLE);
            holder.tv_remark.setText(context.getString(R.string.withdrawaldialog_remark, saleorder.getRemark()));
        }

        @Override
        public int getItemCount() {
            // Counts the filtered rows, not all loaded orders.
            return list.size();
        }

        static class HeldOrderViewHolder extends RecyclerView.ViewHolder {
            TextView tv_saleorderno;
            TextView tv_saleorderinfo;
            TextView tv_deskno;
            TextView tv_remark;

            HeldOrderViewHolder(View view) {
                super(view);
                // Looks the four views up once per holder.
                tv_saleorderno = (TextView) view.findViewById(R.id.tv_saleorderno);
                tv_saleorderinfo = (TextView) view.findViewById(R.id.tv_saleorderinfo);
                tv_deskno = (TextView) view.findViewById(R.id.tv_deskno);
                tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            }
        }
    }
}
