/*
 * Callback contract for the three outcomes of an HTTP request, each receiving an FyHttpResponse.
 */
package com.garrolio.zg.common.pay.http;

public interface FyHttpInterface {

    /** 请求成功 */ void requestSuccess(FyHttpResponse response);

    /** 返回失败 */ void requestFailed(FyHttpResponse response);

    /** 执行异常 */ void executeFailed(FyHttpResponse response);
}
