// Server stand-in for the app's server (http://api.service.example/): in-memory data seeded from stubs/server/seed.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the app's POST requests (JSON or a multipart "file") by path, each with HTTP 200 and one flat JSON
 * object; serves uploads back under /uploads/ and contract pages under /contract/file/. Changes stay in memory.
 */
public class Server {
    static final String BASE = "http://api.service.example/";

    private final HttpServer http;
    private final JSONArray users;
    private final JSONArray suppliers;
    private final JSONArray contracts;
    private final JSONArray orders;
    private final JSONArray renewals;// 续约 and platform contracts (type "合同")
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();// token -> user id
    private final Map<String, String> smsCodes = new HashMap<>();// phone -> last code sent
    private final Map<String, JSONObject> faceOrders = new HashMap<>();// order_no -> issued face order
    private final SecureRandom random = new SecureRandom();

    /** A refused request: status 200 answers code "101" with the reason, any other status is an HTTP error. */
    static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private Server(int port) throws IOException {
        String seedPath = System.getProperty("standin.seed", "stubs/server/seed.json");
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        suppliers = seed.getJSONArray("suppliers");
        contracts = seed.getJSONArray("contracts");
        orders = seed.getJSONArray("orders");
        renewals = seed.getJSONArray("renewals");
        JSONObject files = seed.getJSONObject("uploads");
        for (String name : files.keySet()) {
            String text = files.getString(name);
            uploads.put(name, name.endsWith(".html") ? text.getBytes(StandardCharsets.UTF_8) : Base64.getDecoder().decode(text));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code kept for that phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("standin: server stand-in listening on 127.0.0.1:" + server.port()
                + " (app JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    // ===================== wire =====================

    private synchronized void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        String seen = "";
        String done;
        int status = 200;
        byte[] out;
        try {
            if (method.equals("GET") && path.startsWith("uploads/") && uploads.containsKey(path.substring(8))) {
                out = uploads.get(path.substring(8));
                type = contentType(path);
                done = "served " + out.length + " bytes";
            } else if (method.equals("GET") && path.startsWith("contract/file/")) {
                out = contractPage(path.substring(14)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
                done = "served the contract page";
            } else if (method.equals("GET")) {
                throw new Failure(404, "nothing at " + path);
            } else if (!method.equals("POST")) {
                throw new Failure(405, method + " not served");
            } else if (path.equals("user/upload/image")) {
                seen = "multipart " + body.length + " bytes";
                done = JSON.toJSONString(upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
                out = done.getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject q = parse(body);
                seen = brief(q);
                done = JSON.toJSONString(api(path, q, ex.getRequestHeaders().getFirst("token")), SerializerFeature.WriteMapNullValue);
                out = done.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            done = JSON.toJSONString(reply(status == 200 ? "101" : String.valueOf(status), f.getMessage()));
            out = done.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            done = e.toString();
            out = done.getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("standin: " + method + " /" + path + " " + seen + " -> " + status + " "
                + (done.length() > 240 ? done.substring(0, 240) + "..." : done));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JSONObject parse(byte[] body) {
        try {
            Object q = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (q instanceof JSONObject) {
                return (JSONObject) q;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new Failure(400, "a JSON object body is expected");
    }

    private JSONObject api(String path, JSONObject q, String token) {
        switch (path) {
            case "user/login":
                return login(q);
            case "user/login/check_num":
                return sendCode(q, true);
            case "user/reg/check_num":
                return sendCode(q, false);
            case "user/sms_login":
                return smsLogin(q);
            case "user/reg/check":
                return checkRegCode(q);
            case "user/get/base_info":
                return baseInfo(q.containsKey("token") ? q.getString("token") : token);
            case "user/get/ocr_info":
            case "user/get/verify_info":
                return issueFaceOrder(q);
            case "face/compare":
                return faceCompare(q);
            case "user/reg/check_id":
                return find(users, "id_no", need(q, "id_no")) == null ? reply("100", "可以注册") : reply("101", "用户重复");
            case "user/register":
                return register(q);
            case "user/get/id_info":
                return idInfo(user(q));
            case "user/set/id_info":
                return setIdInfo(user(q), q);
            case "user/set/pwd":
                user(q).put("password", need(q, "password"));
                return reply("100", "密码设置成功");
            case "user/change/pwd":
                return changePassword(user(q), q);
            case "user/get/apply_info":
                return applyInfo(user(q));
            case "user/set/sign":
            case "user/reg/update_apply_info":
                return submitApply(user(q), q);
            case "supplier/info":
                return pick(supplier(need(q, "supplier_id")), "name", "supplier_no", "bank_card_no", "company", "phone", "id_no", "address", "bank");
            case "supplier/agreement/info":
                return agreement(supplier(need(q, "supplier_id")));
            case "contract/get/list":
                return contractList(q);
            case "contract/get/detail":
                return contractDetail(found(find(contracts, "id", need(q, "id")), "合同不存在"));
            case "contract/sign":
                return signContract(q);
            case "contract/get/extension":
                return pendingRenewal(need(q, "user_id"));
            case "contract/extension":
                return renew(q);
            case "contract/platform/detail":
                return contractDetail(platformContract(need(q, "id")));
            case "contract/platform/sign":
                return signPlatformContract(q);
            case "order/get/list":
                return orderList(q);
            case "order/get/detail":
                return found(find(orders, "id", need(q, "id")), "订单不存在");
            default:
                throw new Failure(404, "unknown path " + path);
        }
    }

    /** Stores the multipart part named "file" → its url. */
    private JSONObject upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Failure(400, "multipart/form-data expected");
        }
        String boundary = "--" + contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the parts cut from the text give back the exact bytes
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"") || !part.endsWith("\r\n")) {
                continue;
            }
            Matcher m = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})?\"").matcher(part.substring(0, head));
            String ext = m.find() && m.group(1) != null ? m.group(1).toLowerCase() : "";
            String name = hex(8) + ext;
            uploads.put(name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            JSONObject r = reply("100", "上传成功");
            r.put("url", BASE + "uploads/" + name);
            return r;
        }
        throw new Failure(400, "no multipart part named file");
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return p.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    private String contractPage(String id) {
        JSONObject c = find(contracts, "id", id);
        if (c == null) {
            c = find(renewals, "id", id);
        }
        if (c == null || c.getString("code") == null) {
            throw new Failure(404, "no contract " + id);
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + c.getString("name") + "</title></head><body><h3>"
                + c.getString("name") + "</h3><p>合同编码: " + c.getString("code") + "</p><p>甲方: " + c.getString("company")
                + "</p><p>期限: " + c.getString("start") + " 至 " + c.getString("end") + "</p><p>状态: " + c.getString("state")
                + "</p></body></html>";
    }

    // ===================== users =====================

    private JSONObject login(JSONObject q) {
        JSONObject user = find(users, "phone", need(q, "account"));
        if (user == null) {
            return obj("status", "该手机号未注册");
        }
        if (!user.getString("password").equals(q.getString("password"))) {
            return obj("status", "密码错误");
        }
        return loginInfo(user);
    }

    private JSONObject smsLogin(JSONObject q) {
        String phone = need(q, "account");
        JSONObject user = find(users, "phone", phone);
        if (user == null) {
            return obj("status", "该手机号未注册");
        }
        if (!codeMatches(phone, q.getString("check_num"))) {
            return obj("status", "验证码错误");
        }
        return loginInfo(user);
    }

    private JSONObject loginInfo(JSONObject user) {
        String token = hex(16);
        tokens.put(token, user.getString("id"));
        JSONObject r = pick(user, "id", "status", "create_way", "business_status", "verify_status");
        r.put("token", token);
        return r;
    }

    /** A 6-digit code for a registered (login) or an unregistered (registration) phone, "sent" by printing it. */
    private JSONObject sendCode(JSONObject q, boolean forLogin) {
        String phone = need(q, "phone");
        boolean registered = find(users, "phone", phone) != null;
        if (registered != forLogin) {
            return reply("101", forLogin ? "该手机号未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("standin: SMS to " + phone + ": 验证码 " + code + " (sent)");
        return reply("100", "发送成功");
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private JSONObject checkRegCode(JSONObject q) {
        String phone = need(q, "phone");
        if (find(users, "phone", phone) != null) {
            return reply("101", "该手机号已注册");
        }
        return codeMatches(phone, q.getString("check_num")) ? reply("100", "验证成功") : reply("101", "验证码错误");
    }

    private JSONObject baseInfo(String token) {
        JSONObject user = find(users, "id", token == null ? null : tokens.get(token));
        if (user == null) {
            return obj("state", "票据失效");
        }
        JSONObject r = pick(user, "name", "phone", "e_mail", "company_id", "supplier_id");
        r.put("user_id", user.getString("id"));
        r.put("state", user.getString("status"));
        return r;
    }

    private JSONObject register(JSONObject q) {
        String name = need(q, "name");
        String idNo = need(q, "id_no");
        String phone = need(q, "phone");
        if (find(users, "phone", phone) != null) {
            return reply("101", "该手机号已注册");
        }
        if (find(users, "id_no", idNo) != null) {
            return reply("101", "用户重复");
        }
        String supplierId = nextId(suppliers);
        suppliers.add(obj("id", supplierId, "name", name, "supplier_no", "GYS" + supplierId, "phone", phone, "id_no", idNo));
        String userId = nextId(users);
        JSONObject user = obj("id", userId, "phone", phone, "password", "12345678", "name", name, "id_no", idNo,
                "supplier_id", supplierId, "status", "未激活", "verify_status", "已认证", "business_status", "未注册", "create_way", "注册");
        user.put("card_fore_img", q.getString("card_fore_img"));
        user.put("card_back_img", q.getString("card_back_img"));
        users.add(user);
        JSONObject r = reply("100", "注册成功");
        r.put("user_id", userId);
        return r;
    }

    private static JSONObject idInfo(JSONObject user) {
        return obj("name", user.getString("name"), "id_no", user.getString("id_no"),
                "face_image_url", user.getString("card_fore_img"), "back_image_url", user.getString("card_back_img"));
    }

    private static JSONObject setIdInfo(JSONObject user, JSONObject q) {
        for (String key : new String[]{"name", "card_fore_img", "card_back_img"}) {
            if (q.getString(key) != null) {
                user.put(key, q.getString(key));
            }
        }
        user.put("verify_status", "已认证");
        return reply("100", "认证信息已保存");
    }

    private static JSONObject changePassword(JSONObject user, JSONObject q) {
        if (!user.getString("password").equals(q.getString("old_pwd"))) {
            return reply("101", "原密码错误");
        }
        user.put("password", need(q, "password"));
        return reply("100", "修改成功");
    }

    private JSONObject applyInfo(JSONObject user) {
        JSONObject r = pick(find(suppliers, "id", user.getString("supplier_id")), "address", "bank_card_no", "company", "bank");
        r.putAll(pick(user, "name", "id_no", "phone"));
        return r;
    }

    /** The signed application (user/set/sign), with the edited bank details on registration (update_apply_info). */
    private JSONObject submitApply(JSONObject user, JSONObject q) {
        user.put("sign", need(q, "sign"));
        JSONObject supplier = find(suppliers, "id", user.getString("supplier_id"));
        for (String key : new String[]{"address", "bank", "bank_card_no"}) {
            if (supplier != null && q.getString(key) != null) {
                supplier.put(key, q.getString(key));
            }
        }
        user.put("business_status", "审核中");
        return reply("100", "提交成功");
    }

    // ===================== face verification =====================

    /** Issues a face/OCR order for user_id: order_no, nonce, face_id and sign, kept for face/compare. */
    private JSONObject issueFaceOrder(JSONObject q) {
        JSONObject order = obj("user_id", need(q, "user_id"), "order_no", "WB" + System.currentTimeMillis() + hex(4),
                "nonce", hex(16), "face_id", hex(16), "sign", hex(20));
        faceOrders.put(order.getString("order_no"), order);
        return pick(order, "order_no", "nonce", "face_id", "sign");
    }

    private JSONObject faceCompare(JSONObject q) {
        JSONObject order = faceOrders.get(need(q, "order_no"));
        if (order == null || !order.getString("face_id").equals(q.getString("face_id"))
                || !order.getString("user_id").equals(q.getString("user_id")) || !order.getString("sign").equals(q.getString("sign"))) {
            return obj("code", "66660010", "msg", "订单不存在或与签名不符", "result", null);
        }
        String image = q.getString("image") == null ? "" : q.getString("image").replaceFirst("^data:[^,]*,", "");
        Object picture = null;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IOException | IllegalArgumentException e) {
            // not an image
        }
        if (picture == null) {
            return obj("code", "66660018", "msg", "人脸照片无法解码,需JPEG或PNG的base64", "result", obj("retry", "1", "liveRate", "0", "similarity", "0"));
        }
        // Any image that decodes as JPEG or PNG gets the same fixed liveRate 99 and similarity 95
        // here, whatever face it shows, whereas a real face comparison service derives these
        // scores from the photo itself.
        return obj("code", "0", "msg", "成功", "result", obj("sign", hex(20), "liveRate", "99", "similarity", "95", "retry", "0"));
    }

    // ===================== suppliers, contracts, orders =====================

    private static JSONObject agreement(JSONObject supplier) {
        JSONObject a = supplier.getJSONObject("agreement");
        return a != null ? a : obj("state", "未签约", "v_start", "", "v_end", "");
    }

    private JSONObject contractList(JSONObject q) {
        String supplierId = need(q, "supplier_id");
        String state = q.getString("state");
        String keyword = q.getString("keyword");
        JSONArray rows = page(contracts, q, c -> supplierId.equals(c.getString("supplier_id"))
                        && (state == null || state.isEmpty() || "全部".equals(state) || state.equals(c.getString("state")))
                        && matches(c, keyword, "name", "code", "company"),
                "id", "company", "code", "name", "start", "end", "state", "create_time");
        return obj("contract_list", rows);
    }

    private JSONObject orderList(JSONObject q) {
        String supplierId = need(q, "supplier_id");
        String type = q.getString("type");
        String keyword = q.getString("keyword");
        JSONArray rows = page(orders, q, o -> supplierId.equals(o.getString("supplier_id"))
                        && (type == null || type.isEmpty() || type.equals(o.getString("type")))
                        && matches(o, keyword, "no", "buyer", "buyer_no"),
                "id", "no", "buyer", "buyer_no", "money", "state", "end_time", "type");
        return obj("order_list", rows);
    }

    private static boolean matches(JSONObject row, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String field : fields) {
            if (row.getString(field) != null && row.getString(field).contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The rows (in seed order, newest first) that pass the filter, cut to page and page_size. */
    private static JSONArray page(JSONArray source, JSONObject q, Predicate<JSONObject> filter, String... fields) {
        int page = number(q, "page", 1);
        int size = number(q, "page_size", 20);
        JSONArray rows = new JSONArray();
        int index = 0;
        for (int i = 0; i < source.size(); i++) {
            JSONObject row = source.getJSONObject(i);
            if (filter.test(row) && index++ / size == page - 1) {
                rows.add(pick(row, fields));
            }
        }
        return rows;
    }

    private JSONObject contractDetail(JSONObject c) {
        JSONObject r = new JSONObject();
        r.putAll(c);
        JSONObject supplier = find(suppliers, "id", c.getString("supplier_id"));
        r.put("supplier", supplier == null ? null : supplier.getString("name"));
        r.put("url", BASE + "contract/file/" + c.getString("id"));
        return r;
    }

    private JSONObject signContract(JSONObject q) {
        JSONObject c = find(contracts, "id", need(q, "id"));
        if (c == null || !c.getString("supplier_id").equals(q.getString("supplier_id"))) {
            return reply("101", "合同不存在或不属于该供应商");
        }
        String action = need(q, "state");
        if (!"签署中".equals(c.getString("state"))) {
            return reply("101", "合同" + c.getString("state") + ",不能再签署");
        }
        if (!action.equals("同意") && !action.equals("驳回")) {
            return reply("101", "未知的签署操作: " + action);
        }
        c.put("state", action.equals("同意") ? "已签署" : "已驳回");
        addSignRecord(c, q.getString("user_id"), action, q.getString("remark"));
        return reply("100", action.equals("同意") ? "签署成功" : "驳回成功");
    }

    private void addSignRecord(JSONObject c, String userId, String action, String remark) {
        JSONObject user = find(users, "id", userId);
        c.getJSONArray("sign_list").add(obj("name", user == null ? "供应商" : user.getString("name"),
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "state", action, "remark", remark == null ? "" : remark));
    }

    /** The user's first unsigned renewal or platform contract, else id "0". */
    private JSONObject pendingRenewal(String userId) {
        for (int i = 0; i < renewals.size(); i++) {
            JSONObject r = renewals.getJSONObject(i);
            if (userId.equals(r.getString("user_id")) && "签署中".equals(r.getString("state"))) {
                return pick(r, "id", "start", "end", "type");
            }
        }
        return obj("id", "0");
    }

    /** Signs a renewal: the supplier's platform agreement then runs for the renewal's period. */
    private JSONObject renew(JSONObject q) {
        JSONObject r = find(renewals, "id", need(q, "extension_id"));
        if (r == null || "合同".equals(r.getString("type")) || !r.getString("user_id").equals(q.getString("user_id"))) {
            return reply("101", "续约信息不存在");
        }
        if (!"签署中".equals(r.getString("state"))) {
            return reply("101", "该协议已续约");
        }
        r.put("state", "已签署");
        r.put("sign_url", q.getString("sign_url"));
        JSONObject supplier = supplier(find(users, "id", r.getString("user_id")).getString("supplier_id"));
        JSONObject agreement = supplier.getJSONObject("agreement");
        if (agreement == null) {
            agreement = obj("state", "已签署");
            supplier.put("agreement", agreement);
        }
        agreement.put("v_start", r.getString("start"));
        agreement.put("v_end", r.getString("end"));
        return reply("100", "续约成功");
    }

    private JSONObject platformContract(String id) {
        JSONObject r = find(renewals, "id", id);
        if (r == null || !"合同".equals(r.getString("type"))) {
            throw new Failure(200, "平台合同不存在");
        }
        return r;
    }

    private JSONObject signPlatformContract(JSONObject q) {
        JSONObject r = platformContract(need(q, "id"));
        if (!r.getString("supplier_id").equals(q.getString("supplier_id"))) {
            return reply("101", "平台合同不属于该供应商");
        }
        if (!"签署中".equals(r.getString("state"))) {
            return reply("101", "平台合同" + r.getString("state") + ",不能再签署");
        }
        r.put("state", "已签署");
        addSignRecord(r, r.getString("user_id"), "同意", "");
        return reply("100", "签署成功");
    }

    // ===================== helpers =====================

    private JSONObject user(JSONObject q) {
        return found(find(users, "id", need(q, "user_id")), "用户不存在");
    }

    private JSONObject supplier(String id) {
        return found(find(suppliers, "id", id), "供应商不存在");
    }

    private static JSONObject found(JSONObject row, String reason) {
        if (row == null) {
            throw new Failure(200, reason);
        }
        return row;
    }

    private static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; value != null && i < rows.size(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static String need(JSONObject q, String key) {
        String value = q.getString(key);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "missing " + key);
        }
        return value;
    }

    private static int number(JSONObject q, String key, int fallback) {
        try {
            return q.getIntValue(key) > 0 ? q.getIntValue(key) : fallback;
        } catch (RuntimeException e) {
            throw new Failure(400, key + " is not a number");
        }
    }

    private static String nextId(JSONArray rows) {
        long max = 0;
        for (int i = 0; i < rows.size(); i++) {
            max = Math.max(max, Long.parseLong(rows.getJSONObject(i).getString("id")));
        }
        return String.valueOf(max + 1);
    }

    private static JSONObject reply(String code, String state) {
        return obj("code", code, "state", state);
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static JSONObject pick(JSONObject row, String... keys) {
        JSONObject o = new JSONObject();
        for (String key : keys) {
            if (row != null && row.containsKey(key)) {
                o.put(key, row.get(key));
            }
        }
        return o;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** The request with long values (images) shortened, for the log line. */
    private static String brief(JSONObject q) {
        JSONObject b = new JSONObject();
        for (Map.Entry<String, Object> e : q.entrySet()) {
            Object v = e.getValue();
            b.put(e.getKey(), v instanceof String && ((String) v).length() > 60 ? "<" + ((String) v).length() + " chars>" : v);
        }
        return b.toJSONString();
    }
}
