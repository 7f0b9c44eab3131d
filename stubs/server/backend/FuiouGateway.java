/*
 * Stand-in for Fuiou's payment gateway (the one FyHttpClient posts to, FyHttpConfig releaseUrl /
 * devUrl): a JDK HTTP server on 127.0.0.1. Each request is the form field FM holding <FM>..</FM>
 * XML; the reply is <FM><RCd>..</RCd><RDesc>..</RDesc>..</FM>, RCd 0000 for success. It creates
 * orders, looks up a card (credit, "02", for a number starting with 4, else debit, "01"), "sends" a
 * payment SMS code (logged, see smsCode) and
 * takes the quick payment, which fails as unpaid unless a test has called setPaid for the order.
 * The backend's /user/notify asks the gateway started here (isPaid) before it credits a recharge.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FuiouGateway {
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private static volatile FuiouGateway started;
    private final Map<String, String[]> orders = new HashMap<>(); // OrderId -> {Signpay, code, paid, Amt}
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private int seq = 100000;

    private FuiouGateway() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> in = new HashMap<>();
            Matcher m = FIELD.matcher(URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8"));
            while (m.find()) {
                in.put(m.group(1), m.group(2));
            }
            String path = ex.getRequestURI().getPath();
            String action = path.endsWith("createOrder.pay") ? "createOrder" : in.getOrDefault("Action", "");
            byte[] out;
            synchronized (this) {
                out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FM>" + handle(action, in) + "</FM>").getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
    }

    /** Starts the gateway, once per run; later calls return the same one. */
    public static synchronized FuiouGateway start() {
        try {
            return started != null ? started : (started = new FuiouGateway());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The payer's account pays this order: the next quick payment of it succeeds. */
    public synchronized void setPaid(String orderId) {
        orders.computeIfAbsent(orderId, k -> new String[]{null, null, null, null})[2] = "Y";
    }

    /** Whether the started gateway holds the order as paid; with no gateway, nothing is paid. */
    static boolean isPaid(String orderId) {
        FuiouGateway g = started;
        if (g == null) {
            return false;
        }
        synchronized (g) {
            String[] o = g.orders.get(orderId);
            return o != null && "Y".equals(o[2]);
        }
    }

    /** The order's amount in cents, as created, or null. */
    public synchronized String amount(String orderId) {
        String[] o = orders.get(orderId);
        return o == null ? null : o[3];
    }

    /** The SMS code last sent for the order, or null. */
    public synchronized String smsCode(String orderId) {
        String[] o = orders.get(orderId);
        return o == null ? null : o[1];
    }

    private String handle(String action, Map<String, String> in) {
        String[] o = orders.get(in.get("OrderId"));
        switch (action) {
            case "createOrder":
                String amt = in.getOrDefault("Amt", "");
                if (!amt.matches("[1-9]\\d*")) {
                    return reply("5001", "金额格式不正确");
                }
                String id = String.valueOf(++seq);
                orders.put(id, new String[]{null, null, "N", amt});
                return reply("0000", "成功") + "<OrderId>" + id + "</OrderId>";
            case "queryCardBin2":
                return !in.getOrDefault("Ono", "").matches("\\d{12,19}") ? reply("5002", "卡号格式不正确")
                        : reply("0000", "成功") + "<Ctp>" + (in.get("Ono").startsWith("4") ? "02" : "01") + "</Ctp>";
            case "sendMesNoSdk":
                if (o == null) {
                    return reply("5003", "订单不存在");
                }
                o[0] = Long.toHexString(random.nextLong());
                o[1] = String.format("%06d", random.nextInt(1000000));
                System.out.println("[fuiou sms] " + in.get("Mno") + " " + o[1]);
                return reply("0000", "成功") + "<Signpay>" + o[0] + "</Signpay>";
            case "quickPay":
                if (o == null || o[0] == null || !o[0].equals(in.get("Signpay"))) {
                    return reply("5003", "订单不存在或未获取验证码");
                }
                if (!o[1].equals(in.get("VerCd"))) {
                    return reply("5004", "验证码错误");
                }
                return "Y".equals(o[2]) ? reply("0000", "支付成功") : reply("5005", "支付失败，订单未支付");
            default:
                return reply("5000", "不支持的交易");
        }
    }

    private static String reply(String code, String desc) {
        return "<RCd>" + code + "</RCd><RDesc>" + desc + "</RDesc>";
    }
}
