package com.galdalix.browser.update;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The request token: upper-case MD5 hex, two digits a byte, of "AppupToken_id_version_channel_time_package" in UTF-8. */
public class RequestTokenGenTest {

    @Test
    public void tokenIsTheZeroPaddedUpperCaseMd5OfTheJoinedFields() {
        assertEquals("000EFBB566F7728DA81FAB3BEA373B60",
                RequestTokenGen.getRequestToken("1001", "12", "xiaomi", "1700000003", "cn.shijihaiwai.browser"));
        assertEquals("C6888706E26FD2534DA3742666D017E0",
                RequestTokenGen.getRequestToken("1001", "12", "华为", "1700000000", "cn.shijihaiwai.browser"));
    }
}
