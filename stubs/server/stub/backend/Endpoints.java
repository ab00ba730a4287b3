// Stands in for the shop's backend server: the answer of every client/<method> endpoint, computed from the Store.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import static stub.backend.Store.money;
import static stub.backend.Store.num;
import static stub.backend.Store.parse;
import static stub.backend.Store.qty;
import static stub.backend.Store.str;

/**
 * One method per endpoint. Answers are {code, message, data}: 200 success, 104 customer not found,
 * 401 unknown token, 403 sign error, other codes business errors (message says why).
 */
final class Endpoints {
    /** Requests the app signs with SignUtil. */
    private static final Set<String> SIGNED = new HashSet<>(Arrays.asList("depositatsell", "deposittimecardproducts",
            "modifymemberpassword", "removetimecardproducts", "savecustomer", "savedepositorcollect", "savetimecardproducts"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store s;
    private final Random random = new Random();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> validCodes = new HashMap<>();

    Endpoints(Store store) {
        this.s = store;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "success");
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** The answer for client/<method>, or null when no such method exists. */
    JsonObject call(String method, Map<String, String> p) {
        synchronized (s.lock) {
            switch (method) {
                case "checknetwork":
                    return ok(null);
                case "getpassport":
                    return getPassport(p);
                case "login":
                    return login(p);
                case "genimgvalidcode":
                    return genImgValidcode();
                case "checkuserid":
                    return checkUserId(p);
                case "checkimgvalidcode":
                    return checkImgValidCode(p);
                case "sendvalidcode":
                    return sendValidcode(p);
                case "resetpasswordbyvalidcode":
                    return resetPasswordByValidcode(p);
                default:
                    break;
            }
            JsonObject ses = s.session(p.get("token"));
            if (ses == null) {
                return known(method) ? fail(401, "token invalid, please log in again") : null;
            }
            if (SIGNED.contains(method) && !signOk(p)) {
                return fail(403, "sign error");
            }
            long outlet = ses.get("outlet_id").getAsLong();
            switch (method) {
                case "resetpasswordbyold":
                    return resetPasswordByOld(ses, p);
                case "getsetting":
                    return getSetting(ses);
                case "getoutletsetting":
                    return getOutletSetting(outlet, p);
                case "getcustomer":
                    return getCustomer(outlet, p.get("id"));
                case "checkcustomer":
                    return checkCustomer(p);
                case "savecustomer":
                    return saveCustomer(outlet, p);
                case "getcustomergroups":
                    return getCustomerGroups();
                case "checkmemberpassword":
                    return checkMemberPassword(p);
                case "modifymemberpassword":
                    return modifyMemberPassword(p);
                case "uploadcustomerpicture":
                    return uploadCustomerPicture(p);
                case "depositatsell":
                    return depositAtSell(ses, p);
                case "pointexchangeproduct":
                    return pointExchangeProduct(ses, p);
                case "savedepositorcollect":
                    return saveDepositOrCollect(ses, p);
                case "gettimecardproductsetting":
                    return ok(listData("time_card_products", timecardSettings()));
                case "gettimecardproducts":
                    return getTimecardProducts(p);
                case "getdepositproducts":
                    return getDepositProducts(p);
                case "deposittimecardproducts":
                    return depositTimecardProducts(ses, p);
                case "savetimecardproducts":
                    return saveTimecardProducts(p);
                case "removetimecardproducts":
                    return removeTimecardProducts(ses, p);
                case "getsaleorders":
                    return getSaleOrders(p);
                case "getsaleorderdetails":
                    return getSaleOrderDetails(p);
                case "getstockchanges":
                    return getStockChanges(outlet);
                case "checkstockchanges":
                    return checkStockChanges(outlet, p);
                case "sendstockchange":
                    return sendStockChange(ses, p);
                case "getstockbybarcode":
                    return getStockByBarcode(p);
                case "getmicrosaleorders":
                    return ok(listData("micro_sale_orders", microOrders(outlet)));
                case "micropay":
                    return micropay(ses, p);
                case "creditcardpay":
                    return creditCardPay(ses, p);
                case "uploadsaleorders":
                    return uploadSaleOrders(ses, p);
                case "uploadpayrecords":
                    return uploadRows(ses, p, "pay_records", "sale_order_no", "record_type", "payment", "amount", "create_date");
                case "uploadcustomerchanges":
                    return uploadCustomerChanges(ses, p);
                case "uploadshiftrecords":
                    return uploadRows(ses, p, "shift_records", "shift_no");
                default:
                    return method.startsWith("sync") ? download(ses, method.substring(4), p) : null;
            }
        }
    }

    private static boolean known(String method) {
        return method.startsWith("sync") || method.startsWith("get") || method.startsWith("check") || method.startsWith("save")
                || method.startsWith("upload") || method.startsWith("deposit") || method.startsWith("modify") || method.startsWith("remove")
                || method.startsWith("send") || method.startsWith("reset") || method.startsWith("point") || method.endsWith("pay");
    }

    /** The app signs every parameter it put before "sign"; remark / employee_id may follow unsigned. */
    private static boolean signOk(Map<String, String> p) {
        String sign = p.get("sign");
        if (sign == null) {
            return false;
        }
        if (sign.equals(Sign.of(p))) {
            return true;
        }
        for (String late : new String[]{"remark", "employee_id"}) {
            Map<String, String> q = new HashMap<>(p);
            q.remove(late);
            if (sign.equals(Sign.of(q))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ company and users

    private JsonObject getPassport(Map<String, String> p) {
        JsonObject c = s.company;
        String id = p.get("userid");
        boolean account = id != null && (id.equals(str(c, "account")) || id.equals(str(c, "phone")) || id.equals(str(c, "email")));
        if (!account || !String.valueOf(p.get("password")).equals(str(c, "password"))) {
            return fail(101, "account or password incorrect");
        }
        JsonObject lo = new JsonObject();
        lo.addProperty("company_id", c.get("company_id").getAsLong());
        long main = mainShop();
        lo.addProperty("outlet_id", main);
        lo.add("outlets", outlets(main));
        JsonObject data = new JsonObject();
        data.add("logined_outlet", lo);
        data.addProperty("company_name", str(c, "company_name"));
        return ok(data);
    }

    private long mainShop() {
        for (JsonObject o : s.table("outlets")) {
            if (num(o, "is_mainshop") == 1) {
                return o.get("outlet_id").getAsLong();
            }
        }
        return s.table("outlets").get(0).get("outlet_id").getAsLong();
    }

    private JsonArray outlets(long current) {
        JsonArray a = new JsonArray();
        for (JsonObject o : s.table("outlets")) {
            JsonObject b = new JsonObject();
            b.addProperty("outlet_id", str(o, "outlet_id"));
            b.addProperty("outlet_name", str(o, "outlet_name"));
            b.addProperty("is_current_outlet", o.get("outlet_id").getAsLong() == current ? "1" : "0");
            b.addProperty("is_mainshop", (int) num(o, "is_mainshop"));
            a.add(b);
        }
        return a;
    }

    /** A user may log in at an outlet when its outlet_id is 0 (all outlets) or that outlet. */
    private static boolean servesOutlet(JsonObject user, long outlet) {
        long u = (long) num(user, "outlet_id");
        return u == 0 || u == outlet;
    }

    private JsonObject login(Map<String, String> p) {
        long outlet = (long) parse(p.get("outlet_id"));
        JsonObject o = s.outlet(outlet);
        if (o == null || !String.valueOf(p.get("company_id")).equals(str(s.company, "company_id"))) {
            return fail(102, "outlet not found");
        }
        String name = String.valueOf(p.get("username"));
        for (JsonObject u : s.table("users")) {
            if (str(u, "username").equalsIgnoreCase(name) && servesOutlet(u, outlet)) {
                if (!str(u, "password").equals(p.get("password"))) {
                    return fail(103, "password incorrect");
                }
                JsonObject data = new JsonObject();
                data.addProperty("token", s.openSession(u, outlet));
                JsonObject lo = new JsonObject();
                lo.addProperty("company_id", s.company.get("company_id").getAsLong());
                lo.addProperty("outlet_id", outlet);
                lo.addProperty("outlet_name", str(o, "outlet_name"));
                data.add("logined_outlet", lo);
                JsonObject lu = new JsonObject();
                lu.addProperty("user_id", u.get("user_id").getAsLong());
                lu.addProperty("username", str(u, "username"));
                lu.addProperty("first_name", str(u, "first_name"));
                lu.addProperty("role_name", str(u, "role_name"));
                data.add("logined_user", lu);
                return ok(data);
            }
        }
        return fail(103, "user not found at this outlet");
    }

    private JsonObject resetPasswordByOld(JsonObject ses, Map<String, String> p) {
        JsonObject u = s.find("users", "user_id", ses.get("user_id").getAsLong());
        if (!str(u, "password").equals(p.get("old_password"))) {
            return fail(105, "old password incorrect");
        }
        if (p.get("new_password") == null || p.get("new_password").isEmpty()) {
            return fail(105, "new password empty");
        }
        u.addProperty("password", p.get("new_password"));
        u.addProperty("update_time", Store.now());
        return ok(null);
    }

    /** A 4-digit captcha drawn as a PNG (seven-segment digits, no fonts needed), base64 in data.img. */
    private JsonObject genImgValidcode() {
        String code = String.format("%04d", random.nextInt(10000));
        String name = "cap" + Long.toString(System.nanoTime(), 36);
        captchas.put(name, code);
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("img", Base64.getEncoder().encodeToString(png(code)));
        return ok(data);
    }

    private static byte[] png(String digits) {
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] r = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
        BufferedImage img = new BufferedImage(16 * digits.length() + 8, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            int bits = seg[digits.charAt(i) - '0'];
            for (int k = 0; k < 7; k++) {
                if ((bits >> k & 1) == 1) {
                    for (int x = 0; x < r[k][2]; x++) {
                        for (int y = 0; y < r[k][3]; y++) {
                            img.setRGB(4 + 16 * i + r[k][0] + x, 4 + r[k][1] + y, 0x203060);
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The captcha text of a name handed out by genimgvalidcode (for tests). */
    String captcha(String name) {
        return captchas.get(name);
    }

    /** The last code "sent" to a phone or mail address by sendvalidcode (for tests). */
    String validCode(String userid) {
        return validCodes.get(userid);
    }

    private JsonObject checkUserId(Map<String, String> p) {
        String id = p.get("userid");
        boolean exists = id != null && (id.equals(str(s.company, "email")) || id.equals(str(s.company, "phone")) || id.equals(str(s.company, "account")));
        JsonObject data = new JsonObject();
        data.addProperty("is_exist", exists);
        return ok(data);
    }

    private JsonObject checkImgValidCode(Map<String, String> p) {
        String code = captchas.get(p.get("name"));
        JsonObject data = new JsonObject();
        data.addProperty("is_right", code != null && code.equalsIgnoreCase(String.valueOf(p.get("captcha"))));
        return ok(data);
    }

    private JsonObject sendValidcode(Map<String, String> p) {
        String id = p.get("userid");
        if (id == null || id.isEmpty()) {
            return fail(110, "no receiver");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        validCodes.put(id, code);
        System.out.println("[backend stand-in] verification code for " + id + ": " + code);
        return ok(null);
    }

    private JsonObject resetPasswordByValidcode(Map<String, String> p) {
        String id = p.get("userid");
        String code = validCodes.get(id);
        if (code == null || !code.equals(p.get("valid_code"))) {
            return fail(111, "verification code incorrect");
        }
        String pw = p.get("new_password");
        if (pw == null || pw.isEmpty()) {
            return fail(105, "new password empty");
        }
        validCodes.remove(id);
        s.company.addProperty("password", pw);
        return ok(null);
    }

    // ------------------------------------------------------------------ settings

    private JsonObject getSetting(JsonObject ses) {
        long outlet = ses.get("outlet_id").getAsLong();
        JsonObject data = s.settings.deepCopy();
        JsonObject o = s.outlet(outlet);
        data.addProperty("is_mainshop", (int) num(o, "is_mainshop"));
        data.add("outlets", outlets(outlet));
        data.remove("client_permissions");
        data.remove("role_denied");
        JsonObject perms = new JsonObject();
        JsonArray denied = s.settings.has("role_denied") ? s.settings.getAsJsonObject("role_denied").getAsJsonArray(str(ses, "role_name")) : null;
        for (JsonElement name : s.settings.getAsJsonArray("client_permissions")) {
            perms.addProperty(name.getAsString(), denied == null || !denied.contains(name));
        }
        data.add("client_permissions", perms);
        return ok(data);
    }

    private JsonObject getOutletSetting(long outlet, Map<String, String> p) {
        for (JsonObject o : s.table("outlet_settings")) {
            if (num(o, "outlet_id") == outlet && String.valueOf(p.get("name")).equals(str(o, "name"))) {
                JsonObject data = new JsonObject();
                data.addProperty("name", str(o, "name"));
                data.addProperty("setting", o.get("setting").isJsonPrimitive() ? str(o, "setting") : o.get("setting").toString());
                return ok(data);
            }
        }
        return fail(7002, "setting not found");
    }

    // ------------------------------------------------------------------ customers

    private JsonObject customer(String id) {
        return id == null || id.isEmpty() ? null : s.find("customers", "id", id);
    }

    /** Visible to an outlet: its own customers and the shared ones of the company. */
    private static boolean visible(JsonObject c, long outlet) {
        return num(c, "outlet_id") == outlet || num(c, "share") == 1;
    }

    private JsonObject group(JsonObject c) {
        return s.find("customer_groups", "group_id", (long) num(c, "customer_group_id"));
    }

    /** GetCustomerModel.data.customer with the fields typed as the app's bean reads them, plus its sign. */
    JsonObject customerBean(JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.get("id").getAsLong());
        m.put("company_id", s.company.get("company_id").getAsLong());
        m.put("outlet_id", (long) num(c, "outlet_id"));
        m.put("outlet_name", str(s.outlet((long) num(c, "outlet_id")), "outlet_name"));
        m.put("customer_code", str(c, "customer_code"));
        m.put("customer_name", str(c, "customer_name"));
        m.put("phone_number", str(c, "phone_number"));
        m.put("customer_group_id", c.has("customer_group_id") ? (Long) (long) num(c, "customer_group_id") : null);
        JsonObject g = group(c);
        m.put("discount", g == null ? null : (Double) num(g, "group_discount"));
        m.put("balance", num(c, "balance"));
        m.put("point", num(c, "point"));
        m.put("recharge_balance", (Double) num(c, "recharge_balance"));
        m.put("gift_balance", (Double) num(c, "gift_balance"));
        m.put("birthday", str(c, "birthday"));
        m.put("birthday_type", (Integer) (int) num(c, "birthday_type"));
        m.put("expired_date", str(c, "expired_date"));
        m.put("remark", str(c, "remark"));
        m.put("img_url", str(c, "img_url"));
        m.put("share", (int) num(c, "share"));
        m.put("password_enabled", "1".equals(str(c, "password_enabled")) ? "1" : "0");
        m.put("timecard_enabled", (Integer) (int) num(c, "timecard_enabled"));
        m.put("on_account_enabled", (Integer) (int) num(c, "on_account_enabled"));
        m.put("timecard_num", String.valueOf(customerCards(c, false).size()));
        m.put("collect_product_num", String.valueOf(customerCards(c, true).size()));
        JsonObject bean = GSON.toJsonTree(m).getAsJsonObject();
        bean.addProperty("sign", Sign.of(m));
        return bean;
    }

    private JsonObject customerAnswer(JsonObject c) {
        JsonObject data = new JsonObject();
        data.add("customer", customerBean(c));
        return ok(data);
    }

    private JsonObject getCustomer(long outlet, String id) {
        JsonObject c = customer(id);
        if (c == null || !visible(c, outlet) || num(c, "del_flag") == 1) {
            return fail(104, "customer does not exist");
        }
        return customerAnswer(c);
    }

    private JsonObject checkCustomer(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.addProperty("is_exist", s.find("customers", "customer_code", String.valueOf(p.get("customer_code"))) != null);
        return ok(data);
    }

    private JsonObject saveCustomer(long outlet, Map<String, String> p) {
        String code = p.get("customer_code");
        if (code == null || code.trim().isEmpty()) {
            return fail(106, "customer code empty");
        }
        JsonObject c;
        boolean isNew = p.get("customer_id") == null || p.get("customer_id").isEmpty();
        if (isNew) {
            if (s.find("customers", "customer_code", code) != null) {
                return fail(106, "customer code exists");
            }
            c = new JsonObject();
            c.addProperty("id", s.nextId("customers", "id"));
            c.addProperty("outlet_id", outlet);
            c.addProperty("balance", 0.0);
            c.addProperty("point", 0.0);
            c.addProperty("on_account_enabled", 0);
            s.table("customers").add(c);
        } else {
            c = customer(p.get("customer_id"));
            if (c == null) {
                return fail(104, "customer does not exist");
            }
            JsonObject other = s.find("customers", "customer_code", code);
            if (other != null && other != c) {
                return fail(106, "customer code exists");
            }
        }
        c.addProperty("customer_code", code);
        c.addProperty("customer_name", p.get("customer_name"));
        c.addProperty("phone_number", p.get("phone_number"));
        c.addProperty("address", p.get("address"));
        if (p.get("customer_group_id") != null && !p.get("customer_group_id").isEmpty() && !"0".equals(p.get("customer_group_id"))) {
            c.addProperty("customer_group_id", Long.parseLong(p.get("customer_group_id")));
        } else if (isNew) {
            c.addProperty("customer_group_id", defaultGroup());
        }
        c.addProperty("birthday", p.get("birthday"));
        c.addProperty("birthday_type", (int) parse(p.get("birthday_type")));
        String expired = p.get("expired_date");
        c.addProperty("expired_date", expired == null || expired.isEmpty() || !Character.isDigit(expired.charAt(0)) ? null : expired);
        c.addProperty("share", (int) parse(p.get("shared")));
        c.addProperty("password_enabled", "1".equals(p.get("password_enabled")) ? "1" : "0");
        if (p.get("password") != null && !p.get("password").isEmpty()) {
            c.addProperty("password", p.get("password"));
        }
        c.addProperty("remark", p.get("remark"));
        c.addProperty("timecard_enabled", (int) parse(p.get("timecard_enabled")));
        if (p.get("employee_id") != null && !p.get("employee_id").isEmpty()) {
            c.addProperty("employee_id", Long.parseLong(p.get("employee_id")));
        }
        c.addProperty("update_time", Store.now());
        JsonObject answer = customerAnswer(c);
        // the save answer carries expired_date as epoch milliseconds (CustomerDialog reads Long.valueOf)
        JsonObject bean = answer.getAsJsonObject("data").getAsJsonObject("customer");
        String exp = str(c, "expired_date");
        if (exp == null) {
            bean.remove("expired_date");
        } else {
            bean.addProperty("expired_date", String.valueOf(millis(exp)));
        }
        return answer;
    }

    private long defaultGroup() {
        for (JsonObject g : s.table("customer_groups")) {
            if (num(g, "is_default") == 1) {
                return g.get("group_id").getAsLong();
            }
        }
        return 0;
    }

    /** data.customer_group_list and data.sign = sign of {customer_group_list: JSON of the list as the app rebuilds it}. */
    private JsonObject getCustomerGroups() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject g : s.table("customer_groups")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("group_id", g.get("group_id").getAsLong());
            long outlet = (long) num(g, "outlet_id");
            m.put("outlet_id", outlet);
            m.put("outlet_name", str(s.outlet(outlet), "outlet_name"));
            m.put("group_name", str(g, "group_name"));
            m.put("group_discount", num(g, "group_discount"));
            m.put("is_default", (int) num(g, "is_default"));
            list.add(m);
        }
        Map<String, Object> sign = new HashMap<>();
        sign.put("customer_group_list", GSON.toJson(list));
        JsonObject data = new JsonObject();
        data.add("customer_group_list", GSON.toJsonTree(list));
        data.addProperty("sign", Sign.of(sign));
        return ok(data);
    }

    private static boolean passwordRight(JsonObject c, String password) {
        return !"1".equals(str(c, "password_enabled")) || String.valueOf(str(c, "password")).equals(password);
    }

    private JsonObject checkMemberPassword(Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_right", passwordRight(c, p.get("password")));
        return ok(data);
    }

    private JsonObject modifyMemberPassword(Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        String code = p.get("valid_code");
        if (code != null && !code.isEmpty()) {
            String phone = p.get("phonenumber") == null || p.get("phonenumber").isEmpty() ? str(c, "phone_number") : p.get("phonenumber");
            if (!code.equals(validCodes.get(phone))) {
                return fail(111, "verification code incorrect");
            }
            validCodes.remove(phone);
        }
        c.addProperty("password_enabled", "1".equals(p.get("password_enabled")) ? "1" : "0");
        c.addProperty("password", p.get("password") == null ? "" : p.get("password"));
        c.addProperty("update_time", Store.now());
        JsonObject cust = new JsonObject();
        cust.addProperty("id", c.get("id").getAsLong());
        cust.addProperty("password", str(c, "password"));
        JsonObject data = new JsonObject();
        data.add("customer", cust);
        return ok(data);
    }

    private JsonObject uploadCustomerPicture(Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        if (p.get("file_bytes") == null && p.get("image_bytes") == null && !anyFile(p)) {
            return fail(112, "no picture");
        }
        c.addProperty("img_url", "customer/" + str(c, "id") + ".jpg");
        c.addProperty("update_time", Store.now());
        return ok(null);
    }

    private static boolean anyFile(Map<String, String> p) {
        for (String k : p.keySet()) {
            if (k.endsWith("_bytes")) {
                return true;
            }
        }
        return false;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** deposit_type 100: recharge (balance += ex_balance = pay + gift, point += ex_point); 101: points to balance. */
    private JsonObject depositAtSell(JsonObject ses, Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        double exBalance = parse(p.get("ex_balance"));
        double exPoint = parse(p.get("ex_point"));
        String type = String.valueOf(p.get("deposit_type"));
        if ("100".equals(type)) {
            c.addProperty("balance", round2(num(c, "balance") + exBalance));
            c.addProperty("point", round2(num(c, "point") + exPoint));
            c.addProperty("recharge_balance", round2(num(c, "recharge_balance") + parse(p.get("pay"))));
            c.addProperty("gift_balance", round2(num(c, "gift_balance") + parse(p.get("gift"))));
        } else if ("101".equals(type)) {
            if (num(c, "point") < exPoint) {
                return fail(107, "not enough points");
            }
            c.addProperty("point", round2(num(c, "point") - exPoint));
            c.addProperty("balance", round2(num(c, "balance") + exBalance));
            c.addProperty("gift_balance", round2(num(c, "gift_balance") + exBalance));
        } else {
            return fail(109, "unknown deposit_type " + type);
        }
        c.addProperty("update_time", Store.now());
        record("deposits", ses, p);
        JsonObject cust = new JsonObject();
        cust.addProperty("id", c.get("id").getAsLong());
        cust.addProperty("balance", num(c, "balance"));
        cust.addProperty("point", num(c, "point"));
        JsonObject data = new JsonObject();
        data.add("customer", cust);
        return ok(data);
    }

    private void record(String table, JsonObject ses, Map<String, String> p) {
        JsonObject r = GSON.toJsonTree(p).getAsJsonObject();
        r.remove("token");
        r.addProperty("outlet_id", ses.get("outlet_id").getAsLong());
        r.addProperty("user_id", ses.get("user_id").getAsLong());
        r.addProperty("create_time", Store.now());
        s.table(table).add(r);
    }

    private static JsonArray decodedJson(String text) {
        if (text == null || text.isEmpty()) {
            return new JsonArray();
        }
        String t = text.trim();
        if (!t.startsWith("[") && !t.startsWith("{")) {
            t = BackendStandIn.decode(t);
        }
        JsonElement e = new JsonParser().parse(t);
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private JsonObject pointExchangeProduct(JsonObject ses, Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        if (!passwordRight(c, p.get("password"))) {
            return fail(113, "customer password incorrect");
        }
        double points = parse(p.get("point"));
        if (num(c, "point") < points) {
            return fail(107, "not enough points");
        }
        long outlet = ses.get("outlet_id").getAsLong();
        for (JsonElement e : decodedJson(p.get("products"))) {
            JsonObject item = e.getAsJsonObject();
            moveStock((long) num(item, "product_id"), outlet, -num(item, "qty"));
        }
        c.addProperty("point", round2(num(c, "point") - points));
        c.addProperty("update_time", Store.now());
        record("point_exchanges", ses, p);
        return ok(null);
    }

    // ------------------------------------------------------------------ time cards and deposited goods

    private List<JsonObject> timecardSettings() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : s.table("timecard_products")) {
            JsonObject b = new JsonObject();
            b.addProperty("id", str(t, "id"));
            b.addProperty("time_card_name", str(t, "time_card_name"));
            JsonObject prod = s.find("products", "product_id", (long) num(t, "product_id"));
            b.addProperty("product_id", (long) num(t, "product_id"));
            b.addProperty("product_name", str(prod, "product_name"));
            b.addProperty("unit", str(prod, "unit"));
            b.addProperty("price", num(t, "price"));
            b.addProperty("times", (int) num(t, "times"));
            b.addProperty("expiry_date", str(t, "expiry_date"));
            list.add(b);
        }
        return list;
    }

    /** The customer's time cards (kind "timecard") or deposited goods (kind "deposit") with times left. */
    private List<JsonObject> customerCards(JsonObject c, boolean deposits) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : s.table("customer_cards")) {
            if (str(t, "customer_id").equals(str(c, "id")) && "deposit".equals(str(t, "kind")) == deposits
                    && num(t, "used_times") < num(t, "times")) {
                list.add(t);
            }
        }
        return list;
    }

    private static JsonObject listData(String key, List<JsonObject> rows) {
        JsonObject data = new JsonObject();
        data.add(key, Store.array(rows));
        return data;
    }

    private JsonObject getTimecardProducts(Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        return ok(listData("time_card_products", cardBeans(customerCards(c, false))));
    }

    private static List<JsonObject> cardBeans(List<JsonObject> cards) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : cards) {
            JsonObject b = new JsonObject();
            for (String k : new String[]{"id", "name", "product_id", "product_name", "unit", "price", "unit_price", "used_times", "expiry_date"}) {
                if (t.has(k)) {
                    b.add(k, t.get(k));
                }
            }
            // the app reads a held card's times as the times left (TimeCardDialog: "cannot be more than times left")
            b.addProperty("times", (int) (num(t, "times") - num(t, "used_times")));
            list.add(b);
        }
        return list;
    }

    private JsonObject getDepositProducts(Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : customerCards(c, true)) {
            JsonObject b = new JsonObject();
            b.addProperty("id", str(t, "id"));
            b.addProperty("product_id", (long) num(t, "product_id"));
            b.addProperty("product_name", str(t, "product_name"));
            b.addProperty("barcode", str(t, "barcode"));
            b.addProperty("unit", str(t, "unit"));
            b.addProperty("price", str(t, "price"));
            b.addProperty("times", (int) num(t, "times"));
            b.addProperty("used_times", (int) num(t, "used_times"));
            list.add(b);
        }
        return ok(listData("time_card_products", list));
    }

    private JsonObject depositTimecardProducts(JsonObject ses, Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : decodedJson(p.get("ids"))) {
            JsonObject setting = s.find("timecard_products", "id", str(e.getAsJsonObject(), "time_card_id"));
            if (setting == null) {
                return fail(114, "time card product not found");
            }
            JsonObject prod = s.find("products", "product_id", (long) num(setting, "product_id"));
            JsonObject card = new JsonObject();
            card.addProperty("id", "TC" + s.nextId("customer_cards", "seq"));
            card.addProperty("seq", s.nextId("customer_cards", "seq"));
            card.addProperty("kind", "timecard");
            card.addProperty("customer_id", str(c, "id"));
            card.addProperty("time_card_id", str(setting, "id"));
            card.addProperty("name", str(setting, "time_card_name"));
            card.addProperty("product_id", (long) num(setting, "product_id"));
            card.addProperty("product_name", str(prod, "product_name"));
            card.addProperty("unit", str(prod, "unit"));
            card.addProperty("price", num(setting, "price"));
            card.addProperty("unit_price", round2(num(setting, "price") / Math.max(1, num(setting, "times"))));
            card.addProperty("times", (int) num(setting, "times"));
            card.addProperty("used_times", 0);
            card.addProperty("expiry_date", str(setting, "expiry_date"));
            s.table("customer_cards").add(card);
            added.add(card);
        }
        if (added.isEmpty()) {
            return fail(114, "no time card chosen");
        }
        c.addProperty("update_time", Store.now());
        record("deposits", ses, p);
        return ok(listData("time_card_products", cardBeans(added)));
    }

    private JsonObject saveTimecardProducts(Map<String, String> p) {
        JsonObject card = s.find("customer_cards", "id", String.valueOf(p.get("time_card_id")));
        if (card == null || !"timecard".equals(str(card, "kind"))) {
            return fail(114, "time card not found");
        }
        int times = (int) parse(p.get("times"));
        if (times <= 0 || num(card, "used_times") + times > num(card, "times")) {
            return fail(115, "not enough times left");
        }
        card.addProperty("used_times", (int) num(card, "used_times") + times);
        JsonObject c = customer(str(card, "customer_id"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : s.table("customer_cards")) {
            if (str(t, "customer_id").equals(str(card, "customer_id")) && "timecard".equals(str(t, "kind"))) {
                all.add(t);
            }
        }
        if (c != null) {
            c.addProperty("update_time", Store.now());
        }
        return ok(listData("time_card_products", cardBeans(all)));
    }

    private JsonObject removeTimecardProducts(JsonObject ses, Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        if ("1".equals(p.get("password_enabled")) && !passwordRight(c, p.get("password"))) {
            return fail(113, "customer password incorrect");
        }
        List<JsonObject> cards = new ArrayList<>();
        for (String id : String.valueOf(p.get("time_card_ids")).split(",")) {
            JsonObject card = s.find("customer_cards", "id", id.trim());
            if (card == null || !str(card, "customer_id").equals(str(c, "id"))) {
                return fail(114, "time card not found: " + id);
            }
            cards.add(card);
        }
        for (JsonObject card : cards) {
            card.addProperty("used_times", (int) num(card, "times"));
            card.addProperty("refunded", true);
        }
        c.addProperty("update_time", Store.now());
        record("timecard_refunds", ses, p);
        return ok(null);
    }

    /** stock_change_type 8013: the customer leaves goods at the shop (they enter its stock); 8014: collects them (they leave). */
    private JsonObject saveDepositOrCollect(JsonObject ses, Map<String, String> p) {
        JsonObject c = customer(p.get("customer_id"));
        if (c == null) {
            return fail(104, "customer does not exist");
        }
        JsonArray items = decodedJson(p.get("data"));
        long outlet = ses.get("outlet_id").getAsLong();
        if ("8013".equals(p.get("stock_change_type"))) {
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject prod = s.find("products", "product_id", (long) num(it, "product_id"));
                if (prod == null) {
                    return fail(116, "product not found");
                }
                JsonObject card = new JsonObject();
                card.addProperty("id", "DP" + s.nextId("customer_cards", "seq"));
                card.addProperty("seq", s.nextId("customer_cards", "seq"));
                card.addProperty("kind", "deposit");
                card.addProperty("customer_id", str(c, "id"));
                card.addProperty("product_id", (long) num(prod, "product_id"));
                card.addProperty("product_name", str(prod, "product_name"));
                card.addProperty("barcode", str(prod, "barcode"));
                card.addProperty("unit", str(prod, "unit"));
                card.addProperty("price", str(prod, "price"));
                card.addProperty("times", (int) num(it, "qty"));
                card.addProperty("used_times", 0);
                s.table("customer_cards").add(card);
                // the goods stay in the shop's keeping until they are collected
                moveStock((long) num(prod, "product_id"), outlet, num(it, "qty"));
            }
        } else if ("8014".equals(p.get("stock_change_type"))) {
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject card = s.find("customer_cards", "id", str(it, "time_card_id"));
                int q = (int) num(it, "qty");
                if (card == null || num(card, "used_times") + q > num(card, "times")) {
                    return fail(115, "not enough deposited goods left");
                }
            }
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject card = s.find("customer_cards", "id", str(it, "time_card_id"));
                card.addProperty("used_times", (int) (num(card, "used_times") + num(it, "qty")));
                moveStock((long) num(card, "product_id"), outlet, -num(it, "qty"));
            }
        } else {
            return fail(109, "unknown stock_change_type");
        }
        c.addProperty("update_time", Store.now());
        record("deposit_collects", ses, p);
        return ok(null);
    }

