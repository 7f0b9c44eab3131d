/*
 * Builds the shared form-field map for requests, adding userId only when a cached user exists and
 * always adding the fixed app field.
 */
package com.garrolio.zg.net;

import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.UserCache;

import java.util.HashMap;

public class BaseRequestParams extends HashMap<String, String> {
    public static BaseRequestParams create() {
        BaseRequestParams params = new BaseRequestParams();
        UserEntity user = UserCache.getUserEntity();
        if (user != null) {
            params.put("userId", user.getUid());
        }
        params.put("app", "android-qzg");
        return params;
    }
}
