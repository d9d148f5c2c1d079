/*
 * Stores and reads per-date sleep records through the greenDAO session from the base class, and
 * derives average sleep figures from them. Writes go through insertOrUpdate, which looks a record
 * up by its date string and either reuses that row's id for an update or takes the next id from
 * getAvailableId and inserts. The averaging methods load every record ordered by id, pass each
 * record with its successor to SleepDurationAnalyzer, and average the non-null results.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.algo.SleepDurationAnalyzer;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.SleepDisplay;
import com.lanriren.band.bean.dao.SleepDetailsDao;
import com.lanriren.band.bean.dao.SleepDetailsDao.Properties;
import com.lanriren.band.db.BaseSQLiteDAL;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SleepDetailsDAL extends BaseSQLiteDAL {
	private SleepDetailsDao mSleepDetailsDao;

	public SleepDetailsDAL() {
		if (mSleepDetailsDao == null) {
			mSleepDetailsDao = mDaoSession.getSleepDetailsDao();
		}
	}

	@Override
	public void OnCreate(SQLiteDatabase db) {
		mSleepDetailsDao = mDaoSession.getSleepDetailsDao();
	}

	@Override
	public void OnUpgrade(SQLiteDatabase db) {

	}

	/**
	 * Any id already on the model is overwritten with one above the current highest id.
	 */
	public long insert(SleepDetails model) {
		model.setId(getAvailableId());
		return mSleepDetailsDao.insert(model);
	}

	public void update(SleepDetails model) {
		mSleepDetailsDao.update(model);
	}

	public void insertOrUpdateAll(List<SleepDetails> list) {
		for (SleepDetails row : list) {
			insertOrUpdate(row);
		}
	}

	/**
	 * Synchronized so the date lookup and the following write are not interleaved with another
	 * insertOrUpdate call on this object; otherwise two calls for the same date could both insert.
	 */
	public synchronized void insertOrUpdate(SleepDetails model) {
		SleepDetails ret = query(model.getDate());
		if(ret != null){
			model.setId(ret.getId());
			update(model);
		}else{
			insert(model);
		}
	}

	public void delete(SleepDetails model) {
		mSleepDetailsDao.delete(model);
	}

	public void deleteAll() {
		mSleepDetailsDao.deleteAll();
	}

	/**
	 * Returns null for a null or empty date or when no row matches; if several rows share the
	 * date, only the first returned is used.
	 */
	public SleepDetails query(String date) {
		SleepDetails ret = null;
		if (!TextUtils.isEmpty(date)) {
			QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder().where(
					Properties.Date.eq(date));
			List<SleepDetails> list = qb.list();
			if (list != null && list.size() != 0) {
				ret = list.get(0);
			}
		}

		return ret;
	}

	/**
	 * 按是否已同步到服务器查询记录
	 */
	public List<SleepDetails> query(boolean sync) {

		QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder().where(Properties.IsSync.eq(sync));
		List<SleepDetails> list = qb.list();
		return list;
	}

	public List<SleepDetails> queryAll() {
		QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder();
		qb.orderAsc(Properties.Id);
		List<SleepDetails> list = qb.list();
		if (list == null) {
			list = new ArrayList<SleepDetails>();
		}

		return list;
	}

	/**
	 * Returns an empty string when no synced record exists; ordering compares the date strings as
	 * text.
	 */
	public String queryLatestSyncDate() {
		String ret = "";
		QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder().where(Properties.IsSync.eq(true)).orderDesc(Properties.Date);
		List<SleepDetails> list = qb.list();
		if (list != null && list.size() != 0) {
			ret = list.get(0).getDate();
		}
		return ret;
	}

	/**
	 * Latest means the highest id, since queryAll sorts ascending by id.
	 */
	public SleepDetails queryLatest() {
		List<SleepDetails> list = queryAll();
		if (list != null && list.size() > 0) {
			return list.get(list.size() - 1);
		}
		return null;
	}

	public int getCount() {
		List<SleepDetails> list = queryAll();
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	/**
	 * 获取ID自增列最大ID，以便表顺序插入数据
	 */
	public long getAvailableId() {
		QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder();
		qb.orderDesc(Properties.Id);
		List<SleepDetails> list = qb.list();
		if (list == null || list.size() == 0) {
			return 1;
		}
		// Example: with highest id 7 this returns 8.
		return list.get(0).getId() + 1;
	}

	/**
	 * 总平均睡眠时间
	 */
	public int getAvgSleep() {
		int sum = 0;
		// getCount loads the whole table, and getAllDiaplay loads it again.
		if (getCount() != 0) {
			List<SleepDisplay> list = getAllDiaplay();
			for (SleepDisplay display : list) {
				sum += display.getTotalSleepDuration();
			}
			// Integer division truncates, so durations 400 and 401 average to 400.
			if (!list.isEmpty()) sum = sum / list.size();
		}

		return sum;
	}

	/**
	 * 平均深睡时间
	 */
	public int getAvgDeepSleep() {
		int sum = 0;
		if (getCount() != 0) {
			List<SleepDisplay> list = getAllDiaplay();
			for (SleepDisplay display : list) {
				sum += display.getDeepSleepDuration();
			}
			if (!list.isEmpty()) sum = sum / list.size();
		}

		return sum;
	}

	private List<SleepDisplay> getAllDiaplay() {
		List<SleepDisplay> list = new ArrayList<>();
		List<SleepDetails> sleepDetails = queryAll();
		// Stopping one short keeps i + 1 in range: n records give at most n - 1 pairs, and a
		// single record gives none, so the averages stay 0.
		for (int i = 0; i < sleepDetails.size() - 1; i++) {
			// The later record (i + 1) is passed first and the earlier one second.
			SleepDisplay display = SleepDurationAnalyzer.analyseSleepDuration(sleepDetails.get(i + 1), sleepDetails.get(i));
			if (display != null) {
				list.add(display);
			}
		}

		return list;
	}

}