    // ------------------------------------------------------------------ sale history

    /** Day number of "yyyy-M-d[ ...]" text for date comparisons, or -1. */
    private static int day(String text) {
        if (text == null || text.length() < 8) {
            return -1;
        }
        String[] a = text.trim().split("[ T]")[0].split("-");
        try {
            return Integer.parseInt(a[0]) * 10000 + Integer.parseInt(a[1]) * 100 + Integer.parseInt(a[2]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private JsonObject getSaleOrders(Map<String, String> p) {
        int from = day(p.get("start_date"));
        int to = day(p.get("end_date"));
        String outlet = p.get("outlet_id");
        String customer = p.get("customer_id");
        String query = p.get("query");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : s.table("sale_orders")) {
            int d = day(str(o, "sale_date"));
            if ((from > 0 && d < from) || (to > 0 && d > to)
                    || (outlet != null && !outlet.isEmpty() && !outlet.equals(str(o, "outlet_id")))
                    || (customer != null && !customer.isEmpty() && !customer.equals(str(o, "customer_id")))
                    || (query != null && !query.isEmpty() && !String.valueOf(str(o, "sale_order_no")).contains(query)
                    && !String.valueOf(str(o, "customer_code")).contains(query) && !sold(o, query))) {
                continue;
            }
            hits.add(o);
        }
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byDate = String.valueOf(str(b, "sale_date")).compareTo(String.valueOf(str(a, "sale_date")));
                return byDate != 0 ? byDate : Double.compare(num(b, "id"), num(a, "id"));
            }
        });
        int size = Math.max(1, (int) parse(p.get("page_size") == null ? "10" : p.get("page_size")));
        int page = Math.max(1, (int) parse(p.get("current_page") == null ? "1" : p.get("current_page")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JsonObject o = hits.get(i);
            JsonObject b = new JsonObject();
            for (String k : new String[]{"id", "company_id", "outlet_id", "user_id", "username", "customer_code", "employee_name",
                    "sale_order_no", "sale_date", "sale_type", "order_type", "price_type", "status", "payment", "total_amount", "total_qty",
                    "pay", "total_points", "total_commission", "total_refund_qty", "total_refund_amount", "remark"}) {
                if (o.has(k)) {
                    b.add(k, o.get(k));
                }
            }
            b.addProperty("customer_id", (long) num(o, "customer_id"));
            b.add("total_price", o.get("total_amount"));
            if (o.has("changex")) {
                b.add("change", o.get("changex"));
            }
            list.add(b);
        }
        JsonObject sol = new JsonObject();
        sol.addProperty("is_last_page", page * size >= hits.size());
        sol.addProperty("total", hits.size());
        sol.add("list", list);
        JsonObject data = new JsonObject();
        data.add("sale_order_list", sol);
        return ok(data);
    }

