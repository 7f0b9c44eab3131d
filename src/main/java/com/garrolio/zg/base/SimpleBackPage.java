/*
 * Maps each page of the app to an integer code, a title string resource and the fragment class
 * that shows it, so that a page can be named by a single int and found again with getPageByValue.
 * The codes are unique but neither contiguous nor in declaration order, so an enum constant's
 * ordinal differs from its code. The lookup scans values() in declaration order and returns null
 * when no code matches. Every field has a public setter, and because each constant is a single
 * shared instance, a change made through a setter is seen by every later caller in the process.
 */
package com.garrolio.zg.base;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.loan.ApplyTransSuccessFragment;
import com.garrolio.zg.activity.loan.AttendOrderFragment;
import com.garrolio.zg.activity.loan.BuyTransSuccessFragment;
import com.garrolio.zg.activity.loan.CommitAddressFragment;
import com.garrolio.zg.activity.loan.CommitApplyFragment;
import com.garrolio.zg.activity.loan.CommitCompanyFragment;
import com.garrolio.zg.activity.loan.LoanAgreementFragment;
import com.garrolio.zg.activity.loan.LoanDetailFragment;
import com.garrolio.zg.activity.loan.LoanUserInfoFragment;
import com.garrolio.zg.activity.loan.MyBuyTransOrderDetailFragment;
import com.garrolio.zg.activity.loan.MyOrderDetailFragment;
import com.garrolio.zg.activity.loan.MyOrderFragment;
import com.garrolio.zg.activity.loan.MyTransDetailFragment;
import com.garrolio.zg.activity.loan.MyTransListFragment;
import com.garrolio.zg.activity.loan.ProductPicFragment;
import com.garrolio.zg.activity.loan.SearchTransOrderFragment;
import com.garrolio.zg.activity.loan.ToTransFragment;
import com.garrolio.zg.activity.loan.TransLoanAgreementFragment;
import com.garrolio.zg.activity.loan.TransOrderDetailFragment;
import com.garrolio.zg.activity.loan.TransZGInfoFragment;
import com.garrolio.zg.activity.loan.UploadBillPicFragment;
import com.garrolio.zg.activity.loan.UploadProductPicFragment;
import com.garrolio.zg.activity.loan.WhatTransFragment;
import com.garrolio.zg.activity.main.NewbieGuideFragment;
import com.garrolio.zg.activity.main.PictureViewerFragment;
import com.garrolio.zg.activity.pay.FyWebFragment;
import com.garrolio.zg.activity.pay.RechargeAgreementFragment;
import com.garrolio.zg.activity.pay.RechargeFragmentV2;
import com.garrolio.zg.activity.pay.RechargeValidateFragment;
import com.garrolio.zg.activity.user.AddBankCardFragment;
import com.garrolio.zg.activity.user.AddBankCardValidateFragment;
import com.garrolio.zg.activity.user.BankCardFragment;
import com.garrolio.zg.activity.user.LoginByPwdFragment;
import com.garrolio.zg.activity.user.LoginRegisterFragment;
import com.garrolio.zg.activity.user.ModifyLoginPwdFragment;
import com.garrolio.zg.activity.user.ModifyTradePwdFragment;
import com.garrolio.zg.activity.user.MsgFragment;
import com.garrolio.zg.activity.user.NetConfigFragment;
import com.garrolio.zg.activity.user.PatternCreateFragment;
import com.garrolio.zg.activity.user.PatternLoginFragment;
import com.garrolio.zg.activity.user.QrCodeFragment;
import com.garrolio.zg.activity.user.RateSettingFragment;
import com.garrolio.zg.activity.user.RealNameFragment;
import com.garrolio.zg.activity.user.RealNameInfoFragment;
import com.garrolio.zg.activity.user.RechargeSuccessFragment;
import com.garrolio.zg.activity.user.SelectBankFragment;
import com.garrolio.zg.activity.user.SetLoginPwdFragment;
import com.garrolio.zg.activity.user.SetTradePwdFragment;
import com.garrolio.zg.activity.user.SettingFragment;
import com.garrolio.zg.activity.user.UnbindBankCardFragment;
import com.garrolio.zg.activity.user.UserAgreementFragment;
import com.garrolio.zg.activity.user.WithDrawFragment;
import com.garrolio.zg.activity.user.WithdrawSuccessFragment;
import com.garrolio.zg.common.adress.CitySelectFragment;
import com.garrolio.zg.common.photos.BucketFragment;
import com.garrolio.zg.common.photos.BucketPhotosFragment;

