/*
 * Turns cart rows into order lines and passes them to SALEORDERITEMSDBUtils, which stores them and
 * prints for holding, paying and withdrawing orders. It also queries paid orders for the history
 * screens and the shift summary. Queries go through greenDAO's rx() and deliver their results on
 * the Android main thread. Every query is scoped by SettingsConstants.company_id and outlet_id, so
 * both must be set first. The shift summary helpers also write their totals into static fields of
 * ShiftRecordsPopupWindow. For time-card use, the class builds an order and a line only to print
 * them.
 */
package cn.calsato.db;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERITEMSDao;
import cn.calsato.entity.SALEORDERS;
import cn.calsato.entity.SALEORDERSDao;
import cn.calsato.entity.SHIFTRECORDS;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.net.model.GetTimecardProductsModel;
import cn.calsato.net.model.LoginModel;
import cn.calsato.net.model.SaveTimecardProductsModel;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.ui.activity.SaleHistoryActivity;
import cn.calsato.ui.activity.SaleHistoryDetailActivity;
import cn.calsato.ui.adapter.PaymentAdapter;
import cn.calsato.ui.adapter.SaleordersAdapter;
import cn.calsato.ui.adapter.Saleorders_CustomerHistoryAdapter;
import cn.calsato.ui.fragment.CustomerHistoryFragment;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NumberUtils;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.TimeUtils;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;

import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Singleton over the greenDAO SALEORDERS table. status 0 is a held (registered) order that is
 * taken back into the cart later, status 1 a paid order (refund orders have numbers starting
 * with "T"). Lines are SALEORDERITEMS joined by sale_order_no; a line's seq is the id its cart
 * row had and parent_seq the seq of its parent line (0 for a top-level line).
 */
public class SALEORDERSDBUtils {
    private SALEORDERSDao saleordersDao;
    private static SALEORDERSDBUtils instance = null;

    /**
     * Double-checked creation; the first call needs App's DaoSession to be ready.
     */
    public static SALEORDERSDBUtils getInstance() {
        if (null == instance) {
            synchronized (SALEORDERSDBUtils.class) {
                if (null == instance) {
                    instance = new SALEORDERSDBUtils();
                }
            }
        }
        return instance;
    }

    public SALEORDERSDBUtils() {
        // The DAO is fetched once and kept by the singleton.
        saleordersDao = App.getInstance().getDaoSession().getSALEORDERSDao();
    }

    /**
     * 挂单/登记: stores the held order and its lines; SALEORDERITEMSDBUtils.save clears the cart,
     * prints and refreshes the screen.
     */
    public void saveSaleorder(SALEORDERS saleorder, List<SHOPPINGCARTS> shoppingcarts, HomeSettleFragment v, DialogPlus dialog, Switch s_ifprint) {
        // The insert comes first because greenDAO sets the new id on the entity, and
        // getSaleorderitems copies that id into each line's sale_order_id.
        saleordersDao.insert(saleorder);
        SALEORDERITEMSDBUtils.getInstance().save(saleorder, getSaleorderitems(saleorder, shoppingcarts), v, dialog, s_ifprint);
    }

    /**
     * 结账: stores the paid order, takes its goods off the stock (a refund line puts them back),
     * then SALEORDERITEMSDBUtils.save_settle stores lines and payments and prints.
     */
    public void saveSaleorder_settle(SALEORDERS saleorder, List<SHOPPINGCARTS> shoppingcarts, HomeActivity v, EditText[] et_payments, PaymentAdapter paymentAdapter, boolean ifprint) {
        // As with holding, the order is inserted before its lines are built so they pick up its
        // id.
        saleordersDao.insert(saleorder);
        List<SALEORDERITEMS> saleorderitems = getSaleorderitems(saleorder, shoppingcarts);
        for (int i = 0; i < saleorderitems.size(); i++) {
            SALEORDERITEMS item = saleorderitems.get(i);
            // Lines with no product id or id 0 have no stock row to update and are skipped.
            if (item.getProduct_id() != null && item.getProduct_id() != 0L) {
                // A refund line's quantity is negated before the stock update, so a returned
                // quantity of 2 is passed as minus 2.
                String qty = item.getRefund_flag() == 1 ? "" + CalculationUtils.mul(Double.valueOf(item.getQty()), -1) : item.getQty();
                STOCKSDBUtils.getInstance().updateStockSellout(item.getProduct_id(), qty);
            }
        }
        SALEORDERITEMSDBUtils.getInstance().save_settle(saleorderitems, v, et_payments, paymentAdapter, saleorder, ifprint);
    }

