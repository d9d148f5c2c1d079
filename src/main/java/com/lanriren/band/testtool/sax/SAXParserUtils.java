/*
 * Parses sport, sleep or heart-rate XML files from a path into lists of test beans. Each method
 * opens a file stream, builds a namespace-aware SAX parser, and runs it with the matching handler.
 * It then returns that handler's collected list and closes the stream. Parser and I/O exceptions
 * propagate to the caller.
 */
package com.lanriren.band.testtool.sax;

import com.lanriren.band.testtool.bean.TestHR;
import com.lanriren.band.testtool.bean.TestSleep;
import com.lanriren.band.testtool.bean.TestSport;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SAXParserUtils {
    /**
     * 解析运动xml
     */
    public static List<TestSport> parseSport(String filepath) throws Exception {
        // 获得解析xml文件得到的输入流
        InputStream is = new FileInputStream(filepath);
        // 创建解析自定义XML的handler
        SportSAXHandler saxHandler = new SportSAXHandler();
        // 创建SAXParserFactory对象
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // SportSAXHandler matches elements and attributes by localName. Without namespace
        // awareness, localName can be empty and nothing would be collected.
        factory.setNamespaceAware(true);
        // 通过SAXParserFactory生成SAXParser对象
        SAXParser parser = factory.newSAXParser();
        // 通过SAXParser解析相应的XML
        parser.parse(is, saxHandler);
        // 获得到运动数据集合
        List<TestSport> testSports = saxHandler.getTestSports();

        is.close();

        // The handler creates its list in startDocument, so after a completed parse this is
        // non-null and is empty when the file has no SportItem.
        return testSports;
    }

    /**
     * 解析睡眠数据
     */
    public static List<TestSleep> parseSleep(String filepath) throws Exception {

        // Same sequence as parseSport, with the sleep handler collecting the results.
        InputStream is = new FileInputStream(filepath);
        SleepSAXHandler saxHandler = new SleepSAXHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        //解析xml
        parser.parse(is, saxHandler);

        List<TestSleep> testSleeps = saxHandler.getTestSleeps();
        is.close();
        return testSleeps;
    }

    /**
     * 解析心率数据
     */
    public static List<TestHR> parseHR(String filepath) throws Exception {

        // Same sequence as parseSport, with the heart-rate handler collecting the results.
        InputStream is = new FileInputStream(filepath);
        HRSAXHandler saxHandler = new HRSAXHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        //解析xml
        parser.parse(is, saxHandler);

        List<TestHR> testHRs = saxHandler.getTestHRs();
        is.close();
        return testHRs;
    }
}
