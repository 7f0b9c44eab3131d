/*
 * Wraps each server endpoint in a static method that fills a parameter map and passes it to one of
 * two senders; no method returns a result, and replies arrive through the given
 * BaseResponseHandler. Plain calls go through request, which stores a brace-less JSON text of the
 * parameters on the handler and posts the map to the path prefixed with "/llf". Uploads go through
 * uploadFiles, with uploadFile wrapping a single file. uploadFiles re-encodes every image into a
 * temporary JPEG on an IO thread and builds multipart parts. It then sends them from the main
 * thread and deletes the temporary copies once the call succeeds or fails.
 */
package com.garrolio.zg.net;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.BitmapUtils;
import com.valdelix.mylibrary.utils.FileUtils;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.NetworkUtils;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.model.RxParamsEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *
 * 请求服务端接口的类
 *
 */

public class UserApi {

    // 利率设置
    public static void setRate(String prodRate, String cashRate, String xjdRate, BaseResponseHandler handler) {
        // The three rates are forwarded as the strings given; nothing here parses them or checks
        // their range.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("prodRate", prodRate);
        baseParams.put("cashRate", cashRate);
        baseParams.put("xjdRate", xjdRate);
        UserApi.request("/user/setRate", baseParams, handler);
    }

    // 充值请求
    public static void recharge(String orderId, String amt, BaseResponseHandler handler) {
        // Returns at once like every call through request; the server's answer reaches handler
        // later.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("orderId", orderId);
        baseParams.put("amt", amt);
        UserApi.request("/user/recharge", baseParams, handler);
    }

    // 获取消息列表
    public static void getMsgList(int from, int size, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        // Paging values go out as decimal text, so from=20 and size=10 become "20" and "10"; every
        // paged query below converts them the same way.
        baseParams.put("from", String.valueOf( from));
        baseParams.put("size", String.valueOf(size));
        UserApi.request("/msg/query", baseParams, handler);
    }


    // 通知服务端充值完成接口
    public static void notifyRecharge(String recId, String bsnId, BaseResponseHandler handler) {
        // Both ids are forwarded unchanged; the reply of /llf/user/notify comes back through
        // handler.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("recId", recId);
        baseParams.put("bsnId", bsnId);
        UserApi.request("/user/notify", baseParams, handler);
    }

    // 查询主账户余额
    public static void getBalance(BaseResponseHandler handler) {
        // Adds no fields of its own, so the body holds only what create() put into the map.
        BaseRequestParams baseParams = BaseRequestParams.create();
        UserApi.request("/account/balance", baseParams, handler);
    }


    // 查询当前版本信息
    public static void getUpdates(BaseResponseHandler handler) {
        // Built with the constructor instead of create(), as in setLoginPwd, so the map starts
        // from whatever the constructor gives. The app value is fixed.
        BaseRequestParams baseParams = new BaseRequestParams();
        baseParams.put("app", "zg");
        UserApi.request("/msg/getCurVersion", baseParams, handler);
    }
    // 获取消息验证码
    public static void getMsgCode(String phone, String type, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("phone", phone);
        baseParams.put("type", type);

        UserApi.request("/sms/send", baseParams, handler);
    }


    // 验证码注册
    public static void register(String phone, String code, BaseResponseHandler handler) {
        // Sends the same two fields as msgLogin; only the path differs.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("phone", phone);
        baseParams.put("code", code);
        UserApi.request("/user/register", baseParams, handler);
    }

    // 验证码登陆
    public static void msgLogin(String phone, String code, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("phone", phone);
        baseParams.put("code", code);
        UserApi.request("/user/login", baseParams, handler);
    }

    // 密码登陆
    public static void pwdLogin(String phone, String pwd, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("phone", phone);
        baseParams.put("pwd", pwd);
        UserApi.request("/user/pwd/login", baseParams, handler);
    }

