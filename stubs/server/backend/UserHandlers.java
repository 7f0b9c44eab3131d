/*
 * Stand-in for the app's backend server: the account calls (login, passwords, real name, avatar,
 * bank card, trade password, balance, recharge, withdraw, messages, rates, version, guarantor
 * application and the user detail pages). Each returns the msg the caller parses.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.badIf;
import static backend.BackendServer.refuseIf;
import static backend.State.money;
import static backend.State.obj;

final class UserHandlers {
    private static final String ID_CARD = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
    // Platform bounds of the guarantor rates (monthly fractions): prod, cash, xjd.
    private static final String[][] RATE_BOUNDS = {{"prod", "0.008", "0.02"}, {"cash", "0.008", "0.02"}, {"xjd", "0.001", "0.005"}};

    private final BackendServer srv;
    private final State st;

    UserHandlers(BackendServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** The UserEntity the login pages parse. */
    static Map<String, Object> userEntity(State.User u) {
        return obj("uid", u.uid, "phone", u.phone, "name", u.name, "idno", u.idno, "userType", u.userType,
                "isBindBankCard", u.card != null ? "Y" : "N", "isSetPayPass", u.pay != null ? "Y" : "N",
                "isSetLoginPass", u.pwd != null ? "Y" : "N", "headPic", u.headPic);
    }

    static BigDecimal amount(Req r, String key) throws ApiError {
        BigDecimal v = r.num(key);
        badIf(v.scale() > 2, "金额格式不正确");
        return v;
    }

    static void checkPay(State.User u, String pass) throws ApiError {
        refuseIf(u.pay == null, "请先设置支付密码");
        refuseIf(pass == null || !u.pay.equals(State.digest(u.uid, pass)), "支付密码错误");
    }

    // 验证码登录，未注册的手机号自动注册
    Object msgLogin(Req r) throws ApiError {
        String phone = r.need("phone");
        badIf(!isPhone(phone), "手机号码格式不正确");
        srv.checkSms(phone, r.need("code"));
        State.User u = st.byPhone(phone);
        if (u == null) {
            u = new State.User(st.id(), phone);
            st.users.put(u.uid, u);
        }
        r.login(u);
        return userEntity(u);
    }

    Object pwdLogin(Req r) throws ApiError {
        State.User u = st.byPhone(r.need("phone"));
        String pwd = r.need("pwd");
        refuseIf(u == null, "该手机号尚未注册");
        refuseIf(u.pwd == null, "该账号尚未设置登录密码，请使用验证码登录");
        refuseIf(!u.pwd.equals(State.digest(u.uid, pwd)), "手机号或密码错误");
        r.login(u);
        return userEntity(u);
    }

    Object setLoginPwd(Req r) throws ApiError {
        State.User u = r.user();
        String pwd = r.need("pwd");
        refuseIf(u.pwd != null, "登录密码已设置，请通过修改登录密码更改");
        u.pwd = State.digest(u.uid, checkLoginPwd(pwd));
        return "设置登录密码成功";
    }

    Object modifyLoginPwd(Req r) throws ApiError {
        State.User u = r.user();
        String pwd = checkLoginPwd(r.need("pwd"));
        srv.checkSms(u.phone, r.need("code"));
        u.pwd = State.digest(u.uid, pwd);
        return "修改登录密码成功";
    }

    private static String checkLoginPwd(String pwd) throws ApiError {
        badIf(pwd.length() < 6 || pwd.length() > 20, "密码长度应为6-20位");
        return pwd;
    }

    // 实名认证：姓名、身份证号和三张身份证照片
    Object realName(Req r) throws ApiError {
        State.User u = r.user();
        String name = r.need("name");
        String id = r.need("id").toUpperCase();
        refuseIf(u.name != null, "您已完成实名认证");
        badIf(!id.matches(ID_CARD), "身份证号码格式不正确");
        for (State.User o : st.users.values()) {
            refuseIf(id.equals(o.idno), "该身份证号已被认证");
        }
        u.docs.putAll(State.map("idCardFrontDoc", r.save(r.file("idCardFrontPic")),
                "idCardBackDoc", r.save(r.file("idCardBackPic")), "idCardHandleDoc", r.save(r.file("idCardHandlePic"))));
        u.name = name;
        u.idno = id;
        return "实名认证成功";
    }

    // 头像：返回头像地址
    Object headPic(Req r) throws ApiError {
        State.User u = r.user();
        u.headPic = r.save(r.file("headPic"));
        return u.headPic;
    }

    // 绑定的银行卡，没有时为 null
    Object bankCard(Req r) throws ApiError {
        return r.user().card;
    }

    Object bindCard(Req r) throws ApiError {
        State.User u = r.user();
        String bank = r.need("bank");
        String num = r.need("num").replace(" ", "");
        String phone = r.need("phone");
        String code = r.need("code");
        refuseIf(u.name == null, "请先完成实名认证");
        refuseIf(u.pay == null, "请先设置支付密码");
        refuseIf(u.card != null, "您已绑定银行卡，请先解绑");
        badIf(!num.matches("\\d{12,19}"), "银行卡号格式不正确");
        badIf(!isPhone(phone), "预留手机号格式不正确");
        srv.checkSms(phone, code);
        u.card = State.map("bankName", bank, "bankNo", num, "bankPhone", phone);
        return "绑定银行卡成功";
    }

    Object unbindCard(Req r) throws ApiError {
        State.User u = r.user();
        String code = r.need("code");
        refuseIf(u.card == null, "您还未绑定银行卡");
        srv.checkSms(u.phone, code);
        u.card = null;
        return "解绑银行卡成功";
    }

    Object setPayPwd(Req r) throws ApiError {
        State.User u = r.user();
        String pass = checkPayPwd(r.need("pass"));
        refuseIf(u.pay != null, "支付密码已设置");
        u.pay = State.digest(u.uid, pass);
        return "设置支付密码成功";
    }

    // 修改支付密码：银行卡号、本人手机号和验证码
    Object modifyPayPwd(Req r) throws ApiError {
        State.User u = r.user();
        String pass = checkPayPwd(r.need("pass"));
        String num = r.need("num");
        String phone = r.need("phone");
        String code = r.need("code");
        refuseIf(u.card == null || !u.card.get("bankNo").equals(num), "银行卡信息不正确");
        refuseIf(!u.phone.equals(phone), "手机号与账号不符");
        srv.checkSms(phone, code);
        u.pay = State.digest(u.uid, pass);
        return "修改支付密码成功";
    }

    private static String checkPayPwd(String pass) throws ApiError {
        badIf(pass.length() != 6, "支付密码应为6位");
        return pass;
    }

    Object balance(Req r) throws ApiError {
        return obj("balance", money(r.user().balance));
    }

    // 充值订单：保存富友订单号，付款确认(/user/notify，富友网关认定已支付)后才入账；返回本平台订单号
    Object recharge(Req r) throws ApiError {
        State.User u = r.user();
        String fyOrderId = r.need("orderId");
        BigDecimal amt = amount(r, "amt");
        refuseIf(u.card == null, "请先绑定银行卡");
        State.Recharge c = new State.Recharge(st.id(), u.uid, fyOrderId, amt);
        st.recharges.put(c.id, c);
        return c.id;
    }

    Object notifyRecharge(Req r) throws ApiError {
        State.User u = r.user();
        State.Recharge c = st.recharges.get(r.need("recId"));
        String bsnId = r.need("bsnId");
        refuseIf(c == null || !c.uid.equals(u.uid) || !c.fyOrderId.equals(bsnId), "充值订单不存在");
        refuseIf(!FuiouGateway.isPaid(bsnId), "充值订单未支付");
        if (!c.paid) {
            c.paid = true;
            State.move(u, c.amt, "账户充值", LocalDateTime.now());
        }
        return "充值成功";
    }

    // 提现：校验支付密码和余额，手续费从提现金额中扣除
    Object withdraw(Req r) throws ApiError {
        State.User u = r.user();
        BigDecimal amt = amount(r, "amt");
        String pass = r.need("pass");
        refuseIf(u.card == null, "请先绑定银行卡");
        refuseIf(amt.compareTo(new BigDecimal("100")) < 0, "提现金额不能低于100元");
        checkPay(u, pass);
        refuseIf(amt.compareTo(u.balance) > 0, "账户余额不足");
        State.move(u, amt.negate(), "提现到" + u.card.get("bankName"), LocalDateTime.now());
        return "提现申请成功";
    }

    // 账户消息：from 为页码(从1开始)，size 为每页条数
    Object messages(Req r) throws ApiError {
        return page(r.user().msgs, r);
    }

    static <T> List<T> page(List<T> all, Req r) throws ApiError {
        int from = r.num("from").intValue();
        int size = r.num("size").intValue();
        int start = Math.min(all.size(), (from - 1) * size);
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + size)));
    }

    Object version(Req r) {
        return obj("version", st.version);
    }

    Object queryRate(Req r) throws ApiError {
        State.User u = r.user();
        Map<String, Object> m = obj("rate", u.rate);
        for (String[] b : RATE_BOUNDS) {
            m.put(b[0] + "MinRate", b[1]);
            m.put(b[0] + "MaxRate", b[2]);
        }
        return m;
    }

    Object setRate(Req r) throws ApiError {
        State.User u = r.user();
        Map<String, String> rate = new HashMap<>();
        for (String[] b : RATE_BOUNDS) {
            String key = b[0] + "Rate";
            BigDecimal v = r.num(key);
            refuseIf(v.compareTo(new BigDecimal(b[1])) < 0 || v.compareTo(new BigDecimal(b[2])) > 0, "利率超出平台允许范围");
            rate.put(key, v.stripTrailingZeros().toPlainString());
        }
        u.rate = rate;
        return "设置利率成功";
    }

    // 担保人资料：居住地址（含地址证明照片）
    Object saveAddress(Req r) throws ApiError {
        State.User u = r.user();
        u.address = State.map("detailAddress", r.need("detailAddress"), "provinceId", r.need("provinceId"),
                "cityId", r.need("cityId"), "townId", r.get("townId"), "certifyDoc", r.save(r.file("file")));
        return "居住地址信息提交成功";
    }

    // 担保人资料：公司信息（营业执照和经营场所照片）
    Object saveJob(Req r) throws ApiError {
        State.User u = r.user();
        u.job = State.map("companyName", r.need("companyName"), "comProvinceId", r.need("comProvinceId"),
                "comCityId", r.need("comCityId"), "comTownId", r.get("comTownId"), "comDetlAddr", r.need("comDetlAddr"),
                "businessScope", r.need("businessScope"), "businessLicenseDoc", r.save(r.file("businessLicensePic")),
                "businessPlaceDoc", r.save(r.file("businessPlacePic")));
        return "公司信息提交成功";
    }

    Object applyInit(Req r) throws ApiError {
        State.User u = r.user();
        return obj("userAddress", u.address, "userJob", u.job, "userBankInfo", u.card);
    }

    // 申请成为掌柜：需已实名并绑定银行卡
    Object applyGuarantor(Req r) throws ApiError {
        State.User u = r.user();
        refuseIf("1".equals(u.userType), "您已经是掌柜了");
        refuseIf(u.name == null, "请先完成实名认证");
        refuseIf(u.card == null, "请先绑定银行卡");
        u.userType = "1";
        return "申请掌柜成功";
    }

    // 转让方（掌柜）详情
    Object zgDetail(Req r) throws ApiError {
        r.user();
        State.User u = someone(r.need("userIdP"));
        Map<String, Object> ext = State.pick(u.docs, "idCardFrontDoc", "idCardBackDoc", "idCardHandleDoc");
        ext.put("realName", u.name);
        ext.put("headPicDoc", u.headPic);
        return obj("userInfoExt", ext, "userinfo", obj("userPhone", u.phone),
                "userAddress", State.pick(u.address, "detailAddress", "certifyDoc"),
                "userJob", State.pick(u.job, "companyName", "comDetlAddr", "businessScope", "businessLicenseDoc", "businessPlaceDoc"));
    }

    // 借款人详情
    Object borrowerDetail(Req r) throws ApiError {
        r.user();
        State.User u = someone(r.need("applyUserId"));
        int orders = 0;
        long overdueDays = 0;
        BigDecimal used = State.ZERO;
        for (State.Order o : st.orders.values()) {
            if (!u.uid.equals(o.borrower) || o.loanUid == null && o.lastOrderId != null) {
                continue; // a transfer's order counts only once it is bought
            }
            orders += o.lastOrderId == null ? 1 : 0;
            for (State.Instalment i : o.plan) {
                if ("WH".equals(i.status)) {
                    used = used.add(i.capital);
                    overdueDays += Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(i.due, java.time.LocalDate.now()));
                }
            }
        }
        BigDecimal credit = new BigDecimal(u.profile.getOrDefault("creditAmt", "0"));
        Map<String, Object> ext = State.pick(u.profile, "highDegree", "maritalStatus", "firstJobTime", "avgIncome", "userDuty", "currentJobTime");
        ext.putAll(State.pick(u.docs, "idCardFrontDoc", "idCardBackDoc", "idCardHandleDoc"));
        ext.putAll(obj("userId", u.uid, "realNameAes", u.name, "idNumberAes", u.idno, "headPicDoc", u.headPic));
        return obj("userInfo", obj("userId", u.uid, "userPhone", u.phone), "userInfoExt", ext,
                "userAddress", State.pick(u.address, "detailAddress", "certifyDoc"),
                "userJob", State.pick(u.job, "companyName", "comPhohe", "comDetlAddr", "certifyDoc=businessLicenseDoc"),
                "userCredit", obj("creditAmt", money(credit), "usedAmt", money(used), "openAmt", money(credit.subtract(used).max(State.ZERO)),
                        "totalOrderNum", String.valueOf(orders), "overdueDays", String.valueOf(overdueDays)),
                "userContacts", u.contacts);
    }

    private State.User someone(String uid) throws ApiError {
        State.User u = st.users.get(uid);
        refuseIf(u == null, "用户不存在");
        return u;
    }
}
