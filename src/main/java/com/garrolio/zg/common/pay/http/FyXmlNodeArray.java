/*
 * A list of arbitrary objects whose getNode casts the element at an index to FyXmlNodeData.
 */
package com.garrolio.zg.common.pay.http;

import java.util.ArrayList;

public final class FyXmlNodeArray extends ArrayList<Object> {
    private static final long serialVersionUID = 6623000096444218849L;

    public FyXmlNodeData getNode(int index) {
        return (FyXmlNodeData) get(index);
    }
}
