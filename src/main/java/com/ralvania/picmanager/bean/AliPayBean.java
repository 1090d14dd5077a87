package com.ralvania.picmanager.bean;

/**
 * Order of POST /api/v1/order for Alipay: link is the order string handed to the Alipay SDK.
 */
public class AliPayBean {
    private String link;

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "AliPayBean{link='" + link + "'}";
    }
}
