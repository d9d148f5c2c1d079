/*
 * Stores and reads StepDetails rows through a greenDAO StepDetailsDao taken from the inherited DAO
 * session, with the date string acting as the lookup key. Writes set ids by hand: insert asks
 * getAvailableId for one above the highest stored id. insertOrUpdate first looks the row up by
 * date, then either reuses that row's id for an update or falls through to insert. Reads sort by
 * date descending, so the first element of a list belongs to the newest date.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.dao.StepDetailsDao;
import com.lanriren.band.bean.dao.StepDetailsDao.Properties;
import com.lanriren.band.db.BaseSQLiteDAL;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class StepDetailsDAL extends BaseSQLiteDAL {
	private final String TAG = StepDetailsDAL.class.getSimpleName();
	private StepDetailsDao mStepDetailsDao = null;

	public StepDetailsDAL() {
		if (mStepDetailsDao == null) {
			mStepDetailsDao = mDaoSession.getStepDetailsDao();
		}
	}

	@Override
	public void OnCreate(SQLiteDatabase db) {
		mStepDetailsDao = mDaoSession.getStepDetailsDao();

	}

	@Override
	public void OnUpgrade(SQLiteDatabase db) {

	}

	public void insertAll(List<StepDetails> models) {
		for (StepDetails row : models) {
			insert(row);
		}
	}

	/**
	 * Overwrites any id the caller set; with ids 1, 2 and 5 stored, the new row gets 6.
	 */
	public long insert(StepDetails model) {
		model.setId(getAvailableId());
		return mStepDetailsDao.insert(model);
	}

	public void insertOrUpdateAll(List<StepDetails> list) {
		for (StepDetails row : list) {
			insertOrUpdate(row);
		}
	}

	/**
	 * Synchronized on this instance, so one call's date lookup and its write are not interleaved
	 * with another insertOrUpdate on the same object. Copying the found id makes update target the
	 * existing row.
	 */
	public synchronized void insertOrUpdate(StepDetails model) {
		StepDetails ret = query(model.getDate());
		if (ret != null) {
			model.setId(ret.getId());
			update(model);
		} else {
			insert(model);
		}
	}

	public void update(StepDetails model) {
		mStepDetailsDao.update(model);
	}

	public void delete(StepDetails model) {
		mStepDetailsDao.delete(model);
	}

	public void deleteAll() {
		mStepDetailsDao.deleteAll();
	}

	/**
	 * Returns null for a null or empty date or when nothing matches; if several rows share the
	 * date, the first one in the result is returned.
	 */
	public StepDetails query(String date) {
		StepDetails ret = null;
		if (!TextUtils.isEmpty(date)) {
			QueryBuilder<StepDetails> qb = mStepDetailsDao.queryBuilder().where(
					Properties.Date.eq(date)).orderDesc(Properties.Date);
			List<StepDetails> list = qb.list();
			if (list != null && list.size() != 0) {
				ret = list.get(0);
			}
		}

		return ret;
	}

	/**
	 * 按是否已同步查询记录，按日期倒序
	 */
	public List<StepDetails> query(boolean isSync) {
		QueryBuilder<StepDetails> qb = mStepDetailsDao
				.queryBuilder()
				.where(Properties.IsSync.eq(isSync))
				.orderDesc(Properties.Date);
		List<StepDetails> list = qb.list();
		return list;
	}

	/**
	 * Newest row by date, or null on an empty table, because queryAll sorts descending.
	 */
	public StepDetails queryLatest() {
		List<StepDetails> list = queryAll();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Returns an empty string, not null, when no row is marked synced; otherwise it returns the
	 * date of the newest synced row.
	 */
	public String queryLatestSyncDate() {
		String ret = "";
		QueryBuilder<StepDetails> qb = mStepDetailsDao.queryBuilder().where(Properties.IsSync.eq(true)).orderDesc(Properties.Date);
		List<StepDetails> list = qb.list();
		if (list != null && list.size() != 0) {
			ret = list.get(0).getDate();
		}
		return ret;
	}

	/**
	 * Never returns null; a missing result becomes an empty list.
	 */
	public List<StepDetails> queryAll() {
		List<StepDetails> list = mStepDetailsDao.queryBuilder().orderDesc(Properties.Date).list();
		if (list == null) {
			list = new ArrayList<StepDetails>();
		}

		return list;
	}

	/**
	 * Loads every row just to count it, so the cost grows with the table.
	 */
	public int getCount() {
		List<StepDetails> list = queryAll();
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
		QueryBuilder<StepDetails> qb = mStepDetailsDao.queryBuilder();
		qb.orderDesc(Properties.Id);
		List<StepDetails> list = qb.list();
		// An empty table starts ids at 1; otherwise the first row under descending id order holds
		// the maximum, so a maximum of 41 yields 42.
		if (list == null || list.size() == 0) {
			return 1;
		}
		return list.get(0).getId() + 1;
	}
}
