/*
 * Gathers up to 30 days of step records (offsets 0 to -29) that the DbData queries return, groups
 * each day into one map of parallel lists keyed to 15-minute slots, and sends the list of maps
 * through OkHttpUtils.uploadSteps. Only when that server reply is HTTP 200 with a true "result"
 * are the collected steps marked as synced and written back. Sleep records are then gathered for
 * the same day range and uploaded through a nested callback, so sleep upload depends on step
 * upload succeeding. The task's own result is always "ok", whatever the uploads do.
 */
package com.lanriren.band.http;

import android.content.Context;
import android.os.AsyncTask;

import com.lanriren.band.sqlite.Db;
import com.lanriren.band.sqlite.DbData;
import com.lanriren.band.sqlite.Sleep;
import com.lanriren.band.sqlite.Step;
import com.lanriren.band.utils.OkHttpUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStepTask extends AsyncTask<String, String, String> {

    public static String TAG = UpdateStepTask.class.getSimpleName();

    private Context mContext;

    /**
     * Placeholder date sent when no step sets a real date; reset for each day before it is used.
     */
    String dateTime = "1900-1-1";

    List calorieslist;

    List countslist;

    List indexs;

    /**
     * Recreated for each day because listmap keeps a reference to every day's map; reusing one map
     * would make all entries point at the last day's data.
     */
    Map jsonMap;

    public UpdateStepTask(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    protected String doInBackground(String... params) {
        KLog.e("开始时间", System.currentTimeMillis() + "");
        List listmap = new ArrayList();
        // Steps included in the upload, kept so they can be flagged as synced only after the
        // server accepts them. Declared final so the callback can reach it.
        final List<Step> pendingSteps = new ArrayList<Step>();
        // Runs for i = 0, -1, ..., -29, so 30 day offsets in all.
        for (int i = 0; i > -30; i--) {
            List<Step> stepList = DbData.getIsSync(i);
            // Multiplied by 60, so a stored 45 is sent as 2700; this assumes the stored value is
            // in minutes and the server expects seconds.
            int totalactivetime = DbData.getDayTotalData(i).getTotalActiveTime() * 60;
            List miles = new ArrayList();
            countslist = new ArrayList();
            calorieslist = new ArrayList();
            indexs = new ArrayList();
            dateTime = "1900-1-1";
            jsonMap = new HashMap();
            KLog.e("mss", stepList.toString());
            if (stepList != null && stepList.size() > 0) {
                for (Step step : stepList) {
                    miles.add(step.getDistance());
                    countslist.add(step.getCount());
                    calorieslist.add(step.getCalorie());
                    // Turns the step's start time into a slot number: the millisecond offset from
                    // the value DbData.getTimesyyyymmdd returns, divided down to minutes and then
                    // by 15. An offset of 5,400,000 ms is 90 minutes, which gives slot 6. This
                    // matches the 900-second interval sent below.
                    indexs.add((step.getStartTime() - DbData.getTimesyyyymmdd(step.getStartTime())) / 60 / 1000 / 15);
                    // Overwritten on every step, so the day's date comes from its last step.
                    dateTime = DbData.getTimeString(step.getStartTime());
                    pendingSteps.add(step);
                }
                // Days with no unsynced steps add no map, so listmap holds between 0 and 30
                // entries.
                jsonMap.put("date", dateTime);
                jsonMap.put("interval", 900);
                jsonMap.put("indexs", indexs);
                jsonMap.put("miles", miles);
                jsonMap.put("counts", countslist);
                jsonMap.put("calories", calorieslist);
                jsonMap.put("total-active-time", totalactivetime);
                listmap.add(jsonMap);
                KLog.e(TAG, jsonMap.toString());
            }
        }

        OkHttpUtils.uploadSteps(listmap, "111", "band", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                // The body is read before the status check; the response body can be read only
                // once.
                String body = response.body().string();
                if (response_code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        boolean res = jsonObject.optBoolean("result");
                        KLog.e(TAG, "RES" + res);
                        if (res) {
                            KLog.e(TAG, "RES" + res);
                            for (Step step : pendingSteps) {
                                step.setIsSync(true);
                                // Each step is saved again with its sync flag set, which should
                                // keep it out of later DbData.getIsSync results.
                                Db.daoSession.getStepDao().insertOrReplace(step);
                            }
                            //添加睡眠数据上传
                            List listSleepMap = new ArrayList();
                            final List<Sleep> pendingSleeps = new ArrayList<Sleep>();
                            for (int i = 0; i > -30; i--) {
                                String date = "1900-1-1";
                                List indexs = new ArrayList();
                                List qualitys = new ArrayList();
                                Map sleepJsonMap = new HashMap();
                                List<Sleep> sleepList = DbData.getIsSyncSleep(i);
                                if (sleepList.size() > 0) {
                                    for (Sleep sleep : sleepList) {
                                        indexs.add((sleep.getStartTime() - DbData.getTimesyyyymmdd(sleep.getStartTime())) / 60 / 1000 / 15);
                                        // Turns a stored value such as "[3, 5, 8]" into "3, 5, 8"
                                        // and splits it on ", ". Any other separator would reach
                                        // Integer.valueOf unsplit.
                                        String sleepstrength = sleep.getValue().replace("[", "").replace("]", "");
                                        String[] s1 = sleepstrength.split(", ");
                                        int sum = 0;
                                        for (int b = 0; b < s1.length; b++) {
                                            sum += Integer.valueOf(s1[b]);
                                        }
                                        // Integer division rounds down: a sum of 16 gives quality
                                        // 2, and 15 gives 1.
                                        qualitys.add(sum / 8);
                                        // As with steps, the date comes from the last sleep record
                                        // of the day.
                                        date = DbData.getTimeString(sleep.getStartTime());
                                        pendingSleeps.add(sleep);
                                    }
                                    sleepJsonMap.put("date", date);
                                    sleepJsonMap.put("interval", 900);
                                    sleepJsonMap.put("indexs", indexs);
                                    sleepJsonMap.put("qualitys", qualitys);
                                    listSleepMap.add(sleepJsonMap);
                                }
                            }
                            // Sent only from inside the successful step reply, so sleep data is
                            // never uploaded unless the step upload returned result=true.
                            OkHttpUtils.uploadSleep(listSleepMap, "111", "band", new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    int response_code = response.code();
                                    String body = response.body().string();
                                    if (response_code == 200) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(body);
                                            boolean res = jsonObject.optBoolean("result");
                                            if (res) {
                                                for (Sleep sleep : pendingSleeps) {
                                                    sleep.setIsSync(true);
                                                    // Sleep records are marked synced only when this
                                                    // second reply is 200 with a true result; on any
                                                    // other outcome they stay pending for the next run.
                                                    Db.daoSession.getSleepDao().insertOrReplace(sleep);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        // Returned straight after the upload call is made, so it says nothing about whether either
        // upload succeeded.
        return "ok";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }


}
