package com.tang.project.bean.request;

/**
 * Creates an order for a goods; payType 1 = WeChat, 2 = Alipay.
 */
public class PayRequestBean extends UserRequestBean {
    private int payType;
    private long goodsId;

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