    // 实名认证
    public static void realNameAuth(String userId, String name, String id, File idCardHandlePic, File idCardFrontPic,
                                    File idCardBackPic, BaseResponseHandler handler) {
        // The id text fields go as plain text parts beside the three images.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("userId", userId);
        baseParams.put("name", name);
        baseParams.put("id", id);

        // Keys and files are paired by index, so front, back and handle stay in the same order in
        // both lists even though the parameters arrive in another order.
        ArrayList<String> fileKeys = new ArrayList<>();
        fileKeys.add("idCardFrontPic");
        fileKeys.add("idCardBackPic");
        fileKeys.add("idCardHandlePic");
        ArrayList<File> files = new ArrayList<>();
        files.add(idCardFrontPic);
        files.add(idCardBackPic);
        files.add(idCardHandlePic);
        UserApi.uploadFiles("/user/verify", baseParams, fileKeys, files, handler);
    }


    // 设置登陆密码
    public static void setLoginPwd(String userId, String pwd, BaseResponseHandler handler) {
        // Uses the constructor rather than create(), unlike most methods here.
        BaseRequestParams baseParams = new BaseRequestParams();
        baseParams.put("pwd", pwd);
        baseParams.put("userId", userId);

        UserApi.request("/user/pwd/set", baseParams, handler);
    }


    // 绑定银行卡
    public static void bindCard(BaseRequestParams params, BaseResponseHandler handler) {

        // Nothing is added here, so the caller's map must already hold every field this endpoint
        // expects.
        UserApi.request("/bank/bind", params, handler);
    }


    // 解绑定银行卡
    public static void unbindCard(String code, BaseResponseHandler handler) {
        // Only the code is sent besides what create() put into the map.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("code", code);

        UserApi.request("/bank/unbind", baseParams, handler);
    }

    // 设置交易密码
    public static void setTradePwd(String pass, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("pass", pass);
        UserApi.request("/bank/pin/add", baseParams, handler);
    }

    // 修改交易密码

    public static void modifyTradePwd(String num, String phone, String pass, String code,
                                      BaseResponseHandler handler) {
        // Fields are put in a different order from the parameters; names, not positions, decide
        // what the server receives.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("pass", pass);
        baseParams.put("code", code);
        baseParams.put("num", num);
        baseParams.put("phone", phone);
        UserApi.request("/bank/pin/mod", baseParams, handler);
    }

    // 修改登陆密码
    public static void modifyLoginPwd(String pwd, String code, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("pwd", pwd);
        baseParams.put("code", code);
        UserApi.request("/user/pwd/mod", baseParams, handler);
    }

    // 提现
    public static void withdraw(String amt, String pass, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("amt", amt);
        baseParams.put("pass", pass);
        UserApi.request("/account/withdraw", baseParams, handler);
    }

    // 保存地址信息
    public static void saveAddressInfo(String detailAddress, String provinceId, String cityId, String townId,
                                       File img, BaseResponseHandler handler) {
        // The one image travels under the part name "file"; the four address fields become text
        // parts.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("detailAddress", detailAddress);
        baseParams.put("provinceId", provinceId);
        baseParams.put("cityId", cityId);
        baseParams.put("townId", townId);
        UserApi.uploadFile("/credit/saveAddressInfo", baseParams, "file", img, handler);
    }

    // 保存公司信息
    public static void saveCompanyInfo(String companyName, String comProvinceId, String comCityId, String comTownId,
                                        String comDetlAddr, String businessScope,
                                        File businessLicensePic, File businessPlacePic,
                                        BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("companyName", companyName);
        baseParams.put("comProvinceId", comProvinceId);
        baseParams.put("comCityId", comCityId);
        baseParams.put("comTownId", comTownId);
        baseParams.put("comDetlAddr", comDetlAddr);
        baseParams.put("businessScope", businessScope);
        // Paired by position: the license photo goes first, then the place photo.
        ArrayList<String> fileKeys = new ArrayList<>();
        fileKeys.add("businessLicensePic");
        fileKeys.add("businessPlacePic");
        ArrayList<File> files = new ArrayList<>();
        files.add(businessLicensePic);
        files.add(businessPlacePic);
        UserApi.uploadFiles("/credit/saveJobInfo", baseParams, fileKeys, files, handler);
    }

