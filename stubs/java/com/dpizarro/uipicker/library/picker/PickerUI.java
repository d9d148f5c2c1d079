/*
 * Stand-in for UIPicker's PickerUI (com.dpizarro.uipicker.library.picker.PickerUI), the value picker of the
 * set-up screens (birthday, height, weight, targets): a list of items built in code; slide() selects and shows
 * an item, tapping an item selects it and reports it to the listener.
 */
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends LinearLayout {

    private final ListView mListView;
    private final List<String> mItems = new ArrayList<>();
    private PickerUIItemClickListener mListener;

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.setItemChecked(position, true);
                if (mListener != null) {
                    mListener.onItemClickPickerUI(getId(), position, mItems.get(position));
                }
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置可选的条目
     */
    public void setItems(Context context, List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, mItems));
    }

    /**
     * 选中并显示第 position 项
     */
    public void slide(int position) {
        mListView.setItemChecked(position, true);
        mListView.setSelection(position);
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 条目被选中的回调：which 为本控件的 id，valueResult 为所选条目的文字
     */
    public interface PickerUIItemClickListener {

        void onItemClickPickerUI(int which, int position, String valueResult);
    }
}
