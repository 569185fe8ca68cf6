package com.elremex.base.pay;

import java.util.List;

public interface PayCallback {
    void onSuccess(PayResult result);

    void onCancel(PayType payType);

    void onError(int code, String message);

    /** Purchases paid but not yet consumed (store billing); WeChat pay has none. */
    void onNeedConsume(int code, List<PayResult> result);
}