    /** Whether the order has a line with this barcode (the refund lookup by product). */
    private static boolean sold(JsonObject o, String barcode) {
        if (o.has("saleorderitems")) {
            for (JsonElement e : o.getAsJsonArray("saleorderitems")) {
                if (barcode.equals(str(e.getAsJsonObject(), "barcode"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject getSaleOrderDetails(Map<String, String> p) {
        JsonObject o = s.find("sale_orders", "id", String.valueOf(p.get("sale_order_id")));
        if (o == null) {
            return fail(117, "sale order not found");
        }
        JsonObject header = o.deepCopy();
        header.remove("saleorderitems");
        JsonArray items = new JsonArray();
        if (o.has("saleorderitems")) {
            for (JsonElement e : o.getAsJsonArray("saleorderitems")) {
                JsonObject it = e.getAsJsonObject().deepCopy();
                it.addProperty("qty", num(it, "qty"));
                it.addProperty("refund_qty", num(it, "refund_qty"));
                items.add(it);
            }
        }
        JsonObject data = new JsonObject();
        data.add("header", header);
        data.add("items", items);
        return ok(data);
    }

    // ------------------------------------------------------------------ stock

    /** Adds delta to the stock of a product at an outlet (a row is created when missing). */
    void moveStock(long productId, long outlet, double delta) {
        if (productId == 0 || delta == 0) {
            return;
        }
        for (JsonObject st : s.table("stocks")) {
            if (num(st, "product_id") == productId && num(st, "outlet_id") == outlet) {
                st.addProperty("qty", qty(num(st, "qty") + delta));
                st.addProperty("update_time", Store.now());
                return;
            }
        }
        JsonObject st = new JsonObject();
        st.addProperty("product_id", productId);
        st.addProperty("outlet_id", outlet);
        st.addProperty("qty", qty(delta));
        st.addProperty("update_time", Store.now());
        s.table("stocks").add(st);
    }

    private JsonObject stockChangeBean(JsonObject sc) {
        JsonObject b = new JsonObject();
        b.addProperty("stock_change_id", sc.get("stock_change_id").getAsLong());
        b.addProperty("stock_change_no", str(sc, "stock_change_no"));
        b.addProperty("stock_change_type", str(sc, "stock_change_type"));
        b.addProperty("status", (int) num(sc, "status"));
        b.addProperty("trans_date", str(sc, "trans_date"));
        b.addProperty("supplier_name", str(sc, "supplier_name"));
        JsonObject in = new JsonObject();
        in.addProperty("outletId", (long) num(sc, "in_outlet_id"));
        in.addProperty("outletName", str(s.outlet((long) num(sc, "in_outlet_id")), "outlet_name"));
        b.add("inWarehouse", in);
        JsonObject out = new JsonObject();
        out.addProperty("outlet_id", (long) num(sc, "out_outlet_id"));
        out.addProperty("outlet_name", str(s.outlet((long) num(sc, "out_outlet_id")), "outlet_name"));
        b.add("out_warehouse", out);
        JsonArray items = new JsonArray();
        for (JsonElement e : sc.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject prod = s.find("products", "product_id", (long) num(it, "product_id"));
            JsonObject i = new JsonObject();
            i.addProperty("product_id", (int) num(it, "product_id"));
            i.addProperty("product_name", str(prod, "product_name"));
            i.addProperty("barcode", str(prod, "barcode"));
            i.addProperty("category_name", categoryName(prod));
            i.addProperty("cpvs", str(prod, "cust_props") == null ? "" : str(prod, "cust_props"));
            i.addProperty("unit", str(prod, "unit"));
            i.addProperty("supply_price", str(prod, "supply_price"));
            i.addProperty("qty", str(it, "qty"));
            i.addProperty("book_qty", str(it, "qty"));
            items.add(i);
        }
        b.add("stock_change_items", items);
        return b;
    }

    private String categoryName(JsonObject prod) {
        return prod == null ? null : str(s.find("categories", "category_id", (long) num(prod, "category_id")), "category_name");
    }

    /** The stock changes waiting at this outlet (status 0, to be checked in). */
    private List<JsonObject> pendingStockChanges(long outlet) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sc : s.table("stock_changes")) {
            if (num(sc, "status") == 0 && num(sc, "in_outlet_id") == outlet) {
                list.add(sc);
            }
        }
        return list;
    }

    private JsonObject getStockChanges(long outlet) {
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject sc : pendingStockChanges(outlet)) {
            beans.add(stockChangeBean(sc));
        }
        return ok(listData("stock_changes", beans));
    }

    private static String[] split(String list) {
        return list == null || list.trim().isEmpty() ? new String[0] : list.split(",");
    }

    /** Checks in a pending stock change: the received quantities enter this outlet's stock. */
    private JsonObject checkStockChanges(long outlet, Map<String, String> p) {
        JsonObject sc = s.find("stock_changes", "stock_change_id", String.valueOf(p.get("stock_change_id")));
        if (sc == null) {
            return fail(118, "stock change not found");
        }
        if (num(sc, "status") != 0) {
            return fail(119, "stock change already checked");
        }
        if (num(sc, "in_outlet_id") != outlet) {
            return fail(120, "stock change is not for this outlet");
        }
        String[] ids = split(p.get("product_ids"));
        String[] qtys = split(p.get("qtys"));
        if (ids.length != qtys.length) {
            return fail(121, "product_ids and qtys differ in length");
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            moveStock(Long.parseLong(ids[i].trim()), outlet, parse(qtys[i]));
            JsonObject it = new JsonObject();
            it.addProperty("product_id", Long.parseLong(ids[i].trim()));
            it.addProperty("qty", qtys[i].trim());
            items.add(it);
        }
        sc.add("items", items);
        sc.addProperty("status", 1);
        sc.addProperty("check_time", Store.now());
        s.changed();
        return ok(null);
    }

    /** Sends goods to another outlet: they leave the out outlet now and wait there until checked in. */
    private JsonObject sendStockChange(JsonObject ses, Map<String, String> p) {
        String no = p.get("stock_change_no");
        if (no != null && !no.isEmpty() && s.find("stock_changes", "stock_change_no", no) != null) {
            return fail(122, "stock change already sent");
        }
        long out = p.get("out_outlet_id") == null || p.get("out_outlet_id").isEmpty() ? ses.get("outlet_id").getAsLong() : (long) parse(p.get("out_outlet_id"));
        long in = (long) parse(p.get("in_outlet_id"));
        if (s.outlet(in) == null || s.outlet(out) == null) {
            return fail(102, "outlet not found");
        }
        String[] ids = split(p.get("product_ids"));
        String[] qtys = split(p.get("qtys"));
        if (ids.length == 0 || ids.length != qtys.length) {
            return fail(121, "product_ids and qtys empty or of different length");
        }
        JsonObject sc = new JsonObject();
        long id = s.nextId("stock_changes", "stock_change_id");
        sc.addProperty("stock_change_id", id);
        sc.addProperty("stock_change_no", no == null || no.isEmpty() ? "SC" + id : no);
        sc.addProperty("stock_change_type", p.get("stock_change_type") == null ? "8011" : p.get("stock_change_type"));
        sc.addProperty("status", 0);
        sc.addProperty("out_outlet_id", out);
        sc.addProperty("in_outlet_id", in);
        sc.addProperty("trans_date", Store.now());
        JsonArray items = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject it = new JsonObject();
            it.addProperty("product_id", Long.parseLong(ids[i].trim()));
            it.addProperty("qty", qtys[i].trim());
            items.add(it);
            if (out != in) {
                moveStock(Long.parseLong(ids[i].trim()), out, -parse(qtys[i]));
            }
        }
        sc.add("items", items);
        s.table("stock_changes").add(sc);
        s.changed();
        return ok(null);
    }

    private JsonObject getStockByBarcode(Map<String, String> p) {
        String barcode = String.valueOf(p.get("barcode"));
        JsonArray data = new JsonArray();
        for (JsonObject prod : s.table("products")) {
            if (!barcode.equals(str(prod, "barcode"))) {
                continue;
            }
            for (JsonObject o : s.table("outlets")) {
                double q = 0;
                for (JsonObject st : s.table("stocks")) {
                    if (num(st, "product_id") == num(prod, "product_id") && num(st, "outlet_id") == num(o, "outlet_id")) {
                        q = num(st, "qty");
                    }
                }
                JsonObject b = new JsonObject();
                b.addProperty("outlet_id", o.get("outlet_id").getAsLong());
                b.addProperty("outlet_name", str(o, "outlet_name"));
                b.addProperty("product_id", prod.get("product_id").getAsLong());
                b.addProperty("product_name", str(prod, "product_name"));
                b.addProperty("barcode", barcode);
                b.addProperty("cust_props", str(prod, "cust_props") == null ? "" : str(prod, "cust_props"));
                b.addProperty("unit", str(prod, "unit"));
                b.addProperty("qty", qty(q));
                data.add(b);
            }
        }
        JsonObject answer = ok(null);
        answer.add("data", data);
        return answer;
    }

    // ------------------------------------------------------------------ shop orders and notices

    private List<JsonObject> microOrders(long outlet) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.table("micro_sale_orders")) {
            if (num(o, "outlet_id") == outlet && num(o, "status") == 0) {
                list.add(o);
            }
        }
        return list;
    }