    // 保存头像信息
    public static void uploadAvatar(File headPic, BaseResponseHandler handler) {
        // The image under "headPic" is the only thing added to the map from create().
        BaseRequestParams baseParams = BaseRequestParams.create();
        UserApi.uploadFile("/user/setHeadPic", baseParams, "headPic", headPic, handler);
    }

    // 上传商品图片
    public static void uploadProduct(String orderId, String productName, String productBarcode, String productType,
                                     File productPic, BaseResponseHandler handler) {
        // The four text fields and one image under "productPic" take the same compress-and-upload
        // path as the other uploads.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("orderId", orderId);
        baseParams.put("productName", productName);
        baseParams.put("productBarcode", productBarcode);
        baseParams.put("productType", productType);
        UserApi.uploadFile("/loan/uploadProPic", baseParams, "productPic", productPic, handler);
    }

    // 上传合同图片
    public static void uploadBill(String orderId, File billPic, File invoicePic, File custPic,
                                  BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("orderId", orderId);
        // Keys and files line up by position: bill, invoice, then customer photo.
        ArrayList<String> fileKeys = new ArrayList<>();
        fileKeys.add("billPic");
        fileKeys.add("invoicePic");
        fileKeys.add("custPic");
        ArrayList<File> files = new ArrayList<>();
        files.add(billPic);
        files.add(invoicePic);
        files.add(custPic);
        UserApi.uploadFiles("/loan/uploadBillPic", baseParams, fileKeys, files, handler);
    }

    // 查询可抢单列表
    public static void queryApplyLoan(String approveUserId, int from, int size, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("approveUserId", approveUserId);
        // The status filter is sent as the literal text ('S','D'), with the parentheses and quotes
        // included. queryLoanWithoutLender and queryMyOrder post to this same path and differ from
        // this call only in their filter fields.
        baseParams.put("orderStatusIn", "('S','D')");
        baseParams.put("from", String.valueOf( from));
        baseParams.put("size", String.valueOf( size));
        UserApi.request("/loan/queryLoan", baseParams, handler);
    }


    // 查询无放款人的订单列表
    public static void queryLoanWithoutLender(int from, int size, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        // Unlike the other /loan/queryLoan calls, no user id is sent; rows are selected by the
        // null-lender flag and a single status.
        baseParams.put("loanUidIsNull", "Y");
        baseParams.put("orderStatus", "D");
        baseParams.put("from", String.valueOf( from));
        baseParams.put("size", String.valueOf( size));
        UserApi.request("/loan/queryLoan", baseParams, handler);
    }

    // 查询自己的进件列表
    public static void queryMyOrder(String orderType, String approveUserId, int from, int size, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("orderType", orderType);
        baseParams.put("approveUserId", approveUserId);
        // Excludes S using the literal text ('S'), while queryApplyLoan asks for S and D.
        baseParams.put("orderStatusNotIn", "('S')");
        baseParams.put("from", String.valueOf( from));
        baseParams.put("size", String.valueOf( size));
        UserApi.request("/loan/queryLoan", baseParams, handler);
    }

    // 查询进件详情
    public static void queryLoanDetail(String orderId, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("orderId", orderId);
        // appType is fixed; orderId is the only value taken from the caller.
        baseParams.put("appType", "qzg");
        UserApi.request("/loan/loanDetail", baseParams, handler);
    }

    // 挂单前查询权益转让价格和利率
    public static void getRealTransInfo(String applyRate, String oldOrderId, BaseResponseHandler handler) {
        // The rate and the old order id are sent as given.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("oldOrderId", oldOrderId);
        baseParams.put("applyRate", applyRate);
        UserApi.request("/trans/getRealTransInfo", baseParams, handler);
    }

