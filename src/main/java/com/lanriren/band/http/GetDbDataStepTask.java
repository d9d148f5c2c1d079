/*
 * Loads a week or month sleep summary from the local database off the main thread and hands it to
 * a Handler. The constructor fixes the day offset, a tag choosing the query and the Handler.
 * doInBackground calls DbData.getSleepweek1 when the tag is 115 and DbData.getMoonWeekSleep
 * otherwise, and onPostExecute packs the result into one Message.
 */
package com.lanriren.band.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanriren.band.bean.SleepDisplay;
import com.lanriren.band.sqlite.DbData;
import com.socks.library.KLog;

public class GetDbDataStepTask extends AsyncTask<Void,Void,SleepDisplay> {

    private int day;
 private Handler mHandler;
    private SleepDisplay month;
    private Context mContext;
    private Message message;
    private int tag;
    public GetDbDataStepTask(Context context, int Day,int tagValue, Handler handler) {
        message = new Message();
        mContext = context;
        day = Day;
        mHandler = handler;
        tag = tagValue;
    }

    public GetDbDataStepTask() {
    }

    @Override
    protected SleepDisplay doInBackground(Void... params) {
        month = new SleepDisplay();
        if (tag == 115) {
            month = DbData.getSleepweek1(day);
            message.arg2 = tag;
            KLog.e("tas","周");
        }else {
            month = DbData.getMoonWeekSleep(day);
            message.arg2 = tag;
            KLog.e("tas","月");
        }

        return month;
    }

    @Override
    protected void onPostExecute(SleepDisplay s) {
        super.onPostExecute(s);

        message.arg1 = 101;
        message.obj = s;
        // handleMessage is invoked directly on the UI thread instead of being posted. arg1 is 101,
        // and arg2 echoes the tag, so the receiver can tell week from month.
        mHandler.handleMessage(message);
        KLog.e("tas","成功");
    }
}
