package cn.calsato.ui.activity;

import static cn.calsato.ui.activity.ShopSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calsato.App;
import cn.calsato.AppStart;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.CUSTOMERSDao;
import cn.calsato.entity.PAYRECORDS;
import cn.calsato.entity.SALEORDERITEMS;
import cn.calsato.entity.SALEORDERS;
import cn.poscat.lite.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RefundJobsTest {

    static CUSTOMERS member(String code) {
        App.getInstance().getDaoSession().clear();
        return App.getInstance().getDaoSession().getCUSTOMERSDao().queryBuilder().where(CUSTOMERSDao.Properties.Customer_code.eq(code)).unique();
    }

    @Test
    public void refundFromTheSellScreenByCustomerGoesBackToTheMemberCard() throws Exception {
        AppStart.backend().store().reset();
        HomeActivity home = home();
        customer(home, "C0001");
        SALEORDERS sale = sell(home, COLA, COLA);
        SALEORDERITEMS line = sale.getSaleorderitems().get(0);
        double unit = Double.valueOf(line.getSale_price());
        CUSTOMERS before = member("C0001");
        double stock = stock(1);

        click(home, R.id.tv_refund);
        RefundQueryFromMainActivity q = next(home, RefundQueryFromMainActivity.class);
        until("lookup", () -> q.findViewById(R.id.b_querysaleorderbycustomer) != null);
        click(q, R.id.b_querysaleorderbycustomer);
        AppStart.type(q, R.id.et_customer, "C0001");
        click(q, R.id.b_querysaleordercustomer);
        until("the order's lines", () -> text(q, R.id.tv_saleordernumber).equals(sale.getSale_order_no()) && count(q, R.id.rv_refundbysaleorderno) == 1);
        assertEquals("2/2", text(q, R.id.tv_total_legalrefundquantity));
        android.view.View row = row(q, R.id.rv_refundbysaleorderno, 0);
        pause();
        row.findViewById(R.id.tv_subrefundquantity).performClick();
        pause();
        row.findViewById(R.id.cb_refundbysaleorderno).performClick();
        click(q, R.id.b_confirm);
        RefundActivity r = next(q, RefundActivity.class);
        ((Spinner) r.findViewById(R.id.s_payment1)).setSelection(3);
        click(r, R.id.b_checkout);

        SALEORDERS refund = refundOrder();
        assertEquals(-unit + "", Double.valueOf(refund.getTotal_amount()) + "");
        assertEquals("C0001", refund.getCustomer_code());
        PAYRECORDS pay = payrecords(refund.getSale_order_no()).get(0);
        assertEquals("BALANCE", pay.getPayment());
        assertEquals(-unit, Double.valueOf(pay.getAmount()), 0.001);
        assertEquals(stock + 1, stock(1), 0.001);
        CUSTOMERS after = member("C0001");
        assertEquals(Double.valueOf(before.getBalance()) + unit, Double.valueOf(after.getBalance()), 0.001);
        assertTrue(Double.valueOf(after.getPoint()) < Double.valueOf(before.getPoint()));
        until("refund uploaded", () -> AppStart.backend().store().find("sale_orders", "sale_order_no", refund.getSale_order_no()) != null);
        JsonObject c = AppStart.backend().store().find("customers", "customer_code", "C0001");
        until("balance on the backend", () -> Math.abs(c.get("balance").getAsDouble() - Double.valueOf(after.getBalance())) < 0.001);
        printed(refund.getSale_order_no());
    }
}
