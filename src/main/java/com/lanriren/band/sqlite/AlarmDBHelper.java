/*
 * Stores the band's reminder settings in one local SQLite database with three tables: alarms,
 * drink-water reminders and sedentary (sit-long) reminders. Alarm and drink-water rows have the
 * same columns, so one pair of converters, populateContent(AlarmClock) and populateModel, maps
 * AlarmClock objects to and from both tables. Sit-long rows use their own pair, with one integer
 * column per interval and per weekday. Each public create, update or get method opens the database
 * through SQLiteOpenHelper, converts the model and runs one insert, update or query. Creating the
 * database seeds default drink-water and sit-long rows, and any version change rebuilds all three
 * tables.
 */
package com.lanriren.band.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanriren.band.bean.AlarmClock;
import com.lanriren.band.bean.SitLong;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper for alarm, drink water and sedentary alert;
 */

public class AlarmDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "AlarmDBHelper";
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "alarmclock.db";
    public static final String _ID = "_id";
    // Table alarm.
    public static final String TABLE_NAME_ALARM = "alarm";
    /**
     * All three tables name their key column "id", so COLUMN_ALARM_ID, COLUMN_DRINK_ID and
     * COLUMN_SIT_ID resolve to the same column; that is why populateModel, which reads
     * COLUMN_ALARM_ID, also works on drink-water rows.
     */
    public static final String COLUMN_ALARM_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ALARM_TIME_HOUR = "hour";
    public static final String COLUMN_ALARM_TIME_MINUTE = "minute";
    /**
     * Holds seven comma-separated tokens written by populateContent(AlarmClock), one per
     * repeat-day index 0 to 6, each the string form of getRepeatingDay(i).
     */
    public static final String COLUMN_ALARM_REPEAT_DAYS = "days";
    public static final String COLUMN_ALARM_REPEAT_WEEKLY = "weekly";
    public static final String COLUMN_ALARM_TONE = "tone";
    public static final String COLUMN_ENABLED = "enabled";
    // Table drink water.
    public static final String TABLE_NAME_DRINK_WATER = "drink";
    public static final String COLUMN_DRINK_ID = "id";

    public static final String TABLE_NAME_SIT_LONG = "sit_long";
    public static final String COLUMN_SIT_ID = "id";

    public static final String COLUMN_TIME_START_HOUR = "start_hour";
    public static final String COLUMN_TIME_START_MIN = "start_min";
    public static final String COLUMN_TIME_END_HOUR = "end_hour";
    public static final String COLUMN_TIME_END_MIN = "end_min";
    public static final String COLUMN_INTERVAL_THIRTY_MIN = "thirty_min";
    public static final String COLUMN_INTERVAL_SIXTY_MIN = "sixty_min";
    public static final String COLUMN_INTERVAL_NINETY_MIN = "ninety_min";
    public static final String COLUMN_REPEAT_SUN = "sun";
    public static final String COLUMN_REPEAT_MON = "mon";
    public static final String COLUMN_REPEAT_TUE = "tue";
    public static final String COLUMN_REPEAT_WED = "wed";
    public static final String COLUMN_REPEAT_THU = "thu";
    public static final String COLUMN_REPEAT_FRI = "fri";
    public static final String COLUMN_REPEAT_SAT = "sat";

    /**
     * The column order differs from the drink table, which does no harm because every read looks
     * columns up by name through getColumnIndex. The BOOLEAN columns receive Java Boolean values
     * from ContentValues, which Android stores as 1 or 0, so they are read back with getInt(...)
     * != 0.
     */
    private static final String SQL_CREATE_ALARM =
            "CREATE TABLE " + TABLE_NAME_ALARM + " (" +
                    COLUMN_NAME + " TEXT," +
                    COLUMN_ALARM_ID + " INTEGER PRIMARY KEY ," +
                    COLUMN_ALARM_TIME_HOUR + " INTEGER," +
                    COLUMN_ALARM_TIME_MINUTE + " INTEGER," +
                    COLUMN_ALARM_REPEAT_DAYS + " TEXT," +
                    COLUMN_ALARM_REPEAT_WEEKLY + " BOOLEAN," +
                    COLUMN_ALARM_TONE + " TEXT," +
                    COLUMN_ENABLED + " BOOLEAN" +
                    " )";

    /**
     * Has the same columns as the alarm table, so the AlarmClock converters and the same
     * populateModel serve both tables.
     */
    private static final String SQL_CREATE_DRINK_WATER =
            "CREATE TABLE " + TABLE_NAME_DRINK_WATER + " (" +
                    COLUMN_DRINK_ID + " INTEGER PRIMARY KEY ," +

                    COLUMN_NAME + " TEXT," +
                    COLUMN_ALARM_TIME_HOUR + " INTEGER," +
                    COLUMN_ALARM_TIME_MINUTE + " INTEGER," +
                    COLUMN_ALARM_REPEAT_DAYS + " TEXT," +
                    COLUMN_ALARM_REPEAT_WEEKLY + " BOOLEAN," +
                    COLUMN_ALARM_TONE + " TEXT," +
                    COLUMN_ENABLED + " BOOLEAN" +
                    " )";

    /**
     * Every flag is declared INTEGER and written explicitly as 0 or 1 by populateContent(SitLong):
     * one column for each interval choice and one for each weekday.
     */
    private static final String SQL_CREATE_SIT_LONG =
            "CREATE TABLE " + TABLE_NAME_SIT_LONG + " (" +
                    COLUMN_SIT_ID + " INTEGER PRIMARY KEY ," +
                    COLUMN_NAME + " VARCHAR," +
                    COLUMN_TIME_START_HOUR + " INTEGER," +
                    COLUMN_TIME_START_MIN + " INTEGER," +
                    COLUMN_TIME_END_HOUR + " INTEGER," +
                    COLUMN_TIME_END_MIN + " INTEGER," +
                    COLUMN_ENABLED + " INTEGER," +
                    COLUMN_INTERVAL_THIRTY_MIN + " INTEGER," +
                    COLUMN_INTERVAL_SIXTY_MIN + " INTEGER," +
                    COLUMN_INTERVAL_NINETY_MIN + " INTEGER," +
                    COLUMN_REPEAT_SUN + " INTEGER," +
                    COLUMN_REPEAT_MON + " INTEGER," +
                    COLUMN_REPEAT_TUE + " INTEGER," +
                    COLUMN_REPEAT_WED + " INTEGER," +
                    COLUMN_REPEAT_THU + " INTEGER," +
                    COLUMN_REPEAT_FRI + " INTEGER," +
                    COLUMN_REPEAT_SAT + " INTEGER" +
                    " )";
    /**
     * The three DROP statements are run only by onUpgrade, before the tables are created again.
     */
    private static final String SQL_DELETE_ALARM =
            "DROP TABLE IF EXISTS " + TABLE_NAME_ALARM;

    private static final String SQL_DELETE_DRINK_WATER =
            "DROP TABLE IF EXISTS " + TABLE_NAME_DRINK_WATER;

    private static final String SQL_DELETE_SIT_LONG =
            "DROP TABLE IF EXISTS " + TABLE_NAME_SIT_LONG;

    /**
     * No file is opened here; the first getWritableDatabase or getReadableDatabase call creates or
     * opens alarmclock.db and then runs onCreate or onUpgrade as needed.
     */
    public AlarmDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables must exist before the default rows below are inserted into them.
        db.execSQL(SQL_CREATE_ALARM);
        db.execSQL(SQL_CREATE_DRINK_WATER);
        db.execSQL(SQL_CREATE_SIT_LONG);
        // default rows: drink-water reminders 1..8 and sit-long 1 (the screens read them, nothing else creates them)
        for (int i = 1; i <= 8; i++) {
            AlarmClock drink = new AlarmClock();
            // Only the id is set; the other fields keep AlarmClock's defaults. populateContent
            // still writes a seven-token day string, so populateModel can later split these rows
            // like any other.
            drink.id = i;
            db.insert(TABLE_NAME_DRINK_WATER, null, populateContent(drink));
        }
        SitLong sitLong = new SitLong();
        sitLong.setId(1);
        // Inserts go through the db passed in rather than getWritableDatabase(), because asking
        // the helper for a database while it is still inside onCreate throws an
        // IllegalStateException for a recursive call.
        db.insert(TABLE_NAME_SIT_LONG, null, populateContent(sitLong));
        KLog.i("db", "*** init DataBase");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored alarm and setting is lost on any version change, for example from 1 to 2.
        // onCreate then seeds the eight drink-water rows and the single sit-long row again.
        db.execSQL(SQL_DELETE_ALARM);
        db.execSQL(SQL_DELETE_DRINK_WATER);
        db.execSQL(SQL_DELETE_SIT_LONG);
        onCreate(db);
    }

    /**
     * Shared by alarm and drink-water reads. It reads the cursor's current row by column name and
     * leaves the cursor position unchanged.
     */
    private AlarmClock populateModel(Cursor c) {
        AlarmClock model = new AlarmClock();
        model.id = c.getLong(c.getColumnIndex(COLUMN_ALARM_ID));
        model.name = c.getString(c.getColumnIndex(COLUMN_NAME));
        model.hour = c.getInt(c.getColumnIndex(COLUMN_ALARM_TIME_HOUR));
        model.minute = c.getInt(c.getColumnIndex(COLUMN_ALARM_TIME_MINUTE));
        // A non-zero integer means true, matching the 1/0 that Android stores for Boolean
        // ContentValues.
        model.repeatWeekly = c.getInt(c.getColumnIndex(COLUMN_ALARM_REPEAT_WEEKLY)) != 0;
        model.isEnabled = c.getInt(c.getColumnIndex(COLUMN_ENABLED)) != 0;
        // A stored value such as "true,false,false,false,false,false,true," splits into seven
        // tokens, because String.split drops the trailing empty string. Token i goes to
        // setRepeatingDay(i), and any token other than exactly "false" counts as a repeating day.
        String[] repeatingDays = c.getString(c.getColumnIndex(COLUMN_ALARM_REPEAT_DAYS)).split(",");
        for (int i = 0; i < repeatingDays.length; i++) {
            model.setRepeatingDay(i, !repeatingDays[i].equals("false"));
        }
        return model;
    }

    /**
     * The row id is included in the values, so an insert keeps the caller's id and an update
     * rewrites the id with the same value it matched on.
     */
    private ContentValues populateContent(AlarmClock model) {
        ContentValues values = new ContentValues();
        values.put(AlarmDBHelper.COLUMN_NAME, model.name);

        KLog.e("shi=======", model.hour + " ----- " + model.minute);
        values.put(AlarmDBHelper.COLUMN_ALARM_ID, model.id);
        values.put(AlarmDBHelper.COLUMN_ALARM_TIME_HOUR, model.hour);
        values.put(AlarmDBHelper.COLUMN_ALARM_TIME_MINUTE, model.minute);
        values.put(AlarmDBHelper.COLUMN_ALARM_REPEAT_WEEKLY, model.repeatWeekly);
        values.put(AlarmDBHelper.COLUMN_ENABLED, model.isEnabled);
        String strRepeatDays = "";
        // The loop always runs seven times, whatever the model holds, so the day string always has
        // seven tokens and ends with a comma.
        for (int i = 0; i < 7; i++) {
            strRepeatDays += model.getRepeatingDay(i) + ",";
        }
        values.put(AlarmDBHelper.COLUMN_ALARM_REPEAT_DAYS, strRepeatDays);
        return values;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. For example, reusing an existing id fails
     * because id is the primary key.
     */
    public long createAlarm(AlarmClock model) {
        ContentValues values = populateContent(model);
        return this.getWritableDatabase().insert(AlarmDBHelper.TABLE_NAME_ALARM, null, values);
    }

    public long updateAlarm(AlarmClock model) {
        ContentValues values = populateContent(model);
        // Returns the number of rows changed, widened to long. This is 0 when no alarm has
        // model.id.
        return this.getWritableDatabase().update(AlarmDBHelper.TABLE_NAME_ALARM, values,
                AlarmDBHelper.COLUMN_ALARM_ID + " = ?", new String[]{String.valueOf(model.id)});
    }

    /**
     * Changes only the enabled column of the row whose id is given as a parameter; every other
     * field of the passed model is ignored.
     */
    public long updateAlarm(int id, AlarmClock alarmDrinkClocks) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String whereClause = AlarmDBHelper.COLUMN_ALARM_ID + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        ContentValues cv = new ContentValues();
        cv.put(AlarmDBHelper.COLUMN_ENABLED, alarmDrinkClocks.isEnabled);
        return sqLiteDatabase.update(AlarmDBHelper.TABLE_NAME_ALARM, cv, whereClause, whereArgs);
    }

    public AlarmClock getAlarm(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The long id is concatenated straight into the SQL. The method returns the first matching
        // row, or null when there is none.
        String select = "SELECT * FROM " + AlarmDBHelper.TABLE_NAME_ALARM + " WHERE " +
                AlarmDBHelper.COLUMN_ALARM_ID + " = " + id;
        Cursor c = db.rawQuery(select, null);
        if (c.moveToNext()) {
            return populateModel(c);
        }
        return null;
    }

    public List<AlarmClock> getAlarms() {
        SQLiteDatabase db = this.getReadableDatabase();
        String select = "SELECT * FROM " + AlarmDBHelper.TABLE_NAME_ALARM;
        Cursor c = db.rawQuery(select, null);
        List<AlarmClock> alarmList = new ArrayList<>();
        while (c.moveToNext()) {
            alarmList.add(populateModel(c));
        }
        // An empty table gives null rather than an empty list, so callers must check for null
        // before iterating.
        if (alarmList.isEmpty()) {
            alarmList = null;
        }
        return alarmList;
    }

    //=================Drink Water===================================================================
    public long createDrinkWater(AlarmClock model) {
        // onCreate already holds drink-water rows 1 to 8, so creating one with any of those ids
        // returns -1.
        ContentValues values = populateContent(model);
        return this.getWritableDatabase().insert(AlarmDBHelper.TABLE_NAME_DRINK_WATER, null, values);
    }

    /**
     * Replaces every column of the drink-water row with model.id. For the seeded rows 1 to 8 this
     * normally changes exactly one row.
     */
    public long updateDrinkWater(AlarmClock model) {
        ContentValues values = populateContent(model);
        return this.getWritableDatabase().update(AlarmDBHelper.TABLE_NAME_DRINK_WATER, values,
                AlarmDBHelper.COLUMN_ALARM_ID + " = ?", new String[]{String.valueOf(model.id)});
    }

    /**
     * Sets only the enabled flag of drink-water row id and returns the number of rows changed.
     */
    public long updateDrinkWater(int id, AlarmClock alarmDrinkClocks) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String whereClause = AlarmDBHelper.COLUMN_DRINK_ID + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        ContentValues cv = new ContentValues();
        cv.put(AlarmDBHelper.COLUMN_ENABLED, alarmDrinkClocks.isEnabled);
        return sqLiteDatabase.update(AlarmDBHelper.TABLE_NAME_DRINK_WATER, cv, whereClause, whereArgs);
    }

    /**
     * Reads through populateModel, the same as for alarms; returns null when the id is absent.
     */
    public AlarmClock getDrinkWater(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String select = "SELECT * FROM " + AlarmDBHelper.TABLE_NAME_DRINK_WATER + " WHERE " +
                AlarmDBHelper.COLUMN_DRINK_ID + " = " + id;
        Cursor c = db.rawQuery(select, null);
        if (c.moveToNext()) {
            return populateModel(c);
        }
        return null;
    }

    public List<AlarmClock> getDrinkWaters() {
        SQLiteDatabase db = this.getReadableDatabase();
        String select = "SELECT * FROM " + AlarmDBHelper.TABLE_NAME_DRINK_WATER;
        Cursor c = db.rawQuery(select, null);
        List<AlarmClock> alarmList = new ArrayList<>();
        while (c.moveToNext()) {
            alarmList.add(populateModel(c));
        }
        // Cannot be null right after onCreate, since eight drink-water rows are seeded; it is null
        // only if every row is removed.
        if (alarmList.isEmpty()) {
            alarmList = null;
        }
        return alarmList;
    }

    //=================SitLong===================================================================

    private SitLong populateSitLong(Cursor c) {
        // Each flag column becomes a boolean through getInt(...) != 0; the ninety-minute column
        // feeds setNineMin.
        SitLong model = new SitLong();
        model.setId(c.getLong(c.getColumnIndex(COLUMN_SIT_ID)));
        model.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
        model.setStartHour(c.getInt(c.getColumnIndex(COLUMN_TIME_START_HOUR)));
        model.setStartMin(c.getInt(c.getColumnIndex(COLUMN_TIME_START_MIN)));
        model.setEndHour(c.getInt(c.getColumnIndex(COLUMN_TIME_END_HOUR)));
        model.setEndMin(c.getInt(c.getColumnIndex(COLUMN_TIME_END_MIN)));
        model.setEnabled(c.getInt(c.getColumnIndex(COLUMN_ENABLED)) != 0);
        model.setThirtyMin(c.getInt(c.getColumnIndex(COLUMN_INTERVAL_THIRTY_MIN)) != 0);
        model.setSixtyMin(c.getInt(c.getColumnIndex(COLUMN_INTERVAL_SIXTY_MIN)) != 0);
        model.setNineMin(c.getInt(c.getColumnIndex(COLUMN_INTERVAL_NINETY_MIN)) != 0);
        model.setSunRepeating(c.getInt(c.getColumnIndex(COLUMN_REPEAT_SUN)) != 0);
        model.setMonRepeating(c.getInt(c.getColumnIndex(COLUMN_REPEAT_MON)) != 0);
        model.setTueRepeating(c.getInt(c.getColumnIndex(COLUMN_REPEAT_TUE)) != 0);
        model.setWedRepeating(c.getInt(c.getColumnIndex(COLUMN_REPEAT_WED)) != 0);
        model.setThuRepeating(c.getInt(c.getColumnIndex(COLUMN_REPEAT_THU)) != 0);
        model.setFriRepeating(c.getInt(c.getColumnIndex(COLUMN_REPEAT_FRI)) != 0);
        model.setSatRepeating(c.getInt(c.getColumnIndex(COLUMN_REPEAT_SAT)) != 0);
        return model;
    }

    /**
     * Overload for sit-long rows. It writes each boolean as 1 or 0 explicitly, so the INTEGER
     * columns never hold text.
     */
    private ContentValues populateContent(SitLong model) {
        ContentValues values = new ContentValues();
        values.put(AlarmDBHelper.COLUMN_NAME, model.getName());
        values.put(AlarmDBHelper.COLUMN_SIT_ID, model.getId());
        values.put(AlarmDBHelper.COLUMN_ENABLED, model.isEnabled() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_TIME_START_HOUR, model.getStartHour());
        values.put(AlarmDBHelper.COLUMN_TIME_START_MIN, model.getStartMin());
        values.put(AlarmDBHelper.COLUMN_TIME_END_HOUR, model.getEndHour());
        values.put(AlarmDBHelper.COLUMN_TIME_END_MIN, model.getEndMin());
        values.put(AlarmDBHelper.COLUMN_INTERVAL_THIRTY_MIN, model.isThirtyMin() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_INTERVAL_SIXTY_MIN, model.isSixtyMin() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_INTERVAL_NINETY_MIN, model.isNineMin() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_REPEAT_SUN, model.isSunRepeating() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_REPEAT_MON, model.isMonRepeating() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_REPEAT_TUE, model.isTueRepeating() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_REPEAT_WED, model.isWedRepeating() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_REPEAT_THU, model.isThuRepeating() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_REPEAT_FRI, model.isFriRepeating() ? 1 : 0);
        values.put(AlarmDBHelper.COLUMN_REPEAT_SAT, model.isSatRepeating() ? 1 : 0);
        return values;
    }


    /**
     * Row 1 is seeded by onCreate, so creating another sit-long row with id 1 fails and returns
     * -1.
     */
    public long createSitLong(SitLong model) {
        ContentValues values = populateContent(model);
        return this.getWritableDatabase().insert(AlarmDBHelper.TABLE_NAME_SIT_LONG, null, values);
    }

    /**
     * Rewrites every column of the row matching model.getId(); it returns 0 when that row is
     * missing.
     */
    public long updateSitLong(SitLong model) {
        ContentValues values = populateContent(model);
        return this.getWritableDatabase().update(AlarmDBHelper.TABLE_NAME_SIT_LONG, values,
                AlarmDBHelper.COLUMN_SIT_ID + " = ?", new String[]{String.valueOf(model.getId())});
    }

    /**
     * Touches only the enabled column of the given id, written as 1 or 0, and ignores the rest of
     * the model.
     */
    public long updateSitLong(int id, SitLong model) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String whereClause = AlarmDBHelper.COLUMN_SIT_ID + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        ContentValues cv = new ContentValues();
        cv.put(AlarmDBHelper.COLUMN_ENABLED, model.isEnabled() ? 1 : 0);
        return sqLiteDatabase.update(AlarmDBHelper.TABLE_NAME_SIT_LONG, cv, whereClause, whereArgs);
    }

    /**
     * Returns the first sit-long row with this id, or null when none exists.
     */
    public SitLong getSitLong(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String select = "SELECT * FROM " + AlarmDBHelper.TABLE_NAME_SIT_LONG + " WHERE " +
                AlarmDBHelper.COLUMN_SIT_ID + " = " + id;
        Cursor c = db.rawQuery(select, null);
        if (c.moveToNext()) {
            return populateSitLong(c);
        }
        return null;
    }

    public List<SitLong> getSitLongs() {
        SQLiteDatabase db = this.getReadableDatabase();
        String select = "SELECT * FROM " + AlarmDBHelper.TABLE_NAME_SIT_LONG;
        Cursor c = db.rawQuery(select, null);
        List<SitLong> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(populateSitLong(c));
        }
        // Null here means the table has no rows at all, which happens only if the seeded row is
        // gone.
        if (list.isEmpty()) {
            list = null;
        }
        return list;
    }
}