    // 抢单
    public static void approveLoan(String orderId, String orderType, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("orderId", orderId);
        baseParams.put("orderType", orderType);
        UserApi.request("/loan/approveLoan", baseParams, handler);
    }

    // 购买订单
    public static void buyOrder(String orderId, String payPassword, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("orderId", orderId);
        baseParams.put("payPassword", payPassword);
        UserApi.request("/loan/buyOrder", baseParams, handler);
    }


    // 申请做担保人
    public static void applyZG(BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        UserApi.request("/guarantor/applyGuarantor", baseParams, handler);
    }

    // 初始化担保人
    public static void initZGInfo(BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        UserApi.request("/guarantor/applyInit", baseParams, handler);
    }

    // 获取绑定的银行卡列表
    public static void getBankCardList(BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        UserApi.request("/user/queryUserBankInfo", baseParams, handler);
    }

    // 获取担保人汇总信息
    public static void getTotalInfo(BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        UserApi.request("/guarantor/total", baseParams, handler);
    }

    // 查询借款人详情
    public static void getLoanUserDetail(String applyUserId, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("applyUserId", applyUserId);
        UserApi.request("/credit/applyDetail", baseParams, handler);
    }

    // 查询转让担保人详情
    public static void getTransZgInfoDetail(String userIdP, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("userIdP", userIdP);
        UserApi.request("/user/detail", baseParams, handler);
    }

    // 查询转让申请详情
    public static void getTransApplyInfo(String newOrderId, String oldOrderId, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("newOrderId", newOrderId);
        baseParams.put("oldOrderId", oldOrderId);
        UserApi.request("/trans/transApplyDetail", baseParams, handler);
    }

    // 拒绝订单
    public static void refuseLoan(String orderId, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("orderId", orderId);
        UserApi.request("/loan/refuseLoan", baseParams, handler);
    }


    // 商城利率查询
    public static void queryShopRate(BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        UserApi.request("/user/queryRate", baseParams, handler);
    }

    // 查询可转让列表
    public static void getTransList(int from, int size, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        // The ZRZ status filter is shared with getTransListBySearch. getMyTrans leaves it out and
        // filters by applyUid instead.
        baseParams.put("applyStatus", "ZRZ");
        baseParams.put("from", String.valueOf(from));
        baseParams.put("size", String.valueOf(size));
        UserApi.request("/trans/listApply", baseParams, handler);
    }

    // 按条件查询可转让列表
    public static void getTransListBySearch(String zgxm, String provinceId, String cityId, String townId,
                                            int from, int size, BaseResponseHandler handler) {
        // Same request as getTransList plus four search fields, all posted to /trans/listApply.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("applyStatus", "ZRZ");
        baseParams.put("zgxm", zgxm);
        baseParams.put("provinceId", provinceId);
        baseParams.put("cityId", cityId);
        baseParams.put("townId", townId);
        baseParams.put("from", String.valueOf( from));
        baseParams.put("size", String.valueOf( size));
        UserApi.request("/trans/listApply", baseParams, handler);
    }

    // 查询我的转让列表
    public static void getMyTrans(String applyUid, int from, int size, BaseResponseHandler handler) {
        // Has no status filter, so the list is limited only by applyUid and paging.
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("applyUid", applyUid);
        baseParams.put("from", String.valueOf( from));
        baseParams.put("size", String.valueOf( size));
        UserApi.request("/trans/listApply", baseParams, handler);
    }

    // 购买转让
    public static void buyTrans(String applyId, String payPassword, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("applyId", applyId);
        baseParams.put("payPassword", payPassword);
        UserApi.request("/trans/buyTrans", baseParams, handler);
    }

