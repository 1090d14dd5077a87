package com.tang.project.bean.request;

/**
 * Asks for the permissions the user's purchase of a goods grants.
 */
public class TicketRequestBean extends UserRequestBean {
    private long goodsId;

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
