package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.entity.PrizeRecordDto;
import com.talvozo.b2c.android.entity.PrizeResponse;
import com.talvozo.b2c.android.entity.PrizeResponse2;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lottery prizes: the records list (TurntableModel, as the prize list screens call it) and the
 * claim and detail (AddressModel, as the claim screen calls them).
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeModelTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private final AddressModel model = new AddressModel();

    private PrizeRecordDto record;

    private String failure;

    private boolean done;

    private void claim(String recordId) throws InterruptedException {
        done = false;
        model.claimPrize("王芳", recordId, "110000", "110100", "110105", "北京市 北京市 朝阳区 建国路1号 5号楼",
                "13800138000", new AddressModel.PrizeClaimListener() {
                    public void onStart() {
                    }

                    public void onPrizeClaimed(PrizeResponse2 response) {
                        record = response.getData();
                    }

                    public void onFailed(ResponseException e) {
                        failure = e.getResultCode() + " " + e.getResultMsg();
                    }

                    public void onFinish() {
                        done = true;
                    }
                });
        LocalShopServer.await(() -> done);
    }

    @Test
    public void claimingAPrizeMovesItsRecordToClaimed() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        final List<String> listed = new ArrayList<>();
        TurntableModel.getInstance().getPrizeList(0, new TurntableModel.PrizeCallback() {
            public void onPrizeList(PrizeResponse response) {
                for (PrizeRecordDto dto : response.getData()) {
                    listed.add(dto.getRecordId() + ":" + dto.getStatus());
                }
            }

            public void onStart() {
            }

            public void onFailed(ResponseException e) {
            }

            public void onFinish() {
                done = true;
            }
        });
        LocalShopServer.await(() -> done);
        // Newest first; the one not claimed in time is over.
        assertEquals(List.of("501:0", "503:2", "502:3"), listed);

        claim("501");
        assertEquals("1", record.getStatus());
        assertEquals("北京市 北京市 朝阳区 建国路1号 5号楼", record.getAderess());

        done = false;
        record = null;
        model.getPrizeDetail("501", new AddressModel.PrizeDetailListener() {
            public void onStart() {
            }

            public void onPrizeDetailLoaded(PrizeResponse2 response) {
                record = response.getData();
            }

            public void onHttpException(HttpResponseException e) {
            }

            public void onFailed(ResponseException e) {
            }

            public void onFinish() {
                done = true;
            }
        });
        LocalShopServer.await(() -> done);
        assertEquals("1", record.getStatus());
        assertEquals("王芳", record.getOwnName());
        assertTrue(record.getPrizeImg().startsWith(server.url()));
    }

    @Test
    public void aPrizeOverItsTimeIsNotClaimed() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        claim("502");
        assertEquals("37 领奖时间已过", failure);
    }
}
