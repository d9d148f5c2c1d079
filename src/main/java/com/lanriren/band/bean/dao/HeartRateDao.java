/*
 * Maps HeartRate objects to rows of the HEART_RATE table for greenDAO. createTable and dropTable
 * manage the table, bindValues turns an entity into insert or update parameters, and readKey and
 * the readEntity methods turn cursor columns back into objects. Properties, the CREATE statement,
 * the bind indexes and the cursor offsets all use the same column order: id, deiveType, deviceId,
 * time, value, isSync. A column change must therefore be made in all four places.
 */
package com.lanriren.band.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.bean.HeartRate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HEART_RATE".
*/
public class HeartRateDao extends AbstractDao<HeartRate, Long> {

    public static final String TABLENAME = "HEART_RATE";

    /**
     * Properties of entity HeartRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The property and column keep the spellings deiveType and DEIVE_TYPE, which HeartRate's
         * getDeiveType and setDeiveType also use, so all of them must change together.
         */
        public final static Property DeiveType = new Property(1, String.class, "deiveType", false, "DEIVE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Value = new Property(4, int.class, "value", false, "VALUE");
        public final static Property IsSync = new Property(5, boolean.class, "isSync", false, "IS_SYNC");
    };


    public HeartRateDao(DaoConfig config) {
        super(config);
    }
    
    public HeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when HEART_RATE already exists,
        // whatever columns that table has.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEART_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEIVE_TYPE\" TEXT ," + // 1: deiveType
                "\"DEVICE_ID\" TEXT ," + // 2: deviceId
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"VALUE\" INTEGER NOT NULL ," + // 4: value
                "\"IS_SYNC\" INTEGER NOT NULL );");  // 5: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_RATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HeartRate entity) {
        // Cleared first because null fields below skip their bind. Without this, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one more than the Property ordinal, so id is ordinal 0 and
        // bind 1. A null id stays NULL, so the INTEGER PRIMARY KEY receives a fresh row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deiveType = entity.getDeiveType();
        if (deiveType != null) {
            stmt.bindString(2, deiveType);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getValue());
        // isSync is stored as 1 or 0 in an INTEGER NOT NULL column.
        stmt.bindLong(6, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HeartRate readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin, so with offset 0 id is
        // column 0 and isSync is column 5. Primitive columns are NOT NULL and are read without a
        // null check.
        HeartRate entity = new HeartRate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deiveType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getLong(offset + 3), // time
            cursor.getInt(offset + 4), // value
            cursor.getShort(offset + 5) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HeartRate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeiveType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setValue(cursor.getInt(offset + 4));
        entity.setIsSync(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HeartRate entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes find the same
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HeartRate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
