package com.ralvania.picmanager.net.bean;

/**
 * Body of POST /api/v1/order: the pay channel ("wexin" or "alipay") and the product id.
 */
public class PayParams {
    private String channel;
    private int product_id;

    public PayParams(String channel, int productId) {
        this.channel = channel;
        this.product_id = productId;
    }

    @Override
    public String toString() {
        return "PayParams{channel='" + channel + "', product_id=" + product_id + '}';
    }
}
