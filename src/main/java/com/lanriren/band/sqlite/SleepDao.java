/*
 * greenDAO data-access object that maps Sleep entities to the SLEEP table. createTable and
 * dropTable manage the schema. bindValues writes an entity into a compiled insert or update
 * statement using 1-based bind indices. readKey and readEntity read a row from a cursor starting
 * at a column offset. updateKeyAfterInsert copies the new row id back into the entity. The
 * ordinals in Properties, the column order in createTable, the bind indices (ordinal + 1) and the
 * cursor offsets must all stay in step, or values land in the wrong columns.
 */
package com.lanriren.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SLEEP".
*/
public class SleepDao extends AbstractDao<Sleep, Long> {

    public static final String TABLENAME = "SLEEP";

    /**
     * Properties of entity Sleep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the _id column. Each ordinal is also the cursor
         * offset that readEntity uses for that property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device = new Property(1, String.class, "device", false, "DEVICE");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property IsSync = new Property(4, boolean.class, "isSync", false, "IS_SYNC");
    };


    public SleepDao(DaoConfig config) {
        super(config);
    }
    
    public SleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes a no-op on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // START_TIME is UNIQUE, so a plain insert of a second row with the same start time
        // violates the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE\" TEXT NOT NULL ," + // 1: device
                "\"START_TIME\" INTEGER NOT NULL UNIQUE ," + // 2: startTime
                "\"VALUE\" TEXT ," + // 3: value
                "\"IS_SYNC\" INTEGER NOT NULL );");  // 4: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLEEP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Sleep entity) {
        // Clearing first matters on a reused statement: a null id or value below is simply not
        // bound, so it would otherwise keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound inserts NULL into the INTEGER PRIMARY KEY, which makes
        // SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects null, so a Sleep with no device fails here, in line with
        // the NOT NULL column.
        stmt.bindString(2, entity.getDevice());
        stmt.bindLong(3, entity.getStartTime());

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(5, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is SQL NULL, rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sleep readEntity(Cursor cursor, int offset) {
        Sleep entity = new Sleep( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // device
            cursor.getLong(offset + 2), // startTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.getShort(offset + 4) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sleep entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice(cursor.getString(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsSync(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Sleep entity, long rowId) {
        // The rowId from SQLite equals the INTEGER PRIMARY KEY, so it becomes the entity's id and
        // the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Sleep entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity.
        return true;
    }
    
}
