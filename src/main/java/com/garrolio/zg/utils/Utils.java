/*
 * Turns backend codes into things to show on screen: status codes into labels, and loan types C, G
 * and XJD into titles, badge backgrounds, colours, button text, repayment wording, a per-period
 * rate and a withdrawal fee. Codes that no case matches give an empty string, 0.0 or a default
 * colour. Methods with no emptiness check switch directly on the argument, so passing null to them
 * throws NullPointerException.
 */
package com.garrolio.zg.utils;

import android.content.Context;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;

public class Utils {

	/**
	 * A value that StringUtils.isEmpty rejects, such as null, comes back as "", so the result is
	 * safe to concatenate or display.
	 */
	public static String getEmptyStr(String source) {
		if (StringUtils.isEmpty(source)) {
			source = "";
		}
		return source;
	}

	public static String getStatusStr(String status) {
		String title = "";
		// A Java switch on a null String throws, so status must be non-null, and an unrecognised
		// code returns "".
		switch (status) {
			case "S":
			case "D":
				title = "申请中";
				break;
			case "A":
			case "P":
				title = "还款中";
				break;
			case "T":
				title = "已转让";
				break;
			case "E":
				title = "已结清";
				break;
			case "R":
				title = "审核拒绝";
				break;
            case "YQWH":
                title = "逾期未还";
                break;
		}
        return title;
	}

    public static String getReviewStatusStr(String status) {
        String title = "";
        switch (status) {
            case "S":
                title = "订单审核中";
                break;
            case "D":
                title = "订单已审核";
                break;
        }
        return title;
    }

    public static String getTransStatus(String status) {
        String title = "";
        switch (status) {
            case "YWC":
                title = "已完成";
                break;
            case "ZRZ":
                title = "转让中";
                break;
            case "SQZ":
                title = "待审核";
                break;
            case "YQX":
                title = "已取消";
                break;
            case "YJJ":
                title = "已拒绝";
                break;
        }
        return title;
    }

	/**
	 * The empty check comes before the switch so that null returns "" instead of throwing.
	 */
	public static String getLoanTitle(String loanType) {
		String title = "";
		if (StringUtils.isEmpty(loanType)) {
			return title;
		}
		switch (loanType) {
			case "C":
				title = "零花贷申请";
				break;
			case "G":
				title = "商品白条申请";
				break;
			case "XJD":
				title = "零花钱申请";
				break;
		}
		return title;
	}

	public static void setTypeFlag(TextView flag, String type) {
		// An unknown type keeps the view's current background but still sets its text to ""
		// through getTypeName.
		switch (type) {
			case "C":
				flag.setBackgroundResource(R.drawable.bg_order_type3);
				break;
			case "G":
				flag.setBackgroundResource(R.drawable.bg_order_type2);
				break;
			case "XJD":
				flag.setBackgroundResource(R.drawable.bg_order_type1);
				break;
		}
		flag.setText(getTypeName(type));
	}
    public static void setTransTypeFlag(TextView flag, String type) {
        switch (type) {
            case "C":
                flag.setBackgroundResource(R.drawable.bg_order_type3);
                break;
            case "G":
                flag.setBackgroundResource(R.drawable.bg_order_type2);
                break;
            case "XJD":
                flag.setBackgroundResource(R.drawable.bg_order_type1);
                break;
        }
        // The transfer badge adds a suffix to the type name, for example "G" becomes "商品白条 · 转".
        // An unknown type shows only " · 转".
        flag.setText(getTypeName(type)+" · 转");
    }

	public static String getTypeName(String type) {
		String title = "";
		if (StringUtils.isEmpty(type)) {
			return title;
		}
		switch (type) {
			case "C":
				title = "零花贷";
				break;
			case "G":
				title = "商品白条";
				break;
			case "XJD":
				title = "零花钱";
				break;
		}
		return title;
	}

	public static int getTypeColor(Context context, String type) {
		// The dark default is returned for empty types and for any type that no case matches.
		int color = context.getResources().getColor(R.color.main_text_color_dark11);
		if (StringUtils.isEmpty(type)) {
			return color;
		}
		switch (type) {
			case "C":
				color = context.getResources().getColor(R.color.main_text_color_red);
				break;
			case "G":
				color = context.getResources().getColor(R.color.main_text_color_yellow);
				break;
			case "XJD":
				color = context.getResources().getColor(R.color.colorMain);
				break;
		}
		return color;
	}

	public static String getOrderTypeButtonStr(String type) {
		String title = "";
		if (StringUtils.isEmpty(type)) {
			return title;
		}
		switch (type) {
			case "C":
				title = "办理零花贷";
				break;
			case "G":
				title = "办理商品白条";
				break;
			case "XJD":
				title = "办理零花钱";
				break;
		}
		return title;
	}

	public static String getRepayWay(String type) {
		String title = "";
		if (StringUtils.isEmpty(type)) {
			return title;
		}
		switch (type) {
			case "C":
			// C and G share the same wording, which matches the divide-by-12 rate they share in
			// getPerRate.
			case "G":
				title = "每月等本等息";
				break;
			case "XJD":
				title = "到期还清";
				break;
		}
		return title;
	}

	public static double getPerRate(String type, String baseRate) {
		double actRate = 0.0;
		// C and G divide the base rate by 12, and XJD divides it by 360. For example, "0.18" gives
		// 0.015 for C and 0.0005 for XJD, while any other type gives 0.0.
		switch (type) {
			case "C":
			case "G":
				actRate = StringUtils.parseDouble(baseRate) / 12;
				break;
			case "XJD":
				actRate = StringUtils.parseDouble(baseRate) / 360;
				break;
		}
		return actRate;
	}

	public static float getWithDrawFee(String amount) {
		float amt = StringUtils.parseFloat(amount);
		// The fee is 0.6% of the amount plus a fixed 2, so "1000" gives 6 + 2 = 8.0, computed in
		// float.
		return amt * 0.006f + 2;
	}
}
