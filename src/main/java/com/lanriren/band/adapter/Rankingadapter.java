/*
 * Draws one row per friend for the step ranking, showing the rank, avatar, name and today's steps
 * with a localized unit.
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
 * 好友步数排行：名次、头像、昵称和今日步数。
 * 行按数据的顺序排列（点击按同一顺序取数据），名次按步数算：步数比他多的人数加一，步数相同名次相同。
 */
public class Rankingadapter extends ListDataAdapter<Friend> {
    private DisplayImageOptions mOptions;

    public Rankingadapter(Context context, DisplayImageOptions options) {
        super(context);
        mOptions = options;
    }

    /**
     * 第 position 项的名次（1 为步数最多）
     */
    int getRank(int position) {
        // Competition ranking: the item itself never counts because it is not strictly greater.
        // For steps 800, 800, 500 and 300, both 800s rank 1, 500 ranks 3 and 300 ranks 4.
        int steps = getItem(position).getTodayStep();
        int rank = 1;
        // Scans the whole list for every row, so drawing n rows costs n times n comparisons.
        for (Friend friend : mList) {
            if (friend.getTodayStep() > steps) {
                rank++;
            }
        }
        return rank;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ranking, parent, false);
        }
        Friend friend = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(getRank(position)));
        ImageLoader.getInstance().displayImage(friend.getFpic(),
                (ImageView) convertView.findViewById(R.id.iv_rank_avatar), mOptions);
        ((TextView) convertView.findViewById(R.id.tv_rank_name)).setText(friend.getFname());
        ((TextView) convertView.findViewById(R.id.tv_rank_steps)).setText(friend.getTodayStep() + " "
                + mContext.getString(R.string.view_unit_step));
        return convertView;
    }
}