    /**
     * 取单: the current cart is held as a new order (when it is not empty) before the withdrawn
     * order saleorder_origin is put back into the cart.
     */
    public void saveSaleorder_withdrawal(SALEORDERS saleorder, List<SHOPPINGCARTS> shoppingcarts, HomeActivity v, SALEORDERS saleorder_origin, DialogPlus dialog) {
        // With an empty cart nothing is held and no order row is written; the flow goes straight
        // to putting the withdrawn order back into the cart.
        if (shoppingcarts == null || shoppingcarts.size() == 0) {
            SHOPPINGCARTSDBUtils.getInstance().withdrawalsteplastnext(v, saleorder_origin, dialog);
            return;
        }
        // The insert again precedes building the lines so they carry this order's id.
        saleordersDao.insert(saleorder);
        SALEORDERITEMSDBUtils.getInstance().save_withdrawal(getSaleorderitems(saleorder, shoppingcarts), v, saleorder_origin, dialog);
    }

    public void deleteSync(SALEORDERS saleorder) {
        saleordersDao.delete(saleorder);
    }

    /**
     * A time-card use has been booked on the server (TimeCardDialog); its receipt is printed when
     * sb_ifprint is on. The order and line are built for the receipt only and not stored, since
     * the use is neither a sale of this outlet nor to be uploaded again.
     */
    public void consumption(GetTimecardProductsModel.DataBean.TimeCardProductsBean timeCardProductsBean, CUSTOMERS customer, Switch sb_ifprint, String time_card_id,
                            List<SaveTimecardProductsModel.DataBean.TimeCardProductsBean> timeCardProductsBeans) {
        // Nothing is built when printing is off or the settle screen does not exist, because the
        // built objects are used only for that print.
        if (sb_ifprint == null || !sb_ifprint.isChecked() || HomeSettleFragment.getInstance() == null) {
            return;
        }
        SaveTimecardProductsModel.DataBean.TimeCardProductsBean timecard_after = null;
        if (timeCardProductsBeans != null) {
            for (int i = 0; i < timeCardProductsBeans.size(); i++) {
                // Among the updated cards, the one whose id equals time_card_id is passed to the
                // receipt; if several match, the last one wins.
                if (timeCardProductsBeans.get(i).getId() != null && timeCardProductsBeans.get(i).getId().equals(time_card_id)) {
                    timecard_after = timeCardProductsBeans.get(i);
                }
            }
        }
        // Missing times or amounts count as 0, so the receipt shows "0" or a rounded zero instead
        // of failing.
        String times = "" + (timeCardProductsBean.getDeduction_times() == null ? 0 : timeCardProductsBean.getDeduction_times());
        String amount = NumberUtils.round2half_up(timeCardProductsBean.getDeduction_amount() == null ? 0d : timeCardProductsBean.getDeduction_amount());
        String unit_price = NumberUtils.round2half_up(timeCardProductsBean.getUnit_price() == null ? 0d : timeCardProductsBean.getUnit_price());
        String now = TimeUtils.date2SALEORDERSString(new Date());

        SALEORDERS saleorder = new SALEORDERS();
        saleorder.setId(null);
        saleorder.setCompany_id(SettingsConstants.company_id);
        saleorder.setOutlet_id(SettingsConstants.outlet_id);
        // The number is generated locally, in the same format as sale numbers, since the row is
        // never stored.
        saleorder.setSale_order_no(newSaleOrderNo());
        // The order takes the logged-in user when there is one.
        setUser(saleorder);
        if (customer != null) {
            saleorder.setCustomer_id(customer.getCustomer_id());
            saleorder.setCustomer_code(customer.getCustomer_code());
        }
        saleorder.setTotal_qty(times);
        saleorder.setTotal_amount(amount);
        saleorder.setTotal_real_amount(amount);
        saleorder.setTotal_points("0");
        saleorder.setTotal_commission("0");
        saleorder.setTotal_refund_qty("0");
        saleorder.setTotal_refund_amount("0.00");
        saleorder.setPay(amount);
        saleorder.setChangex("0.00");
        saleorder.setPayment("");
        saleorder.setSale_date(now);
        saleorder.setStatus(1);
        saleorder.setSale_type(-1);
        saleorder.setSettle_time("");
        saleorder.setSequence("");
        saleorder.setRemark("");

        SALEORDERITEMS item = new SALEORDERITEMS();
        item.setCompany_id(SettingsConstants.company_id);
        item.setOutlet_id(SettingsConstants.outlet_id);
        item.setSale_order_no(saleorder.getSale_order_no());
        item.setSale_date(now);
        // seq 1 with parent_seq 0 makes this a single top-level line, matching the line layout of
        // stored orders.
        item.setSeq(1L);
        item.setParent_seq(0L);
        item.setProduct_id(timeCardProductsBean.getProduct_id());
        item.setProduct_name(TextUtils.isEmpty(timeCardProductsBean.getProduct_name()) ? timeCardProductsBean.getName() : timeCardProductsBean.getProduct_name());
        item.setUnit(timeCardProductsBean.getUnit());
        item.setPrice(unit_price);
        // Price and sale price are both the unit price, and the subtotal is the deducted amount.
        item.setSale_price(unit_price);
        item.setQty(times);
        item.setRefund_qty("0");
        item.setDiscount("100");
        item.setSubtotal_price(amount);
        item.setSubtotal_points("0");
        item.setSubtotal_commission("0");
        item.setSubtotal_refund_amount("0.00");
        List<SALEORDERITEMS> saleorderitems = new ArrayList<>();
        saleorderitems.add(item);

        HomeSettleFragment.getInstance().setRetrytimes(5, false);
        HomeSettleFragment.getInstance().printTicketCustomerTimecardConsumption(saleorder, saleorderitems, customer, timecard_after);
    }

