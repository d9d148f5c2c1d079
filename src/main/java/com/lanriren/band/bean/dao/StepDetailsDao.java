/*
 * Maps StepDetails objects to rows of STEP_DETAILS for greenDAO. createTable and dropTable manage
 * the table, bindValues fills insert and update parameters, and readKey and the readEntity methods
 * rebuild keys and objects from a cursor. There are eleven columns in a fixed order: id,
 * deviceType, deviceId, date, interval, totalActiveTime, indexs, counts, miles, calories, isSync.
 * Properties ordinals, the CREATE columns, the bind indexes minus one and the cursor offsets must
 * all keep this order. The four segment strings pass through as text without being parsed.
 */
package com.lanriren.band.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.bean.StepDetails;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STEP_DETAILS".
*/
public class StepDetailsDao extends AbstractDao<StepDetails, Long> {

    public static final String TABLENAME = "STEP_DETAILS";

    /**
     * Properties of entity StepDetails.<br/>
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
        public final static Property TotalActiveTime = new Property(5, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property Indexs = new Property(6, String.class, "indexs", false, "INDEXS");
        public final static Property Counts = new Property(7, String.class, "counts", false, "COUNTS");
        public final static Property Miles = new Property(8, String.class, "miles", false, "MILES");
        public final static Property Calories = new Property(9, String.class, "calories", false, "CALORIES");
        public final static Property IsSync = new Property(10, boolean.class, "isSync", false, "IS_SYNC");
    };


    public StepDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public StepDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing STEP_DETAILS table is kept as it is, whatever its
        // columns.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // interval and TOTAL_ACTIVE_TIME are NOT NULL because the bean holds them as int. The id
        // and every string column allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_TYPE\" TEXT ," + // 1: deviceType
                "\"DEVICE_ID\" TEXT ," + // 2: deviceId
                "\"DATE\" TEXT ," + // 3: date
                "\"INTERVAL\" INTEGER NOT NULL ," + // 4: interval
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," + // 5: totalActiveTime
                "\"INDEXS\" TEXT ," + // 6: indexs
                "\"COUNTS\" TEXT ," + // 7: counts
                "\"MILES\" TEXT ," + // 8: miles
                "\"CALORIES\" TEXT ," + // 9: calories
                "\"IS_SYNC\" INTEGER NOT NULL );");  // 10: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws an SQLException if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_DETAILS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StepDetails entity) {
        // Cleared first because null strings below skip their bind. Without this, a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        // Bind index is the ordinal plus one. A null id stays NULL, so SQLite assigns the next row
        // id.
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

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        // The ints are always bound, so a default-constructed bean is stored with 0 here rather
        // than NULL.
        stmt.bindLong(5, entity.getInterval());
        stmt.bindLong(6, entity.getTotalActiveTime());

        // The segment strings are stored as given, and their lengths and separators are not
        // checked here.
        String indexs = entity.getIndexs();
        if (indexs != null) {
            stmt.bindString(7, indexs);
        }

        String counts = entity.getCounts();
        if (counts != null) {
            stmt.bindString(8, counts);
        }

        String miles = entity.getMiles();
        if (miles != null) {
            stmt.bindString(9, miles);
        }

        String calories = entity.getCalories();
        if (calories != null) {
            stmt.bindString(10, calories);
        }
        // isSync is written as 1 or 0 and read back with any nonzero value meaning true.
        stmt.bindLong(11, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StepDetails readEntity(Cursor cursor, int offset) {
        // Suppose the cursor's first three columns belong to another table, so offset is 3. Then
        // id comes from column 3, calories from column 12 and isSync from column 13.
        StepDetails entity = new StepDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // interval
            cursor.getInt(offset + 5), // totalActiveTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // indexs
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // counts
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // miles
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // calories
            cursor.getShort(offset + 10) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StepDetails entity, int offset) {
        // Overwrites every field of an existing object in place, using the same offsets as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInterval(cursor.getInt(offset + 4));
        entity.setTotalActiveTime(cursor.getInt(offset + 5));
        entity.setIndexs(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCounts(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMiles(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCalories(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsSync(cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StepDetails entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StepDetails entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO set this entity's key after an insert and refill an
        // existing object through readEntity.
        return true;
    }
    
}
