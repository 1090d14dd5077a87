/*
 * Wrapper around a list of VipBean entries, read and replaced only as a whole list.
 */
package com.ralvania.picmanager.bean;

import java.util.List;

public class VipProductsBean {

    private List<VipBean> list;

    public List<VipBean> getList() {
        return list;
    }

    public void setList(List<VipBean> list) {
        this.list = list;
    }

}
