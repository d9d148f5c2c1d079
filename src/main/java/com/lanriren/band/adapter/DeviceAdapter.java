/*
 * Lists the bands found by a scan. Each row shows a map's name and address entries, and getDevice
 * hands the map at a clicked position back to the caller.
 */
package com.lanriren.band.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.band.R;

import java.util.Map;

/**
 * 搜索到的手环列表：每项是一个 Map，"KEY_NAME" 为名称，"KEY_ADDRESS" 为 MAC 地址。
 */
public class DeviceAdapter extends ListDataAdapter<Map> {

    public DeviceAdapter(Context context) {
        super(context);
    }

    public Map getDevice(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a fresh one is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_device, parent, false);
        }
        // String.valueOf turns a missing key into the text "null" instead of throwing.
        Map device = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(String.valueOf(device.get("KEY_NAME")));
        ((TextView) convertView.findViewById(R.id.tv_device_address)).setText(String.valueOf(device.get("KEY_ADDRESS")));
        return convertView;
    }
}
