/*
 * Lists the blood-pressure readings stored locally. initData loads every row through
 * BloodPressureDAL.queryAll, passes the rows to BloodPressureAdapter and chooses between showing
 * the list and showing the empty-state layout. The back icon finishes the activity. The row click
 * listener is registered but does nothing.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.adapter.BloodPressureAdapter;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;

import java.util.List;

public class HealthBloodPressureListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	 private static final String TAG = "HeartRateListActivity";
	 private Context mContext;
	 private ImageView mBack;
	 private ListView mLvBlood;
	 private BloodPressureDAL mBloodPressureDAL;
	 private BloodPressureAdapter mBloodPressureAdapter;
	 private List<BloodPressure> mList;
	 private RelativeLayout mRlytToastNull;
	 
	 
	 @Override
	 public void initUI() {
		setContentView(R.layout.activity_health_blood_pressure_list);
		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		mLvBlood = (ListView) findViewById(R.id.lv_blood_list);
		mRlytToastNull = (RelativeLayout)findViewById(R.id.rel_toast_null);
	}

	@Override
	public void initData() {
		mContext = this;
		mBloodPressureDAL = new BloodPressureDAL();
		mBloodPressureAdapter = new BloodPressureAdapter(mContext);
		mLvBlood.setAdapter(mBloodPressureAdapter);
		// The rows are loaded once in initData; the adapter was attached to the list just before
		// this.
		mList = mBloodPressureDAL.queryAll();
		// A null or zero-length result shows the rel_toast_null placeholder and hides the list;
		// any row at all reverses that. setData is called afterwards in both cases, so it may
		// receive null.
		if(mList==null||mList.size()==0){
			mRlytToastNull.setVisibility(View.VISIBLE);
			mLvBlood.setVisibility(View.GONE);
		}else{
			mRlytToastNull.setVisibility(View.GONE);
			mLvBlood.setVisibility(View.VISIBLE);
		}
		mBloodPressureAdapter.setData(mList);
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mLvBlood.setOnItemClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sidebar:
			finish();
			break;
		}
	}

	 /**
	  * Attached to the list in initListener; the body is empty, so taps on readings do nothing.
	  */
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}


}
