/*
 * Opens the app's database through SQLiteOpenHelper, taking the name and version from
 * BaseSQLiteDataConfig, and builds or rebuilds its tables through DaoMaster. getInstance keeps one
 * helper per application context.
 */
package com.lanriren.band.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanriren.band.bean.dao.DaoMaster;

/**
 * 打开 {@link BaseSQLiteDataConfig} 的数据库，由 {@link DaoMaster} 建表
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static SQLiteHelper mInstance;

    private final Context mContext;

    /**
     * 数据表（DAL）的建表与升级回调
     */
    public interface SQLiteDataTable {
        void OnCreate(SQLiteDatabase db);

        void OnUpgrade(SQLiteDatabase db);
    }

    private SQLiteHelper(Context context) {
        super(context, BaseSQLiteDataConfig.getDatabaseName(), null, BaseSQLiteDataConfig.getVersion());
        mContext = context;
    }

    /**
     * @return 应用的数据库帮助类
     */
    public static synchronized SQLiteHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The helper is rebuilt only when none exists or the application context differs. Passing
        // an activity still reuses the same helper, because the context is first reduced to the
        // application context.
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new SQLiteHelper(appContext);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version upgrade drops every table and recreates them empty, so stored rows are lost.
        // The version compared is BaseSQLiteDataConfig's, not DaoMaster.SCHEMA_VERSION.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
