/*
 * Stand-in for the app's backend server: its in-memory state (users, sessions, SMS codes, orders
 * with their repayment plans, transfers, recharges, uploaded files) and the money rules shared by
 * the handlers. Amounts are BigDecimal and go out as strings with two decimals.
 */
package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Transfer> transfers = new LinkedHashMap<>();
    final Map<String, Recharge> recharges = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    String version = "1.0.0";
    private int seq = 1000;

    static final class Session {
        final String uid;
        long last = System.currentTimeMillis();

        Session(String uid) {
            this.uid = uid;
        }
    }

    static final class Sms {
        final String code;
        final long expires;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    static final class User {
        final String uid;
        final String phone;
        String pwd;           // sha-256 of the login password
        String pay;           // sha-256 of the trade password
        String name;
        String idno;
        String headPic;
        String userType = "0"; // "1": guarantor (掌柜)
        BigDecimal balance = ZERO;
        Map<String, String> card;    // bankName, bankNo, bankPhone
        Map<String, String> rate;    // prodRate, cashRate, xjdRate
        Map<String, String> address; // provinceId, cityId, townId, detailAddress, certifyDoc
        Map<String, String> job;     // companyName, com*Id, comDetlAddr, comPhohe, businessScope, business*Doc
        final Map<String, String> docs = new HashMap<>();    // idCardFrontDoc, idCardBackDoc, idCardHandleDoc
        final Map<String, String> profile = new HashMap<>(); // borrower data: highDegree ... creditAmt
        final List<Map<String, Object>> contacts = new ArrayList<>();
        final List<Map<String, Object>> msgs = new ArrayList<>(); // account log, newest first

        User(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
        }
    }

    static final class Order {
        String rowId, orderNum, type, borrower, status, approveUid, loanUid, lastOrderId;
        String yearRate, yearRateZg;
        BigDecimal amt;
        int term; // months for C and G, days for XJD
        LocalDateTime created, funded;
        final List<Instalment> plan = new ArrayList<>();
        Map<String, String> product; // productName, productBarcode, productType, productDoc
        Map<String, String> ext;     // billDoc, invoiceDoc, custDoc
    }

    static final class Instalment {
        int no;
        LocalDate due;
        BigDecimal capital, profit;
        String status = "WH"; // WH unpaid, YH paid, YZR transferred

        Instalment(int no, LocalDate due, BigDecimal capital, BigDecimal profit) {
            this.no = no;
            this.due = due;
            this.capital = capital;
            this.profit = profit;
        }
    }

    static final class Transfer {
        String rowId, applyNum, oldOrderId, newOrderId, applyUid, buyer, applyRate, auditDesc;
        String status = "SQZ"; // SQZ waiting for review, ZRZ on the market, YWC sold, YJJ refused
        LocalDateTime applied, audited, finished;
        Quote q;
    }

    /** What a transfer costs and yields on a given day. */
    static final class Quote {
        BigDecimal capital, profit, receive;
        long months, days, totalDays;
        List<Instalment> plan;
    }

    static final class Recharge {
        final String id, uid, fyOrderId;
        final BigDecimal amt;
        boolean paid;

        Recharge(String id, String uid, String fyOrderId, BigDecimal amt) {
            this.id = id;
            this.uid = uid;
            this.fyOrderId = fyOrderId;
            this.amt = amt;
        }
    }

    String id() {
        return String.valueOf(++seq);
    }

    static String digest(String salt, String secret) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A borrower's new application (status S, under review), sent to a guarantor. */
    Order newOrder(User borrower, String type, String amt, int term, String approveUid, LocalDateTime created) {
        Order o = new Order();
        o.rowId = id();
        o.orderNum = "ZG" + created.format(DateTimeFormatter.BASIC_ISO_DATE) + o.rowId;
        o.type = type;
        o.borrower = borrower.uid;
        o.amt = new BigDecimal(amt).setScale(2);
        o.term = term;
        o.status = "S";
        o.approveUid = approveUid;
        o.yearRate = "0.36";
        o.yearRateZg = "XJD".equals(type) ? "0.18" : "0.12";
        o.created = created;
        orders.put(o.rowId, o);
        return o;
    }

    /** The lender takes the order: it starts repaying, and C / XJD money leaves the lender's balance. */
    void fund(Order o, User lender, LocalDateTime at) {
        o.approveUid = lender.uid;
        o.loanUid = lender.uid;
        o.status = "A";
        o.funded = at;
        o.plan.clear();
        o.plan.addAll(plan(o.type, o.amt, o.term, o.yearRateZg, at.toLocalDate()));
        if (!"G".equals(o.type)) {
            move(lender, o.amt.negate(), "办理订单" + o.orderNum + "放款", at);
        }
    }

    /** Opens a transfer of the order's unpaid instalments, with the new order the buyer will hold. */
    Transfer openTransfer(Order o, String applyRate, LocalDateTime at) {
        Transfer t = new Transfer();
        t.rowId = id();
        t.applyNum = "ZR" + at.format(DateTimeFormatter.BASIC_ISO_DATE) + t.rowId;
        t.oldOrderId = o.rowId;
        t.applyUid = o.loanUid;
        t.applyRate = applyRate;
        t.applied = at;
        t.q = quote(o, applyRate, at.toLocalDate());
        Order n = new Order();
        n.rowId = id();
        n.orderNum = o.orderNum;
        n.type = o.type;
        n.borrower = o.borrower;
        n.status = "A";
        n.lastOrderId = o.rowId;
        n.yearRate = o.yearRate;
        n.yearRateZg = applyRate;
        n.created = o.created;
        n.product = o.product;
        n.ext = o.ext;
        reprice(n, t, at);
        orders.put(n.rowId, n);
        t.newOrderId = n.rowId;
        transfers.put(t.rowId, t);
        return t;
    }

    /** Puts the transfer's quote into its new order. */
    static void reprice(Order n, Transfer t, LocalDateTime at) {
        n.amt = t.q.capital;
        n.term = "XJD".equals(n.type) ? (int) t.q.totalDays : t.q.plan.size();
        n.funded = at;
        n.plan.clear();
        n.plan.addAll(t.q.plan);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(LocalDateTime t) {
        return t == null ? null : DT.format(t);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The named fields of a stored record, null when there is none; "out=in" renames a field. */
    static Map<String, Object> pick(Map<String, String> src, String... keys) {
        if (src == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            String[] io = k.split("=");
            m.put(io[0], src.get(io[io.length - 1]));
        }
        return m;
    }

    /** Changes the balance and writes the account log entry the message list shows. */
    static void move(User u, BigDecimal delta, String remark, LocalDateTime at) {
        u.balance = u.balance.add(delta);
        u.msgs.add(0, obj("remark", remark,
                "updatedDt", at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                "income", delta.signum() > 0 ? money(delta) : "0.00",
                "expenditure", delta.signum() < 0 ? money(delta.negate()) : "0.00",
                "balance", money(u.balance)));
    }

    /** The repayment plan: C and G pay equal capital and equal interest monthly, XJD all at the end. */
    static List<Instalment> plan(String type, BigDecimal amt, int term, String yearRate, LocalDate start) {
        List<Instalment> list = new ArrayList<>();
        BigDecimal rate = new BigDecimal(yearRate);
        if ("XJD".equals(type)) {
            BigDecimal profit = amt.multiply(rate).multiply(BigDecimal.valueOf(term)).divide(BigDecimal.valueOf(360), 2, RoundingMode.HALF_UP);
            list.add(new Instalment(1, start.plusDays(term), amt, profit));
        } else {
            BigDecimal capital = amt.divide(BigDecimal.valueOf(term), 2, RoundingMode.DOWN);
            BigDecimal profit = amt.multiply(rate).divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP);
            for (int i = 1; i <= term; i++) {
                BigDecimal c = i < term ? capital : amt.subtract(capital.multiply(BigDecimal.valueOf(term - 1)));
                list.add(new Instalment(i, start.plusMonths(i), c, profit));
            }
        }
        return list;
    }

    static BigDecimal sumProfit(List<Instalment> plan) {
        BigDecimal s = ZERO;
        for (Instalment i : plan) {
            s = s.add(i.profit);
        }
        return s;
    }

    static List<Instalment> unpaid(Order o) {
        List<Instalment> list = new ArrayList<>();
        for (Instalment i : o.plan) {
            if ("WH".equals(i.status)) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Prices a transfer of an order's unpaid instalments on a day: the buyer pays the remaining
     * capital plus the interest accrued since the last paid due date, and then receives the
     * remaining instalments with interest at the transfer rate.
     */
    static Quote quote(Order o, String applyRate, LocalDate today) {
        Quote q = new Quote();
        List<Instalment> left = unpaid(o);
        q.capital = ZERO;
        LocalDate from = o.funded.toLocalDate();
        for (Instalment i : o.plan) {
            if ("WH".equals(i.status)) {
                q.capital = q.capital.add(i.capital);
            } else if (i.due.isAfter(from)) {
                from = i.due;
            }
        }
        LocalDate end = left.isEmpty() ? today : left.get(left.size() - 1).due;
        long accrued = Math.max(0, ChronoUnit.DAYS.between(from, today));
        q.profit = q.capital.multiply(new BigDecimal(o.yearRateZg)).multiply(BigDecimal.valueOf(accrued))
                .divide(BigDecimal.valueOf(360), 2, RoundingMode.HALF_UP);
        Period rest = end.isAfter(today) ? Period.between(today, end) : Period.ZERO;
        q.months = rest.toTotalMonths();
        q.days = rest.getDays();
        q.totalDays = Math.max(0, ChronoUnit.DAYS.between(today, end));
        BigDecimal rate = new BigDecimal(applyRate);
        q.plan = new ArrayList<>();
        for (Instalment i : left) {
            BigDecimal profit = "XJD".equals(o.type)
                    ? q.capital.multiply(rate).multiply(BigDecimal.valueOf(q.totalDays))
                    .divide(BigDecimal.valueOf(360), 2, RoundingMode.HALF_UP)
                    : q.capital.multiply(rate).divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP);
            q.plan.add(new Instalment(i.no, i.due, i.capital, profit));
        }
        q.receive = sumProfit(q.plan);
        return q;
    }
}
