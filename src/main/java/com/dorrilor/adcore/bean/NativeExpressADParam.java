package com.dorrilor.adcore.bean;

/**
 * A native express slot with the size and number of ads to request; 0 leaves a size unset.
 */
public class NativeExpressADParam extends ADParam {
    private int adViewWidth;
    private int adViewHeight;
    private int count = 1;

    public NativeExpressADParam() {
    }

    public NativeExpressADParam(ADParam param) {
        super(param.adTag, param.adChannel, param.adType, param.posId);
        container = param.container;
    }

    public int getAdViewWidth() {
        return adViewWidth;
    }

    public void setAdViewWidth(int adViewWidth) {
        this.adViewWidth = adViewWidth;
    }

    public int getAdViewHeight() {
        return adViewHeight;
    }

    public void setAdViewHeight(int adViewHeight) {
        this.adViewHeight = adViewHeight;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
