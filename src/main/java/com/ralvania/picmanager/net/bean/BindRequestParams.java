package com.ralvania.picmanager.net.bean;

/**
 * Request body of APIFunctions; no caller in the app builds one yet.
 */
public class BindRequestParams {
}
