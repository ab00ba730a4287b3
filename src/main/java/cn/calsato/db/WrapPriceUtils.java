package cn.calsato.db;

import android.text.TextUtils;

import cn.calsato.App;
import cn.calsato.entity.CUSTOMERS;
import cn.calsato.entity.PROMOTIONS;
import cn.calsato.entity.SHOPPINGCARTS;
import cn.calsato.entity.SHOPPINGCARTSDao;
import cn.calsato.utils.CalculationUtils;
import cn.calsato.utils.NumberUtils;

import java.util.List;

/**
 * Prices of cart lines. The normal price of a line is its list price (its wholesale price in
 * wholesale mode, price type "1"). With a customer chosen and discounts allowed
 * (App.isIfallowdiscount()), a discountable line gets the customer price: vip_discount_type 1 takes
 * the customer's discount_rate (a percentage), 2 the product's vip_price, 0 nothing.
 * A promotion (PROMOTIONS) replaces the normal price: prom_type 1 is a special price (prom_price),
 * prom_type 2 a percentage of the normal price (prom_discount). The customer price or a whole-order
 * discount is taken on top of a promotion price only when the promotion allows a double discount
 * (allow_double_discount 1); otherwise the lower of the two prices applies.
 * After every price change the line's discount (sale price as a whole percentage of the list
 * price), subtotal, points and commission are worked out again.
 */
public class WrapPriceUtils {

    /**
     * Normal and customer price of the line, without promotion.
     */
    public static SHOPPINGCARTS wrapPriceandDiscount(SHOPPINGCARTS shoppingcart) {
        double base = basePrice(shoppingcart);
        setSalePrice(shoppingcart, customerPrice(shoppingcart, base));
        return shoppingcart;
    }

    /**
     * Re-applies the running promotions to every top-level line of the list that carries one and
     * stores the changed lines; a line whose promotion has ended goes back to its normal price.
     * With ifusingprom false (a price set by hand) nothing changes. Returns the same list.
     */
    public static List<SHOPPINGCARTS> wrapByPromotions(SHOPPINGCARTS shoppingcart, List<SHOPPINGCARTS> shoppingcarts, boolean ifusingprom) {
        if (!ifusingprom || shoppingcarts == null) {
            return shoppingcarts;
        }
        SHOPPINGCARTSDao shoppingcartsDao = App.getInstance().getDaoSession().getSHOPPINGCARTSDao();
        boolean currentinlist = false;
        for (int i = 0; i < shoppingcarts.size(); i++) {
            SHOPPINGCARTS s = shoppingcarts.get(i);
            if (shoppingcart != null && shoppingcart.getId() != null && shoppingcart.getId().equals(s.getId())) {
                currentinlist = true;
            }
            if (s.getParent_seq() != null || s.getProm_id() == null) {
                continue;
            }
            applyPromotion(s);
            if (s.getId() != null) {
                shoppingcartsDao.update(s);
            }
        }
        // The caller may hold (and save afterwards) its own copy of the trigger line.
        if (currentinlist && !shoppingcarts.contains(shoppingcart) && shoppingcart.getParent_seq() == null && shoppingcart.getProm_id() != null) {
            applyPromotion(shoppingcart);
        }
        return shoppingcarts;
    }

    /**
     * The caller has spread an amount off the whole order over the discountable lines (from the
     * list price). A promoted line stacks that cut on its promotion price when double discount is
     * allowed, else keeps the lower price.
     */
    public static SHOPPINGCARTS wrapPriceandDiscount_discounts_directlydiscount(SHOPPINGCARTS shoppingcart, double directlydiscount) {
        PROMOTIONS promotion = promotionOf(shoppingcart);
        if (promotion == null) {
            return shoppingcart;
        }
        double price = parse(shoppingcart.getPrice(), 0);
        double sale_price = parse(shoppingcart.getSale_price(), price);
        double promprice = promotionPrice(promotion, basePrice(shoppingcart));
        if (promotion.getAllow_double_discount() == 1) {
            // per-unit cut of this line, taken off the promotion price
            double cut = CalculationUtils.sub(price, sale_price);
            setSalePrice(shoppingcart, Math.max(0, CalculationUtils.sub(promprice, cut)));
        } else {
            setSalePrice(shoppingcart, Math.min(promprice, sale_price));
        }
        return shoppingcart;
    }

    /**
     * The caller has priced the line at fulldiscounts percent of its list price. A promoted line
     * takes that percentage of its promotion price when double discount is allowed, else keeps
     * the lower price.
     */
    public static SHOPPINGCARTS wrapPriceandDiscount_discounts_fulldiscounts(SHOPPINGCARTS shoppingcart, double fulldiscounts) {
        PROMOTIONS promotion = promotionOf(shoppingcart);
        if (promotion == null) {
            return shoppingcart;
        }
        double price = parse(shoppingcart.getPrice(), 0);
        double sale_price = parse(shoppingcart.getSale_price(), price);
        double promprice = promotionPrice(promotion, basePrice(shoppingcart));
        if (promotion.getAllow_double_discount() == 1) {
            setSalePrice(shoppingcart, CalculationUtils.div(CalculationUtils.mul(promprice, fulldiscounts), 100));
        } else {
            setSalePrice(shoppingcart, Math.min(promprice, sale_price));
        }
        return shoppingcart;
    }

