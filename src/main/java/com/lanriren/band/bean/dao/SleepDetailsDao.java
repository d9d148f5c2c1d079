/*
 * Maps SleepDetails objects to rows of SLEEP_DETAILS for greenDAO. createTable and dropTable
 * manage the table, bindValues fills insert and update parameters, and readEntity rebuilds objects
 * from a cursor. The column order is id, deviceType, deviceId, date, interval, indexs, qualitys,
 * isSync. Properties ordinals, the CREATE columns, the bind indexes minus one and the cursor
 * offsets must all keep this order. indexs and qualitys are stored as opaque text that nothing
 * here parses.
 */
package com.lanriren.band.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.bean.SleepDetails;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SLEEP_DETAILS".
*/
public class SleepDetailsDao extends AbstractDao<SleepDetails, Long> {

    public static final String TABLENAME = "SLEEP_DETAILS";

    /**
     * Properties of entity SleepDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position. Id maps to _id, which as an INTEGER PRIMARY KEY is
         * SQLite's row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Interval = new Property(4, int.class, "interval", false, "INTERVAL");
        public final static Property Indexs = new Property(5, String.class, "indexs", false, "INDEXS");
        public final static Property Qualitys = new Property(6, String.class, "qualitys", false, "QUALITYS");
        public final static Property IsSync = new Property(7, boolean.class, "isSync", false, "IS_SYNC");
    };


    public SleepDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public SleepDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing SLEEP_DETAILS table is left as it is, even if its
        // columns differ from those below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_TYPE\" TEXT ," + // 1: deviceType
                "\"DEVICE_ID\" TEXT ," + // 2: deviceId
                "\"DATE\" TEXT ," + // 3: date
                "\"INTERVAL\" INTEGER NOT NULL ," + // 4: interval
                "\"INDEXS\" TEXT ," + // 5: indexs
                "\"QUALITYS\" TEXT ," + // 6: qualitys
                "\"IS_SYNC\" INTEGER NOT NULL );");  // 7: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLEEP_DETAILS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SleepDetails entity) {
        // Cleared first because null fields below skip their bind. Otherwise a reused statement
        // would carry the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves bind 1 as NULL, so SQLite assigns the row id, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(2, deviceType);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }

        // date is optional text and is stored as NULL when missing. interval below is a NOT NULL
        // int and is always bound, as 0 if it was never set.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getInterval());

        String indexs = entity.getIndexs();
        if (indexs != null) {
            stmt.bindString(6, indexs);
        }

        String qualitys = entity.getQualitys();
        if (qualitys != null) {
            stmt.bindString(7, qualitys);
        }
        // isSync is written as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(8, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SleepDetails readEntity(Cursor cursor, int offset) {
        // Reads columns from offset onward, so with offset 0 id is column 0 and isSync is column
        // 7. The id and text columns are checked with isNull so that NULL becomes null. interval
        // and isSync come from NOT NULL columns and are read directly.
        SleepDetails entity = new SleepDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // interval
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // indexs
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qualitys
            cursor.getShort(offset + 7) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SleepDetails entity, int offset) {
        // Overwrites every field of an existing object in place, using the same offsets as the
        // constructing form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInterval(cursor.getInt(offset + 4));
        entity.setIndexs(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQualitys(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSync(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SleepDetails entity, long rowId) {
        // Copies SQLite's new row id into the entity so that later updates and deletes address
        // that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SleepDetails entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that fields of this entity can be set. It may then write
        // the key back after an insert and reload an existing object through readEntity.
        return true;
    }
    
}
