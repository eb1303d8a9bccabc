/*
 * Parses the app's province_data.xml asset with a SAX parser driven by XmlParserProvienceHandler,
 * then checks the resulting tree. Provinces must hold cities and cities must hold areas, with none
 * of those lists empty, and ids and names must come through from the document.
 */
package com.talvozo.b2c.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talvozo.b2c.android.entity.DivisionCity;
import com.talvozo.b2c.android.entity.DivisionProvince;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class XmlParserProvienceHandlerTest {

    @Test
    public void appAssetParsesIntoProvincesCitiesAndAreas() throws Exception {
        InputStream is = RuntimeEnvironment.getApplication().getAssets().open("province_data.xml");
        XmlParserProvienceHandler handler = new XmlParserProvienceHandler();
        // The handler builds the whole tree during this parse call, which is why the stream can be
        // closed before getDataList is read.
        SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
        is.close();
        List<DivisionProvince> provinces = handler.getDataList();

        assertEquals("110000", provinces.get(0).getId());
        assertEquals("北京市", provinces.get(0).getName());
        // Stays null if no city has id 440300; the name check below then fails with a
        // NullPointerException instead of an assertion message.
        DivisionCity shenzhen = null;
        for (DivisionProvince province : provinces) {
            assertFalse(province.getCity_list().isEmpty());
            for (DivisionCity city : province.getCity_list()) {
                assertFalse(city.getArea_list().isEmpty());
                if ("440300".equals(city.getId())) {
                    shenzhen = city;
                }
            }
        }
        // Areas stay under their own city, in document order.
        assertEquals("深圳市", shenzhen.getName());
        assertEquals("440305", shenzhen.getArea_list().get(2).getId());
        assertEquals("南山区", shenzhen.getArea_list().get(2).getName());
    }
}
