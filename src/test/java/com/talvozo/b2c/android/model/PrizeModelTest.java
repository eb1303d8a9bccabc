/*
 * Checks that a prize claim the server refuses, because the prize's claim time has passed, reaches
 * AddressModel.PrizeClaimListener as a failure. The claim is made on a logged-in session, and both
 * the result code and the message must survive to the listener.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A prize claim the server refuses reaches the listener of AddressModel.claimPrize, which the
 * claim screen implements.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeModelTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void aPrizeOverItsTimeIsNotClaimed() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        Recorder<AddressModel.PrizeClaimListener> claimed = new Recorder<>(AddressModel.PrizeClaimListener.class);
        new AddressModel().claimPrize("王芳", "502", "110000", "110100", "110105", "北京市 北京市 朝阳区 建国路1号 5号楼",
                "13800138000", claimed.callback);
        ResponseException refused = claimed.awaitFailure();
        // The code and the message are joined into one string so that one assert checks both. The
        // code arrives as text, "37" here.
        assertEquals("37 领奖时间已过", refused.getResultCode() + " " + refused.getResultMsg());
    }
}