    /**
     * Number of held orders (取单 badge); the badge is hidden at 0.
     */
    public void getSaleOrdersCount(final TextView tv_withdrawalcount) {
        // The held orders are loaded in full just to count them.
        saleordersDao.queryBuilder().where(SALEORDERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SALEORDERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SALEORDERSDao.Properties.Status.eq(0))
                .rx().list()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SALEORDERS>>() {
                    @Override
                    public void call(List<SALEORDERS> saleorders) {
                        // The badge shows the count and is hidden when it is zero.
                        tv_withdrawalcount.setText("" + saleorders.size());
                        tv_withdrawalcount.setVisibility(saleorders.size() == 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * Paid orders sold from start_date to end_date ("yyyy-MM-dd", both days included), newest
     * first, with their lines.
     */
    public void getSaleorders_salehistory(String start_date, String end_date, final SaleordersAdapter saleordersAdapter, final SaleHistoryActivity v) {
        // Online the history comes from the server (the screen pages it), offline from here. A
        // new search starts from an empty list while the first page loads.
        if (XApi.ifusenetwork) {
            // The adapter is emptied and the detail pane hidden before the first online page is
            // requested.
            saleordersAdapter.updateView(new ArrayList<SALEORDERS>());
            v.updateSaleorders(saleordersAdapter.getList());
            v.hidedetail();
            v.doP_onlineFirst();
            return;
        }
        // Offline, the local query runs with no customer or search filter.
        salehistoryQuery(start_date, end_date, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SALEORDERS>>() {
                    @Override
                    public void call(List<SALEORDERS> saleorders) {
                        saleordersAdapter.updateView(saleorders);
                        v.setifonlinedata(false);
                        v.updateSaleorders(saleorders);
                        // The newest order is opened in the detail pane; with no results the pane
                        // is hidden instead.
                        if (saleorders.size() > 0) {
                            v.updateData(saleorders.get(0));
                        } else {
                            v.hidedetail();
                        }
                    }
                });
    }

    /**
     * Same flow for the detail screen, which has no separate detail pane to open or hide.
     */
    public void getSaleorders_salehistory(String start_date, String end_date, final SaleordersAdapter saleordersAdapter, final SaleHistoryDetailActivity v) {
        if (XApi.ifusenetwork) {
            saleordersAdapter.updateView(new ArrayList<SALEORDERS>());
            v.updateSaleorders(saleordersAdapter.getList());
            v.doP_onlineFirst();
            return;
        }
        salehistoryQuery(start_date, end_date, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SALEORDERS>>() {
                    @Override
                    public void call(List<SALEORDERS> saleorders) {
                        saleordersAdapter.updateView(saleorders);
                        v.setifonlinedata(false);
                        v.updateSaleorders(saleorders);
                    }
                });
    }

    /**
     * The paid orders of one customer (customer_code), optionally only those whose order number
     * contains searchsalesbarcode or that have a line with that barcode.
     */
    public void getSaleorders_salehistory(String start_date, String end_date, final Saleorders_CustomerHistoryAdapter saleordersAdapter, final CustomerHistoryFragment v,
                                          String searchsalesbarcode, String customer_code) {
        // This variant always reads the local table, whatever XApi.ifusenetwork says.
        salehistoryQuery(start_date, end_date, customer_code, searchsalesbarcode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SALEORDERS>>() {
                    @Override
                    public void call(List<SALEORDERS> saleorders) {
                        // Results that arrive after the fragment was detached are dropped instead
                        // of touching its adapter.
                        if (v.isAdded()) {
                            saleordersAdapter.updateView(saleorders);
                        }
                    }
                });
    }

    private rx.Observable<List<SALEORDERS>> salehistoryQuery(String start_date, String end_date, String customer_code, String search) {
        QueryBuilder<SALEORDERS> qb = saleordersDao.queryBuilder();
        // Dates are compared as text: the start day becomes "day 00:00:00" and the end day "day
        // 23:59:59", so both whole days are included.
        qb.where(SALEORDERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SALEORDERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SALEORDERSDao.Properties.Status.eq(1),
                SALEORDERSDao.Properties.Sale_date.ge(start_date + " 00:00:00"),
                SALEORDERSDao.Properties.Sale_date.le(end_date + " 23:59:59"));
        // A null customer code means orders of all customers.
        if (customer_code != null) {
            qb.where(SALEORDERSDao.Properties.Customer_code.eq(customer_code));
        }
        if (!TextUtils.isEmpty(search)) {
            // whereOr adds one OR condition, ANDed with the filters above: the order number
            // contains the search text, or any of the order's lines has exactly that barcode. The
            // barcode is bound as a query parameter.
            qb.whereOr(SALEORDERSDao.Properties.Sale_order_no.like("%" + search + "%"),
                    new WhereCondition.StringCondition(SALEORDERSDao.Properties.Sale_order_no.columnName + " IN (SELECT "
                            + SALEORDERITEMSDao.Properties.Sale_order_no.columnName + " FROM " + SALEORDERITEMSDao.TABLENAME
                            + " WHERE " + SALEORDERITEMSDao.Properties.Barcode.columnName + "=?)", search));
        }
        // Newest first by sale date.
        return qb.orderDesc(SALEORDERSDao.Properties.Sale_date).rx().list()
                .map(new Func1<List<SALEORDERS>, List<SALEORDERS>>() {
                    @Override
                    public List<SALEORDERS> call(List<SALEORDERS> saleorders) {
                        //在io线程中加载明细
                        for (int i = 0; i < saleorders.size(); i++) {
                            // reset drops any cached line list so the getter reloads it from the
                            // database, on the same background thread as the query rather than
                            // later on the main thread.
                            saleorders.get(i).resetSaleorderitems();
                            saleorders.get(i).getSaleorderitems();
                        }
                        return saleorders;
                    }
                });
    }

    /**
     * 销售总金额(每次登陆后): paid orders (refunds count negative) since the login.
     */
    public void getsaleamount(final TextView tv_shiftrecords_saleamount) {
        // Covers from the login time up to now; passing true makes it bump the popup's count.
        showSaleamount(tv_shiftrecords_saleamount, App.getInstance().getLogintime(), TimeUtils.date2SALEORDERSString(new Date()), true);
    }

    public void getsaleamountquery(final TextView tv_shiftrecords_saleamount, SHIFTRECORDS shiftrecord) {
        // Uses the recorded shift's start and end; passing false leaves the popup's count alone.
        showSaleamount(tv_shiftrecords_saleamount, shiftrecord.getStart_time(), shiftrecord.getEnd_time(), false);
    }

    /**
     * 成交单数(每次登陆后): paid sale orders (refund orders not counted) since the login.
     */
    public void getvendition(final TextView tv_shiftrecords_vendition) {
        showVendition(tv_shiftrecords_vendition, App.getInstance().getLogintime(), TimeUtils.date2SALEORDERSString(new Date()), true);
    }

    public void getvenditionquery(final TextView tv_shiftrecords_vendition, SHIFTRECORDS shiftrecord) {
        showVendition(tv_shiftrecords_vendition, shiftrecord.getStart_time(), shiftrecord.getEnd_time(), false);
    }

    /**
     * 现金额(每次登陆后): cash taken in by cash-paid orders since the login (tendered minus change).
     */
    public void getcashregistertotal(final TextView tv_shiftrecords_cashregistertotal) {
        showCashregistertotal(tv_shiftrecords_cashregistertotal, App.getInstance().getLogintime(), TimeUtils.date2SALEORDERSString(new Date()), true);
    }

    public void getcashregistertotalquery(final TextView tv_shiftrecords_cashregistertotal, SHIFTRECORDS shiftrecord) {
        showCashregistertotal(tv_shiftrecords_cashregistertotal, shiftrecord.getStart_time(), shiftrecord.getEnd_time(), false);
    }

    private rx.Observable<List<SALEORDERS>> paidOrders(String start_time, String end_time) {
        // A null bound is compared as the empty string, which every sale date is ≥ and only an
        // empty date is ≤.
        return saleordersDao.queryBuilder().where(SALEORDERSDao.Properties.Company_id.eq(SettingsConstants.company_id),
                SALEORDERSDao.Properties.Outlet_id.eq(SettingsConstants.outlet_id),
                SALEORDERSDao.Properties.Status.eq(1),
                SALEORDERSDao.Properties.Sale_date.ge(start_time == null ? "" : start_time),
                SALEORDERSDao.Properties.Sale_date.le(end_time == null ? "" : end_time))
                .rx().list();
    }

    private void showSaleamount(final TextView tv, String start_time, String end_time, final boolean iflogin) {
        paidOrders(start_time, end_time).map(new Func1<List<SALEORDERS>, Double>() {
            @Override
            public Double call(List<SALEORDERS> saleorders) {
                double total = 0;
                for (int i = 0; i < saleorders.size(); i++) {
                    // Blank or non-numeric totals count as 0; with refund orders, as noted above,
                    // the total nets them off.
                    total = CalculationUtils.add(total, parse(saleorders.get(i).getTotal_amount()));
                }
                // The popup's static field is set on the query thread, before the text view is
                // updated.
                ShiftRecordsPopupWindow.saleamount = total + "";
                return total;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double total) {
                        // The text shows the rounded total, while the tag keeps the unrounded
                        // value.
                        tv.setText(String.format(StringUtils.getString(R.string.shiftrecords_saleamount), NumberUtils.round2half_up(total) + ""));
                        tv.setTag(total + "");
                        if (iflogin) {
                            // Only the since-login variants add to the popup's count, one for each
                            // finished figure.
                            ShiftRecordsPopupWindow.count++;
                        }
                    }
                });
    }

    private void showVendition(final TextView tv, String start_time, String end_time, final boolean iflogin) {
        paidOrders(start_time, end_time).map(new Func1<List<SALEORDERS>, Integer>() {
            @Override
            public Integer call(List<SALEORDERS> saleorders) {
                int count = 0;
                for (int i = 0; i < saleorders.size(); i++) {
                    // Numbers starting with "T" are refund orders and are not counted; orders with
                    // a null number are skipped too.
                    if (saleorders.get(i).getSale_order_no() != null && !saleorders.get(i).getSale_order_no().startsWith("T")) {
                        count++;
                    }
                }
                // The count is published to the popup's static field on the query thread.
                ShiftRecordsPopupWindow.vendition = count + "";
                return count;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        tv.setText(String.format(StringUtils.getString(R.string.shiftrecords_vendition), count + ""));
                        tv.setTag(count + "");
                        if (iflogin) {
                            ShiftRecordsPopupWindow.count++;
                        }
                    }
                });
    }

    private void showCashregistertotal(final TextView tv, String start_time, String end_time, final boolean iflogin) {
        paidOrders(start_time, end_time).map(new Func1<List<SALEORDERS>, Double>() {
            @Override
            public Double call(List<SALEORDERS> saleorders) {
                double total = 0;
                for (int i = 0; i < saleorders.size(); i++) {
                    // Only orders whose payment is exactly "CASH" count, so combined ("COMP")
                    // payments are left out. For example, pay 100.00 with change 12.50 adds 87.50.
                    if ("CASH".equals(saleorders.get(i).getPayment())) {
                        total = CalculationUtils.add(total, CalculationUtils.sub(parse(saleorders.get(i).getPay()), parse(saleorders.get(i).getChangex())));
                    }
                }
                // The popup reads this static total later.
                ShiftRecordsPopupWindow.cashregistertotal = total + "";
                return total;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {
                    @Override
                    public void call(Double total) {
                        tv.setText(String.format(StringUtils.getString(R.string.shiftrecords_cashregistertotal), NumberUtils.round2half_up(total) + ""));
                        tv.setTag(total + "");
                        if (iflogin) {
                            ShiftRecordsPopupWindow.count++;
                        }
                    }
                });
    }

    /**
     * The order's lines from the cart rows (parents each followed by their children).
     */
    private List<SALEORDERITEMS> getSaleorderitems(SALEORDERS saleorder, List<SHOPPINGCARTS> shoppingcarts) {
        // Lines keep the cart's order, one line per cart row.
        List<SALEORDERITEMS> saleorderitems = new ArrayList<>();
        for (int i = 0; i < shoppingcarts.size(); i++) {
            SHOPPINGCARTS s = shoppingcarts.get(i);
            SALEORDERITEMS item = new SALEORDERITEMS();
            item.setId(null);
            item.setCompany_id(saleorder.getCompany_id());
            item.setOutlet_id(saleorder.getOutlet_id());
            // This id is set only after the order has been inserted.
            item.setSale_order_id(saleorder.getId());
            item.setSale_order_no(saleorder.getSale_order_no());
            item.setSale_date(saleorder.getSale_date());
            // seq reuses the cart row id, so a child's parent_seq (also a cart id) still points at
            // its parent line; a null parent becomes 0, the top-level marker.
            item.setSeq(s.getId());
            item.setParent_seq(s.getParent_seq() == null ? 0L : s.getParent_seq());
            item.setRelated_seq(s.getRelated_seq());
            item.setProduct_id(s.getProduct_id());
            item.setProduct_name(s.getProduct_name());
            item.setBarcode(s.getBarcode());
            item.setItem_no(s.getItem_no());
            item.setCategory_id(s.getCategory_id());
            item.setCategory_name(s.getCategory_name());
            item.setBrand_id(s.getBrand_id());
            item.setBrand_name(s.getBrand_name());
            item.setSupplier_id(s.getSupplier_id());
            item.setSupplier_name(s.getSupplier_name());
            item.setSize(s.getSize());
            item.setUnit(s.getUnit());
            item.setCust_props(s.getCust_props());
            item.setTastes(s.getTastes());
            item.setImg_url(s.getImg_url());
            item.setPrice(s.getPrice());
            item.setVip_price(s.getVip_price());
            item.setWholesale_price(s.getWholesale_price());
            item.setSupply_price(s.getSupply_price());
            item.setSale_price(s.getSale_price());
            // The cart's numeric quantity is stored as text.
            item.setQty("" + s.getQty());
            // A new line has nothing refunded yet, so the refund quantity and refund amount start
            // at zero.
            item.setRefund_qty("0");
            item.setDiscount(s.getDiscount());
            item.setDiscount_enabled(s.getDiscount_enabled());
            item.setVip_discount_type(s.getVip_discount_type());
            item.setPoint_enabled(s.getPoint_enabled());
            item.setPoint_rate(s.getPoint_rate());
            item.setSubtotal_price(s.getSubtotal());
            item.setSubtotal_points(s.getSubtotal_points());
            item.setSubtotal_refund_amount("0.00");
            item.setCommission_type(s.getCommission_type());
            item.setCommission_rate(s.getCommission_rate());
            item.setCommission_amount(s.getCommission_amount());
            item.setSubtotal_commission(s.getSubtotal_commission());
            item.setEmployee_id(s.getEmployee_id());
            item.setEmployee_name(s.getEmployee_name());
            item.setGift_enabled(s.getGift_enabled());
            item.setGift_flag(s.getGift_flag());
            item.setRefund_flag(s.getRefund_flag());
            item.setScale_flag(s.getScale_flag());
            item.setRemark(s.getRemark());
            item.setUpdate_time(s.getUpdate_time());
            saleorderitems.add(item);
        }
        return saleorderitems;
    }

    private void setUser(SALEORDERS saleorder) {
        LoginModel.DataBean.LoginedUserBean user = App.getInstance().getUser_2();
        if (user != null) {
            // With no logged-in user the fields stay unset; a user without an id is stored with id
            // 0.
            saleorder.setUser_id(user.getUser_id() == null ? 0L : user.getUser_id());
            saleorder.setUsername(user.getUsername());
        }
    }

    /**
     * Same form as the cart's order numbers: milliseconds and five random digits.
     */
    private static String newSaleOrderNo() {
        // nextInt(99999) gives 0 to 99998, and the loop left-pads it to five digits, so 42 becomes
        // "00042".
        String rand5 = "" + new Random().nextInt(99999);
        int randlen = rand5.length();
        for (int i = 0; i < 5 - randlen; i++) {
            rand5 = "0" + rand5;
        }
        return System.currentTimeMillis() + rand5;
    }

    private static double parse(String value) {
        // Empty or unparsable text counts as 0 so that one bad row does not stop a total.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
