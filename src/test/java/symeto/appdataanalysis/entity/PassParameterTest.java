package symeto.appdataanalysis.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import symeto.appdataanalysis.dbhelper.SqlImpl;

@RunWith(RobolectricTestRunner.class)
public class PassParameterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The upload timer that PassParameter starts waits an hour and may only reach this machine.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("appurl", "http://127.0.0.1:9/stats?");
        metaData.putInt("periodtime", 3600);
        // A new instance points the recorders' shared state at this test's application.
        new PassParameter(app);
    }

    @Test
    public void pageEntryAndCartEventAreQueuedOldestFirst() {
        PassParameter.entryPageParameter("LoginActivity", "登录");
        PassParameter.appAddcartitem("1001", "99.00", "2", "alice");

        List<AllData> queue = new SqlImpl(app).searchAllData(AllData.class);
        assertEquals(2, queue.size());
        AllData page = queue.get(0);
        assertEquals(3, page.getType());
        assertEquals("LoginActivity", page.getPageEntryActivityname());
        assertEquals("登录", page.getPageEntryName());
        assertTrue(Long.parseLong(page.getPageStartTime()) > 0);
        AllData cart = queue.get(1);
        assertEquals(10, cart.getType());
        assertEquals("1001", cart.getAddGoodsId());
        assertEquals("99.00", cart.getAddGoodsPrice());
        assertEquals("2", cart.getAddGoodsNum());
        assertEquals("alice", cart.getAddUserName());
        assertTrue(page.getId() < cart.getId());
    }

    @Test
    public void anUploadedRecordLeavesTheQueueByIdAndTheRestKeepTheirOrder() {
        PassParameter.appCheckoutcart();
        PassParameter.appDelcartitem("1001");
        PassParameter.appEmptycart();
        SqlImpl sqlImpl = new SqlImpl(app);
        int uploaded = sqlImpl.searchAllData(AllData.class).get(1).getId();

        sqlImpl.deleteById(AllData.class, uploaded);

        List<AllData> queue = sqlImpl.searchAllData(AllData.class);
        assertEquals(2, queue.size());
        assertEquals(11, queue.get(0).getType());
        assertEquals(17, queue.get(1).getType());
    }
}
