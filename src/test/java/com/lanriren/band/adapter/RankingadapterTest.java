package com.lanriren.band.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanriren.band.bean.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankingadapterTest {

    private static Friend friend(int id, int steps) {
        Friend f = new Friend();
        f.setFid(id);
        f.setFstep(steps);
        return f;
    }

    /**
     * Rows keep the data's order (the activity reads clicks from its own list by the same index), the rank counts the
     * friends with more steps (ties share a rank), and setData keeps its own copy: RankingActivity clears its list
     * before reloading, and null (no data) shows nothing.
     */
    @Test
    public void rankByStepsOnACopyOfTheData() {
        // A null list at construction is accepted; setData supplies the rows.
        Rankingadapter adapter = new Rankingadapter(RuntimeEnvironment.getApplication(), null);
        List<Friend> friends = new ArrayList<>();
        friends.add(friend(1, 100));
        friends.add(friend(2, 300));
        friends.add(friend(3, 300));
        friends.add(friend(4, 50));
        adapter.setData(friends);
        // Clearing the caller's list afterwards must not empty the adapter.
        friends.clear();

        assertEquals(4, adapter.getCount());
        assertEquals(1, adapter.getItem(0).getFid());
        // Rank is 1 + friends with more steps. 100 has two above it, so rank 3; the two 300s share
        // 1; 50 is 4.
        assertEquals(3, adapter.getRank(0));
        assertEquals(1, adapter.getRank(1));
        assertEquals(1, adapter.getRank(2));
        assertEquals(4, adapter.getRank(3));

        // null empties the adapter rather than throwing.
        adapter.setData(null);
        assertEquals(0, adapter.getCount());
    }
}
