/*
 * Checks BankUtils.getBankNameByNum. Known card starts name their bank, spaces inside the number
 * are accepted, and an unknown start, the five-digit 62220, or null give null.
 */
package com.valdelix.mylibrary.utils;

import org.junit.Test;

import static org.junit.Assert.*;

public class BankUtilsTest {

    // AddBankCardFragment names the bank from the typed card number.
    @Test
    public void bankNameFromCardPrefix() {
        assertEquals("中国工商银行", BankUtils.getBankNameByNum("6222021234567890123"));
        assertEquals("招商银行", BankUtils.getBankNameByNum("6225 8812 3456 7890"));
        assertEquals("中国银行", BankUtils.getBankNameByNum("621661"));
        assertNull(BankUtils.getBankNameByNum("1234567890123456"));
        assertNull(BankUtils.getBankNameByNum("62220"));
        assertNull(BankUtils.getBankNameByNum(null));
    }
}
