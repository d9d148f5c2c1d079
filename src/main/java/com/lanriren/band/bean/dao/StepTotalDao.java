/*
 * Maps StepTotal objects to rows of STEP_TOTAL, each holding a date text plus totals of active
 * time, step count, distance and calories. Unlike StepDetails, counts is an int, miles and
 * calories are floats held in REAL columns, and there is no device or sync column. Property
 * ordinals, the CREATE columns, the bind indexes minus one and the cursor offsets all follow the
 * order id, date, totalActiveTime, counts, miles, calories.
 */
package com.lanriren.band.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.bean.StepTotal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STEP_TOTAL".
*/
public class StepTotalDao extends AbstractDao<StepTotal, Long> {

    public static final String TABLENAME = "STEP_TOTAL";

    /**
     * Properties of entity StepTotal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property TotalActiveTime = new Property(2, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property Counts = new Property(3, int.class, "counts", false, "COUNTS");
        public final static Property Miles = new Property(4, float.class, "miles", false, "MILES");
        public final static Property Calories = new Property(5, float.class, "calories", false, "CALORIES");
    };


    public StepTotalDao(DaoConfig config) {
        super(config);
    }
    
    public StepTotalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only id and date may be NULL. The four totals are NOT NULL because the bean holds them
        // as primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_TOTAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATE\" TEXT ," + // 1: date
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," + // 2: totalActiveTime
                "\"COUNTS\" INTEGER NOT NULL ," + // 3: counts
                "\"MILES\" REAL NOT NULL ," + // 4: miles
                "\"CALORIES\" REAL NOT NULL );");  // 5: calories
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_TOTAL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StepTotal entity) {
        // Cleared so that a null date from this entity binds as NULL rather than as the previous
        // entity's date.
        stmt.clearBindings();
 
        // A null id leaves bind 1 unset, so SQLite assigns the row id and updateKeyAfterInsert
        // copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        stmt.bindLong(3, entity.getTotalActiveTime());
        stmt.bindLong(4, entity.getCounts());
        // bindDouble widens the float exactly and getFloat narrows it back on read, so a value
        // such as 1.1f round-trips to the same float.
        stmt.bindDouble(5, entity.getMiles());
        stmt.bindDouble(6, entity.getCalories());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StepTotal readEntity(Cursor cursor, int offset) {
        // With offset 0, miles is column 4 and calories is column 5. Only id and date are checked
        // for NULL.
        StepTotal entity = new StepTotal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.getInt(offset + 2), // totalActiveTime
            cursor.getInt(offset + 3), // counts
            cursor.getFloat(offset + 4), // miles
            cursor.getFloat(offset + 5) // calories
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StepTotal entity, int offset) {
        // Refills an existing object in place from the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTotalActiveTime(cursor.getInt(offset + 2));
        entity.setCounts(cursor.getInt(offset + 3));
        entity.setMiles(cursor.getFloat(offset + 4));
        entity.setCalories(cursor.getFloat(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StepTotal entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes address that
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StepTotal entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO set the key after an insert and refill existing objects
        // through readEntity.
        return true;
    }
    
}
