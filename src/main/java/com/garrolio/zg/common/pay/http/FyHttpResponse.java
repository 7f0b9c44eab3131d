package com.garrolio.zg.common.pay.http;

/**
 * A gateway reply: the children of the reply's root element (RCd, RDesc, OrderId ...). For a
 * request that did not complete it holds only RCd and RDesc describing the error.
 */
public class FyHttpResponse {
    private FyXmlNodeData xml;

    /**
     * Package-private, so responses are created only within this package.
     */
    FyHttpResponse(FyXmlNodeData xml) {
        this.xml = xml;
    }

    public FyXmlNodeData getXml() {
        return xml;
    }
}
