/*
 * Maps Step objects to rows of the STEP table for the greenDAO AbstractDao base class. The base
 * class calls bindValues to fill insert and update statements, readKey and readEntity to turn
 * cursor rows back into objects, and updateKeyAfterInsert to copy the new row id onto the inserted
 * object. Column order is the rule every method shares: the Properties ordinals, the CREATE TABLE
 * list, the bind indexes and the cursor offsets all use id, device, startTime, distance, count,
 * calorie, activeTime, isSync in that order. createTable and dropTable are static and take a raw
 * database, so they run without a DAO instance.
 */
package com.lanriren.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STEP".
*/
public class StepDao extends AbstractDao<Step, Long> {

    public static final String TABLENAME = "STEP";

    /**
     * Properties of entity Step.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, the last the column name in SQL; only Id is
         * marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device = new Property(1, String.class, "device", false, "DEVICE");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property Distance = new Property(3, float.class, "distance", false, "DISTANCE");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property Calorie = new Property(5, float.class, "calorie", false, "CALORIE");
        public final static Property ActiveTime = new Property(6, long.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property IsSync = new Property(7, boolean.class, "isSync", false, "IS_SYNC");
    };


    public StepDao(DaoConfig config) {
        super(config);
    }
    
    public StepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // START_TIME is UNIQUE, so a second row with the same startTime fails the constraint on a
        // plain insert; every column except _id is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'STEP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEVICE' TEXT NOT NULL ," + // 1: device
                "'START_TIME' INTEGER NOT NULL UNIQUE ," + // 2: startTime
                "'DISTANCE' REAL NOT NULL ," + // 3: distance
                "'COUNT' INTEGER NOT NULL ," + // 4: count
                "'CALORIE' REAL NOT NULL ," + // 5: calorie
                "'ACTIVE_TIME' INTEGER NOT NULL ," + // 6: activeTime
                "'IS_SYNC' INTEGER NOT NULL );"); // 7: isSync
        // The same IF NOT EXISTS choice applies to the DEVICE index, so createTable(db, true) can
        // run on a database that already has both.
        db.execSQL("CREATE INDEX " + constraint + "IDX_STEP_DEVICE ON STEP" +
                " (DEVICE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STEP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Step entity) {
        // Clearing matters because the statement is reused; otherwise an id bound for an earlier
        // entity would stay bound when this one has a null id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, i.e. NULL, so SQLite assigns the next rowid for
        // the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so device must be set before saving, matching the NOT NULL
        // column.
        stmt.bindString(2, entity.getDevice());
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindDouble(4, entity.getDistance());
        stmt.bindLong(5, entity.getCount());
        stmt.bindDouble(6, entity.getCalorie());
        stmt.bindLong(7, entity.getActiveTime());
        // The boolean is stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getIsSync() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Step readEntity(Cursor cursor, int offset) {
        // Builds a new object from the columns at offset+0 to offset+7; the overload below fills
        // an existing object from the same positions instead.
        Step entity = new Step( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // device
            cursor.getLong(offset + 2), // startTime
            cursor.getFloat(offset + 3), // distance
            cursor.getInt(offset + 4), // count
            cursor.getFloat(offset + 5), // calorie
            cursor.getLong(offset + 6), // activeTime
            cursor.getShort(offset + 7) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Step entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice(cursor.getString(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setDistance(cursor.getFloat(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
        entity.setCalorie(cursor.getFloat(offset + 5));
        entity.setActiveTime(cursor.getLong(offset + 6));
        entity.setIsSync(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Step entity, long rowId) {
        // Copies SQLite's row id onto the object, so a later update of the same object matches
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Step entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing STEP rows, not only insert new ones.
        return true;
    }
    
}
