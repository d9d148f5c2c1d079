/*
 * Provides the shared XML-import flow for the test screens. On creation it builds a file-picker
 * dialog filtered to ".xml;". When a file is picked, the callback tries to parse it as sport data,
 * then sleep, then heart-rate data, and passes the first non-empty list to the matching protected
 * hook. Subclasses call showOpenDialog from a click handler and override only the hook they need.
 */
package com.lanriren.band.testtool.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.testtool.bean.TestHR;
import com.lanriren.band.testtool.bean.TestSleep;
import com.lanriren.band.testtool.sax.SAXParserUtils;
import com.lanriren.band.view.FileSelectView;

import java.util.List;

public class TestBaseActivity extends BaseActivity {
    private final String TAG = TestStepActivity.class.getSimpleName();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is built once here and reused by every showOpenDialog call, so showOpenDialog
        // must not run before onCreate.
        dialog = createDialog(this, "选择文件", ".xml;", new MyCallback());
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Wraps a FileSelectView in an AlertDialog and hands it the filter and callback. It also
     * writes the result into the dialog field, so the field is set even before onCreate assigns
     * the return value.
     */
    private Dialog createDialog(Context context, String title, String filefilter, FileSelectView.CallbackBundle callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(new FileSelectView(context, filefilter, callback));
        dialog = builder.create();
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * A dialog that is already showing is cancelled first, so each call ends with one freshly
     * shown picker.
     */
    protected void showOpenDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
        dialog.show();
    }

    // Tries the selected file as sport, then sleep, then heart rate data.
    private class MyCallback implements FileSelectView.CallbackBundle {
        @Override
        public void callback(Bundle bundle) {
            String filepath = bundle.getString("path");
            setTitle(filepath);
            Log.i(TAG, "--->>" + filepath);
            // The picker closes before parsing starts, so it is gone even if every parser finds
            // nothing or throws.
            dialog.dismiss();
            List list = null;
            try {
                list = SAXParserUtils.parseSport(filepath);
                Log.i(TAG, list == null ? "list == null" : "list != null");
                if (list != null && list.size() > 0) {
                    Log.i(TAG, "parseSport list size:" + list.size());
                    sportXmlParsedCallback(list);
                } else {
                    // This is reached when the sport parser returns null or an empty list; sleep
                    // parsing is the second attempt.
                    list = SAXParserUtils.parseSleep(filepath);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // The cast assumes parseSleep yields TestSleep elements, and parseHR
                            // below likewise yields TestHR.
                            Log.i(TAG, "--->>" + ((TestSleep) list.get(i)).toString());
                        }
                    }
                    if (list != null && list.size() > 0) {
                        Log.i(TAG, "parseSleep list size:" + list.size());
                        sleepXmlParseCallback(list);
                    } else {
                        list = SAXParserUtils.parseHR(filepath);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                Log.i(TAG, "--->>" + ((TestHR) list.get(i)).toString());
                            }
                        }
                        if (list != null && list.size() > 0) {
                            Log.i(TAG, "parseHR list size:" + list.size());
                            hrXmlParseCallback(list);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * All three hooks do nothing by default; each is called only with a non-null, non-empty list.
     */
    protected void sportXmlParsedCallback(List list){

    }

    protected void sleepXmlParseCallback(List list){

    }

    protected void hrXmlParseCallback(List list){

    }
}