public enum SimpleBackPage {
    /**
     * Code 0 is the fallback page entry; any caller that gets null from getPageByValue must choose
     * it, or some other page, by itself.
     */
    NO_FIND(0, R.string.page_no_find, NoFindFragment.class),

    APPLY_ZG(1, R.string.page_apply_zg, CommitApplyFragment.class),
    ADDRESS_COMMIT(2, R.string.page_address_commit, CommitAddressFragment.class),
    COMPANY_COMMIT(4, R.string.page_company_commit, CommitCompanyFragment.class),

    LOGIN(5, R.string.page_login, LoginByPwdFragment.class),
    /**
     * The code 5001 sits far outside the small running numbers, but lookups match by equality
     * only, so neither the gap nor the position in the list matters.
     */
    LOGIN_REGISTER(5001, R.string.page_login_register, LoginRegisterFragment.class),

    /**
     * A title of 0 marks an entry with no string resource, since Android never assigns 0 as a
     * resource id; the same holds for the other entries that pass 0.
     */
    PATTERN_CREATE(6, 0, PatternCreateFragment.class),
    PATTERN_LOGIN(7, 0, PatternLoginFragment.class),

    USER_SETTING(12, R.string.page_user_setting, SettingFragment.class),
    REAL_NAME(14, R.string.page_real_name, RealNameFragment.class),
    ADD_BANK_CARD(16, R.string.page_add_bank_card, AddBankCardFragment.class),

    LOAN_DETAIL(17, R.string.page_loan_detail, LoanDetailFragment.class),
    ATTEND_ORDER(18, R.string.page_attend_order, AttendOrderFragment.class),

    CITY_SELECT(19, 0, CitySelectFragment.class),

    WITHDRAW_SUCCESS(20, R.string.page_withdraw_success, WithdrawSuccessFragment.class),
    WITHDRAW(21, R.string.page_withdraw, WithDrawFragment.class),
    REAL_NAME_INFO(22, R.string.page_real_name_info, RealNameInfoFragment.class),
    MY_BANK_CARD(23, R.string.page_my_card, BankCardFragment.class),
    SELECT_BANK(24, R.string.page_select_bank, SelectBankFragment.class),
    /**
     * This entry shares its title resource with ADD_BANK_CARD, so both pages show the same title
     * text.
     */
    ADD_BANK_VALIDATE(25, R.string.page_add_bank_card, AddBankCardValidateFragment.class),
    SET_TRADE_PWD(26, R.string.page_set_trade_pwd, SetTradePwdFragment.class),
    MODIFY_TRADE_PWD(27, R.string.page_modify_trade_pwd, ModifyTradePwdFragment.class),

    RECHARGE(28, R.string.page_recharge, RechargeFragmentV2.class),

    QR_CODE(31, 0, QrCodeFragment.class),

    LOAN_USER(32, R.string.page_loan_user, LoanUserInfoFragment.class),
    MY_ORDER(33, R.string.page_my_order, MyOrderFragment.class),

    /**
     * The detail pages reuse page_my_order, so the title alone does not tell MY_ORDER,
     * MY_ORDER_DETAIL, MY_BUY_TRANS_ORDER_DETAIL and MY_TRANS_DETAIL apart; the code or the class
     * does.
     */
    MY_ORDER_DETAIL(34, R.string.page_my_order, MyOrderDetailFragment.class),

    /**
     * Declared after code 34 but carrying code 30, so getPageByValue(30) walks past every earlier
     * constant, 0 through 34, before it returns UPLOAD_BILL.
     */
    UPLOAD_BILL(30, R.string.page_upload_bill, UploadBillPicFragment.class),
    UPLOAD_PRODUCT(35, R.string.page_upload_product, UploadProductPicFragment.class),

