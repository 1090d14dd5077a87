package com.tang.project.bean.request;

/**
 * Asks for the user's refreshed info after a VIP change.
 */
public class VipRequestBean extends UserRequestBean {
}
