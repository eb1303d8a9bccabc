/*
 * Drives the demo MainActivity after a period time is put into the app's manifest metadata and
 * PassParameter is created. The first list row must show the device's unique code. Clicking rows 1
 * to 20 must record events whose types are read back from the SqlImpl database in insertion order.
 */
package symeto.appdataanalysis.android_dataanalysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.talvozo.b2c.android.LocalShopServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import symeto.appdataanalysis.dbhelper.SqlImpl;
import symeto.appdataanalysis.entity.AllData;
import symeto.appdataanalysis.entity.PassParameter;
import symeto.appdataanalysis.util.NSNumberUtil;

/**
 * The stats SDK's demo screen: each row records its event in the upload queue.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The link address is static state on PassParameter, so clearing it after each run keeps it
     * from leaking into later tests.
     */
    @After
    public void forgetTheDemoConfigAddress() {
        PassParameter.setlinkurl(null);
    }

    @Test
    public void eachRowRecordsItsEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("periodtime", 3600);
        // The recorders write to this test's queue; the demo's remote config is not fetched.
        new PassParameter(app);
        PassParameter.getInstance(app);
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = (ListView) demo.findViewById(R.id.listview);
        assertEquals(new NSNumberUtil(app).getUniqueCode(app), rows.getAdapter().getItem(0));

        for (int position = 1; position <= 20; position++) {
            // Each click passes the position as both the position and the id, with no row view.
            rows.performItemClick(null, position, position);
        }
        // The start and close events are inserted from an AsyncTask's onPostExecute.
        LocalShopServer.await(() -> new SqlImpl(app).searchAllData(AllData.class).size() >= 21);
        List<Integer> types = new ArrayList<>();
        for (AllData data : new SqlImpl(app).searchAllData(AllData.class)) {
            types.add(data.getType());
        }
        // The start of the demo, then rows 1 to 5 (page and event types 3 to 7), the close (2), and
        // rows 7 to 20 (types 8 to 21).
        List<Integer> expected = new ArrayList<>(List.of(1, 3, 4, 5, 6, 7, 2));
        for (int type = 8; type <= 21; type++) {
            expected.add(type);
        }
        // Only the last 21 records are compared, so records already in the database before this
        // run do not change the result.
        assertEquals(expected, types.subList(types.size() - 21, types.size()));
    }
}
