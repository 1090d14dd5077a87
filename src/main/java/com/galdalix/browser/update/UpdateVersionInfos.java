/*
 * Holds one version record from the update service. ASupdateManager compares VersionCode with the
 * installed code and reads Description and AppUrl.
 */
package com.galdalix.browser.update;

import java.io.Serializable;

public class UpdateVersionInfos implements Serializable {
    public long      VersionCode;
    public String    Version;
    public String    Description;
    public String    IsUpdate;
    public String    IsOut;
    public String    AppUrl;
}
