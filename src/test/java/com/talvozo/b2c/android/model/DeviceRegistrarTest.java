/*
 * Checks that DeviceRegistrar.registerDevice posts to the local server's push endpoint with the
 * four given fields. The null last argument must leave no entry at all, since the expected map has
 * exactly four keys.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;

import com.talvozo.b2c.android.LocalShopServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * A device registration posted by DeviceRegistrar reaches the push address of the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrarTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void registrationReachesThePushServerWithoutAMissingLocation() throws Exception {
        DeviceRegistrar.registerDevice("jp-1", "android", "dev-9", "小淘的手机", null);
        // Registration runs off the test thread, so the test waits until the push endpoint has
        // recorded something before comparing.
        LocalShopServer.await(() -> !server.server().pushDevices().received().isEmpty());

        assertEquals(List.of(Map.of("jpushId", "jp-1", "deviceType", "android", "deviceId", "dev-9",
                "deviceAlias", "小淘的手机")), server.server().pushDevices().received());
    }
}
