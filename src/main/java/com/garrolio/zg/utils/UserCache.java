/*
 * Keeps the signed-in user in the app object cache under "key_user", alongside a boolean login
 * flag in preferences. login sets both. logout clears the flag and then hands off to
 * CacheManager.cleanUserCache, which removes the entity. isUserLogin needs both the flag and a
 * cached entity, and the update methods read, modify and write back the cached entity.
 */
package com.garrolio.zg.utils;

import com.valdelix.mylibrary.cache.AppPreferences;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.model.LoanInfo;
import com.garrolio.zg.model.UserEntity;

import java.util.ArrayList;

public class UserCache {

    /**
     * 登录
     * @param userEntity
     */
    public static void login(UserEntity userEntity) {
        setUserLoginFlag(true);
        saveUserEntity(userEntity);
    }

    /**
     * 登出
     */
    public static void logout() {
        setUserLoginFlag(false);
        CacheManager.cleanUserCache();
    }

    /**
     * 保存用户数据到缓存
     */
    public static void saveUserEntity(UserEntity userEntity) {
        // A null entity is ignored rather than stored, so saving null never clears an existing
        // user.
        if (userEntity != null) {
            AppContext.getACache().put("key_user", userEntity);
        }
    }

    /**
     * 获取用户数据
     */
    public static UserEntity getUserEntity() {
        return (UserEntity) AppContext.getACache().getAsObject("key_user");
    }

    public static void updateIndexTotal(String totalNum, String totalProfit) {
        // If getUserEntity yields null because no user is cached, the setter call throws, so call
        // this only while a user is logged in.
        UserEntity user = getUserEntity();
        user.setTotalNumCache(totalNum);
        user.setTotalProfitCache(totalProfit);
        saveUserEntity(user);
    }

    public static void updateIndexLoan(ArrayList<LoanInfo> pendingLoans) {
        UserEntity user = getUserEntity();
        user.setLoanCache(pendingLoans);
        saveUserEntity(user);
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isUserLogin() {
        // Both must hold, so a set flag with a missing cached entity still counts as logged out.
        return AppPreferences.getBoolean("key_user_login_flag", false) && getUserEntity() != null;
    }

    /**
     * 设置用户登录状态
     */
    private static void setUserLoginFlag(boolean userLoginFlag) {
        AppPreferences.putBoolean("key_user_login_flag", userLoginFlag);
    }
}
