/*
 * Keeps one StepTotal per date through a greenDAO StepTotalDao from the inherited session, and
 * computes step, distance and calorie aggregates over every stored row. insert and insertOrUpdate
 * follow one pattern: ids come from getAvailableId as one above the highest stored id, and
 * insertOrUpdate looks up the date first so it can reuse an existing id. queryAll feeds
 * queryLatest, getCount and the three aggregate methods, and each of these reads the full table.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.bean.dao.StepTotalDao;
import com.lanriren.band.bean.dao.StepTotalDao.Properties;
import com.lanriren.band.db.BaseSQLiteDAL;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class StepTotalDAL extends BaseSQLiteDAL {
	private final String TAG = StepTotalDAL.class.getSimpleName();

	private StepTotalDao mStepTotalDao = null;

	public StepTotalDAL() {
		if (mStepTotalDao == null) {
			mStepTotalDao = mDaoSession.getStepTotalDao();
		}
	}

	@Override
	public void OnCreate(SQLiteDatabase db) {

	}

	@Override
	public void OnUpgrade(SQLiteDatabase db) {

	}

	/**
	 * Replaces the caller's id with the next free one before writing.
	 */
	public long insert(StepTotal model) {
		model.setId(getAvailableId());
		return mStepTotalDao.insert(model);
	}

	/**
	 * Hands each row to the DAO as given, without going through insert, so no id is assigned here.
	 */
	public void insertAll(List<StepTotal> models) {
		for (StepTotal row : models) {
			mStepTotalDao.insert(row);
		}
	}

	public void insertOrUpdateAll(List<StepTotal> list) {
		for (StepTotal row : list) {
			insertOrUpdate(row);
		}
	}

	/**
	 * Synchronized on this instance so a lookup and its write are not interleaved with another
	 * call on the same object; the copied id makes update hit the stored row.
	 */
	public synchronized void insertOrUpdate(StepTotal model) {
		StepTotal ret = query(model.getDate());
		if (ret != null) {
			model.setId(ret.getId());
			update(model);
		} else {
			insert(model);
		}
	}

	public void update(StepTotal model) {
		mStepTotalDao.update(model);
	}

	public void delete(StepTotal model) {
		mStepTotalDao.delete(model);
	}

	public void deleteAll() {
		mStepTotalDao.deleteAll();
	}

	/**
	 * Returns null for a null or empty date, or when no row has that date.
	 */
	public StepTotal query(String date) {
		StepTotal ret = null;
		if (!TextUtils.isEmpty(date)) {
			QueryBuilder<StepTotal> qb = mStepTotalDao.queryBuilder().where(
					Properties.Date.eq(date)).orderDesc(Properties.Date);
			List<StepTotal> list = qb.list();
			if (list != null && list.size() != 0) {
				ret = list.get(0);
			}
		}

		return ret;
	}

	/**
	 * Returns the last element of the queryAll list, or null when the table is empty.
	 */
	public StepTotal queryLatest() {
		List<StepTotal> list = queryAll();
		if (list != null && list.size() > 0) {
			return list.get(list.size() - 1);
		}
		return null;
	}

	/**
	 * Never returns null; an absent result becomes an empty list.
	 */
	public List<StepTotal> queryAll() {
		mStepTotalDao.queryBuilder().orderDesc(Properties.Date);
		List<StepTotal> list = mStepTotalDao.queryBuilder().list();
		if (list == null) {
			list = new ArrayList<StepTotal>();
		}

		return list;
	}

	public int getCount() {
		List<StepTotal> list = queryAll();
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
		QueryBuilder<StepTotal> qb = mStepTotalDao.queryBuilder();
		qb.orderDesc(Properties.Id);
		List<StepTotal> list = qb.list();
		// Ids start at 1 on an empty table; otherwise the maximum id plus one is used, so 9 gives
		// 10.
		if (list == null || list.size() == 0) {
			return 1;
		}
		return list.get(0).getId() + 1;
	}

	/**
	 * 平均步数
	 */
	public int getAvgSteps() {
		int sum = 0;
		// Checking the count first avoids dividing by zero, so an empty table yields 0.
		if (getCount() != 0) {
			List<StepTotal> list = queryAll();
			for (StepTotal total : list) {
				sum += total.getCounts();
			}
			// Integer division truncates: totals of 10001 steps over 2 rows give 5000. getCount
			// reloads the whole table here.
			sum = sum / getCount();
		}
		return sum;
	}

	/**
	 * 全部距离
	 */
	public int getAllDistances() {
		// Adds getMiles of every row into an int; an empty table yields 0.
		int sum = 0;
		List<StepTotal> list = queryAll();
		for (StepTotal total : list) {
			sum += total.getMiles();
		}
		return sum;
	}

	/**
	 * 全部卡路里
	 */
	public int getAllCalories() {
		// Adds getCalories of every row into an int; an empty table yields 0.
		int sum = 0;
		List<StepTotal> list = queryAll();
		for (StepTotal total : list) {
			sum += total.getCalories();
		}
		return sum;
	}
}
