/*
 * Template row for health records. Subclasses supply only the timestamp and the value text, and
 * getView formats the time into separate date and clock fields of one shared layout.
 */
package com.lanriren.band.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.band.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 健康测量记录的一行：日期、时间和测量值（带单位）。
 */
abstract class RecordAdapter<T> extends ListDataAdapter<T> {
    /**
     * Built once per adapter with the default locale and time zone. HH is the 24-hour clock, so
     * 1:05 pm shows as 13:05.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    RecordAdapter(Context context) {
        super(context);
    }

    /** 记录的时间（毫秒） */
    abstract long getTime(T item);

    /** 显示的测量值 */
    abstract String getValueText(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_health_record, parent, false);
        }
        T item = getItem(position);
        // The millisecond time is read in the device's time zone. For example, 0 shows as
        // 1970-01-01 and 00:00 in UTC, and as 1970-01-01 08:00 in UTC+8.
        Date time = new Date(getTime(item));
        ((TextView) convertView.findViewById(R.id.tv_record_date)).setText(mDateFormat.format(time));
        ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(mTimeFormat.format(time));
        ((TextView) convertView.findViewById(R.id.tv_record_value)).setText(getValueText(item));
        return convertView;
    }
}
