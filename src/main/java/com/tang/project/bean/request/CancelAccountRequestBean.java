package com.tang.project.bean.request;

import com.tang.project.config.GlobalInfo;

/**
 * Deletes the account of the current user, whose id it takes when made.
 */
public class CancelAccountRequestBean extends BaseRequestBean {
    private long userId;

    public CancelAccountRequestBean() {
        if (GlobalInfo.userInfo != null) {
            userId = GlobalInfo.userInfo.getId();
        }
    }
}
