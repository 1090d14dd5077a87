package com.ralvania.picmanager.net.bean;

/**
 * Data of GET /api/v1/kefu; no caller in the app reads it yet.
 */
public class KeFuBean {
}
