/*
 * Lists the fatigue records stored locally. initData reads every row with FatigueDAL.queryAll,
 * gives the rows to FatigueAdapter and shows either the list or the fatigue placeholder layout.
 * The back icon closes the screen. The item click listener is registered but does nothing.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.adapter.FatigueAdapter;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.db.sqlitedal.FatigueDAL;

import java.util.List;

public class HealthFatigueListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    
	 private static final String TAG = "HealthFatigueListActivity";
	 private Context mContext;
	 private ImageView mBack;
	 private ListView mLvFatigue;
	 private FatigueDAL mFatigueDAL;
	 private FatigueAdapter mFatigueAdapter;
	 private List<Fatigue> mList;
	 private RelativeLayout mRlytToastNull;
  
    @Override
    public void initUI() {
		setContentView(R.layout.activity_health_fatigue_list);
		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		mLvFatigue= (ListView) findViewById(R.id.lv_blood_fatigue_list);
		mRlytToastNull = (RelativeLayout)findViewById(R.id.rel_toast_fatigue_null);
    }

    @Override
	public void initData() {
    	mContext = this;
		mFatigueDAL = new FatigueDAL();
		mFatigueAdapter = new FatigueAdapter(mContext);
		mLvFatigue.setAdapter(mFatigueAdapter);
		// The rows are loaded once here, after the adapter has been attached to the list.
		mList = mFatigueDAL.queryAll();
		// A null result and an empty list are treated the same: the placeholder becomes visible
		// and the list is hidden. With one or more rows the list shows instead. setData runs
		// either way, so it can be handed null.
		if(mList==null||mList.size()==0){
			mRlytToastNull.setVisibility(View.VISIBLE);
			mLvFatigue.setVisibility(View.GONE);
		}else{
			mRlytToastNull.setVisibility(View.GONE);
			mLvFatigue.setVisibility(View.VISIBLE);
		}
		mFatigueAdapter.setData(mList);
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mLvFatigue.setOnItemClickListener(this);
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
	  * Registered in initListener; the body is empty, so selecting a fatigue record has no effect.
	  */
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
