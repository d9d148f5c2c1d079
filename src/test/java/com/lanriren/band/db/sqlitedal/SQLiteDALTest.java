/*
 * Exercises the SQLite data-access classes against a database opened the way the app opens it.
 * Each test writes rows, then reopens the database and builds a new DAL, so later reads come from
 * stored rows. It then checks lookups by time or date, updates on a duplicate key, unsynced lists,
 * marking rows synced, inclusive day ranges, averages and latest dates. Measurements are keyed by
 * millisecond timestamps built from T0 and DAY, and daily rows by date strings.
 */
package com.lanriren.band.db.sqlitedal;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.BaseSQLiteDAL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 同步任务和测量用到的 DAL 查询：按时间或日期插入或更新、未同步的列表及标记为已同步、某天的时间范围
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SQLiteDALTest {

    private static final long DAY = 86400000L;
    private static final long T0 = 1480000000000L;

    /**
     * 与应用启动时一样打开数据库；再次调用时得到新的会话，读出的是库里的行而不是会话缓存的对象
     */
    @Before
    public void open() {
        BaseSQLiteDAL.initDatabase(RuntimeEnvironment.getApplication());
    }

    private static HeartRate hr(long time, int value) {
        // The id is null, so the DAL assigns one; every row is unsynced and shares one device type
        // and id.
        return new HeartRate(null, "HI_BAND", "mac", time, value, false);
    }

    @Test
    public void heartRateKeyedByTimeSyncedAndQueriedByRange() {
        HeartRateDAL dal = new HeartRateDAL();
        dal.insertOrUpdate(hr(T0, 70));
        // This row has the same time as the previous one, so it updates that row instead of adding
        // another: three rows remain and the lookup at T0 reads 75.
        dal.insertOrUpdate(hr(T0, 75));
        dal.insertOrUpdate(hr(T0 + DAY, 80));
        dal.insertOrUpdate(hr(T0 + 2 * DAY, 90));
        open();
        dal = new HeartRateDAL();

        assertEquals(3, dal.getCount());
        assertEquals(75, dal.query(T0).getValue());
        assertEquals("HI_BAND", dal.query(T0).getDeiveType());
        assertEquals("mac", dal.query(T0).getDeviceId());
        // The updated row keeps id 1 from its first insert, and with ids 1 to 3 taken the next
        // free id is 4.
        assertEquals(Long.valueOf(1), dal.query(T0).getId());
        assertEquals(4, dal.getAvailableId());
        // Lookup by time is exact, so one millisecond off finds no row.
        assertNull(dal.query(T0 + 1));

        List<HeartRate> notSynced = dal.query(false);
        assertEquals(3, notSynced.size());
        // Unsynced rows come newest first, so index 0 is the T0 + 2·DAY row and the sublist from 1
        // to 3 holds the two older rows.
        assertEquals(T0 + 2 * DAY, notSynced.get(0).getTime());

        // 上传成功后标记为已同步（HeartRatePresenter、HealthMainApiImpl）
        List<HeartRate> uploaded = notSynced.subList(1, 3);
        for (HeartRate heartRate : uploaded) {
            heartRate.setIsSync(true);
        }
        // Writing the flagged rows back updates them in place by time: the count stays 3 and only
        // the 90 row stays unsynced.
        dal.insertOrUpdateAll(uploaded);
        open();
        dal = new HeartRateDAL();
        assertEquals(1, dal.query(false).size());
        assertEquals(90, dal.query(false).get(0).getValue());
        assertEquals(2, dal.query(true).size());
        assertEquals(3, dal.getCount());

        // 某天的范围，两端都包含
        List<HeartRate> day = dal.query(T0 + DAY, T0 + 2 * DAY - 1);
        // Both range ends are inclusive. T0 + DAY to T0 + 2·DAY − 1 catches only the 80 row, while
        // T0 to T0 + DAY catches 75 and 80.
        assertEquals(1, day.size());
        assertEquals(80, day.get(0).getValue());
        assertEquals(2, dal.query(T0, T0 + DAY).size());
        // The values 75, 80 and 90 average to 81.67, and the DAL returns 81.
        assertEquals(81, dal.getAvgHr());

        dal.deleteAll();
        assertEquals(0, dal.getCount());
    }

    @Test
    public void otherMeasurementsKeepTheirValuesAndSyncFlag() {
        BloodOxygenDAL oxygenDal = new BloodOxygenDAL();
        oxygenDal.insertOrUpdate(new BloodOxygen(null, "HI_BAND", "mac", T0, 97.5f, false));
        // A second write at the same time replaces both the value and the sync flag, so the single
        // row is 98.5 and synced.
        oxygenDal.insertOrUpdate(new BloodOxygen(null, "HI_BAND", "mac", T0, 98.5f, true));
        open();
        oxygenDal = new BloodOxygenDAL();
        assertEquals(1, oxygenDal.getCount());
        assertEquals(98.5f, oxygenDal.query(T0).getValue(), 0f);
        assertEquals(0, oxygenDal.query(false).size());
        // A range with equal ends still matches the row stored exactly at T0.
        assertEquals(1, oxygenDal.query(T0, T0).size());

        FatigueDAL fatigueDal = new FatigueDAL();
        fatigueDal.insertOrUpdate(new Fatigue(null, "HI_BAND", "mac", T0, 85, false));
        fatigueDal.insertOrUpdate(new Fatigue(null, "HI_BAND", "mac", T0 + DAY, 15, false));
        open();
        fatigueDal = new FatigueDAL();
        assertEquals(85, fatigueDal.query(T0).getValue());
        assertEquals(2, fatigueDal.query(false).size());
        // Both rows count toward the average: (85 + 15) / 2 = 50.
        assertEquals(50, fatigueDal.getAvgFatigue());

        BloodPressureDAL pressureDal = new BloodPressureDAL();
        pressureDal.insertOrUpdate(new BloodPressure(null, "HI_BAND", "mac", T0, 75, 118, false));
        open();
        pressureDal = new BloodPressureDAL();
        BloodPressure pressure = pressureDal.query(T0);
        // The constructor takes dbp before sbp, so 75 is read back as dbp and 118 as sbp.
        assertEquals(75, pressure.getDbp(), 0);
        assertEquals(118, pressure.getSbp(), 0);
        assertEquals(1, pressureDal.query(false).size());
    }

    @Test
    public void dailyRowsKeyedByDateSyncedAndLatestSyncDate() {
        StepDetailsDAL stepDal = new StepDetailsDAL();
        stepDal.insertOrUpdate(new StepDetails(null, "HI_BAND", "mac", "2016-12-01", 900, 1800, "0,1", "5,6", "3,4", "1,2", false));
        stepDal.insertOrUpdate(new StepDetails(null, "HI_BAND", "mac", "2016-12-02", 900, 900, "3", "7", "5", "2", false));
        // This row repeats the first row's date, so it replaces every field of that row: two days
        // remain, and the first day now holds the third insert's values.
        stepDal.insertOrUpdate(new StepDetails(null, "HI_BAND", "mac", "2016-12-01", 900, 2700, "0,1,2", "5,6,9", "3,4,6", "1,2,3", false));
        open();
        stepDal = new StepDetailsDAL();
        assertEquals(2, stepDal.getCount());
        assertEquals("5,6,9", stepDal.query("2016-12-01").getCounts());
        StepDetails read = stepDal.query("2016-12-01");
        assertEquals("HI_BAND|mac|900|2700|0,1,2|3,4,6|1,2,3", read.getDeviceType() + "|" + read.getDeviceId() + "|"
                + read.getInterval() + "|" + read.getTotalActiveTime() + "|" + read.getIndexs() + "|"
                + read.getMiles() + "|" + read.getCalories());
        // While no step row is synced, the latest sync date comes back as an empty string rather
        // than null.
        assertEquals("", stepDal.queryLatestSyncDate());

        List<StepDetails> notSynced = stepDal.query(false);
        // Unsynced daily rows come latest date first, so the second day leads.
        assertEquals("2016-12-02", notSynced.get(0).getDate());
        StepDetails first = stepDal.query("2016-12-01");
        first.setIsSync(true);
        // The row read back by date is written again with the flag set, which updates it in place.
        stepDal.insertOrUpdate(first);
        open();
        stepDal = new StepDetailsDAL();
        assertEquals(1, stepDal.query(false).size());
        // queryLatestSyncDate gives the synced first day, while queryLatest gives the newer,
        // unsynced second day.
        assertEquals("2016-12-01", stepDal.queryLatestSyncDate());
        assertEquals("2016-12-02", stepDal.queryLatest().getDate());

        SleepDetailsDAL sleepDal = new SleepDetailsDAL();
        sleepDal.insertOrUpdate(new SleepDetails(null, "HI_BAND", "mac", "2016-12-01", 900, "0,1", "30,100", false));
        // Sleep rows are keyed by date in the same way. The second day is inserted already synced,
        // so it becomes the latest sync date and the first day is the one unsynced row.
        sleepDal.insertOrUpdate(new SleepDetails(null, "HI_BAND", "mac", "2016-12-01", 900, "0,1,2", "30,100,200", false));
        sleepDal.insertOrUpdate(new SleepDetails(null, "HI_BAND", "mac", "2016-12-02", 900, "5", "40", true));
        open();
        sleepDal = new SleepDetailsDAL();
        assertEquals(2, sleepDal.getCount());
        assertEquals("30,100,200", sleepDal.query("2016-12-01").getQualitys());
        assertEquals(1, sleepDal.query(false).size());
        assertEquals("2016-12-02", sleepDal.queryLatestSyncDate());

        StepTotalDAL totalDal = new StepTotalDAL();
        totalDal.insertOrUpdate(new StepTotal(null, "2016-12-01", 600, 1000, 700.5f, 30000f));
        // Step totals are also replaced per date, keeping the later counts of 1200 and miles of
        // 800.5.
        totalDal.insertOrUpdate(new StepTotal(null, "2016-12-01", 900, 1200, 800.5f, 40000f));
        open();
        totalDal = new StepTotalDAL();
        assertEquals(1, totalDal.getCount());
        assertEquals(1200, totalDal.query("2016-12-01").getCounts());
        assertEquals(800.5f, totalDal.query("2016-12-01").getMiles(), 0f);
        // A date that was never written returns null.
        assertNull(totalDal.query("2016-12-02"));
    }
}
