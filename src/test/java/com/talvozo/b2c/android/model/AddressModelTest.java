package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Outcome;
import com.talvozo.b2c.android.entity.AddressInfo;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The receive addresses through AddressModel, with the callbacks the address screens implement.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressModelTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private final AddressModel model = new AddressModel();

    private List<AddressInfo> list;

    private String failure;

    private boolean done;

    private final AddressModel.AddressCallback callback = new AddressModel.AddressCallback() {
        public void onRequestFail(ResponseException e) {
            failure = e.getResultCode() + " " + e.getResultMsg();
            done = true;
        }

        public void onRequestSuccess() {
            done = true;
        }
    };

    private List<AddressInfo> load() throws InterruptedException {
        done = false;
        model.loadAddressList(new AddressModel.AddressListener() {
            public void onAddressListFailed(ResponseException e) {
                failure = e.getResultMsg();
            }

            public void onAddressListLoaded(List<AddressInfo> loaded) {
                list = loaded;
            }

            public void onRequestStart2() {
            }

            public void onRequestFinish2() {
                done = true;
            }
        });
        LocalShopServer.await(() -> done);
        return list;
    }

    private void add(String contact, String detail, String mobile) throws InterruptedException {
        done = false;
        model.addReceiveAddress(contact, "110000", "110100", "110108", detail, mobile, callback);
        LocalShopServer.await(() -> done);
    }

    @Test
    public void addedAddressIsListedAndCanBecomeTheDefault() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        add("李四", "中关村大街1号 3层", "13900001111");
        assertNull(failure);
        List<AddressInfo> addresses = load();
        assertEquals(2, addresses.size());
        AddressInfo added = addresses.get(1);
        assertEquals("中关村大街1号 3层", added.getAddress());
        assertEquals("李四", added.getContactor());
        assertEquals(110108L, (long) added.getAreaId());
        assertFalse(added.getIsDefault());

        done = false;
        model.setDefaultAddress(String.valueOf(added.getAddressId()), callback);
        LocalShopServer.await(() -> done);
        addresses = load();
        assertEquals(added.getAddressId(), addresses.get(0).getAddressId());
        assertTrue(addresses.get(0).getIsDefault());
        assertFalse(addresses.get(1).getIsDefault());
    }

    @Test
    public void addressIsChangedThenDeleted() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        String id = String.valueOf(load().get(0).getAddressId());
        Outcome<Object> modify = new Outcome<>();
        model.modifyReceiveAddress(id, null, "张伟", "110000", "110100", "110105", "建国路99号", "13800138000", modify);
        modify.await();
        assertEquals("建国路99号", load().get(0).getAddress());

        Outcome<Object> delete = new Outcome<>();
        model.deleteReceiveAddress(id, null, delete);
        delete.await();
        assertTrue(load().isEmpty());
    }

    @Test
    public void badFieldsAreRefusedBeforeSending() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        model.addReceiveAddress("李四", "110000", "110100", "110108", "中关村大街1号", "1390000", callback);
        assertEquals("0 请填写正确的手机号", failure);
        assertEquals(1, load().size());
    }

    @Test
    public void serverRefusalReachesTheAddCallback() throws Exception {
        // Logged out: the address goes without a user id.
        add("李四", "中关村大街1号", "13900001111");
        assertEquals("3 缺少参数 uid", failure);
    }
}
