/*
 * Reuses the received-request row and hides the ID line, so a sent request shows only the avatar
 * and name.
 */
package com.lanriren.band.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanriren.band.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 发出的好友请求列表：头像和昵称
 */
public class SendFriendadapter extends Friendadapter {

    public SendFriendadapter(Context context, DisplayImageOptions options) {
        super(context, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // GONE also removes the line's space. Every row of this adapter is hidden again on each
        // bind, so recycled rows never show the ID.
        view.findViewById(R.id.tv_friend_id).setVisibility(View.GONE);
        return view;
    }
}
