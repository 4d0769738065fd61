/*
 * Singleton entry point whose login and bind calls each run one R2Server.post inside an R2Task and
 * route the parsed answer to the caller's callback by its code. Google login takes two steps: the
 * Google Games activity yields a uid, which then goes through loginWithThirdPartyUid with type
 * "1". A successful login also stores the R2 uid and sign through LoginAccountCache and
 * LoginTokenCache. Every request uses the stored context, which is whatever the latest getInstance
 * call passed.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.BindThirdPartyUidRequest;
import com.evrania.sdk.entity.request.ThirdPartyUidLoginRequest;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.support.ActivationFlag;
import com.evrania.sdk.support.BackgroundTask;
import com.evrania.sdk.support.LoginAccountCache;
import com.evrania.sdk.support.LoginTokenCache;

/**
 * SDK入口：google登录、第三方UID登录、绑定第三方UID，结果在UI线程回调
 */
public class R2SDK {

    /**
     * 第三方类型：google
     */
    private static final String THIRD_PARTY_TYPE_GOOGLE = "1";

    /**
     * Created once under the class lock in getInstance and never reset.
     */
    private static R2SDK instance = null;

    private Context context = null;

    private R2SDK() {
    }

    /**
     * 取得SDK实例，首次使用时发送激活标识（如果需要的话）
     * 
     * @param context
     *            上下文，保留最近一次传入的
     * @return SDK实例
     */
    public static synchronized R2SDK getInstance(Context context) {
        // Activation runs only when the instance is first created, so later getInstance calls do
        // not resend it; it is given the application context, not the caller's context.
        if (instance == null) {
            instance = new R2SDK();
            ActivationFlag.sendIfNeeded(context.getApplicationContext());
        }
        // Overwritten on every call, even for an existing instance. Tasks read this field when
        // their background step runs, so a later getInstance call can change the context of a
        // request that has not run yet.
        instance.context = context;
        return instance;
    }

    /**
     * google登录：先登录设备的google账号，再以google uid登录SDK服务器
     */
    public void loginWithGoogle(Activity activity, final R2Callback<ResponseLoginData> callback) {
        // Passes null as the second argument of start.
        R2GoogleGamesLoginAct.start(activity, null, new R2GoogleGamesLoginCallback() {
            @Override
            public void onSuccess(R2GoogleGamesLoginResult result) {
                // The SDK login starts only after the Google login succeeds, and its result goes
                // straight to the same callback.
                loginWithThirdPartyUid(result.getGoogleUid(), THIRD_PARTY_TYPE_GOOGLE, callback);
            }

            @Override
            public void onError(R2GoogleGamesLoginError error) {
                // The Google error code is an int and is turned into text to fit R2Error, e.g. 3
                // becomes "3".
                callback.onError(new R2Error(String.valueOf(error.getCode()), error.getMsg()));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * 第三方UID登录，首次登录时服务器创建账号；成功后保存账号和Token
     */
    public void loginWithThirdPartyUid(final String uid, final String type,
            final R2Callback<ResponseLoginData> callback) {
        new R2Task<ResponseLoginData>(callback) {
            @Override
            protected ResponseLoginData doInBackground() {
                ResponseLoginData result = R2Server.post("login",
                        new ThirdPartyUidLoginRequest(context, uid, type), new ResponseLoginData());
                // The account and token are cached only on code "0"; a failure leaves any earlier
                // cached values as they are.
                if ("0".equals(result.getCode())) {
                    LoginAccountCache.saveLoginAccount(context, result.getR2Uid());
                    LoginTokenCache.saveLoginToken(context, result.getSign());
                }
                return result;
            }
        }.execute();
    }

    /**
     * 把第三方UID绑定到R2账号
     */
    public void bindThirdPartyUid(final String r2Uid, final String thirdUid, final String type,
            final R2Callback<ResponseBindThirdPartyUidData> callback) {
        new R2Task<ResponseBindThirdPartyUidData>(callback) {
            @Override
            protected ResponseBindThirdPartyUidData doInBackground() {
                return R2Server.post("bind", new BindThirdPartyUidRequest(context, r2Uid, thirdUid, type),
                        new ResponseBindThirdPartyUidData());
            }
        }.execute();
    }

    /**
     * SDK服务器请求任务：code为"0"时回调onSuccess，否则回调onError
     */
    private abstract class R2Task<T extends ResponseData> extends BackgroundTask<T> {

        private final R2Callback<T> callback;

        /**
         * onSuccess and onCancelled call the callback without a null check, so callers must pass
         * one.
         */
        R2Task(R2Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public Activity getActivity() {
            // Gives null when the context is not an Activity, e.g. when it is an application
            // context.
            return (context instanceof Activity ? (Activity) context : null);
        }

        @Override
        protected void onSuccess(T result) {
            // Same rule as ActivationTask: "0" is success, and anything else, including "-1" for
            // no answer, becomes an R2Error with the server's code and message.
            if ("0".equals(result.getCode())) {
                callback.onSuccess(result);
            } else {
                callback.onError(new R2Error(result.getCode(), result.getMsg()));
            }
        }

        @Override
        protected void onCancelled() {
            callback.onCancel();
        }
    }

}
