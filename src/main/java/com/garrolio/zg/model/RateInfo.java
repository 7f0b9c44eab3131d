/*
 * Holds rate bounds as public String fields with no checks, so nothing ensures a min value stays
 * below its max.
 */
package com.garrolio.zg.model;

public class RateInfo {
    public Rate rate;

    public String cashMaxRate;
    public String cashMinRate;
    public String prodMaxRate;
    public String prodMinRate;
    public String xjdMaxRate;
    public String xjdMinRate;

    public class Rate{
        public String xjdRate;
        public String cashRate;
        public String prodRate;
    }
}
