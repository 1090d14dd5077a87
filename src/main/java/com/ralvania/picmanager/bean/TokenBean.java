package com.ralvania.picmanager.bean;

/**
 * Data of GET /api/v1/token/status; no caller in the app reads it yet.
 */
public class TokenBean {
}
