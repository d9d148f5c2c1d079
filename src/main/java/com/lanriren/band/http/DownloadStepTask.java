/*
 * Fetches step records from the server and writes them into the local database. doInBackground
 * only starts the request through OkHttpUtils.loadStep with the value 30 and the callback below,
 * then returns "ok" at once, so onPostExecute runs before any data arrives. The callback parses a
 * JSON array of records, each holding parallel calories, counts and miles arrays, and stores one
 * Step per nonzero slot through the shared Db.daoSession. Rows go in with insertOrReplace, so a
 * row whose key already exists is replaced rather than rejected.
 */
package com.lanriren.band.http;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanriren.band.sqlite.Db;
import com.lanriren.band.sqlite.DbData;
import com.lanriren.band.sqlite.Step;
import com.lanriren.band.utils.OkHttpUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步步数的
 *
 */
public class DownloadStepTask extends AsyncTask<String,String,String> {
	public static String TAG = DownloadStepTask.class.getSimpleName();
	private Context mContext;

		/**
		 * The context is kept only so the failure callback can show a Toast.
		 */
		public DownloadStepTask(Context context) {
	    	mContext = context;
		}

	@Override
	protected String doInBackground(String... strings) {


		OkHttpUtils.loadStep(30, mDownloadhandler);

		return "ok";
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
	}

	Callback mDownloadhandler = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			// Tries to read the request body text as JSON and show its "message" field; a parse
			// failure is only printed.
			String failure = request.body().toString();
			try {
				JSONObject json = new JSONObject(failure);
				Toast.makeText(mContext,json.optString("message"),Toast.LENGTH_SHORT).show();
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
		}

		@Override
		public void onResponse(Response response) throws IOException {
			String body = response.body().string();
			KLog.json(body);

			try {
				JSONArray jsonArray = new JSONArray(body);

				for (int i = 0;i< jsonArray.length();i++) {
					try {
						if (jsonArray.optJSONObject(i) != null) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							JSONArray jsonArraycalories = jsonObject.optJSONArray("calories");
							JSONArray jsonArraycount = jsonObject.optJSONArray("counts");
							JSONArray jsonArraymiles = jsonObject.optJSONArray("miles");
							String TIME = jsonObject.optString("date");
							// Turns the ISO-style T separator into a space and drops the trailing
							// Z before the text goes to DbData.getTimeLong.
							TIME = TIME.replace("T"," ");
							TIME = TIME.replace("Z","");

							// The loop is bounded by counts, and calories and miles are read at
							// the same index; if either is shorter, getString throws a
							// JSONException that ends this record, while rows already inserted
							// stay.
							for (int b = 0;b< jsonArraycount.length();b++) {
								int count = (Integer) jsonArraycount.get(b);
								float calories = Float.parseFloat(jsonArraycalories.getString(b));
								float miles = Float.parseFloat(jsonArraymiles.getString(b));
								// one entry per 15 minutes, shifted by one day
								long times = (long) DbData.getTimeLong(TIME)+b*60*1000*15+1000*24*3600;
								KLog.e("时间",times+"");
								// The time is computed before the zero check, so empty slots
								// produce no row; for example, slot b=4 starts 3,600,000 ms (one
								// hour) plus 86,400,000 ms (one day) after the record's date.
								if (count == 0) {
									continue;
								}
								Step step = new Step();
								step.setCount(count);
								step.setCalorie(calories);
								// Active time is a fixed constant here, not taken from the
								// response.
								step.setActiveTime(123L);
								step.setDevice(jsonObject.getString("device-type"));
								step.setIsSync(true);
								step.setDistance(miles);
								step.setStartTime(times);
								Db.daoSession.getStepDao().insertOrReplace(step);
							}

						}
					} catch (JSONException e) {
						// Catching per record lets one malformed entry be skipped while the
						// remaining records are still stored.
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				// Reached only when the whole body is not a JSON array, in which case nothing is
				// stored.
				e.printStackTrace();
			}


		}
	};
}
