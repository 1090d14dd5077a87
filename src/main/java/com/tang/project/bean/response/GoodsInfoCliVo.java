/*
 * Filled by Gson; price stays text as sent, and id is the long that PayRequestBean and
 * TicketRequestBean take as goodsId.
 */
package com.tang.project.bean.response;

/**
 * A VIP plan on sale.
 */
public class GoodsInfoCliVo {
    private long id;
    private String name;
    private String price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
