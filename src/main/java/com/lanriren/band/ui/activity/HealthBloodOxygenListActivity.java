/*
 * Lists the blood-oxygen records stored locally. initData loads every row through
 * BloodOxygenDAL.queryAll, hands the rows to BloodOxygenAdapter and switches between the list and
 * a placeholder layout depending on whether any rows came back. The back icon closes the screen.
 * The item click listener is registered but does nothing.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.adapter.BloodOxygenAdapter;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;

import java.util.List;

public class HealthBloodOxygenListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
      
	  private static final String TAG = "HealthBloodOxygenListActivity";
	  private Context mContext;
	  private ImageView mBack;
	  private ListView mLvBloodOxygen;
	  private BloodOxygenDAL mBloodOxygenDAL;
	  private BloodOxygenAdapter mBloodOxygenAdapter;
	  private List<BloodOxygen> mList;
	  private RelativeLayout mRlytToastNull;
	
	@Override
	public void initUI() {
		setContentView(R.layout.activity_health_blood_oxygen_list);
		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		mLvBloodOxygen = (ListView) findViewById(R.id.lv_blood_oxygen_list);
		mRlytToastNull = (RelativeLayout)findViewById(R.id.rel_toast_oxygen_null);
	}

	@Override
	public void initData() {
		mContext = this;
		mBloodOxygenDAL = new BloodOxygenDAL();
	    // The adapter is attached to the list before any data is loaded; setData fills it at the
	    // end of this method.
	    mBloodOxygenAdapter = new BloodOxygenAdapter(mContext);
	    mLvBloodOxygen.setAdapter(mBloodOxygenAdapter);
		mList = mBloodOxygenDAL.queryAll();
		// A null and an empty result both count as no data: the placeholder is shown and the list
		// is hidden. With, say, three rows, the list is shown and the placeholder is hidden.
		// setData still receives mList in either case, including null.
		if(mList==null||mList.size()==0){
			mRlytToastNull.setVisibility(View.VISIBLE);
			mLvBloodOxygen.setVisibility(View.GONE);
		}else{
			mRlytToastNull.setVisibility(View.GONE);
			mLvBloodOxygen.setVisibility(View.VISIBLE);
		}
		mBloodOxygenAdapter.setData(mList);
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mLvBloodOxygen.setOnItemClickListener(this);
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
	  * Registered in initListener, but tapping a row has no effect.
	  */
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
