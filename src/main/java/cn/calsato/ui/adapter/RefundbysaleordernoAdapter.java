/*
 * Lists the items of one sale order for a refund screen and keeps, per row, a checked flag plus an
 * editable refund quantity and amount. updateView stores the items and payment records and calls
 * init, which builds a selection map and one edit bean per position; onBindViewHolder reads both
 * by position, so init must run before rows are bound. When the payment records include COUPON
 * entries, the refundable amount is scaled by the non-coupon share of all payments. Editable rows
 * get a checkbox, -/+ buttons and a text watcher that validates the quantity and writes it and the
 * amount into the row's bean. getSelectedList and getSelectedData return the checked rows, and an
 * item click hands the row's views and maximum to the registered listener.
 */
package cn.calsato.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.poscat.lite.R;
import cn.calsato.bean.RefundbysaleordernoEditBean;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.ScreenUtils;
import cn.calsato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundbysaleordernoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SALEORDERITEMS> list;

    /**
     * Checked state by position; static, so every adapter instance shares it. init replaces it
     * with a map holding false for each row, and the checkbox handler and both getSelected methods
     * read it by index.
     */
    public static HashMap<Integer, Boolean> isSelected;
    /**
     * One edit bean per row position, holding the refund quantity and amount as text; filled by
     * init and updated by each row's text watcher.
     */
    private List<RefundbysaleordernoEditBean> refundbysaleordernoEditBeans;
    private List<PAYRECORDS> payrecordsSync;
    /**
     * Refundable amount of the row last clicked, copied in the item click handler; 0 until a row
     * has been clicked.
     */
    private double canberefundamountmax;

    /**
     * Quantity view of the row last clicked, set just before the click listener runs so the
     * listener can reach it through the getter.
     */
    private TextView tv_refundquantity;

    public TextView getTv_refundquantity() {
        return tv_refundquantity;
    }

    /**
     * Amount view of the row last clicked, set together with tv_refundquantity.
     */
    private TextView tv_refundamount;

    public TextView getTv_refundamount() {
        return tv_refundamount;
    }

    /**
     * Does not call init, so updateView must follow before rows are bound, because binding needs
     * the beans and flags init creates.
     */
    public RefundbysaleordernoAdapter(Context context, List<SALEORDERITEMS> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces items and payment records, rebuilds every selection flag and edit bean from them,
     * then redraws all rows; earlier edits and checks are lost.
     */
    public void updateView(List<SALEORDERITEMS> list, List<PAYRECORDS> payrecordsSync) {
        this.list = list;
        this.payrecordsSync = payrecordsSync;
        init();
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_refundbysaleorderno, viewGroup, false);
        return new RefundbysaleordernoViewHolder(view);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onLongClick(holder,position);
                }
                // Returns false, so the long press is not consumed.
                return false;
            }
        });

        final RefundbysaleordernoViewHolder refundbysaleordernoViewHolder = (RefundbysaleordernoViewHolder) holder;
        final SALEORDERITEMS saleorderitem = list.get(position);
        // Bean at the same index as the item, since init builds the beans by walking the same
        // list.
        final RefundbysaleordernoEditBean bean = refundbysaleordernoEditBeans.get(position);
        refundbysaleordernoViewHolder.cb_refundbysaleorderno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag rather than reading the checkbox, then rebinds the row so
                // setChecked below shows the new flag.
                if (!isSelected.get(position)) {
                    isSelected.put(position, true);
                    notifyItemChanged(position);
                } else {
                    isSelected.put(position, false);
                    notifyItemChanged(position);
                }
            }
        });

        refundbysaleordernoViewHolder.cb_refundbysaleorderno.setChecked(isSelected.get(position));
        // Rows are numbered from 1.
        refundbysaleordernoViewHolder.tv_number.setText(position + 1 + "");
        refundbysaleordernoViewHolder.tv_product.setText(saleorderitem.getProduct_name() + "\n" + saleorderitem.getBarcode());
        refundbysaleordernoViewHolder.tv_price.setText(NumberUtils.round2half_up(saleorderitem.getPrice()));
        refundbysaleordernoViewHolder.tv_discount.setText((int) NumberUtils.round0half_up(Double.valueOf(saleorderitem.getDiscount())) + "");
        refundbysaleordernoViewHolder.tv_saleprice.setText(NumberUtils.round2half_up(Double.valueOf(saleorderitem.getSale_price())) + "");
        refundbysaleordernoViewHolder.tv_salequantity.setText(NumberUtils.getQuantity(saleorderitem, saleorderitem.getQty()) + "");
        refundbysaleordernoViewHolder.tv_employee.setText(saleorderitem.getEmployee_name());
        refundbysaleordernoViewHolder.tv_alreadyrefundquantity.setText(NumberUtils.getQuantity(saleorderitem, saleorderitem.getRefund_qty()) + "");

        //等比例折算，优惠券需要按照比例折算
        double canberefundamount = 0; //可退款额
        boolean hasdivide = false;
        // Without payment records, the refundable amount is the item subtotal minus the amount
        // already refunded on it.
        if (payrecordsSync == null || payrecordsSync.size() == 0) {
            canberefundamount = CalculationUtils.sub(Double.valueOf(saleorderitem.getSubtotal_price()), Double.valueOf(saleorderitem.getSubtotal_refund_amount()));
        } else {
            double couponamount = 0;
            double notcouponamount = 0;
            // Each record is added to the running value, so all COUPON amounts and all
            // non-coupon amounts count.
            for (int i = 0; i < payrecordsSync.size(); i++) {
                if (payrecordsSync.get(i).getPayment().equals("COUPON")) {
                    couponamount = CalculationUtils.add(couponamount, Double.valueOf(payrecordsSync.get(i).getAmount()));
                    hasdivide = true;
                } else {
                    notcouponamount = CalculationUtils.add(notcouponamount, Double.valueOf(payrecordsSync.get(i).getAmount()));
                }
            }
            double totalamount = CalculationUtils.add(couponamount, notcouponamount);
            //防止除数为零
            if (Double.doubleToLongBits(totalamount) == Double.doubleToLongBits(0d)) {
                canberefundamount = 0;
            } else {
                // Remaining quantity times sale price times the non-coupon share: qty 3, refunded
                // 1, sale price 10, payments COUPON 20 and CASH 80 give 2 * 10 * (100 - 20) / 100
                // = 16.
                canberefundamount=CalculationUtils.mul(CalculationUtils.mul(CalculationUtils.sub(Double.valueOf(saleorderitem.getQty()), Double.valueOf(saleorderitem.getRefund_qty())),Double.valueOf(saleorderitem.getSale_price())),
                        CalculationUtils.div(CalculationUtils.sub(totalamount,couponamount),totalamount));
            }
        }

        // Final copies so the watcher and click handlers below capture this row's values.
        final double canberefundamountmax = canberefundamount;
        final boolean divide = hasdivide;
        // A row is editable only when its quantity differs both from the refunded quantity and
        // from its negation, and its sale order number starts with neither T nor C; the item click
        // handler repeats this test.
        if (Double.doubleToLongBits(Double.valueOf(saleorderitem.getQty())) != Double.doubleToLongBits(Double.valueOf(saleorderitem.getRefund_qty())) && Double.doubleToLongBits(Double.valueOf(saleorderitem.getQty())) != Double.doubleToLongBits(CalculationUtils.mul(Double.valueOf(saleorderitem.getRefund_qty()), -1)) && !saleorderitem.getSale_order_no().startsWith("T") && !saleorderitem.getSale_order_no().startsWith("C")) {
            refundbysaleordernoViewHolder.cb_refundbysaleorderno.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params_tv_refundquantity = (LinearLayout.LayoutParams) refundbysaleordernoViewHolder.tv_refundquantity.getLayoutParams();
            refundbysaleordernoViewHolder.tv_refundquantity.setPadding(ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 10));
            refundbysaleordernoViewHolder.tv_refundquantity.setBackgroundResource(R.drawable.drawable_selector_button_bg_function_input);
            refundbysaleordernoViewHolder.tv_refundamount.setBackgroundResource(R.drawable.drawable_selector_button_bg_function_input);
            // With a coupon, the amount field starts at the per-unit share, e.g. 16 / 2 = 8.00;
            // otherwise it shows the bean amount from init.
            if (hasdivide) {//需要等比例折算
                refundbysaleordernoViewHolder.tv_canberefundamount.setText(NumberUtils.round2half_up(canberefundamountmax));
                refundbysaleordernoViewHolder.tv_refundamount.setText(NumberUtils.round2half_up(CalculationUtils.div(canberefundamountmax, CalculationUtils.sub(Double.valueOf(saleorderitem.getQty()), Double.valueOf(saleorderitem.getRefund_qty()))))+"");
            } else {
                refundbysaleordernoViewHolder.tv_canberefundamount.setText(NumberUtils.round2half_up(canberefundamountmax)+"");
                refundbysaleordernoViewHolder.tv_refundamount.setText(NumberUtils.round2half_up(Double.valueOf(bean.getAmount()))+"");
            }

            refundbysaleordernoViewHolder.tv_subrefundquantity.setVisibility(View.VISIBLE);
            refundbysaleordernoViewHolder.tv_addrefundquantity.setVisibility(View.VISIBLE);

            // The view may be recycled from another row, so its old watcher is removed before
            // setText; otherwise that watcher would write this row's text into the other row's
            // bean.
            if (refundbysaleordernoViewHolder.tv_refundquantity.getTag() != null
                    && refundbysaleordernoViewHolder.tv_refundquantity.getTag() instanceof TextWatcher) {
                refundbysaleordernoViewHolder.tv_refundquantity.removeTextChangedListener(((TextWatcher) refundbysaleordernoViewHolder.tv_refundquantity.getTag()));
            }
            // Shows the quantity kept in the bean, so edits survive rebinding and scrolling.
            refundbysaleordernoViewHolder.tv_refundquantity.setText(NumberUtils.getQuantity(saleorderitem, bean.getQuantity()) + "");
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Saved so an invalid entry can be put back.
                    refundbysaleordernoViewHolder.before = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field is left as it is, and the bean keeps its last valid values.
                    if (TextUtils.isEmpty(s.toString())) return;
                    // Zero is rejected: the previous text is put back, which runs this watcher
                    // again with that text, and a toast is shown.
                    if (Double.doubleToLongBits(Double.valueOf(s.toString())) == 0) {
                        refundbysaleordernoViewHolder.tv_refundquantity.setText(refundbysaleordernoViewHolder.before);
                        ToastUtils.showToastShort(R.string.refund_tip_quantitycannotbezero);
                        return;
                    }
                    // A double's raw bits form a negative long exactly when its sign bit is set,
                    // so this catches negative entries.
                    if (Double.doubleToLongBits(Double.valueOf(s.toString())) < 0) {
                        refundbysaleordernoViewHolder.tv_refundquantity.setText(refundbysaleordernoViewHolder.before);
                        ToastUtils.showToastShort(R.string.quantitycannotbelessequalzero);
                        return;
                    }

                    // Both values are non-negative here, so their raw bits order like the values;
                    // an entry above the remaining quantity is put back, e.g. with qty 3 and 1
                    // refunded, entering 3 reverts.
                    if (Double.doubleToLongBits(Double.valueOf(s.toString())) > Double.doubleToLongBits(CalculationUtils.sub(Double.valueOf(saleorderitem.getQty()), Double.valueOf(saleorderitem.getRefund_qty())))) {
                        refundbysaleordernoViewHolder.tv_refundquantity.setText(refundbysaleordernoViewHolder.before);
                        ToastUtils.showToastShort(R.string.refundsquantitycannotbegreaterthansettlequantity);
                        return;
                    }
                    // Only a value that passed every check reaches the bean, stored at this row's
                    // position.
                    refundbysaleordernoEditBeans.get(position).setQuantity(refundbysaleordernoViewHolder.tv_refundquantity.getText().toString());
                    // Without a coupon, amount = sale price * quantity, e.g. 10 * 2 = 20.00. With a
                    // coupon, it is the per-unit coupon share times quantity.
                    if (divide) {
                        refundbysaleordernoViewHolder.tv_refundamount.setText(NumberUtils.round2half_up(CalculationUtils.div(CalculationUtils.mul(canberefundamountmax, Double.valueOf(refundbysaleordernoViewHolder.tv_refundquantity.getText().toString())), CalculationUtils.sub(Double.valueOf(saleorderitem.getQty()), Double.valueOf(saleorderitem.getRefund_qty()))))+"");
                    } else {
                        refundbysaleordernoViewHolder.tv_refundamount.setText(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(saleorderitem.getSale_price()), Double.valueOf(refundbysaleordernoViewHolder.tv_refundquantity.getText().toString())))+"");
                    }
                    // The bean keeps the same rounded amount text just shown.
                    refundbysaleordernoEditBeans.get(position).setAmount(refundbysaleordernoViewHolder.tv_refundamount.getText().toString());
                }
            };
            refundbysaleordernoViewHolder.tv_refundquantity.addTextChangedListener(textWatcher);
            refundbysaleordernoViewHolder.tv_refundquantity.setTag(textWatcher);

            // The -1 and +1 buttons only rewrite the text, and the watcher validates it: stepping
            // from 1 down to 0, or past the remaining quantity, is reverted with a toast.
            refundbysaleordernoViewHolder.tv_subrefundquantity.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    refundbysaleordernoViewHolder.tv_refundquantity.setText(NumberUtils.formatTotalqty(CalculationUtils.sub(Double.valueOf(refundbysaleordernoViewHolder.tv_refundquantity.getText().toString()), 1)));
                }
            });

            refundbysaleordernoViewHolder.tv_addrefundquantity.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    refundbysaleordernoViewHolder.tv_refundquantity.setText(NumberUtils.formatTotalqty(CalculationUtils.add(Double.valueOf(refundbysaleordernoViewHolder.tv_refundquantity.getText().toString()), 1)));
                }
            });

        } else {
            // Non-editable rows hide the checkbox but keep its space, drop input styling and
            // listeners, and show 0 as refundable plus the amount already refunded.
            refundbysaleordernoViewHolder.cb_refundbysaleorderno.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params_tv_refundquantity = (LinearLayout.LayoutParams) refundbysaleordernoViewHolder.tv_refundquantity.getLayoutParams();
            refundbysaleordernoViewHolder.tv_refundquantity.setPadding(ScreenUtils.dip2px(context, 0), ScreenUtils.dip2px(context, 0), ScreenUtils.dip2px(context, 0), ScreenUtils.dip2px(context, 0));
            refundbysaleordernoViewHolder.tv_refundquantity.setOnClickListener(null);
            refundbysaleordernoViewHolder.tv_refundamount.setOnClickListener(null);
            refundbysaleordernoViewHolder.tv_refundquantity.setBackground(null);
            refundbysaleordernoViewHolder.tv_refundamount.setBackground(null);
            refundbysaleordernoViewHolder.tv_canberefundamount.setText(NumberUtils.round2half_up("0")+"");
            refundbysaleordernoViewHolder.tv_refundamount.setText(NumberUtils.round2half_up(saleorderitem.getSubtotal_refund_amount())+"");
            // The recycled watcher is removed first, so writing the refunded quantity does not
            // count as an edit for another row.
            if (refundbysaleordernoViewHolder.tv_refundquantity.getTag() != null
                    && refundbysaleordernoViewHolder.tv_refundquantity.getTag() instanceof TextWatcher) {
                refundbysaleordernoViewHolder.tv_refundquantity.removeTextChangedListener(((TextWatcher) refundbysaleordernoViewHolder.tv_refundquantity.getTag()));
            }
            // Shows the quantity already refunded rather than a bean value.
            refundbysaleordernoViewHolder.tv_refundquantity.setText(NumberUtils.getQuantity(saleorderitem, saleorderitem.getRefund_qty()) + "");
            refundbysaleordernoViewHolder.tv_subrefundquantity.setVisibility(View.GONE);
            refundbysaleordernoViewHolder.tv_addrefundquantity.setVisibility(View.GONE);

        }

        //添加点击事件
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same editability test as in binding, so clicks on other rows do nothing.
                if (Double.doubleToLongBits(Double.valueOf(saleorderitem.getQty())) != Double.doubleToLongBits(Double.valueOf(saleorderitem.getRefund_qty())) && Double.doubleToLongBits(Double.valueOf(saleorderitem.getQty())) != Double.doubleToLongBits(CalculationUtils.mul(Double.valueOf(saleorderitem.getRefund_qty()), -1)) && !saleorderitem.getSale_order_no().startsWith("T") && !saleorderitem.getSale_order_no().startsWith("C")) {
                    if (mOnItemClickListener != null) {
                        // The row's views and maximum are stored on the adapter before the
                        // listener runs, so it can read them through getTv_refundquantity,
                        // getTv_refundamount and getCanberefundamountmax.
                        tv_refundquantity = ((RefundbysaleordernoViewHolder) holder).tv_refundquantity;
                        tv_refundamount = ((RefundbysaleordernoViewHolder) holder).tv_refundamount;
                        RefundbysaleordernoAdapter.this.canberefundamountmax = canberefundamountmax;
                        mOnItemClickListener.onNoDoubleClick(holder, position);
                    }
                }
            }
        });
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public List<SALEORDERITEMS> getList() {
        return list;
    }

    /**
     * Only swaps the list: it neither rebuilds beans and flags nor redraws, so positions must
     * still match what init built.
     */
    public void setList(List<SALEORDERITEMS> list) {
        this.list = list;
    }


    public interface OnItemClickListener {
        void onNoDoubleClick(RecyclerView.ViewHolder holder, final int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class RefundbysaleordernoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cb_refundbysaleorderno)
        CheckBox cb_refundbysaleorderno;
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_product)
        TextView tv_product;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_discount)
        TextView tv_discount;
        @BindView(R.id.tv_saleprice)
        TextView tv_saleprice;
        @BindView(R.id.tv_salequantity)
        TextView tv_salequantity;
        @BindView(R.id.tv_employee)
        TextView tv_employee;
        @BindView(R.id.tv_alreadyrefundquantity)
        TextView tv_alreadyrefundquantity;
        @BindView(R.id.tv_refundquantity)
        TextView tv_refundquantity;
        @BindView(R.id.tv_refundamount)
        TextView tv_refundamount;
        @BindView(R.id.tv_canberefundamount)
        TextView tv_canberefundamount;
        @BindView(R.id.tv_subrefundquantity)
        TextView tv_subrefundquantity;
        @BindView(R.id.tv_addrefundquantity)
        TextView tv_addrefundquantity;

        /**
         * Quantity text before the latest change, used to undo invalid input.
         */
        String before;

        RefundbysaleordernoViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the generated binding for this holder class.
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Uses the same coupon split as onBindViewHolder; each bean starts with the whole remaining
     * quantity, i.e. qty minus refunded.
     */
    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
        refundbysaleordernoEditBeans = new ArrayList<RefundbysaleordernoEditBean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
            SALEORDERITEMS item = list.get(i);
            RefundbysaleordernoEditBean bean = new RefundbysaleordernoEditBean();
            bean.setQuantity(NumberUtils.round2half_up(CalculationUtils.sub(Double.valueOf(item.getQty()), Double.valueOf(item.getRefund_qty()))) + "");

            double canberefundamount = 0; //可退款额
            boolean hasdivide = false;
            if (payrecordsSync == null || payrecordsSync.size() == 0) {
                // This value is not read below, because hasdivide stays false and the amount is
                // computed from sale price times quantity.
                canberefundamount = Double.MAX_VALUE;
            } else {
                double couponamount = 0;
                double notcouponamount = 0;
                for (int j = 0; j < payrecordsSync.size(); j++) {
                    if (payrecordsSync.get(j).getPayment().equals("COUPON")) {
                        couponamount = CalculationUtils.add(couponamount, Double.valueOf(payrecordsSync.get(j).getAmount()));
                        hasdivide = true;
                    } else {
                        notcouponamount = CalculationUtils.add(notcouponamount, Double.valueOf(payrecordsSync.get(j).getAmount()));
                    }
                }
                double totalamount = CalculationUtils.add(couponamount, notcouponamount);
                //防止除数为零
                if (Double.doubleToLongBits(totalamount) == Double.doubleToLongBits(0d)) {
                    canberefundamount = 0;
                } else {
                    canberefundamount = CalculationUtils.mul(CalculationUtils.mul(CalculationUtils.sub(Double.valueOf(item.getQty()), Double.valueOf(item.getRefund_qty())), Double.valueOf(item.getSale_price())), CalculationUtils.div(CalculationUtils.sub(totalamount, couponamount), totalamount));
                }
            }
            if (hasdivide) {
                // Per-unit share, e.g. 16 / 2 = 8.00 with the numbers from binding; it is rounded
                // once to text, then again from that text.
                double uniturprice = CalculationUtils.div(canberefundamount, CalculationUtils.sub(Double.valueOf(item.getQty()), Double.valueOf(item.getRefund_qty())));
                bean.setAmount(NumberUtils.round2half_up(NumberUtils.round2half_up(uniturprice) + ""));
            } else {
                // Without a coupon, the amount is sale price times remaining quantity, e.g. 10.5 *
                // 2 = 21.00.
                bean.setAmount(NumberUtils.round2half_up(CalculationUtils.mul(Double.valueOf(item.getSale_price()), CalculationUtils.sub(Double.valueOf(item.getQty()), Double.valueOf(item.getRefund_qty())))) + "");
            }

            refundbysaleordernoEditBeans.add(bean);
        }
    }

    /**
     * Returns, in list order, the items whose flag is set and whose quantity differs from the
     * refunded quantity, and logs them as JSON.
     */
    public List<SALEORDERITEMS> getSelectedList() {
        List<SALEORDERITEMS> selectedList = new ArrayList<SALEORDERITEMS>();
        for (int i = 0; i < list.size(); i++) {
            if (isSelected.get(i) && Double.doubleToLongBits(Double.valueOf(list.get(i).getQty())) != Double.doubleToLongBits(Double.valueOf(list.get(i).getRefund_qty()))) {
                selectedList.add(list.get(i));
            }
        }
        Log.e("refundbysaleordernoEditBeans", GsonUtils.toJsonString(selectedList));
        return selectedList;
    }

    /**
     * Applies the same filter as getSelectedList to the beans, so the two results line up index by
     * index.
     */
    public List<RefundbysaleordernoEditBean> getSelectedData() {
        List<RefundbysaleordernoEditBean> selectedList = new ArrayList<RefundbysaleordernoEditBean>();
        for (int i = 0; i < refundbysaleordernoEditBeans.size(); i++) {
            if (isSelected.get(i) && Double.doubleToLongBits(Double.valueOf(list.get(i).getQty())) != Double.doubleToLongBits(Double.valueOf(list.get(i).getRefund_qty()))) {
                selectedList.add(refundbysaleordernoEditBeans.get(i));
            }
        }
        Log.e("refundbysaleordernoEditBeans", GsonUtils.toJsonString(selectedList));
        return selectedList;
    }

    /**
     * Returns the live list, so the caller's changes reach the rows.
     */
    public List<RefundbysaleordernoEditBean> getRefundbysaleordernoEditBeans() {
        return refundbysaleordernoEditBeans;
    }

    /**
     * Value stored by the last item click.
     */
    public double getCanberefundamountmax() {
        return canberefundamountmax;
    }

    public interface OnItemLongClickListener {
        void onLongClick( RecyclerView.ViewHolder holder,final int position);
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.mOnItemLongClickListener = listener;
    }
}
