/*
 * Pairs a map of OkHttp request bodies, keyed by String, with a list of FileForm entries, so both
 * can travel as one object. Both are null until set and are returned as stored.
 */
package com.garrolio.zg.model;

import com.garrolio.zg.net.FileForm;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

public class RxParamsEntity {

    private Map<String, RequestBody> requestBodyMap;
    private ArrayList<FileForm> tempForms;

    public ArrayList<FileForm> getTempForms() {
        return tempForms;
    }

    public void setTempForms(ArrayList<FileForm> tempForms) {
        this.tempForms = tempForms;
    }

    public Map<String, RequestBody> getRequestBodyMap() {
        return requestBodyMap;
    }

    public void setRequestBodyMap(Map<String, RequestBody> requestBodyMap) {
        this.requestBodyMap = requestBodyMap;
    }
}
