/*
 * Turns sleep XML into a list of TestSleep records, acting as a SAX callback handler. Each
 * SleepItem element starts a record dated from its date attribute, plus a grid of 96 rows with
 * eight zeros each. Each sleepQuality child with an id attribute buffers its text, and at its end
 * tag the comma-separated numbers replace grid row id. At the SleepItem end tag the grid is
 * attached to the record, the record is added to the list, and the per-item state is reset.
 */
package com.lanriren.band.testtool.sax;

import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.testtool.bean.TestSleep;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SleepSAXHandler extends DefaultHandler {

    // 定义需要创建的对象
    private List<TestSleep> testSleeps;

    // 定义一个对象用于映射xml文档中SleepItem节点下的对象
    private TestSleep testSleep;
    /**
     * Grid row taken from the latest sleepQuality id. While it is -1, meaning no id has appeared
     * yet in this item, text is neither buffered nor stored.
     */
    private int currentId = -1;
    private String perTag;
    /**
     * One buffer is reused for every sleepQuality element and emptied at each start tag.
     */
    private StringBuilder sleepQualityText = new StringBuilder();

    private int sleepQualityData[][];

    private final static String TAG = SleepSAXHandler.class.getSimpleName();

    public List<TestSleep> getTestSleeps() {
        return testSleeps;
    }

    // 文档开始执行的方法。
    @Override
    public void startDocument() throws SAXException {
        testSleeps = new ArrayList<TestSleep>();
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
        if ("SleepItem".equals(localName)) {
            Log.i(TAG, "--->>" + "SleepItem" + " startElement()");
            testSleep = new TestSleep();

            // Rows that no sleepQuality element fills stay as eight zeros in the finished record.
            sleepQualityData = new int[96][];
            for (int i = 0; i < sleepQualityData.length; i++) {
                sleepQualityData[i] = new int[8];
            }

            for (int i = 0; i < sleepQualityData.length; i++) {
                Arrays.fill(sleepQualityData[i], 0);
            }
            int attrLength = attributes.getLength();
            for (int i = 0; i < attrLength; i++) {
                Log.i(TAG, "--->> " + attributes.getLocalName(i) + ":" + attributes.getValue(i));
                String attrName = attributes.getLocalName(i);
                String attrValue = attributes.getValue(i);
                if (!TextUtils.isEmpty(attrName)) {
                    if ("date".equals(attrName)) {

                        String date = attrValue;
                        // date is read as yyyyMMdd by fixed positions; a value shorter than eight
                        // characters throws StringIndexOutOfBoundsException.
                        testSleep.setYear(Integer.parseInt(date.substring(0, 4)));
                        testSleep.setMonth(Integer.parseInt(date.substring(4, 6)));
                        testSleep.setDay(Integer.parseInt(date.substring(6, 8)));

                    } else if ("minute".equals(attrName)) {
                        testSleep.setPeriod(Integer.parseInt(attrValue));
                    }
                }
            }
        } else if ("sleepQuality".equals(localName)) {
            Log.i(TAG, "--->>" + "sleepQuality" + " startElement()");
            perTag = localName;
            sleepQualityText.setLength(0);

            int attrLength = attributes.getLength();
            for (int i = 0; i < attrLength; i++) {
                String attrName = attributes.getLocalName(i);
                String attrValue = attributes.getValue(i);
                Log.i(TAG, "--->>" + attributes.getLocalName(i) + " : " + attributes.getValue(i));
                if (!TextUtils.isEmpty(attrName)) {
                    if ("id".equals(attrName)) {
                        // The id selects the grid row, so it must lie in 0..95 or the store at the
                        // end tag throws ArrayIndexOutOfBoundsException.
                        currentId = Integer.parseInt(attrValue);
                    }
                }
            }

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Log.i(TAG, "--->>" + qName + "***" + "endElement()" + "***");
        if ("SleepItem".equals(localName)) {
            testSleep.setSleepQuality(sleepQualityData);

            testSleeps.add(testSleep);
            currentId = -1;
            testSleep = null;
            sleepQualityData = null;
        } else if ("sleepQuality".equals(localName)) {
            String allContent = sleepQualityText.toString().trim();
            // Empty text, or currentId still -1, leaves the row untouched.
            if (currentId != -1 && !TextUtils.isEmpty(allContent)) {
                String[] sleepDatas = allContent.split(",");
                int sleepData[] = new int[sleepDatas.length];
                for (int i = 0; i < sleepDatas.length; i++) {

                    // Tokens are not trimmed, so the text must be bare digits and commas; "3, 1"
                    // throws NumberFormatException on " 1".
                    sleepData[i] = Integer.parseInt(sleepDatas[i]);
                }
                // The row is replaced by an array as long as the token count, so it need not have
                // eight entries; for example, id 5 with text 3,1,0 makes row 5 hold [3,1,0].
                sleepQualityData[currentId] = sleepData;
                Log.i(TAG, "--->> id:" + currentId + "," + sleepQualityData.toString());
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

        // Raw chunks are appended because SAX may split one text node across several calls;
        // parsing waits for the end tag.
        if ("sleepQuality".equals(perTag) && currentId != -1) {
            sleepQualityText.append(ch, start, length);
        }
    }

}
