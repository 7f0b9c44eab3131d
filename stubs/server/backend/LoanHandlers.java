/*
 * Stand-in for the app's backend server: the loan order and transfer calls (review lists, detail,
 * approve / fund / refuse, order photos, guarantor totals, transfer quote / apply / market / buy)
 * and the two agreement pages the app opens in a WebView.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.BackendServer.REFUSED;
import static backend.BackendServer.refuseIf;
import static backend.State.money;
import static backend.State.obj;
import static backend.State.time;

final class LoanHandlers {
    private final State st;

    LoanHandlers(BackendServer srv) {
        this.st = srv.st;
    }

    /** The status the app shows: a repaying order is overdue (YQWH) or settled (E) by its plan. */
    static String status(State.Order o) {
        if (!"A".equals(o.status)) {
            return o.status;
        }
        boolean open = false;
        for (State.Instalment i : o.plan) {
            if ("WH".equals(i.status)) {
                if (i.due.isBefore(LocalDate.now())) {
                    return "YQWH";
                }
                open = true;
            }
        }
        return open ? "A" : "E";
    }

    /** The holder may offer a repaying order with unpaid instalments that is not offered yet. */
    private boolean canTrans(State.Order o, State.User viewer) {
        return viewer.uid.equals(o.loanUid) && "A".equals(o.status) && !State.unpaid(o).isEmpty()
                && st.transfers.values().stream().noneMatch(t -> t.oldOrderId.equals(o.rowId)
                && ("SQZ".equals(t.status) || "ZRZ".equals(t.status)));
    }

    private State.Order order(String id) throws ApiError {
        State.Order o = st.orders.get(id);
        refuseIf(o == null, "订单不存在");
        return o;
    }

    private static String rate(Req r, String key) throws ApiError {
        return r.num(key).stripTrailingZeros().toPlainString();
    }

    private static void requireGuarantor(State.User u) throws ApiError {
        refuseIf(!"1".equals(u.userType), "请先申请成为掌柜");
    }

    /** The order fields the list row (LoanInfo) and the detail's divideOrder share. */
    private Map<String, Object> orderView(State.Order o, State.User viewer) {
        boolean xjd = "XJD".equals(o.type);
        return obj("rowId", o.rowId, "orderNum", o.orderNum, "orderType", o.type, "orderAmt", money(o.amt),
                "orderStatus", status(o), "createdDt", time(o.created),
                "totalPeriod", xjd ? "1" : String.valueOf(o.term), "xjdTotalDays", xjd ? String.valueOf(o.term) : null,
                "yearRate", o.yearRate, "canTrans", canTrans(o, viewer), "lastOrderId", o.lastOrderId);
    }

    /** An absent or empty filter lets every value through. */
    private static boolean fits(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    // 列表项 LoanInfo
    private Map<String, Object> loanInfo(State.Order o, State.User viewer) {
        State.User b = st.users.get(o.borrower);
        LocalDate today = LocalDate.now();
        Map<String, Object> m = orderView(o, viewer);
        m.putAll(obj("applyRealName", b.name, "applyHeadPic", b.headPic,
                "expectedProfit", money(State.sumProfit(State.plan(o.type, o.amt, o.term, o.yearRate, today))),
                "expectedProfitZg", money(State.sumProfit(State.plan(o.type, o.amt, o.term, o.yearRateZg, today)))));
        return m;
    }

    // 担保人汇总：办理的订单数和收益
    Object total(Req r) throws ApiError {
        State.User me = r.user();
        int num = 0;
        BigDecimal profit = State.ZERO;
        for (State.Order o : st.orders.values()) {
            if (me.uid.equals(o.loanUid)) {
                num++;
                for (State.Instalment i : o.plan) {
                    profit = "YZR".equals(i.status) ? profit : profit.add(i.profit);
                }
            }
        }
        return obj("totalNum", String.valueOf(num), "totalProfit", money(profit));
    }

    // 订单列表：按审核人、状态、类型、有无放款人筛选，最新的在前，分页
    Object queryLoan(Req r) throws ApiError {
        State.User me = r.user();
        String approve = r.get("approveUserId");
        String only = r.get("orderStatus");
        String type = r.get("orderType");
        List<String> in = statuses(r.get("orderStatusIn"));
        List<String> notIn = statuses(r.get("orderStatusNotIn"));
        boolean noLender = "Y".equals(r.get("loanUidIsNull"));
        List<State.Order> hits = new ArrayList<>();
        for (State.Order o : st.orders.values()) {
            String s = status(o);
            if (fits(approve, o.approveUid) && fits(only, s) && fits(type, o.type)
                    && (in == null || in.contains(s)) && (notIn == null || !notIn.contains(s))
                    && (!noLender || o.loanUid == null)) {
                hits.add(o);
            }
        }
        hits.sort((a, b) -> b.created.compareTo(a.created));
        return UserHandlers.page(hits, r).stream().map(o -> loanInfo(o, me)).collect(Collectors.toList());
    }

    /** Reads "('S','D')" as [S, D]; null when the filter is absent. */
    private static List<String> statuses(String text) {
        return text == null || text.isEmpty() ? null : Arrays.asList(text.replaceAll("[^A-Z,]", "").split(","));
    }

    // 订单详情：订单、借款人、商品、单据和回款计划
    Object loanDetail(Req r) throws ApiError {
        State.User me = r.user();
        State.Order o = order(r.need("orderId"));
        State.User b = st.users.get(o.borrower);
        Map<String, Object> order = orderView(o, me);
        order.putAll(obj("userId", o.borrower, "yearRateZg", o.yearRateZg,
                "yearRatePt", new BigDecimal(o.yearRate).subtract(new BigDecimal(o.yearRateZg)).toPlainString(),
                "approvedUid", o.approveUid));
        List<Map<String, Object>> plan = new ArrayList<>();
        BigDecimal total = State.ZERO;
        BigDecimal profit = State.ZERO;
        LocalDate today = LocalDate.now();
        for (State.Instalment i : o.plan) {
            boolean late = "WH".equals(i.status) && i.due.isBefore(today);
            BigDecimal penalty = late ? i.capital.add(i.profit).multiply(new BigDecimal("0.0005"))
                    .multiply(BigDecimal.valueOf(ChronoUnit.DAYS.between(i.due, today))).setScale(2, RoundingMode.HALF_UP) : State.ZERO;
            plan.add(obj("totalAmt", money(i.capital.add(i.profit)), "periods", String.valueOf(i.no),
                    "repayDt", State.time(i.due.atStartOfDay()), "repayStatus", late ? "YQWH" : i.status,
                    "capitalAmt", money(i.capital), "profitAmt", money(i.profit), "penaltyAmt", money(penalty)));
            total = total.add(i.capital).add(i.profit);
            profit = profit.add(i.profit);
        }
        return obj("divideOrder", order, "product", o.product, "divideOrderExt", o.ext,
                "userInfoExt", obj("userId", b.uid, "realNameAes", b.name, "headPicDoc", b.headPic),
                "profitReturnList", plan, "totalAmountDs", money(total), "totalProfitDs", money(profit));
    }

    /** The order must be reviewed (D) and still without a lender. */
    private static void checkOpen(State.Order o) throws ApiError {
        refuseIf("S".equals(o.status), "订单正在审核中，暂不能办理");
        refuseIf(!"D".equals(o.status) || o.loanUid != null, "该订单已被办理或已失效");
    }

    /** Takes the order: G needs its goods photos and bills, C and XJD money on the account. */
    private void take(State.User me, State.Order o) throws ApiError {
        requireGuarantor(me);
        checkOpen(o);
        if ("G".equals(o.type)) {
            refuseIf(o.product == null, "请先上传商品信息");
            refuseIf(o.ext == null, "请先上传商品单据");
        } else if (o.amt.compareTo(me.balance) > 0) {
            throw new ApiError(REFUSED, "账户余额不足");
        }
        st.fund(o, me, LocalDateTime.now().withNano(0));
    }

    // 办理订单
    Object approveLoan(Req r) throws ApiError {
        State.User me = r.user();
        State.Order o = order(r.need("orderId"));
        refuseIf(!o.type.equals(r.need("orderType")), "订单类型不匹配");
        take(me, o);
        return "办理成功";
    }

    // 市场购买订单：校验支付密码
    Object buyOrder(Req r) throws ApiError {
        State.User me = r.user();
        State.Order o = order(r.need("orderId"));
        String pass = r.need("payPassword");
        requireGuarantor(me);
        checkOpen(o);
        UserHandlers.checkPay(me, pass);
        take(me, o);
        return "办理成功";
    }

    Object refuseLoan(Req r) throws ApiError {
        State.User me = r.user();
        State.Order o = order(r.need("orderId"));
        refuseIf(!me.uid.equals(o.approveUid), "无权操作该订单");
        refuseIf(!("S".equals(o.status) || "D".equals(o.status)) || o.loanUid != null, "该订单已被办理或已失效");
        o.status = "R";
        return "已拒绝该订单";
    }

    private State.Order goodsOrder(Req r) throws ApiError {
        State.User me = r.user();
        State.Order o = order(r.need("orderId"));
        requireGuarantor(me);
        refuseIf(!"G".equals(o.type), "只有商品白条订单需要上传");
        checkOpen(o);
        return o;
    }

    Object uploadProduct(Req r) throws ApiError {
        State.Order o = goodsOrder(r);
        o.product = State.map("productName", r.need("productName"), "productBarcode", r.get("productBarcode"),
                "productType", r.get("productType"), "productDoc", r.save(r.file("productPic")));
        return "商品信息上传成功";
    }

    Object uploadBill(Req r) throws ApiError {
        State.Order o = goodsOrder(r);
        o.ext = State.map("billDoc", r.save(r.file("billPic")), "invoiceDoc", r.save(r.file("invoicePic")),
                "custDoc", r.save(r.file("custPic")));
        return "单据上传成功";
    }

    // 转让报价：按今天计算本金、应付利息、剩余期限和受让收益
    Object realTransInfo(Req r) throws ApiError {
        r.user();
        String rate = rate(r, "applyRate");
        State.Order o = order(r.need("oldOrderId"));
        refuseIf(!"A".equals(o.status) || State.unpaid(o).isEmpty(), "该订单没有可转让的债权");
        State.Quote q = State.quote(o, rate, LocalDate.now());
        return quoteView(q, obj("oldOrderId", o.rowId, "applyRate", rate));
    }

    private static Map<String, Object> quoteView(State.Quote q, Map<String, Object> into) {
        into.put("actualTransCapital", money(q.capital));
        into.put("actualTransProfit", money(q.profit));
        into.put("actualTransPeriods", String.valueOf(q.months));
        into.put("actualTransDays", String.valueOf(q.days));
        into.put("actualReceiveProfit", money(q.receive));
        return into;
    }

    // 申请转让：待平台审核(SQZ)，审核通过后进入市场(ZRZ)
    Object transApply(Req r) throws ApiError {
        State.User me = r.user();
        String rate = rate(r, "applyRate");
        State.Order o = order(r.need("orderId"));
        refuseIf(!canTrans(o, me), "该订单当前不可转让");
        refuseIf(new BigDecimal(rate).compareTo(new BigDecimal(o.yearRateZg)) > 0, "转让利率不能高于原订单利率");
        st.openTransfer(o, rate, LocalDateTime.now().withNano(0));
        return "转让申请已提交，请等待平台审核";
    }

    private Map<String, Object> transView(State.Transfer t) {
        State.User a = st.users.get(t.applyUid);
        Map<String, Object> m = obj("rowId", t.rowId, "oldOrderId", t.oldOrderId, "newOrderId", t.newOrderId,
                "applyNum", t.applyNum, "applyRate", t.applyRate, "applyStatus", t.status, "applyUid", t.applyUid,
                "applyDate", time(t.applied), "auditDate", time(t.audited), "auditDesc", t.auditDesc,
                "finishDtime", time(t.finished),
                "applyUserInfoExt", obj("realName", a.name, "headPicDoc", a.headPic),
                "applyUserInfo", obj("userPhone", a.phone),
                "applyUserAddress", State.pick(a.address, "detailAddress"),
                "order", obj("orderType", st.orders.get(t.oldOrderId).type));
        return quoteView(t.q, m);
    }

    // 转让列表：市场(applyStatus=ZRZ，可按掌柜姓名和地区查)或我的转让(applyUid)
    Object listApply(Req r) throws ApiError {
        r.user();
        String status = r.get("applyStatus");
        String uid = r.get("applyUid");
        String name = r.get("zgxm");
        List<State.Transfer> hits = new ArrayList<>();
        for (State.Transfer t : st.transfers.values()) {
            State.User a = st.users.get(t.applyUid);
            boolean ok = fits(status, t.status) && fits(uid, t.applyUid)
                    && (name == null || name.isEmpty() || a.name != null && a.name.contains(name));
            for (String key : new String[]{"provinceId", "cityId", "townId"}) {
                ok = ok && fits(r.get(key), a.address == null ? null : a.address.get(key));
            }
            if (ok) {
                hits.add(t);
            }
        }
        hits.sort((a, b) -> b.applied.compareTo(a.applied));
        return UserHandlers.page(hits, r).stream().map(this::transView).collect(Collectors.toList());
    }

    // 购买转让：按今天的报价付款，原订单未还的期数转给受让人
    Object buyTrans(Req r) throws ApiError {
        State.User me = r.user();
        State.Transfer t = st.transfers.get(r.need("applyId"));
        String pass = r.need("payPassword");
        refuseIf(t == null, "转让项目不存在");
        refuseIf(!"ZRZ".equals(t.status), "该转让项目已结束");
        refuseIf(me.uid.equals(t.applyUid), "不能购买自己转让的债权");
        requireGuarantor(me);
        UserHandlers.checkPay(me, pass);
        State.Order old = order(t.oldOrderId);
        LocalDateTime now = LocalDateTime.now().withNano(0);
        State.Quote q = State.quote(old, t.applyRate, now.toLocalDate());
        BigDecimal price = q.capital.add(q.profit);
        refuseIf(price.compareTo(me.balance) > 0, "账户余额不足");
        State.move(me, price.negate(), "购买债权转让" + t.applyNum, now);
        State.move(st.users.get(t.applyUid), price, "债权转让" + t.applyNum + "成交", now);
        for (State.Instalment i : State.unpaid(old)) {
            i.status = "YZR";
        }
        old.status = "T";
        t.q = q;
        t.buyer = me.uid;
        t.status = "YWC";
        t.finished = now;
        State.Order n = st.orders.get(t.newOrderId);
        State.reprice(n, t, now);
        n.approveUid = me.uid;
        n.loanUid = me.uid;
        return "购买成功";
    }

    // 购买的转让详情
    Object transApplyDetail(Req r) throws ApiError {
        State.User me = r.user();
        String newId = r.need("newOrderId");
        String oldId = r.get("oldOrderId");
        for (State.Transfer t : st.transfers.values()) {
            if (newId.equals(t.newOrderId) && fits(oldId, t.oldOrderId)) {
                refuseIf(!me.uid.equals(t.buyer) && !me.uid.equals(t.applyUid), "无权查看该转让");
                State.User a = st.users.get(t.applyUid);
                Map<String, Object> info = quoteView(t.q, obj("applyUid", t.applyUid, "applyRate", t.applyRate,
                        "finishDtime", time(t.finished)));
                return obj("transApplyInfo", info, "zrrInfo", obj("userPhone", a.phone),
                        "zrrInfoExt", obj("realName", a.name, "headPicDoc", a.headPic),
                        "zrrAddress", State.pick(a.address, "detailAddress"));
            }
        }
        throw new ApiError(REFUSED, "转让项目不存在");
    }

    // 借款协议页面
    Object loanAgreement(Req r) throws ApiError {
        State.Order o = order(r.need("orderId"));
        State.User b = st.users.get(o.borrower);
        State.User lender = o.loanUid == null ? null : st.users.get(o.loanUid);
        boolean xjd = "XJD".equals(o.type);
        return page("借款协议", "<p>合同编号：" + esc(o.orderNum) + "</p>"
                + row("借款人", mask(b.name) + "（身份证号 " + maskId(b.idno) + "）")
                + row("出借人", lender == null ? "待定" : mask(lender.name))
                + row("借款金额", money(o.amt) + "元")
                + row("借款期限", o.term + (xjd ? "天" : "个月"))
                + row("年化利率", new BigDecimal(o.yearRate).multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString() + "%")
                + row("还款方式", xjd ? "到期还清" : "每月等本等息")
                + row("签订日期", o.funded == null ? "待放款后生效" : o.funded.toLocalDate().toString())
                + "<p>借款人应按期足额还款，逾期按日收取应还金额万分之五的罚息。</p>");
    }

    // 债权转让协议页面
    Object transAgreement(Req r) throws ApiError {
        State.Order o = order(r.need("oldOrderId"));
        State.Transfer t = null;
        for (State.Transfer x : st.transfers.values()) {
            if (x.oldOrderId.equals(o.rowId) && (t == null || "YWC".equals(x.status) || !"YWC".equals(t.status))) {
                t = x;
            }
        }
        refuseIf(t == null, "该订单没有转让记录");
        State.User buyer = t.buyer == null ? null : st.users.get(t.buyer);
        BigDecimal monthly = new BigDecimal(t.applyRate).divide(BigDecimal.valueOf(12), 5, RoundingMode.HALF_UP);
        return page("债权转让协议", "<p>转让编号：" + esc(t.applyNum) + "　原订单编号：" + esc(o.orderNum) + "</p>"
                + row("转让方", mask(st.users.get(t.applyUid).name))
                + row("受让方", buyer == null ? "待定" : mask(buyer.name))
                + row("转让本金", money(t.q.capital) + "元")
                + row("转让价款", money(t.q.capital.add(t.q.profit)) + "元")
                + row("转让利率", monthly.multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString() + "%/月")
                + row("剩余期限", t.q.months + "个月" + (t.q.days > 0 ? t.q.days + "天" : ""))
                + row("成交日期", t.finished == null ? "待成交" : t.finished.toLocalDate().toString())
                + "<p>转让完成后，原订单未还款期数的本息由受让方收取。</p>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String row(String label, String value) {
        return "<p>" + esc(label) + "：" + esc(value) + "</p>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String mask(String name) {
        return name == null || name.length() < 2 ? String.valueOf(name) : name.charAt(0) + String.join("", java.util.Collections.nCopies(name.length() - 1, "*"));
    }

    private static String maskId(String id) {
        return id == null || id.length() < 8 ? "" : id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
    }
}
