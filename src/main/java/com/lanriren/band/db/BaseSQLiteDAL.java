/*
 * Keeps the database handle, DaoMaster and DaoSession in static fields shared by every DAL
 * subclass, so all of them work through one session. initDatabase must run before any subclass is
 * constructed, because subclass constructors read their DAO from mDaoSession.
 */
package com.lanriren.band.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.bean.dao.DaoMaster;
import com.lanriren.band.bean.dao.DaoSession;

/**
 * 所有继承此类的ＤＡＬ对象都必须实现 { @see SQLiteHelper.SQLiteDataTable}接口中的 {@see SQLiteHelper.SQLiteDataTable#OnCreate}和  {@see SQLiteHelper.SQLiteDataTable#OnUpgrade}方法。
 *
 */
public abstract class BaseSQLiteDAL implements SQLiteHelper.SQLiteDataTable {

    private static SQLiteDatabase mSQLiteDataBase;
    protected static DaoMaster mDaoMaster;
    protected static DaoSession mDaoSession;

    /**
     * 初始化数据库
     *
     * @param context 上下文信息
     */
    public static void initDatabase(Context context){
        // Calling this again replaces all three statics, while DALs made earlier keep the DAOs of
        // the old session.
        mSQLiteDataBase = SQLiteHelper.getInstance(context).getWritableDatabase();

        mDaoMaster = new DaoMaster(mSQLiteDataBase);
        mDaoSession = mDaoMaster.newSession();
    }

    public SQLiteDatabase getSQLiteDataBase() {
        return mSQLiteDataBase;
    }

    /**
     * 获取满足条件"strWhere"的"strTable"所属表中字段名称为"strField"的记录条数。
     *
     * @param strField 表字段的名称
     * @param strTable 表的名称
     * @param strWhere 查询条件
     * @return 返回查询出来的记录条数
     */
    public int getCount(String strField, String strTable, String strWhere) {
        // strWhere follows the always-true 1=1, so it must be empty or start with a connector; for
        // example "And IsSync=1" gives "... Where 1=1 And IsSync=1".
        Cursor cursor = exeSql("Select " + strField + " From " + strTable + " Where 1=1 " + strWhere);
        int iCount = cursor.getCount();

        cursor.close();

        return iCount;
    }

    /**
     * 执行SQL操作
     *
     * @param sSql SQL语句
     * @return 返回执行SQL结果的游标Cursor
     */
    public Cursor exeSql(String sSql) {
        // The caller owns the returned cursor and must close it, as getCount does.
        return getSQLiteDataBase().rawQuery(sSql, null);
    }

    protected static DaoMaster getDaoMaster() {
        return mDaoMaster;
    }

    protected static DaoSession getDaoSession() {
        return mDaoSession;
    }

}
