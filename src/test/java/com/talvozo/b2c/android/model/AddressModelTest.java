/*
 * Checks how AddressModel refuses a new address: a malformed mobile is refused before anything is
 * sent, and a server refusal reaches the same callback. The rule gives each test its own server
 * and starts it logged out.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.AddressInfo;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * AddressModel's refusals of a new address: its own field checks, and the server's refusal
 * handed to the callback the address form implements.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressModelTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private static ResponseException add(String mobile) throws InterruptedException {
        // Only the mobile varies; the name, region codes and street are fixed.
        Recorder<AddressModel.AddressCallback> added = new Recorder<>(AddressModel.AddressCallback.class);
        new AddressModel().addReceiveAddress("李四", "110000", "110100", "110108", "中关村大街1号", mobile, added.callback);
        // Waits for any failure-like call and returns its first argument.
        return added.awaitFailure();
    }

    @Test
    public void badFieldsAreRefusedBeforeSending() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // A seven-digit mobile is refused with code 0.
        ResponseException refused = add("1390000");
        assertEquals("0 请填写正确的手机号", refused.getResultCode() + " " + refused.getResultMsg());
        Recorder<AddressModel.AddressListener> list = new Recorder<>(AddressModel.AddressListener.class);
        new AddressModel().loadAddressList(list.callback);
        // The list still holds a single address after the refusal, so nothing was added.
        assertEquals(1, list.<List<AddressInfo>>await("onAddressListLoaded").size());
    }

    @Test
    public void serverRefusalReachesTheAddCallback() throws Exception {
        // Logged out: the address goes without a user id.
        ResponseException refused = add("13900001111");
        // Code 3 comes from the server because the request carried no uid.
        assertEquals("3 缺少参数 uid", refused.getResultCode() + " " + refused.getResultMsg());
    }
}