    PRODUCT_PIC(36, R.string.page_product_pic, ProductPicFragment.class),

    NEWBIE_GUIDE(37, R.string.page_newbie_guide, NewbieGuideFragment.class),

    USER_AGREEMENT(38, R.string.page_user_agreement, UserAgreementFragment.class),

    LOAN_AGREEMENT(39, R.string.page_loan_agreement, LoanAgreementFragment.class),

    NET_CONFIG(40, R.string.page_net_config, NetConfigFragment.class),

    PHOTO_VIEWER(41, 0, PictureViewerFragment.class),
    BUCKET_PHOTOS(42, 0, BucketPhotosFragment.class),
    BUCKET(43, R.string.page_bucket, BucketFragment.class),

    MSG(45, R.string.page_msg, MsgFragment.class),

    RATE_SETTING(46, R.string.page_rate_setting, RateSettingFragment.class),

    FY_WEB(47, R.string.page_fy_web, FyWebFragment.class),

    RECHARGE_SUCCESS(48, R.string.page_recharge_success, RechargeSuccessFragment.class),

    /**
     * RECHARGE_AGREEMENT and RECHARGE_VALIDATE reuse the recharge title, just as RECHARGE does.
     */
    RECHARGE_AGREEMENT(49, R.string.page_recharge, RechargeAgreementFragment.class),

    RECHARGE_VALIDATE(50, R.string.page_recharge, RechargeValidateFragment.class),

    UNBIND_BANK_CARD(51, R.string.page_unbind_bank_card, UnbindBankCardFragment.class),

    SET_LOGIN_PWD(52, R.string.page_set_login_pwd, SetLoginPwdFragment.class),

    MODIFY_LOGIN_PWD(53, R.string.page_modify_login_pwd, ModifyLoginPwdFragment.class),

    SEARCH(54, 0, SearchTransOrderFragment.class),
    MY_TRANS_LIST(55, R.string.page_my_trans, MyTransListFragment.class),

    TRANS_ORDER_DETAIL(56, R.string.page_trans_order_detail, TransOrderDetailFragment.class),
    APPLY_TRANS_SUCCESS(57, R.string.page_apply_trans, ApplyTransSuccessFragment.class),
    TRANS_ZG_INFO(58, R.string.page_trans_zg_info, TransZGInfoFragment.class),
    BUY_TRANS_SUCCESS(59, R.string.page_buy_trans_success, BuyTransSuccessFragment.class),
    MY_BUY_TRANS_ORDER_DETAIL(60, R.string.page_my_order, MyBuyTransOrderDetailFragment.class),
    MY_TRANS_DETAIL(61, R.string.page_my_order, MyTransDetailFragment.class),
    TRANS_AGREEMENT(62, R.string.page_trans_agreement, TransLoanAgreementFragment.class),
    WHAT_TRANS(63, R.string.page_what_trans, WhatTransFragment.class),
    TO_TRANS(64, R.string.page_to_trans, ToTransFragment.class),

    ;

    /**
     * The code used to find this page again. Uniqueness is kept by hand in the list above, and the
     * setter can break it at run time.
     */
    private int value;

    /**
     * A string resource id for the page title, or 0 where the entry has none.
     */
    private int title;

    /**
     * The fragment class that displays this page.
     */
    private Class<?> clz;

    SimpleBackPage(int value, int title, Class<?> clz) {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    public int getTitle() {
        return title;
    }

    /**
     * Changes the title for this constant everywhere it is used, not only for one screen.
     */
    public void setTitle(int title) {
        this.title = title;
    }

    public Class<?> getClz() {
        return clz;
    }

    /**
     * Replaces the fragment class on the shared constant, so every later use of this page gets the
     * new class.
     */
    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changing a code can make two constants share it; the lookup would then return whichever one
     * is declared first.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * A linear search with cost proportional to the number of constants. For example,
     * getPageByValue(3) returns null because the codes jump from 2 to 4.
     */
    public static SimpleBackPage getPageByValue(int val) {
        for (SimpleBackPage page : values()) {
            if (page.getValue() == val) {
                return page;
            }
        }
        // Reached when no constant carries the given code; callers must handle null.
        return null;
    }

}
