/*
 * Maps Sumstep objects to rows of the SUMSTEP table for the greenDAO AbstractDao base class, which
 * calls bindValues when writing, readKey and readEntity when reading, and updateKeyAfterInsert to
 * store the new row id on the object. The Properties ordinals, the CREATE TABLE list, the bind
 * indexes and the cursor offsets all follow one column order: id, device, time, mileage, count,
 * calorie, runDuration. The static createTable and dropTable work on a raw database and need no
 * DAO instance.
 */
package com.lanriren.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SUMSTEP".
*/
public class SumstepDao extends AbstractDao<Sumstep, Long> {

    public static final String TABLENAME = "SUMSTEP";

    /**
     * Properties of entity Sumstep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and must match the offsets used below; only Id
         * is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device = new Property(1, String.class, "device", false, "DEVICE");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Mileage = new Property(3, float.class, "mileage", false, "MILEAGE");
        public final static Property Count = new Property(4, float.class, "count", false, "COUNT");
        public final static Property Calorie = new Property(5, float.class, "calorie", false, "CALORIE");
        public final static Property RunDuration = new Property(6, float.class, "runDuration", false, "RUN_DURATION");
    };


    public SumstepDao(DaoConfig config) {
        super(config);
    }
    
    public SumstepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME is UNIQUE, so a plain insert of a second row with an existing time fails; all four
        // totals are REAL and NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SUMSTEP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEVICE' TEXT NOT NULL ," + // 1: device
                "'TIME' INTEGER NOT NULL UNIQUE ," + // 2: time
                "'MILEAGE' REAL NOT NULL ," + // 3: mileage
                "'COUNT' REAL NOT NULL ," + // 4: count
                "'CALORIE' REAL NOT NULL ," + // 5: calorie
                "'RUN_DURATION' REAL NOT NULL );"); // 6: runDuration
        // The IF NOT EXISTS choice covers the DEVICE index too, so running createTable(db, true)
        // twice does not fail.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUMSTEP_DEVICE ON SUMSTEP" +
                " (DEVICE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUMSTEP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Sumstep entity) {
        // The statement is reused across entities, so old bindings are cleared before binding this
        // one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id parameter 1 stays NULL and SQLite picks the rowid; updateKeyAfterInsert
        // then copies it onto the object.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so device must be set before saving.
        stmt.bindString(2, entity.getDevice());
        stmt.bindLong(3, entity.getTime());
        stmt.bindDouble(4, entity.getMileage());
        // The float totals are widened to double for binding; reading back with getFloat narrows
        // them again, so a float value survives the round trip.
        stmt.bindDouble(5, entity.getCount());
        stmt.bindDouble(6, entity.getCalorie());
        stmt.bindDouble(7, entity.getRunDuration());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the id column at offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sumstep readEntity(Cursor cursor, int offset) {
        // Passes the columns at offset+0 to offset+6 to the full constructor in its argument
        // order; the overload below sets the same values on an existing object.
        Sumstep entity = new Sumstep( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // device
            cursor.getLong(offset + 2), // time
            cursor.getFloat(offset + 3), // mileage
            cursor.getFloat(offset + 4), // count
            cursor.getFloat(offset + 5), // calorie
            cursor.getFloat(offset + 6) // runDuration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sumstep entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice(cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setMileage(cursor.getFloat(offset + 3));
        entity.setCount(cursor.getFloat(offset + 4));
        entity.setCalorie(cursor.getFloat(offset + 5));
        entity.setRunDuration(cursor.getFloat(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Sumstep entity, long rowId) {
        // Stores SQLite's row id on the object, so a later update of it targets this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Sumstep entity) {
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
        // Returning true lets the base class update existing SUMSTEP rows as well as insert new
        // ones.
        return true;
    }
    
}