    // 获取权益转让合同
    public static void getTransAgreement(String oldOrderId, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("oldOrderId", oldOrderId);
        UserApi.request("/trans/agreement", baseParams, handler);
    }

    // 挂单
    public static void applyLoanTrans(String applyRate, String orderId, BaseResponseHandler handler) {
        BaseRequestParams baseParams = BaseRequestParams.create();
        baseParams.put("applyRate", applyRate);
        baseParams.put("orderId", orderId);
        UserApi.request("/trans/transApply", baseParams, handler);
    }


    // baseurl + path
    private static void request(String url, BaseRequestParams baseParams, BaseResponseHandler handler) {
        // The parameter text is stored on handler before the call is queued, so it is already set
        // when any callback runs.
        setParamsStr(baseParams, handler);
        // The path gets "/llf" in front, so "/user/login" is posted to "/llf/user/login".
        // Retrofit's enqueue runs the call in the background and reports success or failure to
        // handler.
        MainRetrofit.getApi().post("/llf" + url, baseParams).enqueue(handler);
    }

    // 文件上传-单文件
    private static void uploadFile(String url, BaseRequestParams baseParams, String fileKey,
                                   File targetFile, BaseResponseHandler handler) {
        // Puts the one key and file into one-element lists so single uploads share the multi-file
        // path, including the deletion of the temporary copy.
        ArrayList<String> fileKeys = new ArrayList<>();
        fileKeys.add(fileKey);
        ArrayList<File> files = new ArrayList<>();
        files.add(targetFile);
        uploadFiles(url, baseParams, fileKeys, files, handler);
    }

