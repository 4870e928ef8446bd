package com.alritra.alonesdk;

import android.content.Context;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;

import java.util.HashMap;

/**
 * Public SDK entry point, obtained from AloneSdk.getAloneApi(). Most results arrive through
 * Callback; only getLoginDataSync, showRewardVideo and checkPermissions return a value directly.
 */
public interface AloneApi {
    /**
     * 第三方平台帐号登陆
     * @param activity activity
     * @param identity 登陆凭证
     * @param cb 回调，返回错误码和数据
     */
    void loginByIdentity(Context activity, IdentityInfo identity, Callback<LoginInfo> cb);

    /**
     * 检查平台帐号登陆凭证
     * @param identity 平台登陆凭证
     * @param cb 回调，返回错误码和数据
     */
    void checkIdentity(IdentityInfo identity, Callback<Boolean> cb);

    /**
     * Synchronous counterpart of getLoginData: returns the login data string to the caller instead
     * of through a callback.
     */
    String getLoginDataSync(boolean currentPKG);

    /**
     * Same as getLoginDataSync, but delivers the string through cb.
     */
    void getLoginData(boolean currentPKG, Callback<String> cb);

    /**
     * 登陆游戏帐号
     * @param cb
     */
    void login(Callback<LoginInfo> cb);

    /**
     * 获取第三方帐号的用户信息
     * @param snsType 第三方登陆类型
     * @param cb 回调
     */
    void getSnsUserInfo(String snsType, Callback<HashMap<String, String>> cb);

    /**
     * 切换登陆第三方帐号
     * @param loginType 登陆类型
     * @param params 切换帐号的参数
     * @param cb : 统一回调
     */
    void switchThirdAccount(String loginType, HashMap<String, String> params, Callback<LoginInfo> cb);

    /**
     * 切换帐号接口，用来切换登陆用户
     *
     * @param uid 切换帐号的UID
     * @param cb  回调
     */
    void switchAccount(String uid, Callback<LoginInfo> cb);

    /**
     * 登出帐号
     *
     * @param sdkName 登出的第三方SDK
     */
    void logoutAccount(String sdkName);

    /**
     * 刷新帐号列表
     */
    void refreshUserInfo(Callback<UserListInfo> cb);

    /**
     * 绑定第三方帐号
     *
     * @param uid 当前登陆帐号的UID
     * @param info 第三方凭证
     * @param cb
     */
    void bindSns(String uid, IdentityInfo info, Callback<LoginInfo> cb);

    /**
     * 通过token登陆
     *
     * @param alritraToken Alritra token
     * @param cb
     */
    void loginByToken(TokenInfo alritraToken, Callback<LoginInfo> cb);

    /**
     * 删除指定用户的登陆数据
     *
     * @param uid 用户UID
     */
    void removeLoginData(String uid, Callback<Void> cb);

    /**
     * 显示激励视频广告
     * @param gameId - 游戏id
     * @param userId - 用户的uid
     * @param eventId - 广告位置id
     * @param age - 年龄
     * @param sex  - 性别
     * @return 是否显示
     */
    boolean showRewardVideo(String gameId,String userId, String eventId, int age, int sex);

    /**
     * 分享链接
     */
    void shareUrl(ShareData shareData, Callback<String> cb);

    /**
     * Shares a picture described by shareData; the result string comes back through cb, as with
     * shareUrl.
     */
    void sharePic(ShareData shareData, Callback<String> cb);

    /**
     * 退出游戏
     *
     * @param sdkName 第三方SDK
     */
    void exitGame(String sdkName);

    /**
     * Reads the current locale language and delivers it through cb.
     */
    void getLocaleLanguage(Context activity, Callback<String> cb);

    /**
     * Sets the locale language to languageName; the outcome string comes back through cb.
     */
    void setLocaleLanguage(Context activity, String languageName, Callback<String> cb);

    /**
     * Passes a JSON string through to the extension of the third-party SDK sdkName; nothing is
     * returned.
     */
    void thirdExtend(String sdkName, String json);

    /**
     * Obtains an IdentityInfo for channel_id, with map as extra parameters, for use with
     * loginByIdentity or bindSns.
     */
    void getIdentity(String channel_id, HashMap<String, String> map, Callback<IdentityInfo> cb);

    /**
     * 设置用户信息
     *
     * @param lang   语言
     * @param extras 参数
     * @param cb     回调
     */
    void setUserInfo(String lang, HashMap<String, String> extras, Callback<LoginInfo> cb);

    /**
     * 设置全局回调
     */
    void setGlobalCallback(Callback<String> cb);

    /**
     * 设置用户头像
     *
     * @param avatarUrl
     * @param cb
     */
    void setAvatar(String avatarUrl, Callback<LoginInfo> cb);

    /**
     * 上传头像
     */
    void uploadAvatar(String filePath, Callback<LoginInfo> cb);

    /**
     * Starts a payment for payReq; the result string comes back through cb.
     */
    void pay(PayReq payReq, Callback<String> cb);

    void consume(PayReq payReq, Callback<String> cb);

    /**
     * Answers synchronously whether the given permissions are held; tip is passed along as given.
     */
    boolean checkPermissions(Context context, String[] permissions, String tip);
}
