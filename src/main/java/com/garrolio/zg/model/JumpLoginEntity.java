/*
 * Serializable holder for two ints, simpleBackValue and jumpType, both starting at 0 until set.
 */
package com.garrolio.zg.model;

import java.io.Serializable;

public class JumpLoginEntity implements Serializable {
    private int simpleBackValue;
    /**
     * At its default of 0, jumpType equals none of the JUMP_ codes in Constant, which run from 1
     * to 6.
     */
    private int jumpType;

    public int getSimpleBackValue() {
        return simpleBackValue;
    }

    public void setSimpleBackValue(int simpleBackValue) {
        this.simpleBackValue = simpleBackValue;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