    // 文件上传-多文件
    private static void uploadFiles(final String url, final BaseRequestParams baseParams,
                                    final ArrayList<String> fileKeys,
                                    final ArrayList<File> files, final BaseResponseHandler handler) {
        // Runs on the calling thread before any background work starts, so handler holds the text
        // even if image processing fails.
        setParamsStr(baseParams, handler);
        Observable.create(new Observable.OnSubscribe<RxParamsEntity>() {
            @Override
            public void call(Subscriber<? super RxParamsEntity> subscriber) {
                // Each map entry becomes a text part with no media type.
                final HashMap<String, RequestBody> bodyParams = new HashMap<>();
                Set<String> keys = baseParams.keySet();
                for (String key : keys) {
                    bodyParams.put(key, RequestBody.create(null, baseParams.get(key)));
                }
                final RxParamsEntity entity = new RxParamsEntity();
                ArrayList<FileForm> forms = new ArrayList<>();
                // Stops at the shorter list, so an extra key or an extra file is ignored; for
                // example, 3 keys and 2 files give 2 image parts.
                for (int i = 0; i < fileKeys.size() && i < files.size(); i++) {
                    String fileKey = fileKeys.get(i);
                    File file = files.get(i);
                    // Each call writes a new temporary JPEG, which the network callbacks delete
                    // later.
                    FileForm form = createUploadForm(fileKey, file);
                    // A file that cannot be compressed fails the whole upload, and the copies made
                    // so far are removed.
                    if (form == null) {
                        for (FileForm made : forms) {
                            FileUtils.deleteFile(made.getFile());
                        }
                        throw new IllegalStateException("cannot compress " + file);
                    }
                    forms.add(form);
                }
                // Once this map key is placed between the quotes of a part's name, the header
                // reads name="key"; filename="name", which gives the part a file name.
                for (FileForm form : forms) {
                    bodyParams.put(
                            form.getKey() + "\"; filename=\"" + form.getName(),
                            RequestBody.create(MediaType.parse(form.getContentType()), form.getFile()));
                }
                // The temporary forms travel with the bodies so the callbacks in onNext can delete
                // those files.
                entity.setTempForms(forms);
                entity.setRequestBodyMap(bodyParams);
                // Any exception raised while emitting is passed on to onError.
                try{
                    subscriber.onNext(entity);
                    subscriber.onCompleted();
                }catch(Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())//回调的时候在主线程
                .subscribeOn(Schedulers.io())//创建数据流的时候已经在io线程
                .subscribe(new Subscriber<RxParamsEntity>() {
                    // Completion needs no work, because the network call started in onNext reports
                    // through its own callback.
                    @Override
                    public void onCompleted() {
                    }
                    // Reached when a form could not be built, including the IllegalStateException
                    // thrown above. The handler then gets code -1000 with a fixed message instead
                    // of a network reply.
                    @Override
                    public void onError(Throwable e) {
                        // The parts could not be built: no network call is made, and the handler
                        // is told.
                        LogUtils.d(e.toString());
                        handler.onRequestFailure(-1000, "图片处理失败，请重新选择图片");
                    }

                    @Override
                    public void onNext(RxParamsEntity entity) {
                        // Runs on the main thread because of observeOn and posts the multipart map
                        // to the "/llf"-prefixed path, as plain requests are.
                        MainRetrofit.getApi().uploadFile("/llf" + url, entity.getRequestBodyMap()).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // handler sees the response before the temporary files are
                                // removed.
                                handler.onResponse(call, response);
                                for (FileForm form : entity.getTempForms()) {
                                    FileUtils.deleteFile(form.getFile());
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // The temporary files are deleted on failure as well, so neither
                                // outcome keeps them.
                                handler.onFailure(call, t);
                                for (FileForm form : entity.getTempForms()) {
                                    FileUtils.deleteFile(form.getFile());
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Decodes img through BitmapUtils.compressBitmap and re-encodes it as JPEG into a new file
     * under AppConfig.MAIN_DIR_IMG. It returns a form holding that copy, the original name and the
     * key. It returns null when the bitmap is null, when compress reports false, or when an
     * IOException is caught.
     */
    private static FileForm createUploadForm(String key, File img) {
        FileForm form = null;

        try {
            boolean isFastNet = NetworkUtils.isFast(AppContext.getInstance());
            // Quality is 80 on a fast network and 70 otherwise. JPEG quality runs from 0 to 100,
            // and a lower value gives a smaller file.
            int quality = isFastNet ? 80 : 70;
            LogUtils.i("Is fast net speed?---->" + isFastNet);
            // The name is IMG_TEMP_ followed by the current milliseconds and .jpg.
            File uploadFile = FileUtils.createFile(AppConfig.MAIN_DIR_IMG, "IMG_TEMP_" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = BitmapUtils.compressBitmap(img.getPath());
            FileOutputStream fos = new FileOutputStream(uploadFile);
            // The short-circuit stops compress from being called on a null bitmap, so written is
            // false for both kinds of failure.
            boolean written = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            // The stream is closed before the result is checked, whichever way compression went.
            fos.close();
            if (!written) {
                // an image that cannot be decoded or written leaves no empty copy behind
                FileUtils.deleteFile(uploadFile);
                return null;
            }
            // The part keeps the original file name of img, although its bytes are the re-encoded
            // JPEG.
            form = new FileForm(uploadFile, img.getName(), key, "multipart/form-data");
        } catch (IOException e) {
            // form is still null here, and uploadFiles treats that as an image that could not be
            // compressed.
            e.printStackTrace();
        }

        return form;
    }

    // 转换为字符串
    private static void setParamsStr(Map params, BaseResponseHandler handler) {
        // For a map with phone=p and code=c, Gson gives {"phone":"p","code":"c"}, with entries in
        // the map's iteration order.
        String paramsStr = new Gson().toJson(params);
        // Cutting the first and last characters removes the outer braces, leaving
        // "phone":"p","code":"c"; an empty map, "{}", becomes the empty string.
        paramsStr = paramsStr.substring(1, paramsStr.length() - 1);
        // The handler keeps this text for its own use; nothing in this class reads it back.
        handler.setParamsStr(paramsStr);
    }


}
