package com.galdalix.browser.update;

import java.io.Serializable;

/**
 * Reply of GetNewVersion/GetNewVersion2: {code, data:{VersionCode, Version, Description, IsUpdate,
 * IsOut, AppUrl}}; code 200 means data is valid.
 */
public class UpdateVersionResult implements Serializable {
    private int code;
    private UpdateVersionInfos data;

    public int getCode() {
        return code;
    }

    public UpdateVersionInfos getData() {
        return data;
    }
}