    private static void applyPromotion(SHOPPINGCARTS s) {
        PROMOTIONS promotion = PROMOTIONSDBUtils.getInstance().getPromotion("" + s.getProduct_id());
        if (promotion == null) {
            s.setProm_type(null);
            s.setProm_id(null);
            s.setAllow_double_discount(0);
            wrapPriceandDiscount(s);
            return;
        }
        s.setProm_type(promotion.getProm_type());
        s.setProm_id(promotion.getPromotion_id());
        s.setAllow_double_discount(promotion.getAllow_double_discount());
        double base = basePrice(s);
        double promprice = promotionPrice(promotion, base);
        if (promotion.getAllow_double_discount() == 1) {
            setSalePrice(s, customerPrice(s, promprice));
        } else {
            setSalePrice(s, Math.min(promprice, customerPrice(s, base)));
        }
    }

    private static PROMOTIONS promotionOf(SHOPPINGCARTS s) {
        if (s.getParent_seq() != null || s.getProm_id() == null) {
            return null;
        }
        return PROMOTIONSDBUtils.getInstance().getPromotion("" + s.getProduct_id());
    }

    private static double promotionPrice(PROMOTIONS promotion, double base) {
        if (promotion.getProm_type() != null && promotion.getProm_type() == 1 && !TextUtils.isEmpty(promotion.getProm_price())) {
            return parse(promotion.getProm_price(), base);
        }
        if (promotion.getProm_type() != null && promotion.getProm_type() == 2 && !TextUtils.isEmpty(promotion.getProm_discount())) {
            return CalculationUtils.div(CalculationUtils.mul(base, parse(promotion.getProm_discount(), 100)), 100);
        }
        return base;
    }

    private static double basePrice(SHOPPINGCARTS s) {
        double price = parse(s.getPrice(), 0);
        if ("1".equals(App.getInstance().getPrice_type()) && !TextUtils.isEmpty(s.getWholesale_price())) {
            return parse(s.getWholesale_price(), price);
        }
        return price;
    }

    /**
     * The given price after the current customer's discount, when it applies to this line.
     */
    private static double customerPrice(SHOPPINGCARTS s, double price) {
        CUSTOMERS customer = App.getInstance().getCustomer();
        if (s.getDiscount_enabled() != 1 || customer == null || !App.getInstance().isIfallowdiscount()) {
            return price;
        }
        switch (s.getVip_discount_type()) {
            case 1:
                return CalculationUtils.div(CalculationUtils.mul(price, parse(customer.getDiscount_rate(), 100)), 100);
            case 2:
                double vip_price = parse(s.getVip_price(), 0);
                return vip_price > 0 ? Math.min(vip_price, price) : price;
            default:
                return price;
        }
    }

    private static void setSalePrice(SHOPPINGCARTS s, double sale_price) {
        double price = parse(s.getPrice(), 0);
        double qty = s.getQty() == null ? 0 : s.getQty();
        s.setSale_price("" + sale_price);
        s.setDiscount(Double.doubleToLongBits(price) == 0 ? "100" : "" + NumberUtils.toroundint(CalculationUtils.mul(CalculationUtils.div(sale_price, price), 100)));
        s.setSubtotal("" + CalculationUtils.mul(sale_price, qty));
        // 积分: 选了会员但不允许积分时为0
        if (s.getPoint_enabled() == 1 && !(App.getInstance().getCustomer() != null && !App.getInstance().isIfallowpoint())) {
            s.setSubtotal_points("" + CalculationUtils.mul(parse(s.getPoint_rate(), 0), Double.valueOf(s.getSubtotal())));
        } else {
            s.setSubtotal_points("0");
        }
        switch (s.getCommission_type()) {
            case 1:
                s.setSubtotal_commission("" + CalculationUtils.mul(parse(s.getCommission_amount(), 0), qty));
                break;
            case 2:
            case 6:
                s.setSubtotal_commission("" + CalculationUtils.div(CalculationUtils.mul(Double.valueOf(s.getSubtotal()), parse(s.getCommission_rate(), 0)), 100.00));
                break;
            case 0:
                s.setSubtotal_commission("0");
                break;
            default:
                if (TextUtils.isEmpty(s.getSubtotal_commission())) {
                    s.setSubtotal_commission("0");
                }
                break;
        }
    }

    private static double parse(String value, double defaultvalue) {
        if (TextUtils.isEmpty(value)) {
            return defaultvalue;
        }
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultvalue;
        }
    }
}
