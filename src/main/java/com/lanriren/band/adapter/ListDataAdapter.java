/*
 * Base for the list adapters here. It holds the context, an inflater and the current rows, and
 * answers count, item and id from that list.
 */
package com.lanriren.band.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的共同部分：setData 复制一份数据（调用方之后可能清空自己的列表；null 当作空）并刷新。
 */
abstract class ListDataAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Starts empty, so getCount is 0 until setData is called.
     */
    protected List<T> mList = new ArrayList<>();

    ListDataAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the row slot rather than the item when
        // rows shift.
        return position;
    }
}
