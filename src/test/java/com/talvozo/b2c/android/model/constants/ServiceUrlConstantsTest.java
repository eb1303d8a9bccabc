package com.talvozo.b2c.android.model.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The talvozo.server setting swaps scheme, host and port of every address and keeps its path.
 */
public class ServiceUrlConstantsTest {

    @After
    public void clear() {
        System.clearProperty("talvozo.server");
    }

    @Test
    public void settingPointsEveryAddressAtTheLocalServer() {
        System.setProperty("talvozo.server", "http://127.0.0.1:8088");
        assertEquals("http://127.0.0.1:8088/router", ServiceUrlConstants.getApiHost());
        assertEquals("http://127.0.0.1:8088/", ServiceUrlConstants.getImageHost());
        assertEquals("http://127.0.0.1:8088/app/download/b2client/findNewVersion", ServiceUrlConstants.getUpdateHost());
        assertEquals("http://127.0.0.1:8088", ServiceUrlConstants.mainIndexUrl.getHomePageUrl());
        assertEquals("http://127.0.0.1:8088/symeto/logcount.php?", ServiceUrlConstants.symeTo.getAppUrl());
        assertEquals("127.0.0.1:8088", ServiceUrlConstants.phpJsHost.getHost());
    }

    @Test
    public void withoutTheSettingTheGivenAddressesStay() {
        assertEquals("http://api.shop.example/router", ServiceUrlConstants.getApiHost());
        assertEquals("symeto.shop.example", ServiceUrlConstants.phpJsHost.getHost());
        assertTrue(ServiceUrlConstants.checkUpgradeUrl.endsWith("/router/checkupgrade"));
    }
}
