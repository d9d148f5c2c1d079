/*
 * Turns sport XML into TestSport beans, one per SportItem element. The SportItem's date attribute
 * is split into year, month and day, and its minute attribute becomes the period. Each nested step
 * element's id picks a slot in a 96-entry array, and its text becomes that slot's count. The
 * current bean, array, step id and open tag live in fields across callbacks, and the bean is added
 * to the list only when its SportItem closes.
 */
package com.lanriren.band.testtool.sax;

import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.testtool.bean.TestSport;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SportSAXHandler extends DefaultHandler {

    // 定义需要创建的对象
    private List<TestSport> testSports;

    // 定义一个对象用于映射xml文档中SportItem节点下的对象
    private TestSport testSport;

    /**
     * -1 means no step id has been read in the current SportItem; it is reset when the SportItem
     * closes.
     */
    private int currentId = -1;
    /**
     * Holds "step" only between a step's start and end tags, so characters writes counts only for
     * text inside step.
     */
    private String perTag;

    /**
     * 96 slots; TestStepActivity treats each as 15 minutes, covering 1440 minutes.
     */
    private int[] data;

    private final static String TAG = SportSAXHandler.class.getSimpleName();

    public List<TestSport> getTestSports() {
        return testSports;
    }


    // 文档开始执行的方法。
    @Override
    public void startDocument() throws SAXException {
        // A fresh list per document, so getTestSports returns null before any parse and never
        // carries items from an earlier document.
        testSports = new ArrayList<TestSport>();
        Log.i(TAG, "--->>" + "startDocument");
    }

    @Override
    public void endDocument() throws SAXException {
        Log.i(TAG, "--->>" + "endDocument()");
    }

    // 禁止加载外部实体
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // Every external entity resolves to empty content, so no external file or URL is read
        // while parsing.
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("SportItem".equals(localName)) {
            Log.i(TAG, "--->>" + "SportItem" + " startElement()");
            testSport = new TestSport();
            // Slots with no matching step element stay 0.
            data = new int[96];
            Arrays.fill(data, 0);
            int attrLength = attributes.getLength();
            for (int i = 0; i < attrLength; i++) {
                String attrName = attributes.getLocalName(i);
                String attrValue = attributes.getValue(i);
                Log.i(TAG, "--->> " + attributes.getLocalName(i) + ":" + attributes.getValue(i));
                if (!TextUtils.isEmpty(attrName)) {
                    if ("date".equals(attrName)) {
                        String date = attrValue;
                        // The first four characters are the year, the next two the month and the
                        // next two the day. A value shorter than 8 characters or with non-digits
                        // throws and aborts the parse.
                        testSport.setYear(Integer.parseInt(date.substring(0, 4)));
                        testSport.setMonth(Integer.parseInt(date.substring(4, 6)));
                        testSport.setDay(Integer.parseInt(date.substring(6, 8)));
                    } else if ("minute".equals(attrName)) {
                        testSport.setPeriod(Integer.parseInt(attrValue));
                    }
                }
            }
        } else if ("step".equals(localName)) {
            Log.i(TAG, "--->>" + "step" + " startElement()");
            perTag = localName;
            int attrLength = attributes.getLength();
            for (int i = 0; i < attrLength; i++) {
                String attrName = attributes.getLocalName(i);
                String attrValue = attributes.getValue(i);
                Log.i(TAG, "--->> " + attributes.getLocalName(i) + ":" + attributes.getValue(i));
                if (!TextUtils.isEmpty(attrName)) {
                    if ("id".equals(attrName)) {
                        // The id indexes data directly, so it must be within 0..95 or characters
                        // throws ArrayIndexOutOfBoundsException.
                        currentId = Integer.parseInt(attrValue);
                    }
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Log.i(TAG, "--->>" + qName + "***" + "endElement()" + "***");
        if ("SportItem".equals(localName)) {
            // Only a closed SportItem is added to the list.
            testSport.setData(data);
            testSports.add(testSport);
            currentId = -1;
            testSport = null;
            data = null;
        } else if ("step".equals(localName)) {
            // Clearing the tag stops whitespace or text between elements from being parsed as a
            // count.
            perTag = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Trimming ignores whitespace around a step's number. Empty or non-numeric text inside a
        // step throws NumberFormatException and ends the parse.
        String content = new String(ch, start, length).trim();
        if (!TextUtils.isEmpty(content.trim())) {
            Log.i(TAG, "--->>" + "content:" + content.trim());
        }
        if ("step".equals(perTag) && currentId != -1) {
            data[currentId] = Integer.parseInt(content);

        }
    }

}
