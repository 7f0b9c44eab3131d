/*
 * Stand-in for the app's backend server (the one behind UserApi / MainRetrofit): a small HTTP
 * server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. Every API call is a POST to
 * /llf/<path> (form or multipart); the reply is {"code":..,"msg":..,"sessionId":".."}. The two agreement
 * pages (HTML) and the uploaded files (/llf/file/<name>) are read with GET. The session is the
 * JSESSIONID cookie. State lives in memory (State); the first-run seed is in Seed.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    static final int OK = 200, BAD_PARAM = 1001, REFUSED = 1002, NOT_LOGIN = 1030;
    private static final long SESSION_IDLE_MS = 2 * 3600 * 1000L;
    private static final long SMS_VALID_MS = 5 * 60 * 1000L;
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final State st = new State();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> pages = new HashMap<>();
    private final HttpServer http;

    /** A call's answer: a String message or an object/list that becomes the msg JSON. */
    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    /** A refused call: its code and message go back as the reply. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Refuses the call (a business rule) when bad. */
    static void refuseIf(boolean bad, String msg) throws ApiError {
        if (bad) {
            throw new ApiError(REFUSED, msg);
        }
    }

    /** Refuses the call as a bad or missing parameter when bad. */
    static void badIf(boolean bad, String msg) throws ApiError {
        if (bad) {
            throw new ApiError(BAD_PARAM, msg);
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** One request: its fields, files, session and the base URL it was sent to. */
    final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String base;
        String sid;
        String newSid;

        String get(String key) {
            String v = p.get(key);
            return v == null ? null : v.trim();
        }

        String need(String key) throws ApiError {
            String v = get(key);
            badIf(v == null || v.isEmpty(), "参数" + key + "不能为空");
            return v;
        }

        /** A positive number field. */
        BigDecimal num(String key) throws ApiError {
            BigDecimal n;
            try {
                n = new BigDecimal(need(key));
            } catch (NumberFormatException e) {
                n = BigDecimal.ZERO;
            }
            badIf(n.signum() <= 0, "参数" + key + "格式不正确");
            return n;
        }

        Upload file(String key) throws ApiError {
            Upload u = files.get(key);
            badIf(u == null || u.data.length == 0, "请上传" + key);
            return u;
        }

        /** The logged-in user, or 1030 when the session is absent or gone. */
        State.User user() throws ApiError {
            State.Session s = sid == null ? null : st.sessions.get(sid);
            if (s == null || System.currentTimeMillis() - s.last > SESSION_IDLE_MS) {
                throw new ApiError(NOT_LOGIN, "登录已失效，请重新登录");
            }
            s.last = System.currentTimeMillis();
            return st.users.get(s.uid);
        }

        /** Starts a new session for the user; the reply carries its id. */
        void login(State.User u) {
            newSid = UUID.randomUUID().toString().replace("-", "");
            st.sessions.put(newSid, new State.Session(u.uid));
        }

        /** Keeps an uploaded file and returns the URL it is served at. */
        String save(Upload u) {
            String name = st.id() + (u.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            st.files.put(name, u.data);
            return base + "/llf/file/" + name;
        }
    }

    private BackendServer(int port) throws IOException {
        Seed.load(st);
        UserHandlers u = new UserHandlers(this);
        LoanHandlers l = new LoanHandlers(this);
        routes.put("/llf/sms/send", this::sendSms);
        routes.put("/llf/user/login", u::msgLogin);
        routes.put("/llf/user/pwd/login", u::pwdLogin);
        routes.put("/llf/user/pwd/set", u::setLoginPwd);
        routes.put("/llf/user/pwd/mod", u::modifyLoginPwd);
        routes.put("/llf/user/verify", u::realName);
        routes.put("/llf/user/setHeadPic", u::headPic);
        routes.put("/llf/user/queryUserBankInfo", u::bankCard);
        routes.put("/llf/user/setRate", u::setRate);
        routes.put("/llf/user/queryRate", u::queryRate);
        routes.put("/llf/user/recharge", u::recharge);
        routes.put("/llf/user/notify", u::notifyRecharge);
        routes.put("/llf/user/detail", u::zgDetail);
        routes.put("/llf/account/balance", u::balance);
        routes.put("/llf/account/withdraw", u::withdraw);
        routes.put("/llf/msg/query", u::messages);
        routes.put("/llf/msg/getCurVersion", u::version);
        routes.put("/llf/bank/bind", u::bindCard);
        routes.put("/llf/bank/unbind", u::unbindCard);
        routes.put("/llf/bank/pin/add", u::setPayPwd);
        routes.put("/llf/bank/pin/mod", u::modifyPayPwd);
        routes.put("/llf/credit/saveAddressInfo", u::saveAddress);
        routes.put("/llf/credit/saveJobInfo", u::saveJob);
        routes.put("/llf/credit/applyDetail", u::borrowerDetail);
        routes.put("/llf/guarantor/applyGuarantor", u::applyGuarantor);
        routes.put("/llf/guarantor/applyInit", u::applyInit);
        routes.put("/llf/guarantor/total", l::total);
        routes.put("/llf/loan/queryLoan", l::queryLoan);
        routes.put("/llf/loan/loanDetail", l::loanDetail);
        routes.put("/llf/loan/approveLoan", l::approveLoan);
        routes.put("/llf/loan/buyOrder", l::buyOrder);
        routes.put("/llf/loan/refuseLoan", l::refuseLoan);
        routes.put("/llf/loan/uploadProPic", l::uploadProduct);
        routes.put("/llf/loan/uploadBillPic", l::uploadBill);
        routes.put("/llf/trans/getRealTransInfo", l::realTransInfo);
        routes.put("/llf/trans/transApply", l::transApply);
        routes.put("/llf/trans/listApply", l::listApply);
        routes.put("/llf/trans/buyTrans", l::buyTrans);
        routes.put("/llf/trans/transApplyDetail", l::transApplyDetail);
        pages.put("/llf/loan/agreement", l::loanAgreement);
        pages.put("/llf/trans/agreement", l::transAgreement);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "application/json; charset=utf-8", reply(500, "", "服务器内部错误"));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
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

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + s.port() + "/ (AppConfig.HOST)");
    }

    /** The last SMS code sent to the phone and still unused, or null. */
    public String lastSmsCode(String phone) {
        synchronized (st) {
            State.Sms s = st.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** Lets the SMS code sent to the phone run out, as if its five minutes had passed. */
    public void expireSms(String phone) {
        synchronized (st) {
            State.Sms s = st.sms.get(phone);
            if (s != null) {
                st.sms.put(phone, new State.Sms(s.code, 0));
            }
        }
    }

    /** Sets the current app version /msg/getCurVersion reports (the update check); 1.0.0 at start. */
    public void setVersion(String version) {
        synchronized (st) {
            st.version = version;
        }
    }

    /** The platform's review of a transfer application: pass puts it on the market (ZRZ). */
    public void auditTransfer(String applyId, boolean pass, String desc) {
        synchronized (st) {
            State.Transfer t = st.transfers.get(applyId);
            if (t == null || !"SQZ".equals(t.status)) {
                throw new IllegalStateException("no transfer waiting for review: " + applyId);
            }
            t.status = pass ? "ZRZ" : "YJJ";
            t.audited = java.time.LocalDateTime.now();
            t.auditDesc = desc;
        }
    }

    // 短信验证码：不能真的发送，只记录并打印
    private Object sendSms(Req r) throws ApiError {
        String phone = r.need("phone");
        badIf(!UserHandlers.isPhone(phone), "手机号码格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        st.sms.put(phone, new State.Sms(code, System.currentTimeMillis() + SMS_VALID_MS));
        System.out.println("[sms] " + phone + " " + code);
        return "验证码已发送";
    }

    /** Checks and uses up the SMS code sent to the phone. */
    void checkSms(String phone, String code) throws ApiError {
        State.Sms s = st.sms.get(phone);
        refuseIf(s == null || code == null || !s.code.equals(code), "验证码错误");
        st.sms.remove(phone);
        refuseIf(System.currentTimeMillis() > s.expires, "验证码已过期，请重新获取");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/llf/file/")) {
            byte[] data;
            synchronized (st) {
                data = st.files.get(path.substring("/llf/file/".length()));
            }
            if (data == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
            }
            return;
        }
        Req r = parse(ex);
        Handler page = pages.get(path);
        Handler h = routes.get(path);
        if (page == null && h == null) {
            send(ex, 404, "application/json; charset=utf-8", reply(404, "", "接口不存在：" + path));
            return;
        }
        synchronized (st) {
            if (page != null) {
                String html;
                int status = 200;
                try {
                    html = (String) page.handle(r);
                } catch (ApiError e) {
                    status = 404;
                    html = LoanHandlers.page("提示", "<p>" + LoanHandlers.esc(e.getMessage()) + "</p>");
                }
                send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body;
            try {
                Object msg = h.handle(r);
                String sid = r.newSid != null ? r.newSid : (r.sid != null && st.sessions.containsKey(r.sid) ? r.sid : "");
                body = reply(OK, sid, msg);
            } catch (ApiError e) {
                body = reply(e.code, "", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", body);
        }
    }

    /** The envelope every API call answers with. */
    private byte[] reply(int code, String sessionId, Object msg) {
        String json = "{\"code\":" + code + ",\"msg\":" + gson.toJson(msg) + ",\"sessionId\":" + gson.toJson(sessionId) + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && !kv[1].isEmpty()) {
                    r.sid = kv[1];
                }
            }
        }
        readForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type, r);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void readForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    // 简单的 multipart 解析：按 boundary 切分，每段头部之后是内容
    private static void readMultipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            int next = s.indexOf(delim, start);
            if (s.startsWith("--", start) || next < 0) {
                break;
            }
            String part = s.substring(start + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = PART_NAME.matcher(head);
                Matcher file = PART_FILE.matcher(head);
                if (name.find()) {
                    String key = utf8(name.group(1));
                    if (file.find()) {
                        r.files.put(key, new Upload(utf8(file.group(1)), data));
                    } else {
                        r.p.put(key, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
