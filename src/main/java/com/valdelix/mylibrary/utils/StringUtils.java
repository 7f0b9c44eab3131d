/*
 * Static text and number helpers for an Android app. They do exact decimal arithmetic on floats
 * and numeric strings through BigDecimal, parse leniently with a fallback of 0, and format
 * amounts, percentages and sizes to fixed patterns. They also run regex checks on phone, ID and
 * password input, mask ID numbers, phone numbers, names and card numbers, and map bank names to
 * mipmap resource ids. Every method is static and no mutable state is kept; the pattern constants,
 * isEmpty/isNotEmpty and parseDouble are shared by the other helpers. The parse helpers log
 * failures through LogUtils instead of throwing, but methods that call Double.parseDouble or new
 * BigDecimal directly still throw on bad text.
 */
package com.valdelix.mylibrary.utils;

import android.text.TextUtils;

import com.valdelix.mylibrary.R;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {


	/* 手机号的规定:第一位为"1",第二位为"3,4,5,7,8其中一位",其余为0-9的数字 */
	public static final String MOBILE = "^[1][3,4,5,7,8][0-9]{9}$";
	/**
	 * Matches 18 characters: a six-digit region starting 1-9, a four-digit year starting 1-9, a
	 * month field of 01 to 12, a day field, three digits, and a final digit or uppercase X.
	 */
	public static final String ID_CARD = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
	//6到20位
	public static final String PASS_WORD = "^.{6,20}$";
	//等于6位的密码
	public static final String PASS_6WORD = "^.{6}$";
	
	/**
	 * 浮点数相加
	 * @param f1
	 * @param f2
	 * @param newScale 保留小数位数
	 * @return
	 */
    public static float floatAdd(float f1,float f2,int newScale){
        // BigDecimal.valueOf widens the float to double, so 1.2f enters as 1.2000000476837158. The
        // setScale rounding drops that tail, e.g. floatAdd(1.2f, 3.45f, 1) sums to about 4.6500001
        // and returns 4.7.
        BigDecimal b1 = BigDecimal.valueOf(f1);
        BigDecimal b2 = BigDecimal.valueOf(f2);
        return b1.add(b2).setScale(newScale,BigDecimal.ROUND_HALF_UP).floatValue();
    }
	
    /**
     * 浮点数相减
     * @param f1
     * @param f2
     * @param newScale 保留小数位数
     * @return
     */
    public static float floatMinus(float f1,float f2,int newScale){
        BigDecimal b1 = BigDecimal.valueOf(f1);
        BigDecimal b2 = BigDecimal.valueOf(f2);
        return b1.subtract(b2).setScale(newScale,BigDecimal.ROUND_HALF_UP).floatValue();
    }
    
	
    /**
     * 两个数相除，并保留newScale位小数
     * 
     * @param   ff1
     * @param   ff2
     * @param   newScale 保留0为表示为整数
     * @return  两个参数的商
     */
    public static float floatDivide(String ff1, String ff2, int newScale) {
        // Only a negative scale is rejected, before any parsing; scale 0 yields a whole-number
        // quotient.
        if (newScale < 0)
        {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        float divR = 0;
        // A null or empty operand returns 0 without dividing. Non-numeric text makes the
        // BigDecimal constructor throw NumberFormatException, and a zero divisor makes divide
        // throw ArithmeticException.
        if(!isEmpty(ff1)&&!isEmpty(ff2)){
        	BigDecimal b1 = new BigDecimal(ff1);
            BigDecimal b2 = new BigDecimal(ff2);
            // Rounding happens inside divide at newScale, e.g. "10"/"3" at scale 2 gives 3.33 and
            // "2"/"3" at scale 0 gives 1.
            divR = b1.divide(b2, newScale, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return divR;
    }
    /**
     * 乘法运算
     * @param ff1
     * @param ff2
     * @param newScale 小数位
     * @return float
     */
    public static float floatMultiply(String ff1, String ff2, int newScale) {
        if (newScale < 0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        float product = 0;
        if(!isEmpty(ff1)&&!isEmpty(ff2)){
        	BigDecimal b1 = new BigDecimal(ff1);
            BigDecimal b2 = new BigDecimal(ff2);
            // Rounds half up after an exact product, e.g. "0.0455" times "100.0" is 4.55000, which
            // becomes 4.6 at scale 1.
            product = b1.multiply(b2).setScale(newScale, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return product;
    }
    
    /**
     * 判断版本是否有更新
     * @param v1
     * @param v2
     * @return
     */
    public static boolean hasNewVersion(String v1, String v2){
    	boolean hasNew = false;
    	// Returns false when either string is null or empty, or when both are identical text. A
    	// part that Double.valueOf cannot parse throws NumberFormatException.
    	if(isNotEmpty(v2) && isNotEmpty(v1) && !equals(v2,v1)){
    		// The versions are compared part by part, a missing part counting as 0, so "1.10" is
    		// newer than "1.9".
    		String[] parts2 = v2.split("\\.");
        	String[] parts1 = v1.split("\\.");
    		LogUtils.i("最新版本:"+v2+"/当前版本:"+v1);
    		// The first differing part decides the result, e.g. "2.0.1" against "2.0" compares
    		// 2=2, 0=0, then 1>0, so it returns true. "1.0" against "1" finds no difference and
    		// returns false.
    		for(int i = 0; i < Math.max(parts2.length, parts1.length); i++){
    			double part2 = i < parts2.length ? Double.valueOf(parts2[i]) : 0;
    			double part1 = i < parts1.length ? Double.valueOf(parts1[i]) : 0;
    			if(part2 != part1){
    				hasNew = part2 > part1;
    				break;
    			}
    		}
    	}
    	return hasNew;
    }
    
    /***
     * 得到推荐码6位ID 前面补0
     * @param userId
     * @return
     */
    public static String createInviteCode(String userId){
    	String tempId = userId;
    	// userId.length() does not change inside the loop, so exactly 6-length zeros are
    	// prepended, e.g. "42" becomes "000042". Ids of six or more characters come back as given.
    	for (int i = 0; i < 6-userId.length(); i++) {
    		tempId = "0"+tempId;
		}
    	return tempId;
    }
    
    /**
     * 判断是否由字母和数字组成
     * @param str
     * @return
     */
	public static boolean isLetterDigit(String str) {
	    boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
	    boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母

	    // Both flags must be set, and the regex then rejects anything outside ASCII letters and
	    // digits, since Character.isLetter also accepts non-ASCII letters. So "abc123" passes
	    // while "abcdef" and "ab-12" fail.
	    for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
	    
	       if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
	          isDigit = true;
	       }
	       if (Character.isLetter(str.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
	          isLetter = true; 
	       }
	    }
	    String regex = "^[a-zA-Z0-9]+$";
	    return isDigit && isLetter && str.matches(regex);
	}
	
	/**
	 * 去掉字符串中的 指定字符
	 * @param str 被减的字符串
	 * @param symbol 需要去掉的字符
	 * @return
	 */
	public static String removeSymbol(String str, String symbol){
		// Null or empty input gives "" rather than null; every occurrence of symbol is removed,
		// and an empty symbol leaves str as it is.
		if(isEmpty(str)){
			str = "";
		}else{
			if(!isEmpty(symbol)){
				str = str.replace(symbol, "");
			}
		}
		return str;
	}

	/**
	 * 字符串转int
	 * @param s
	 * @return
	 */
	public static int parseInt(String s){
		// Null, empty or unparsable text all give 0, so the result cannot tell them apart from
		// "0". The three parsers below follow the same rule.
		int num = 0;
		try {
			if(isNotEmpty(s)){
				num = Integer.parseInt(s);
			}
		} catch (Exception e) {
			LogUtils.e("number format exception:"+s);
		}
		return num;
	}
	
	/**
	 * 字符串转long
	 * @param s
	 * @return
	 */
	public static long parseLong(String s){
		long num = 0;
		try {
			if(isNotEmpty(s)){
				num = Long.parseLong(s);
			}
		} catch (Exception e) {
			LogUtils.e("number format exception:"+s);
		}
		return num;
	}
	
	/**
	 * 字符串转double
	 * @param s
	 * @return
	 */
	public static double parseDouble(String s){
		double num = 0;
		try {
			if(isNotEmpty(s)){
				num = Double.parseDouble(s);
			}
		} catch (Exception e) {
			LogUtils.e("number format exception:"+s);
		}
		return num;
	}
	
	/**
	 * 字符串转float
	 * @param s
	 * @return
	 */
	public static float parseFloat(String s){
		float num = 0;
		try {
			if(isNotEmpty(s)){
				num = Float.parseFloat(s);
			}
		} catch (Exception e) {
			LogUtils.e("number format exception:"+s);
		}
		return num;
	}
	
	/**
	 * @Description 格式化金额
	 * @param amount 单位分
	 * @return String
	 */ 
	public static String formatHundred(String amount){
		// The amount is in fen and is divided by 100: "12345" gives "123.45", and "5" gives "0.05"
		// because of the minimum of one integer digit. Unparsable input gives "0.00".
		double p1 = parseDouble(amount);
		double result = p1/100;
		NumberFormat formater = new DecimalFormat( "####.00");
        formater.setMinimumIntegerDigits(1);
        return formater.format(result);
	}
	
	public static String formatTenThousands(String amount) {
		double p1 = parseDouble(amount);
		// Divides by 10000, e.g. "125000" gives "12.50". DecimalFormat rounds half-even by
		// default, unlike the BigDecimal helpers above.
		double result = p1 / 10000;
		NumberFormat formater = new DecimalFormat("####.00");
		formater.setMinimumIntegerDigits(1);
		return formater.format(result);
	}
	
	/**
	 * 小数转百分比（百分数形式）
	 * @param rate
	 * @return
	 */
	public static String toPercentStr(String rate) {
		double p1 = parseDouble(rate);
		double result = p1 * 100;
		// "0.5" gives "50.00"; no percent sign is added here.
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(result);
	}
	
	//小数乘以100并保留一位小数，后加百分号
	public static String formatPercentStr2(String rateFloat) {
		// The text is the float's toString plus "%", e.g. "0.0455" gives "4.6%". Null or empty
		// input gives "0.0%" because floatMultiply returns 0.
		return floatMultiply(rateFloat, "100.0", 1) + "%";
	}
	
	//0.0455550
	public static String removeDot(String num) {
		if (isNotEmpty(num)) {
			// Trims only when a dot appears after the first character. "0.0455550" becomes
			// "0.045555" and "2.000" becomes "2", while ".5" and "100" are left as they are. The
			// anchored lazy pattern still removes the whole trailing run of zeros.
			if (num.indexOf(".") > 0) {
				// 正则表达
				num = num.replaceAll("0+?$", "");// 去掉后面无用的零 4555
				num = num.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
			}
		}
		return num;
	}
	
	/**
	 * 格式化短信验证码的长度
	 * 
	 * @param msgCode
	 *            验证码
	 * @return boolean
	 */
	public static boolean isMsgCode(String msgCode) {
		// Any four characters pass; the content is not checked.
		if (isEmpty(msgCode) || msgCode.length() != 4) {
			return false;
		}

		return true;
	}
	
	/**
	 * @Description 判断是否为手机号
	 * @param phoneNum
	 * @return boolean
	 */
	public static boolean isPhoneNum(String phoneNum) {
		// Pattern.matches compiles MOBILE on each call and requires the whole string to match; a
		// null argument throws NullPointerException.
		return Pattern.matches(MOBILE, phoneNum);
	}

	/**
	 * 判断是否身份证号
	 */
	public static boolean isIdCard(String idCard){
		return Pattern.matches(ID_CARD, idCard);
	}
	/**
	 * 校验密码位数
	 */
	public static boolean isPassword(String password){
		return Pattern.matches(PASS_WORD, password);
	}
	/**
	 * 校验密码位数
	 */
	public static boolean is6Password(String password){
		return Pattern.matches(PASS_6WORD, password);
	}

	/***
	 * 是否不为空
	 * @param s
	 * @return
	 */
	public static boolean isNotEmpty(String s){
		// length()<=0 can only be true at length 0, so this is a null-or-empty test.
		return !(s==null || s.length()<=0);
	}
	
	/**
	 * 是否为空
	 * @param s
	 * @return
	 */
	public static boolean isEmpty(String s){
		return s==null || s.length()<=0;
	}
	
	/**
	 * 两个字符串是否相等
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean equals(String str1,String str2){
		// Two nulls count as equal; a null and a non-null never do.
		return str1==null ? str2==null : str1.equals(str2);
	}

	/**
	 * 格式化金额 固定保留两位小数 type: 0:256.00 1:256,123.23
	 * 
	 * @param s
	 * @param type
	 * @return String
	 */
	public static String formatAmount(String s, int type) {
		String result = "";
		// A type other than 0 or 1 returns "".
		switch (type) {
		case 0:
			result = formatAmountDefault(s);
			break;

		case 1:
			result = formatAmountWithComma(s);
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * @Description 格式化数字 format e.g. #,###.00
	 * @param s
	 *            金额字符串
	 * @return String
	 */
	public static String formatAmountWithComma(String s) {
		if (s == null || s.length() < 1) {
			return "";
		}
		// length is fixed at 2, so the pattern built is "###,###.00##", with two to four decimals.
		// For example, "1234567.5" gives "1,234,567.50" and "3.14159" gives "3.1416".
		int length = 2;
		NumberFormat formater = null;
		// Double.parseDouble throws on non-numeric text, unlike the lenient parseDouble helper.
		double num = Double.parseDouble(s);
		if (length == 0) {
			formater = new DecimalFormat("###,###");

		} else {
			StringBuffer buff = new StringBuffer();
			buff.append("###,###.00");
			for (int i = 0; i < length; i++) {
				buff.append("#");
			}
			formater = new DecimalFormat(buff.toString());
			formater.setMinimumIntegerDigits(1);
		}

		return formater.format(num);
	}
	
	
	/**
	 * @Description 格式化金额 0.00
	 * @return String
	 */
	public static String formatAmountDefault(String s){
		if(isEmpty(s)){
			return "";
		}
		double num = Double.parseDouble(s);
		// Always two decimals with at least one integer digit: "256" gives "256.00" and "0.5"
		// gives "0.50".
		NumberFormat formater = new DecimalFormat( "####.00");
        formater.setMinimumIntegerDigits(1);
        return formater.format(num);
	}
	
	//身份证、电话及用户名称等隐藏字符串
	public static String formatCertNum(String certNo) {
		String temp = "";
		if (certNo == null || "".equals(certNo)) {
			return temp;
		}
		int len = certNo.length();
		// Only 18-character values are masked: four kept, ten stars, four kept, still 18 long. Any
		// other length comes back unchanged.
		if (len == 18) {
			temp = certNo.substring(0, 4) + "**********"+ certNo.substring(len - 4, len);
		} else {
			temp = certNo;
		}
		return temp;
	}
	public static String formatMobile(String mobile) {
		String temp = "";
		if (mobile == null || "".equals(mobile)) {
			return temp;
		}
		int len = mobile.length();
		// An 11-character value keeps its first three and last four, e.g. "12345678901" becomes
		// "123****8901"; other lengths are returned as given.
		if (len == 11) {
			temp = mobile.substring(0, 3) + "****" + mobile.substring(len - 4, len);
		} else {
			temp = mobile;
		}
		return temp;
	}
	public static String formatUserName(String name) {
		if (isEmpty(name)) {
			return "";
		}
		int len = name.length();
		// Lengths 2 to 6 keep a prefix of 1, 1, 2, 2 or 3 characters followed by stars. From
		// length 7 on, the result is always the first three characters plus four stars.
		if (len == 1) {
			return name;
		}
		String fname = null;
		if (len == 2) {
			fname = name.substring(0, 1) + "*";
		}else if (len == 3) {
				fname = name.substring(0, 1) + "**";
		}else if (len == 4) {
			fname = name.substring(0, 2) + "**";
		}else if (len == 5) {
			fname = name.substring(0, 2) + "***";
		}else if (len == 6) {
			fname = name.substring(0, 3) + "***";
		}else{
			fname = name.substring(0, 3) + "****";
		}
		return fname;
	}
	
	
	
	
	// 身份证合法性验证
	public static boolean checkIdCard(String idCard) {
		// Accepts 15 to 18 characters: a nonzero digit, 13 to 16 digits, then one ASCII letter or
		// digit.
		String regex = "[1-9]\\d{13,16}[a-zA-Z0-9]{1}";

		return Pattern.matches(regex, idCard);
	}

	/**
	 * 检验是否含有字母
	 * 
	 * @param text
	 * @return 
	 */
	public static boolean isContainsLetter(String text) {
		String pattern = "[a-zA-Z]";
		Pattern p = Pattern.compile(pattern);
		// find looks anywhere in the text, so a single ASCII letter is enough.
		Matcher m = p.matcher(text);
		return m.find();
	}

	/**
	 * 根据长度转化单位
	 * 
	 * @param length
	 * @return
	 */
	public static String bytes2MB(long length) {
		// Divides by 1024 twice, so 1048576 gives "1.00" and 524288 gives "0.50".
		double result = (double) length / 1024 / 1024;
		NumberFormat formater = new DecimalFormat("####.00");
		formater.setMinimumIntegerDigits(1);
		return formater.format(result);
	}

	/**
	 * 根据银行名称获取资源id
	 * 
	 * @param bankName
	 * @return
	 */
	public static int getBankIcon(String bankName) {

		// Checks run in order and the first substring match wins; a name matching none gets the
		// default icon, and a null name throws.
		if (bankName.contains("中国农业银行")) {
			return R.mipmap.ic_bank_nongye;
		} else if (bankName.contains("中国工商银行")) {
			return R.mipmap.ic_bank_gongshang;
		} else if (bankName.contains("中国银行")) {
			return R.mipmap.ic_bank_zhongguoyinhang;
		} else if (bankName.contains("中国建设银行")) {
			return R.mipmap.ic_bank_jianshe;
		} else if (bankName.contains("中国光大银行")) {
			return R.mipmap.ic_bank_guangda;
		} else if (bankName.contains("招商银行")) {
			return R.mipmap.ic_bank_zhaoshang;
		} else if (bankName.contains("交通银行")) {
			return R.mipmap.ic_bank_jiaotong;
		} else if (bankName.contains("华夏银行")) {
			return R.mipmap.ic_bank_huaxia;
		} else if (bankName.contains("民生银行")) {
			return R.mipmap.ic_bank_minsheng;
		} else if (bankName.contains("浦发银行")) {
			return R.mipmap.ic_bank_pufa;
		} else if (bankName.contains("广东发展银行")) {
			return R.mipmap.ic_bank_guangfa;
		} else if (bankName.contains("中信银行")) {
			return R.mipmap.ic_bank_zhongxin;
		} else if (bankName.contains("平安银行")) {
			return R.mipmap.ic_bank_pingan;
		} else if (bankName.contains("中国邮政储蓄银行")) {
			return R.mipmap.ic_bank_youzheng;
		} else if (bankName.contains("上海银行")) {
			return R.mipmap.ic_bank_shanghai;
		} else if (bankName.contains("北京银行")) {
			return R.mipmap.ic_bank_beijing;
		} else {
			return R.mipmap.ic_bank_yinhang;// 默认图标
		}
	}

	/*****
	 * 格式化显示银行卡号 **** **** **** ***7 788
	 * 
	 * @param num
	 * @return
	 */
	public static String formatBankNum(String num) {
		// Only inputs of 19 or more characters are rewritten, and the last four are shown as one
		// and then three, e.g. a number ending "1234" gives "**** **** **** ***1 234". Shorter
		// input is returned unchanged.
		if (num.length() >= 19) {
			String lastStr1 = num.substring(num.length() - 4, num.length() - 3);
			String lastStr2 = num.substring(num.length() - 3, num.length());
			num = "**** **** **** ***" + lastStr1 + " " + lastStr2;
		}
		return num;
	}
	/**
	 * 全角转半角
	 * @param input String.
	 * @return 半角字符串
	 */
	public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {//全角空格
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms U+FF01..U+FF5E map to ASCII 0x21..0x7E by subtracting 0xFEE0
            // (65248); e.g. a full-width 'A' (65313) becomes 'A' (65). The bounds 65280 (U+FF00)
            // and 65375 (U+FF5F) are exclusive, so U+FF01 and U+FF5E are converted too.
            if (c[i] > 65280 && c[i] < 65375) {//其他全角字符 
                c[i] = (char) (c[i] - 65248);
            }
        }
        // Characters outside both handled ranges pass through unchanged.
        return new String(c);
    }
	
	/**
	 * 是否是 url和html
	 * @param str
	 * @return 
	 */
	public static boolean isUrlOrHtml(String str){
		// The prefix check is case-sensitive; "https" also starts with "http".
		return str.startsWith("http") || str.contains("html");
	}
	
	/**
	 * URL解码
	 */
	public static String decodeUrl(String _str){
		String str = "";
		try {
			// "+" decodes to a space and %XX sequences are read as UTF-8; if decoding throws, the
			// trace is printed and "" is returned.
			str = URLDecoder.decode(_str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	/**
	 * 证件号码格式化隐藏证件号码
	 * @param certNo
	 * @return
	 */
	public static String markCerNum(String certNo){
		String temp = "";
		// Same masking as formatCertNum, except that empty input goes on to the length check and
		// comes back as "".
		if(certNo == null){
			return temp;
		}
		int len = certNo.length();
		if(len == 18){
			temp = certNo.substring(0, 4) + "**********" + certNo.substring(len-4, len);
		}else{
			temp = certNo;
		}
		return temp;
	}
	
	/**
	 * 银行卡格式化
	 * @param num
	 * @return
	 */
	public static String markBankCard(String num){
		String temp = "";
		if(num == null){
			return temp;
		}
		int len = num.length();
		// Keeps the first and last four characters and puts one star for each middle character, so
		// a 16-character card gives four kept, eight stars, four kept. Inputs under 8 characters
		// are returned as given.
		if(len >= 8){
			String midStr = num.substring(4, len-4);
			temp = num.substring(0, 4);
			for (int i = 0; i < midStr.length(); i++) {
				temp += "*";
			}
			temp += num.substring(len-4, len);
			num = temp;
		}
		return num;
	}
	
	/**
	 * 电话号码隐藏
	 * @param mobile
	 * @return
	 */
	public static String markMobileNum(String mobile){
		String temp = "";
		// TextUtils.isEmpty treats null and "" alike; the masking matches formatMobile.
		if(TextUtils.isEmpty(mobile)){
			return temp;
		}
		int len = mobile.length();
		if(len == 11){
			temp = mobile.substring(0, 3) + "****" + mobile.substring(len-4, len);
		}else{
			temp = mobile;
		}
		return temp;
	}
	
	/**
	 * 姓名中间符号显示
	 * @param name
	 * @return
	 */
	public static String markUserName(String name){
		// Empty input gives "--" rather than "". Three or more characters keep only the first and
		// last with one star between, e.g. "abcd" becomes "a*d".
		if(TextUtils.isEmpty(name)){
			return "--";
		}
		int len = name.length();
		if(len == 1){
			return name;
		}
		
		String temp;
		if(len == 2){
			temp = name.substring(0, 1) + "*";
		}else{
			temp = name.substring(0, 1) + "*" + name.substring(len-1, len);
		}
		return temp;
	}
	
	 /***
     * 	根据银行名称，返回银行的LOGO
     * @param str
     * @return     
     */
    public static int getBankLogo(String str) {

        // Uses looser keywords than getBankIcon, so names containing "浦东发展", "广发" or "邮政" anywhere
        // also match. The first match in order wins.
        if (str.contains("农业银行")) {
            return R.mipmap.ic_bank_nongye;
        } else if (str.contains("工商银行")) {
            return R.mipmap.ic_bank_ic_bank_gongshang;
        } else if (str.contains("中国银行")) {
            return R.mipmap.ic_bank_zhongguoyinhang;
        } else if (str.contains("建设银行")) {
            return R.mipmap.ic_bank_jianshe;
        } else if (str.contains("光大银行")) {
            return R.mipmap.ic_bank_guangda;
        } else if (str.contains("招商银行")) {
            return R.mipmap.ic_bank_zhaoshang;
        } else if (str.contains("交通银行")) {
            return R.mipmap.ic_bank_jiaotong;
        } else if (str.contains("华夏银行")) {
            return R.mipmap.ic_bank_huaxia;
        } else if (str.contains("民生银行")) {
            return R.mipmap.ic_bank_minsheng;
        } else if (str.contains("浦发") || str.contains("浦东发展")) {
            return R.mipmap.ic_bank_pufa;
        } else if (str.contains("广东发展") || str.contains("广发")) {
            return R.mipmap.ic_bank_guangfa;
        } else if (str.contains("中信银行")) {
            return R.mipmap.ic_bank_zhongxin;
        } else if (str.contains("平安银行")) {
            return R.mipmap.ic_bank_pingan;
        } else if (str.contains("邮政")) {
            return R.mipmap.ic_bank_youzheng;
        }
        else if (str.contains("上海银行")){
        	return R.mipmap.ic_bank_shanghai;
        }
        else if (str.contains("北京银行")){
        	return R.mipmap.ic_bank_beijing;
        }
        else {
            return R.mipmap.ic_bank_yinhang;//默认图标
        }
    }
    
     
    
}
