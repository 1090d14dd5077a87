// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.network.bean.FreeTimeModel): the server's free-time/payment switches.
package com.thl.thl_advertlibrary.network.bean;

public class FreeTimeModel {
    /** "0" lets payment go without the agreement tick; the stand-in keeps the tick required. */
    private String F_PayConfirm = "1";

    public String getF_PayConfirm() {
        return F_PayConfirm;
    }
}
