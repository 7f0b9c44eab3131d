/*
 * Stand-in for the app's backend server: the data a first run needs.
 * - The reviewer account (a guarantor, userType "1"): phone 13800000001, login password
 *   zg123456, trade password 123456; real name, a bound card, rates not set yet, and 51766.66 on
 *   the account (60000 recharged, 10000 lent on the order it holds, one instalment repaid).
 * - A second guarantor (13800000002, same passwords) whose transfer is on the market.
 * - Four borrowers (not app users) and their loan orders: S under review, D waiting to be taken
 *   (two sent to the reviewer, one to the second guarantor; all three are on the market), A
 *   repaying (one held by the reviewer, one held by the second guarantor and offered as a
 *   transfer), R refused.
 * - The account log entries (messages) that go with the money moved above.
 */
package backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Map;

import static backend.State.map;

public final class Seed {
    public static final String REVIEWER_PHONE = "13800000001";
    public static final String REVIEWER_PASSWORD = "zg123456";
    public static final String REVIEWER_PAY_PASSWORD = "123456";
    public static final String OTHER_GUARANTOR_PHONE = "13800000002";

    private Seed() {
    }

    static void load(State st) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        State.User me = guarantor(st, REVIEWER_PHONE, "王建国", "330106198203150017", "招商银行", "6225880137700001",
                map("provinceId", "330000", "cityId", "330100", "townId", "330106", "detailAddress", "浙江省杭州市西湖区文三路100号"),
                map("companyName", "杭州建国数码商行", "comProvinceId", "330000", "comCityId", "330100", "comTownId", "330106",
                        "comDetlAddr", "浙江省杭州市西湖区文三路102号", "businessScope", "手机数码"));
        State.move(me, new BigDecimal("60000"), "账户充值", now.minusDays(50));
        State.User other = guarantor(st, OTHER_GUARANTOR_PHONE, "李秀英", "110105198507220028", "中国工商银行", "6222020200110002",
                map("provinceId", "110000", "cityId", "110100", "townId", "110105", "detailAddress", "北京市朝阳区建国路88号"),
                map("companyName", "北京秀英家电", "comProvinceId", "110000", "comCityId", "110100", "comTownId", "110105",
                        "comDetlAddr", "北京市朝阳区建国路90号", "businessScope", "家用电器"));
        State.move(other, new BigDecimal("20000"), "账户充值", now.minusDays(80));

        State.User b1 = borrower(st, "13700000011", "张伟", "330106199001010013", "本科", "未婚", "销售", "6000");
        State.User b2 = borrower(st, "13700000012", "刘芳", "330105199203040021", "大专", "已婚", "会计", "5000");
        State.User b3 = borrower(st, "13700000013", "陈磊", "110105198811120035", "高中", "已婚", "司机", "7000");
        State.User b4 = borrower(st, "13700000014", "赵敏", "110101199505060048", "本科", "未婚", "设计", "8000");

        st.newOrder(b1, "G", "3000", 6, me.uid, now.minusDays(1));
        st.newOrder(b2, "C", "5000", 12, me.uid, now.minusDays(2)).status = "D";
        st.newOrder(b3, "G", "2500", 6, me.uid, now.minusDays(3)).status = "D";
        st.newOrder(b4, "XJD", "2000", 30, other.uid, now.minusDays(4)).status = "D";
        st.newOrder(b3, "G", "4000", 12, me.uid, now.minusDays(20)).status = "R";

        State.Order held = st.newOrder(b1, "C", "10000", 6, me.uid, now.minusDays(47));
        st.fund(held, me, now.minusDays(45));
        repay(held, me, 1);
        State.Order sold = st.newOrder(b2, "C", "8000", 12, other.uid, now.minusDays(72));
        st.fund(sold, other, now.minusDays(70));
        repay(sold, other, 2);
        State.Transfer t = st.openTransfer(sold, "0.108", now.minusDays(5));
        t.status = "ZRZ";
        t.audited = now.minusDays(4);
    }

    private static State.User guarantor(State st, String phone, String name, String idno, String bank, String cardNo,
                                        Map<String, String> address, Map<String, String> job) {
        State.User u = new State.User(st.id(), phone);
        u.pwd = State.digest(u.uid, REVIEWER_PASSWORD);
        u.pay = State.digest(u.uid, REVIEWER_PAY_PASSWORD);
        u.name = name;
        u.idno = idno;
        u.userType = "1";
        u.card = map("bankName", bank, "bankNo", cardNo, "bankPhone", phone);
        u.address = address;
        u.job = job;
        st.users.put(u.uid, u);
        return u;
    }

    private static State.User borrower(State st, String phone, String name, String idno, String degree, String marital,
                                       String duty, String income) {
        State.User u = new State.User(st.id(), phone);
        u.name = name;
        u.idno = idno;
        u.profile.putAll(map("highDegree", degree, "maritalStatus", marital, "userDuty", duty, "avgIncome", income,
                "firstJobTime", "2012-07", "currentJobTime", "2016-03", "creditAmt", "20000.00"));
        u.address = map("detailAddress", "浙江省杭州市拱墅区莫干山路" + phone.substring(9) + "号");
        u.job = map("companyName", "杭州" + duty + "服务有限公司", "comDetlAddr", "浙江省杭州市上城区解放路1号",
                "comPhohe", "0571-8600" + phone.substring(7));
        u.contacts.add(State.obj("relationId", "1", "conName", name.charAt(0) + "父", "conPhone", "1390000" + phone.substring(7)));
        u.contacts.add(State.obj("relationId", "2", "conName", "周明", "conPhone", "1380000" + phone.substring(7)));
        st.users.put(u.uid, u);
        return u;
    }

    /** The borrower paid the first n instalments on their due dates; the lender got the money. */
    private static void repay(State.Order o, State.User lender, int n) {
        for (int i = 0; i < n; i++) {
            State.Instalment p = o.plan.get(i);
            p.status = "YH";
            State.move(lender, p.capital.add(p.profit), "订单" + o.orderNum + "第" + p.no + "期还款", p.due.atTime(10, 0));
        }
    }
}