    /** The notice message of the WebSocket: counts for the outlet of the token. */
    JsonObject noticeNum(String token) {
        synchronized (s.lock) {
            JsonObject ses = s.session(token);
            long outlet = ses == null ? -1 : ses.get("outlet_id").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("stock_change_num", pendingStockChanges(outlet).size());
            data.addProperty("m_sale_order_num", microOrders(outlet).size());
            return ok(data);
        }
    }

    // ------------------------------------------------------------------ payments

    /** pay_type 1 WeChat (18 digits, 10-15...), 2 Alipay (16-24 digits, 25-30...), 6 UnionPay (19 digits, 62...). */
    static boolean payCodeValid(String payType, String code) {
        if (code == null || !code.matches("\\d+")) {
            return false;
        }
        int head = code.length() >= 2 ? Integer.parseInt(code.substring(0, 2)) : -1;
        if ("1".equals(payType)) {
            return code.length() == 18 && head >= 10 && head <= 15;
        }
        if ("2".equals(payType)) {
            return code.length() >= 16 && code.length() <= 24 && head >= 25 && head <= 30;
        }
        if ("6".equals(payType)) {
            return code.length() == 19 && head == 62;
        }
        return false;
    }

    private JsonObject micropay(JsonObject ses, Map<String, String> p) {
        String outTradeNo = p.get("out_trade_no");
        double amount = parse(p.get("total_amount"));
        JsonObject data = new JsonObject();
        JsonObject earlier = outTradeNo == null ? null : s.find("payments", "out_trade_no", outTradeNo);
        if (earlier != null && "PAY_SUCCESS".equals(str(earlier, "result_code"))) {
            data.addProperty("result_code", "PAY_SUCCESS");
            data.addProperty("result_msg", "already paid");
            return ok(data);
        }
        String result;
        String msg;
        if (outTradeNo == null || outTradeNo.isEmpty() || amount <= 0) {
            result = "PAY_FAIL";
            msg = "out_trade_no or total_amount missing";
        } else if (!payCodeValid(p.get("pay_type"), p.get("auth_code"))) {
            result = "PAY_FAIL";
            msg = "invalid pay code";
        } else {
            result = "PAY_SUCCESS";
            msg = "paid";
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("out_trade_no", outTradeNo);
        rec.addProperty("pay_type", p.get("pay_type"));
        rec.addProperty("auth_code", p.get("auth_code"));
        rec.addProperty("total_amount", money(amount));
        rec.addProperty("body", p.get("body"));
        rec.addProperty("outlet_id", ses.get("outlet_id").getAsLong());
        rec.addProperty("result_code", result);
        rec.addProperty("create_time", Store.now());
        s.table("payments").add(rec);
        data.addProperty("result_code", result);
        data.addProperty("result_msg", msg);
        return ok(data);
    }

    private JsonObject creditCardPay(JsonObject ses, Map<String, String> p) {
        record("card_payments", ses, p);
        JsonObject data = new JsonObject();
        data.addProperty("result_code", "PAY_SUCCESS");
        data.addProperty("result_msg", "paid");
        return ok(data);
    }

    // ------------------------------------------------------------------ uploads from the device

    private static JsonArray uploadData(Map<String, String> p) {
        return decodedJson(p.get("data"));
    }

    /** Sale orders (SALEORDERS JSON with saleorderitems); a known sale_order_no is replaced, stock moves once. */
    private JsonObject uploadSaleOrders(JsonObject ses, Map<String, String> p) {
        JsonArray rows = uploadData(p);
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            String no = str(o, "sale_order_no");
            if (no == null) {
                return fail(123, "sale order without sale_order_no");
            }
            JsonObject old = s.find("sale_orders", "sale_order_no", no);
            long id = old == null ? s.nextId("sale_orders", "id") : old.get("id").getAsLong();
            o.addProperty("id", id);
            if (!o.has("company_id")) {
                o.addProperty("company_id", ses.get("company_id").getAsLong());
            }
            if (!o.has("outlet_id")) {
                o.addProperty("outlet_id", ses.get("outlet_id").getAsLong());
            }
            long outlet = (long) num(o, "outlet_id");
            if (o.has("saleorderitems")) {
                long itemId = nextItemId();
                for (JsonElement ie : o.getAsJsonArray("saleorderitems")) {
                    JsonObject it = ie.getAsJsonObject();
                    it.addProperty("id", itemId++);
                    it.addProperty("sale_order_id", id);
                    if (old == null) {
                        moveStock((long) num(it, "product_id"), outlet, -num(it, "qty"));
                    }
                }
            }
            o.addProperty("upload_time", Store.now());
            if (old != null) {
                s.table("sale_orders").remove(old);
            }
            s.table("sale_orders").add(o);
        }
        return uploaded(rows.size());
    }

