/*
 * Checks both ends of the stats queue on Robolectric: SymeToModel and the static PassParameter
 * calls record AllData rows into SqlImpl, and the upload timer posts them to the local server and
 * deletes them. startTimer writes periodtime into the shared manifest meta-data and rebuilds
 * PassParameter, so the timer stays hourly unless a test shortens it.
 */
package symeto.appdataanalysis.entity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.model.SymeToModel;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import symeto.appdataanalysis.dbhelper.SqlImpl;

/**
 * Stats from the app's SymeToModel through the SQLite queue and the upload timer to the local
 * server, to which the talvozo.server setting points the manifest's upload address.
 */
@RunWith(RobolectricTestRunner.class)
public class PassParameterTest {
    /**
     * JUnit makes a new test instance for every test, so each test gets a fresh server run as a
     * rule around it.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private Application app;
    private Bundle metaData;
    private SqlImpl queue;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This is the live meta-data bundle of the package info Robolectric serves, so later
        // writes to it change the application's meta-data as the package manager reports it.
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        queue = new SqlImpl(app);
        // An hour-long period keeps the timer from uploading while a test fills the queue.
        startTimer(3600);
    }

    @After
    public void tearDown() {
        // This test's timer must not upload the next test's records.
        startTimer(3600);
    }

    /** A new instance points the recorders' shared state at this test's application and restarts the upload timer. */
    private void startTimer(int periodSeconds) {
        metaData.putInt("periodtime", periodSeconds);
        new PassParameter(app);
        // Runs the tasks waiting on the main looper, so work the constructor posted there is done
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageEntryAndCartEventAreQueuedThenUploadedByTheTimer() throws Exception {
        SymeToModel model = new SymeToModel(app);
        model.onPageEntry("LoginActivity");
        model.addCartItem("1001", "99.00", "2");
        // Rows come back in the order they were recorded: the page entry (type 3), then the cart
        // item (type 10).
        List<AllData> queued = queue.searchAllData(AllData.class);
        assertEquals(2, queued.size());
        assertEquals(3, queued.get(0).getType());
        assertEquals(10, queued.get(1).getType());

        // A one-second period lets the timer upload, and the queue empties only as uploaded rows
        // are deleted, which is what await waits for.
        startTimer(1);
        LocalShopServer.await(() -> queue.searchAllData(AllData.class).isEmpty());

        List<Map<String, String>> uploads = server.server().stats().received();
        assertEquals(2, uploads.size());
        Map<String, String> page = uploads.get(0);
        assertEquals("LoginActivity 登录 " + queued.get(0).getPageStartTime(),
                page.get("AACT") + " " + page.get("APU") + " " + page.get("AST"));
        // AEBUY joins the action, item id, price, count and user name with "::".
        Map<String, String> cart = uploads.get(1);
        // Not logged in: the user name is empty.
        assertEquals("addcartitem::1001::99.00::2:: " + queued.get(1).getAddTime(),
                cart.get("AEBUY") + " " + cart.get("AST"));
    }

    @Test
    public void anUploadedRecordLeavesTheQueueByIdAndTheRestKeepTheirOrder() {
        PassParameter.appCheckoutcart();
        PassParameter.appDelcartitem("1001");
        PassParameter.appEmptycart();
        // Index 1 is the appDelcartitem row, taken by its id as though the timer had just uploaded
        // it.
        int uploaded = queue.searchAllData(AllData.class).get(1).getId();

        queue.deleteById(AllData.class, uploaded);

        // Of the rows typed 11, the deleted middle one and 17, only the first and last remain,
        // still in the order they were recorded.
        List<AllData> rest = queue.searchAllData(AllData.class);
        assertEquals(2, rest.size());
        assertEquals(11, rest.get(0).getType());
        assertEquals(17, rest.get(1).getType());
    }
}
