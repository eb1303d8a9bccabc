/*
 * SAX handler that turns the province XML into a province, city and area tree. The province and
 * city fields hold the most recently opened element, so each city is attached to the last province
 * seen and each area to the last city. Only start tags are handled, because nesting is taken from
 * document order rather than from closing tags. Read getDataList after parsing finishes.
 */
package com.talvozo.b2c.android.utils;

import com.talvozo.b2c.android.entity.DivisionCity;
import com.talvozo.b2c.android.entity.DivisionProvince;
import com.talvozo.b2c.android.entity.DivisionRegion;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml：
 * &lt;province id name&gt; 下是 &lt;city id name&gt;，city 下是 &lt;area id name/&gt;，
 * 文档顺序即列表顺序。
 */
public class XmlParserProvienceHandler extends DefaultHandler {

    /**
     * Replaced at startDocument, so reusing the handler for another parse starts from an empty
     * list.
     */
    private List<DivisionProvince> provinceList = new ArrayList<DivisionProvince>();
    private DivisionProvince province;
    private DivisionCity city;

    public List<DivisionProvince> getDataList() {
        return provinceList;
    }

    @Override
    public void startDocument() throws SAXException {
        provinceList = new ArrayList<DivisionProvince>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Parsers without namespace support report an empty localName and put the tag in qName.
        String tag = localName == null || localName.length() == 0 ? qName : localName;
        if ("province".equals(tag)) {
            province = new DivisionProvince();
            province.setId(attributes.getValue("id"));
            province.setName(attributes.getValue("name"));
            // Each city list starts empty so that cities can be appended as they arrive.
            province.setCity_list(new ArrayList<DivisionCity>());
            provinceList.add(province);
        } else if ("city".equals(tag)) {
            city = new DivisionCity();
            city.setId(attributes.getValue("id"));
            city.setName(attributes.getValue("name"));
            city.setArea_list(new ArrayList<DivisionRegion>());
            province.getCity_list().add(city);
        } else if ("area".equals(tag)) {
            DivisionRegion area = new DivisionRegion();
            area.setId(attributes.getValue("id"));
            area.setName(attributes.getValue("name"));
            // Areas are never kept as the current element, and any other tag name is ignored.
            city.getArea_list().add(area);
        }
    }
}