    private long nextItemId() {
        long max = 0;
        for (JsonObject o : s.table("sale_orders")) {
            if (o.has("saleorderitems")) {
                for (JsonElement e : o.getAsJsonArray("saleorderitems")) {
                    max = Math.max(max, (long) num(e.getAsJsonObject(), "id"));
                }
            }
        }
        return max + 1;
    }

    private static JsonObject uploaded(int n) {
        JsonObject data = new JsonObject();
        data.addProperty("count", n);
        return ok(data);
    }

    /** Stores rows; a row equal in the key fields to a stored one replaces it. */
    private JsonObject uploadRows(JsonObject ses, Map<String, String> p, String table, String... keys) {
        JsonArray rows = uploadData(p);
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            r.remove("id");
            if (!r.has("outlet_id")) {
                r.addProperty("outlet_id", ses.get("outlet_id").getAsLong());
            }
            JsonObject old = sameRow(table, r, keys);
            if (old != null) {
                s.table(table).remove(old);
            }
            r.addProperty("upload_time", Store.now());
            s.table(table).add(r);
        }
        return uploaded(rows.size());
    }

    private JsonObject sameRow(String table, JsonObject r, String... keys) {
        for (JsonObject o : s.table(table)) {
            boolean same = num(o, "outlet_id") == num(r, "outlet_id");
            for (String k : keys) {
                same = same && String.valueOf(str(o, k)).equals(String.valueOf(str(r, k)));
            }
            if (same) {
                return o;
            }
        }
        return null;
    }

    /** Balance spent / points earned in sales: balance -= increment_balance, point += increment_point, once per order and customer. */
    private JsonObject uploadCustomerChanges(JsonObject ses, Map<String, String> p) {
        JsonArray rows = uploadData(p);
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            r.remove("id");
            if (!r.has("outlet_id")) {
                r.addProperty("outlet_id", ses.get("outlet_id").getAsLong());
            }
            if (sameRow("customer_changes", r, "sale_order_no", "customer_id") != null) {
                continue;
            }
            JsonObject c = customer(str(r, "customer_id"));
            if (c == null && str(r, "customer_code") != null) {
                c = s.find("customers", "customer_code", str(r, "customer_code"));
            }
            if (c != null) {
                c.addProperty("balance", round2(num(c, "balance") - num(r, "increment_balance")));
                c.addProperty("point", round2(num(c, "point") + num(r, "increment_point")));
                c.addProperty("update_time", Store.now());
            }
            r.addProperty("upload_time", Store.now());
            s.table("customer_changes").add(r);
        }
        return uploaded(rows.size());
    }

    // ------------------------------------------------------------------ downloads to the device (sync<table>)

    private static String tDate(String day, String time) {
        return day == null || day.isEmpty() ? null : (day.length() == 10 ? day + "T" + time : day.replace(' ', 'T'));
    }

    private static long millis(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day.substring(0, 10)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String sha1(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rows of a local table for the outlet of the session, in the app's entity field names, changed
     * at or after update_time ("" = all), paged by current_page (from 1) and page_size.
     */
    private JsonObject download(JsonObject ses, String table, Map<String, String> p) {
        long company = ses.get("company_id").getAsLong();
        long outlet = ses.get("outlet_id").getAsLong();
        String since = p.get("update_time") == null ? "" : p.get("update_time");
        List<JsonObject> rows = new ArrayList<>();
        switch (table) {
            case "users":
                for (JsonObject u : changed("users", since)) {
                    if (servesOutlet(u, outlet)) {
                        JsonObject r = new JsonObject();
                        r.addProperty("user_id", u.get("user_id").getAsLong());
                        r.addProperty("username", str(u, "username"));
                        r.addProperty("password", sha1(str(u, "password")));
                        r.addProperty("role_name", str(u, "role_name"));
                        rows.add(r);
                    }
                }
                break;
            case "timecardproducts":
                rows.addAll(timecardSettings());
                break;
            case "promotions":
                for (JsonObject pr : changed("promotions", since)) {
                    if (num(pr, "outlet_id") == 0 || num(pr, "outlet_id") == outlet) {
                        JsonObject r = new JsonObject();
                        for (String k : new String[]{"promotion_id", "promotion_name", "prom_type", "allow_double_discount"}) {
                            r.add(k, pr.get(k));
                        }
                        r.addProperty("start_date", tDate(str(pr, "start_date"), "00:00:00"));
                        r.addProperty("end_date", tDate(str(pr, "end_date"), "23:59:59"));
                        r.addProperty("enabled", pr.has("enabled") ? (int) num(pr, "enabled") : 1);
                        r.addProperty("del_flag", (int) num(pr, "del_flag"));
                        rows.add(r);
                    }
                }
                break;
            case "promotionproducts":
                for (JsonObject pr : changed("promotions", since)) {
                    if (num(pr, "outlet_id") == 0 || num(pr, "outlet_id") == outlet) {
                        for (JsonElement e : pr.getAsJsonArray("products")) {
                            JsonObject r = e.getAsJsonObject().deepCopy();
                            r.add("promotion_id", pr.get("promotion_id"));
                            rows.add(r);
                        }
                    }
                }
                break;
            case "customers":
                for (JsonObject c : changed("customers", since)) {
                    if (visible(c, outlet)) {
                        rows.add(customerRow(c));
                    }
                }
                break;
            case "stocks":
                for (JsonObject st : changed("stocks", since)) {
                    if (num(st, "outlet_id") == outlet) {
                        JsonObject r = new JsonObject();
                        r.addProperty("stock_id", (long) (num(st, "product_id") * 1000 + outlet % 1000));
                        r.addProperty("product_id", (long) num(st, "product_id"));
                        r.addProperty("qty", str(st, "qty"));
                        r.addProperty("trans_date", tDate(str(st, "update_time"), ""));
                        rows.add(r);
                    }
                }
                break;
            case "products":
                for (JsonObject prod : changed("products", since)) {
                    rows.add(productRow(prod));
                }
                break;
            case "tastes":
                rows.addAll(changed("tastes", since));
                break;
            case "employees":
                for (JsonObject em : changed("employees", since)) {
                    if (num(em, "outlet_id") == outlet || num(em, "shared") == 1) {
                        JsonObject r = em.deepCopy();
                        r.remove("update_time");
                        r.addProperty("enabled", em.has("enabled") ? (int) num(em, "enabled") : 1);
                        r.addProperty("del_flag", (int) num(em, "del_flag"));
                        rows.add(r);
                    }
                }
                break;
            default:
                return null;
        }
        for (JsonObject r : rows) {
            if (!r.has("company_id")) {
                r.addProperty("company_id", company);
            }
            if (!r.has("outlet_id") || "products".equals(table) || "stocks".equals(table) || "users".equals(table)
                    || "promotions".equals(table) || "promotionproducts".equals(table)) {
                r.addProperty("outlet_id", outlet);
            }
        }
        int size = Math.max(1, (int) parse(p.get("page_size") == null || p.get("page_size").isEmpty() ? "500" : p.get("page_size")));
        int page = Math.max(1, (int) parse(p.get("current_page") == null || p.get("current_page").isEmpty() ? "1" : p.get("current_page")));
        JsonObject data = new JsonObject();
        data.add("list", Store.array(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))));
        data.addProperty("is_last_page", page * size >= rows.size());
        data.addProperty("total", rows.size());
        data.addProperty("server_time", Store.now());
        return ok(data);
    }

    private List<JsonObject> changed(String table, String since) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.table(table)) {
            if (since.isEmpty() || String.valueOf(str(o, "update_time")).compareTo(since) >= 0) {
                list.add(o);
            }
        }
        return list;
    }

    /** A customer in the CUSTOMERS entity's names. */
    private JsonObject customerRow(JsonObject c) {
        JsonObject r = new JsonObject();
        r.addProperty("customer_id", c.get("id").getAsLong());
        r.addProperty("outlet_id", (long) num(c, "outlet_id"));
        r.addProperty("customer_code", str(c, "customer_code"));
        r.addProperty("customer_name", str(c, "customer_name"));
        r.addProperty("phone_number", str(c, "phone_number"));
        r.addProperty("address", str(c, "address"));
        r.addProperty("password_enabled", "1".equals(str(c, "password_enabled")) ? 1 : 0);
        r.addProperty("birthday", tDate(str(c, "birthday"), "00:00:00"));
        r.addProperty("birthday_type", (int) num(c, "birthday_type"));
        r.addProperty("balance", num(c, "balance") + "");
        r.addProperty("point", num(c, "point") + "");
        double tc = 0;
        for (JsonObject t : customerCards(c, false)) {
            tc += num(t, "unit_price") * (num(t, "times") - num(t, "used_times"));
        }
        r.addProperty("tc_balance", round2(tc) + "");
        JsonObject g = group(c);
        if (g != null) {
            r.addProperty("discount_rate", num(g, "group_discount") + "");
        }
        r.addProperty("expired_date", tDate(str(c, "expired_date"), "00:00:00"));
        r.addProperty("time_enabled", (int) num(c, "timecard_enabled"));
        r.addProperty("on_account_enabled", (int) num(c, "on_account_enabled"));
        r.addProperty("memo", str(c, "remark"));
        r.addProperty("shared", (int) num(c, "share"));
        r.addProperty("enabled", c.has("enabled") ? (int) num(c, "enabled") : 1);
        r.addProperty("del_flag", (int) num(c, "del_flag"));
        r.addProperty("update_date", tDate(str(c, "update_time"), ""));
        return r;
    }

    /** A product in the PRODUCTS entity's names, with defaults for the flags the seed leaves out. */
    private JsonObject productRow(JsonObject prod) {
        JsonObject r = prod.deepCopy();
        r.remove("update_time");
        r.addProperty("category_name", categoryName(prod));
        Object[][] defaults = {{"active", "ON"}, {"del_flag", 0}, {"discount_enabled", 1}, {"point_enabled", 1}, {"point_rate", "1"},
                {"gift_enabled", 1}, {"vip_discount_type", 1}, {"commission_type", 0}, {"commission_rate", "0"}, {"commission_amount", "0"},
                {"have_cust_prop", 0}, {"cust_props", ""}, {"item_no", ""}, {"size", ""}, {"brand_id", 0}, {"brand_name", ""},
                {"supplier_id", 0}, {"supplier_name", ""}};
        for (Object[] d : defaults) {
            if (!r.has((String) d[0])) {
                if (d[1] instanceof String) {
                    r.addProperty((String) d[0], (String) d[1]);
                } else {
                    r.addProperty((String) d[0], (Integer) d[1]);
                }
            }
        }
        r.addProperty("update_time", str(prod, "update_time"));
        return r;
    }
}
