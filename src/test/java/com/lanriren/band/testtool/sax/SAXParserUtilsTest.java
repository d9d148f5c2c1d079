/*
 * Writes three small XML files, one each for sport, sleep and heart-rate items, and runs the three
 * SAX parsers over them. It checks the fields each parser extracts: date parts, slot arrays and
 * heart-rate lists. It also checks that a parser given another kind's file returns an empty list,
 * which lets a caller try the parsers in turn and keep the first non-empty result.
 */
package com.lanriren.band.testtool.sax;

import com.lanriren.band.testtool.bean.TestHR;
import com.lanriren.band.testtool.bean.TestSleep;
import com.lanriren.band.testtool.bean.TestSport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 测试工具读入的 XML：TestBaseActivity 依次按运动、睡眠、心率解析所选文件，取第一个非空的结果
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SAXParserUtilsTest {

    /**
     * The rule creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Returns a path because the parsers take file paths. The bytes are UTF-8 to match each
     * document's XML declaration.
     */
    private String write(String xml) throws Exception {
        File file = mFolder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }

    @Test
    public void parsesEachKindAndOnlyItsOwnElements() throws Exception {
        // The date attribute is yyyyMMdd, and each step id is a 15-minute slot index into a
        // 96-entry array.
        String sport = write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n"
                + "  <SportItem date=\"20161203\" minute=\"15\">\n"
                + "    <step id=\"0\">12</step>\n    <step id=\"95\">340</step>\n  </SportItem>\n"
                + "  <SportItem date=\"20161204\" minute=\"15\">\n    <step id=\"40\">7</step>\n  </SportItem>\n</data>\n");
        // The id picks one of 96 rows, and the comma list fills that row's 8 columns.
        String sleep = write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n"
                + "  <SleepItem date=\"20161205\" minute=\"15\">\n"
                + "    <sleepQuality id=\"2\">10,20,30,40,50,60,70,80</sleepQuality>\n  </SleepItem>\n</data>\n");
        // utcDate has the form yyyyMMddTHHmmss, so this one yields 2016, day 6, 08:15. The
        // heartRate text is a comma list.
        String hr = write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n"
                + "  <HeartRateItem utcDate=\"20161206T081530\" measureTime=\"30\">\n"
                + "    <heartRate>72,75,80</heartRate>\n  </HeartRateItem>\n</data>\n");

        List<TestSport> sports = SAXParserUtils.parseSport(sport);
        // One entry per SportItem, in document order.
        assertEquals(2, sports.size());
        TestSport first = sports.get(0);
        assertEquals(2016, first.getYear());
        assertEquals(12, first.getMonth());
        assertEquals(3, first.getDay());
        assertEquals(96, first.getData().length);
        assertEquals(12, first.getData()[0]);
        assertEquals(340, first.getData()[95]);
        // Slots that no step element names default to 0.
        assertEquals(0, first.getData()[1]);
        assertEquals(7, sports.get(1).getData()[40]);

        // 睡眠文件不是运动数据，再按睡眠解析
        assertTrue(SAXParserUtils.parseSport(sleep).isEmpty());
        List<TestSleep> sleeps = SAXParserUtils.parseSleep(sleep);
        assertEquals(1, sleeps.size());
        assertEquals(5, sleeps.get(0).getDay());
        int[][] quality = sleeps.get(0).getSleepQuality();
        assertEquals(96, quality.length);
        assertArrayEquals(new int[]{10, 20, 30, 40, 50, 60, 70, 80}, quality[2]);
        // Rows with no sleepQuality element are all-zero arrays of 8, not null.
        assertArrayEquals(new int[8], quality[0]);

        // 心率文件既不是运动也不是睡眠数据
        assertTrue(SAXParserUtils.parseSport(hr).isEmpty());
        assertTrue(SAXParserUtils.parseSleep(hr).isEmpty());
        List<TestHR> hrs = SAXParserUtils.parseHR(hr);
        assertEquals(1, hrs.size());
        TestHR testHR = hrs.get(0);
        assertEquals(2016, testHR.getYear());
        assertEquals(6, testHR.getDay());
        assertEquals(8, testHR.getHour());
        assertEquals(15, testHR.getMin());
        assertEquals(Arrays.asList(72, 75, 80), testHR.getHrData());
    }
}
