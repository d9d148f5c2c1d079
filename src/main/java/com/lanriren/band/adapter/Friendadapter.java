/*
 * Builds the row for a received friend request. The avatar is loaded from the friend's picture
 * address using the display options passed in, the name is set, and the ID is shown after a
 * localized label. SendFriendadapter reuses this row.
 */
package com.lanriren.band.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.bean.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 收到的好友请求列表：头像、昵称和 ID
 */
public class Friendadapter extends ListDataAdapter<Friend> {
    /**
     * Protected so the subclass shares the same options, which it supplies through super.
     */
    protected DisplayImageOptions mOptions;

    public Friendadapter(Context context, DisplayImageOptions options) {
        super(context);
        mOptions = options;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_friend, parent, false);
        }
        Friend friend = getItem(position);
        // The image loader is given the row's current ImageView, so a recycled row is rebound to
        // the new friend's picture address.
        ImageLoader.getInstance().displayImage(friend.getFpic(),
                (ImageView) convertView.findViewById(R.id.iv_friend_avatar), mOptions);
        ((TextView) convertView.findViewById(R.id.tv_friend_name)).setText(friend.getFname());
        ((TextView) convertView.findViewById(R.id.tv_friend_id))
                .setText(mContext.getString(R.string.ueser_id) + friend.getFid());
        return convertView;
    }
}
