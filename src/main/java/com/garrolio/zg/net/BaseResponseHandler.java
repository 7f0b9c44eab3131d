/*
 * Turns Retrofit string callbacks into two outcomes for subclasses: onRequestSuccess with the
 * message, or onRequestFailure with a code and message. Transport failures and bodies that Gson
 * cannot parse both report code -1000; otherwise the code field of the JSON body decides. A code
 * of 200 also stores any returned session id in the app cache under key_session_id, where
 * MainRetrofit's interceptor reads it into the Cookie header of later requests. Code 1030
 * additionally logs the user out and reopens the login page.
 */
package com.garrolio.zg.net;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.NetworkUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PageManager;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.CacheManager;
import com.garrolio.zg.utils.UserCache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseResponseHandler implements Callback<String> {
    /**
     * Request parameters supplied by the caller and used only in log lines; if never set, they are
     * logged as null.
     */
    private String paramsStr;

    public void setParamsStr(String paramsStr) {
        this.paramsStr = paramsStr;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        String url = call.request().url().toString();
        // An error body takes priority over the normal body, and a null body becomes a fixed text
        // that then goes through the same parsing as any other payload.
        handleResponse(url, response.errorBody() != null ? ResponseUtils.getErrorContent(response)
                : (response.body() == null ? "response body is null" : (response.body())));
    }

    @Override
    public void onFailure(Call<String> call,Throwable t) {
        String url = call.request().url().toString();
        String errorMsg;
        LogUtils.e("RESPONSE_NOTHING[" + url + "][" + paramsStr + "] -->" + t.getMessage());
        // Only the no-network case shows a toast; both cases end in onRequestFailure with -1000
        // and the chosen message.
        if (NetworkUtils.isNetWorkAvailable(AppContext.getInstance())) {
            errorMsg = "您的网络较差，请稍后再试";
        } else {
            errorMsg = "您当前无可用网络";
            AppContext.showToast(errorMsg);
        }
        onRequestFailure(-1000, errorMsg);
    }

    /**
     * 返回的response成功时，对返回的数据进行统一处理
     */
    private void handleResponse(String url, String responseStr) {
        try {
            Gson gson = new Gson();
            BaseResponse baseResponse = gson.fromJson(responseStr, BaseResponse.class);
            // Gson returns null for an empty string, for example when getErrorContent could not
            // read the error body, so that case is sent to the catch below and reported as -1000
            // with an empty message.
            if (baseResponse == null) {
                // an empty body
                throw new JsonSyntaxException("empty response");
            }
            String msg = "";
            // The body is parsed a second time as a generic JSON object so msg can be read from
            // the raw JSON whatever its type.
            JsonElement msgElement = gson.fromJson(responseStr, JsonObject.class).get("msg");
            if (msgElement != null) {
                // The text of a string value; an object, array or number value is passed on as
                // JSON text.
                msg = msgElement.isJsonPrimitive() ? msgElement.getAsString() : msgElement.toString();
            }
            if (baseResponse.getCode() == 200) {
                if (StringUtils.isNotEmpty(baseResponse.getSessionId())) {
                    AppContext.getACache().put("key_session_id", baseResponse.getSessionId());
                }
                LogUtils.i("RESPONSE_SUCCESS[" + url + "][" + paramsStr + "] -->" + msg);
                onRequestSuccess(msg);
            } else {
                LogUtils.e("RESPONSE_ERROR[" + url + "][" + paramsStr + "] -->" + responseStr);
                // The subclass is notified before the code-specific handling below, so its failure
                // callback runs while the current activities are still open.
                onRequestFailure(baseResponse.getCode(), msg);
                switch (baseResponse.getCode()) {
                    case 1030: {
                        String phone = "";
                        // The phone is read before the user cache is cleaned and passed to the
                        // login page as the phone extra, or left empty when no user was cached.
                        UserEntity user = UserCache.getUserEntity();
                        if (user != null) {
                            phone = user.getPhone();
                        }
                        //清空登录信息
                        CacheManager.cleanUserCache();
                        //跳转到登录页
                        Activity curActivity = PageManager.get().currentActivity();
                        // With no current activity there is no context to start the login page
                        // from, so only the cleanup and the finishing of activities happen.
                        if (curActivity != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            UIHelper.showSimpleBack(curActivity, SimpleBackPage.LOGIN, bundle);
                        }
                        //关闭所有的activity
                        PageManager.get().finishAllActivity();
                        break;
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            LogUtils.e("RESPONSE_ERROR[" + url + "][" + paramsStr + "] -->" + responseStr);
            // Here the raw response text becomes the failure message, not the msg field.
            onRequestFailure(-1000, responseStr);
        }
    }

    public abstract void onRequestSuccess(String msg);

    public abstract void onRequestFailure(int errorCode, String msg);
}
