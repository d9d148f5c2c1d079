/*
 * Supplies the database name, schema version and table name list as static values for the code
 * that opens the database.
 */
package com.lanriren.band.db;

import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;

import java.util.ArrayList;
import java.util.List;

public class BaseSQLiteDataConfig {

    private static final String DATABASE_NAME = "lanriren_database";
    private static final int VERSION = 1;

    /**
     * 数据库表名称数组
     */
    private static final String[] TABLE_NAMES = {
            HeartRate.class.getSimpleName(),
            StepDetails.class.getSimpleName(),
            SleepDetails.class.getSimpleName()
    };

    public static String getDatabaseName() {
        return DATABASE_NAME;
    }

    public static int getVersion() {
        return VERSION;
    }

    /**
     * 获取数据库表的名称
     *
     * @return 返回表的名称列表
     */
    public static List<String> getTables() {
        // Copies the three simple class names into a new list on each call, so a caller that
        // changes the list leaves TABLE_NAMES intact.
        final List<String> TABLES = new ArrayList<String>();
        for (int i = 0; i < TABLE_NAMES.length; i++) {
            TABLES.add(TABLE_NAMES[i]);
        }
        return TABLES;
    }

}
