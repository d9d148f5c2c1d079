/*
 * Holds a process-wide greenDAO master and session. init opens a database named by userCode and
 * must run before daoSession is used.
 */
package com.lanriren.band.sqlite;

import android.content.Context;

public class Db {
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;

    public synchronized static void init(Context context, String userCode) {
        DaoMaster.OpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context,
                userCode, null);
        daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }


}
