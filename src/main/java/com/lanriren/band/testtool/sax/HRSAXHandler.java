/*
 * Turns heart-rate XML into a list of TestHR records, acting as a SAX callback handler.
 * startDocument creates the result list. Each HeartRateItem element starts a record filled from
 * its utcDate and measureTime attributes. Text inside a heartRate child is buffered and parsed
 * into integers when that child closes, and the record joins the list at the HeartRateItem end
 * tag. getTestHRs returns null until a parse has started.
 */
package com.lanriren.band.testtool.sax;

import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.testtool.bean.TestHR;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HRSAXHandler extends DefaultHandler {

    /**
     * startDocument creates this list afresh, so each parse with the same handler replaces the
     * previous result.
     */
    private List<TestHR> testHRs;

    private TestHR testHR;
    private int currentId = -1;
    /**
     * Set only while inside heartRate, so characters ignores text anywhere else.
     */
    private String perTag;
    private List<Integer> hrDataList;
    private StringBuilder hrBuilder;

    private final static String TAG = HRSAXHandler.class.getSimpleName();

    public List<TestHR> getTestHRs() {
        return testHRs;
    }

    @Override
    public void startDocument() throws SAXException {
        testHRs = new ArrayList<TestHR>();
        Log.i(TAG, "--->>" + "startDocument");
    }

    @Override
    public void endDocument() throws SAXException {
        Log.i(TAG, "--->>" + "endDocument()");
    }

    // 禁止加载外部实体
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("HeartRateItem".equals(localName)) {
            Log.i(TAG, "--->>" + "HeartRateItem" + " startElement()");
            testHR = new TestHR();

            int attrLength = attributes.getLength();
            for (int i = 0; i < attrLength; i++) {
                Log.i(TAG, "--->> " + attributes.getLocalName(i) + ":" + attributes.getValue(i));
                String attrName = attributes.getLocalName(i);
                String attrValue = attributes.getValue(i);
                if (!TextUtils.isEmpty(attrName)) {
                    if ("utcDate".equals(attrName)) {

                        // utcDate is read by fixed positions: digits 0-3 year, 4-5 month, 6-7 day,
                        // index 8 skipped as a separator, then 9-10 hour, 11-12 minute, 13-14
                        // second. A shorter value throws StringIndexOutOfBoundsException and a
                        // non-digit throws NumberFormatException.
                        String testTime = attrValue;
                        testHR.setYear(Integer.parseInt(testTime.substring(0, 4)));

                        testHR.setMonth(Integer.parseInt(testTime.substring(4, 6)));

                        testHR.setDay(Integer.parseInt(testTime.substring(6, 8)));

                        testHR.setHour(Integer.parseInt(testTime.substring(9, 11)));

                        testHR.setMin(Integer.parseInt(testTime.substring(11, 13)));

                        testHR.setSec(Integer.parseInt(testTime.substring(13, 15)));
                    } else if ("measureTime".equals(attrName)) {
                        testHR.setMeasureTime(Integer.parseInt(attrValue));
                    }
                }
            }
        } else if ("heartRate".equals(localName)) {
            Log.i(TAG, "--->>" + "heartRate" + " startElement()");
            perTag = localName;
            // A fresh list and buffer for each heartRate element keep one item's values out of the
            // next.
            hrDataList = new ArrayList<Integer>();
            hrBuilder = new StringBuilder();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Log.i(TAG, "--->>" + qName + "***" + "endElement()" + "***");
        if ("HeartRateItem".equals(localName)) {
            // If the item had no heartRate child, hrDataList is still null from the last reset, so
            // the record gets null.
            testHR.setHrData(hrDataList);

            testHRs.add(testHR);
            currentId = -1;
            testHR = null;
            hrDataList = null;
        } else if ("heartRate".equals(localName)) {
            // Parsing waits for the end tag because characters may deliver the text in several
            // chunks. For example, buffered " 72, 75,,80 " splits into four pieces; the empty one
            // is skipped and the list gets 72, 75, 80.
            String[] hrDatas = hrBuilder.toString().split(",");
            for (String hrData : hrDatas) {
                if (!TextUtils.isEmpty(hrData.trim())) {
                    hrDataList.add(Integer.parseInt(hrData.trim()));
                }
            }
            perTag = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String content = new String(ch, start, length).trim();
        if (!TextUtils.isEmpty(content.trim())) {
            Log.i(TAG, "--->>" + "content:" + content.trim());
        }
        if ("heartRate".equals(perTag)) {
            // The raw chunk is appended rather than the trimmed copy, so separators survive and
            // numbers split across calls join up again.
            hrBuilder.append(ch, start, length);

        }
    }
}
