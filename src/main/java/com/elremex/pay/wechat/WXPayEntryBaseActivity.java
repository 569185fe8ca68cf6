/*
 * Receives WeChat payment results and passes them to the callback held by the WXPayHelper
 * singleton. onCreate loads the app id from EasyConfig, creates the API handle and hands the
 * launch intent to the SDK, which calls onReq or onResp. onNewIntent repeats this for later
 * intents. Both callbacks end by finishing the activity.
 */
package com.elremex.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elremex.base.config.EasyConfig;
import com.elremex.base.config.Wechat;
import com.elremex.base.pay.PayResult;
import com.elremex.base.pay.PayType;
import com.elremex.base.utils.EasyLog;

public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryBaseActivity.class.getSimpleName();
    private IWXAPI api;
    private Activity mActivity;

    private String APP_ID;
    private String APP_SECRET;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyLog.d(TAG, "onCreate");
        mActivity = this;
        Wechat wechat = EasyConfig.getConfig(Wechat.class);
        // Without a Wechat config the activity fails during creation with a RuntimeException,
        // rather than running without an app id.
        if (wechat == null) {
            throw new RuntimeException("Wechat 参数未配置，请初始化 EasyConfig.configWechat(xxx) 后重试！");
        }

        APP_ID = wechat.getAppId();
        APP_SECRET = wechat.getAppSecret();

        EasyLog.d(TAG, "wechatAppId:"+APP_ID);
        // The third argument turns on the SDK's signature check. The handle must exist before
        // onNewIntent uses it.
        api = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
        api.handleIntent(getIntent(), this);
    }


    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EasyLog.d(TAG, "onNewIntent");
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        EasyLog.d(TAG, "req:" + req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        EasyLog.d(TAG, "onPayFinish, resp.errCode = " + resp.errCode);
        // Responses of any other type are not reported; the activity just finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    EasyLog.d(TAG, "Wechat pay success");
                    // The prepay id is reported as the order id, and extData is passed on as ext.
                    PayResp payResp = (PayResp) resp;
                    PayResult result = new PayResult();
                    result.setPayType(PayType.WECHAT);
                    result.setExt(payResp.extData);
                    result.setOrderId(payResp.prepayId);
                    // The callback is looked up again on each use. If none is set, the result is
                    // dropped and nothing else reports it.
                    if (WXPayHelper.getInstance(mActivity).getPayCallback() != null) {
                        WXPayHelper.getInstance(mActivity).getPayCallback().onSuccess(result);
                    }
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EasyLog.e(TAG, "Wechat pay canceled");
                    if (WXPayHelper.getInstance(mActivity).getPayCallback() != null) {
                        WXPayHelper.getInstance(mActivity).getPayCallback().onCancel(PayType.WECHAT);
                    }
                    break;

                case BaseResp.ErrCode.ERR_COMM:
                    EasyLog.e(TAG, "Wechat pay failed,case:BaseResp.ErrCode.ERR_COMM");
                    if (WXPayHelper.getInstance(mActivity).getPayCallback() != null) {
                        // Communication errors and every other code both report error code 3001;
                        // only the message tells them apart.
                        WXPayHelper.getInstance(mActivity).getPayCallback().onError(3001, "Wechat pay failed,case:BaseResp.ErrCode.ERR_COMM");
                    }
                    break;

                default:
                    EasyLog.d(TAG, "Wechat pay failed,case:default");
                    if (WXPayHelper.getInstance(mActivity).getPayCallback() != null) {
                        WXPayHelper.getInstance(mActivity).getPayCallback().onError(3001, "Wechat pay failed,case:default");
                    }
                    break;
            }
        }
        finish();
    }

}
