/*
 * Defines the JUMP_ integer codes 1 through 6, each distinct, so any of them can serve as a switch
 * label without clashing.
 */
package com.garrolio.zg.constant;

public class Constant {
    public static final int JUMP_SIMPLE_BACK = 1;
    public static final int JUMP_SIMPLE_BACK_BUNDLE = 5;
    public static final int JUMP_INVITE_FRIEND = 2;
    public static final int JUMP_MY_INVESTLIST = 3;
    public static final int JUMP_TRADE_RECODE = 4;
    public static final int JUMP_WEB = 6;

}
