/*
 * Shows the stored heart-rate readings in a list and opens a report for the one the user taps.
 * initData loads every record through HeartRateDAL, hands the same list to the adapter and keeps
 * it in mList, so a tapped row's position picks out the matching reading. initUI must run before
 * initData, because initData uses the views that initUI looks up.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.adapter.HeartRateAdapter;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;

import java.util.List;

public class HeartRateListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "HeartRateListActivity";
	private Context mContext;
	private HeartRateDAL mHeartRateDAL;
	private HeartRateAdapter mHeartRateAdapter;
	private ImageView mBack;
	private ListView mLvHeartRate;
	/**
	 * Same list object given to the adapter, so list positions index straight into it.
	 */
	private List<HeartRate> mList;
	private RelativeLayout mRlytToastNull;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_heart_rate_list);
		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		mLvHeartRate = (ListView) findViewById(R.id.lv_heart_rate);
		mRlytToastNull = (RelativeLayout) findViewById(R.id.rel_toast_null);
	}

	@Override
	public void initData() {
		mContext = this;
		mHeartRateDAL = new HeartRateDAL();
		mHeartRateAdapter = new HeartRateAdapter(mContext);
		mLvHeartRate.setAdapter(mHeartRateAdapter);

		// A null or empty result shows the empty-state layout and hides the list; in that case no
		// row exists to click.
		mList = mHeartRateDAL.queryAll();
		if(mList == null || mList.size() == 0){
			mRlytToastNull.setVisibility(View.VISIBLE);
			mLvHeartRate.setVisibility(View.GONE);
		}else{
			mRlytToastNull.setVisibility(View.GONE);
			mLvHeartRate.setVisibility(View.VISIBLE);
		}

		// Null is passed on unchanged when the query returned nothing.
		mHeartRateAdapter.setData(mList);
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mLvHeartRate.setOnItemClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sidebar:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is reused as an index into mList, which holds only because the adapter
		// shows this same list in order.
		UIHelper.showHeartReport(mContext, mList.get(position));
	}

}
