/*
 * Unit tests of StringUtils helpers used across the app's forms and screens. They cover money
 * formatting to two decimals and float arithmetic rounded to a given scale. They also cover phone,
 * ID card, code and password rules, masking of numbers and names, version comparison and bank logo
 * lookup. Each expected value is an exact string or float, so any change in rounding, length
 * limits or masking width shows up at once.
 */
package com.valdelix.mylibrary.utils;

import com.valdelix.mylibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

// Robolectric only because some paths log through android.util.Log.
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    // Recharge, withdraw and order screens show money with two decimals.
    @Test
    public void formatAmountDefaultKeepsTwoDecimals() {
        assertEquals("5.00", StringUtils.formatAmountDefault("5"));
        assertEquals("0.50", StringUtils.formatAmountDefault(".5"));
        // 1234.567 rounds up at the third decimal to 1234.57.
        assertEquals("1234.57", StringUtils.formatAmountDefault("1234.567"));
    }

    // Rate setting and transfers convert rates through these without float drift.
    @Test
    public void rateArithmeticIsDecimalExact() {
        // A delta of 0f demands exactly the float of the decimal result; the last argument is the
        // number of decimals kept.
        assertEquals(0.3f, StringUtils.floatAdd(0.1f, 0.2f, 5), 0f);
        assertEquals(0.002f, StringUtils.floatMinus(0.012f, 0.01f, 5), 0f);
        assertEquals(4.55f, StringUtils.floatMultiply("0.0455", "100.0", 5), 0f);
        // 0.1 / 12 = 0.008333…, kept to five decimals as 0.00833.
        assertEquals(0.00833f, StringUtils.floatDivide("0.1", "12", 5), 0f);
        // An empty dividend counts as 0 instead of failing.
        assertEquals(0f, StringUtils.floatDivide("", "100.0", 5), 0f);
        try {
            StringUtils.floatDivide("1", "0", 5);
            fail();
        } catch (ArithmeticException expected) {
        }
    }

    // Login, registration and bank card forms.
    @Test
    public void phoneNumberRule() {
        assertTrue(StringUtils.isPhoneNum("13812345678"));
        // A second digit of 2 is refused, as are ten and twelve digits.
        assertFalse(StringUtils.isPhoneNum("12812345678"));
        assertFalse(StringUtils.isPhoneNum("1381234567"));
        assertFalse(StringUtils.isPhoneNum("138123456789"));
    }

    // Real-name authentication.
    @Test
    public void idCardRule() {
        assertTrue(StringUtils.isIdCard("11010519491231002X"));
        // A lowercase x is refused. 19491331 has month 13 and is refused. 17 characters are
        // refused.
        assertFalse(StringUtils.isIdCard("11010519491231002x"));
        assertFalse(StringUtils.isIdCard("110105194913310021"));
        assertFalse(StringUtils.isIdCard("11010519491231002"));
    }

    @Test
    public void codeAndPasswordLengthRules() {
        assertTrue(StringUtils.isMsgCode("1234"));
        assertFalse(StringUtils.isMsgCode("12345"));
        // Twenty characters pass, and five are too few.
        assertTrue(StringUtils.isPassword("abcdefghij0123456789"));
        assertFalse(StringUtils.isPassword("abcde"));
        assertTrue(StringUtils.is6Password("123456"));
        assertFalse(StringUtils.is6Password("1234567"));
    }

    @Test
    public void maskingHidesTheMiddle() {
        assertEquals("138****5678", StringUtils.markMobileNum("13812345678"));
        // The first four and last four stay, so 19 digits leave 11 stars.
        assertEquals("6222***********0123", StringUtils.markBankCard("6222021234567890123"));
        // Seven characters are too short to mask and come back unchanged.
        assertEquals("1234567", StringUtils.markBankCard("1234567"));
        // 18 characters keep four at each end, leaving 10 stars.
        assertEquals("1101**********002X", StringUtils.markCerNum("11010519491231002X"));
        assertEquals("--", StringUtils.markUserName(""));
        assertEquals("张*", StringUtils.markUserName("张三"));
        // Four characters keep the first and last with one star between them.
        assertEquals("欧*娜", StringUtils.markUserName("欧阳娜娜"));
    }

    // MainActivity's update check: hasNewVersion(installed, latest).
    @Test
    public void newVersionOnlyWhenLatestIsHigher() {
        assertTrue(StringUtils.hasNewVersion("1.0", "1.1"));
        // The second part decides before the third is reached, and 1 < 1.
        assertTrue(StringUtils.hasNewVersion("1.0.9", "1.1"));
        // Parts compare as numbers, not text, so 9 < 10 makes 1.10 newer.
        assertTrue(StringUtils.hasNewVersion("1.9", "1.10"));
        assertFalse(StringUtils.hasNewVersion("1.1", "1.0"));
        assertFalse(StringUtils.hasNewVersion("1.1", "1.1"));
        // An empty latest version is never reported as newer.
        assertFalse(StringUtils.hasNewVersion("1.1", ""));
    }

    // Longer bank names are matched before "中国银行", so they keep their own logo.
    @Test
    public void bankLogoMatchesMostSpecificName() {
        assertEquals(R.mipmap.ic_bank_zhongguoyinhang, StringUtils.getBankLogo("中国银行"));
        assertEquals(R.mipmap.ic_bank_ic_bank_gongshang, StringUtils.getBankLogo("中国工商银行"));
        assertEquals(R.mipmap.ic_bank_yinhang, StringUtils.getBankLogo("某某银行"));
    }
}
