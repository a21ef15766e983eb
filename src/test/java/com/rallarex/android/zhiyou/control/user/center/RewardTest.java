/*
 * Checks the three bounty lists Lei reaches from the reward screen: published, taken and
 * favourites. Before opening them, the test writes two entries straight into the server's task
 * 102. One is an operation for Lei in state "perform", the other a favourite entry stamped with
 * the current time. The taken and favourites lists are then expected to hold one row each.
 */
package com.rallarex.android.zhiyou.control.user.center;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RadioGroup;

import com.rallarex.android.zhiyou.R;

import org.junit.Test;

import replacement.TaskApi;

/** My bounties: the ones I published, the ones I took, my favourites. */
public class RewardTest extends CentreTest {

    @Test
    public void myPublishedTakenAndFavouriteBounties() {
        UserCenterActivity centre = centre(LEI, LEI_PW);
        // Lei works on Han's task 102 and keeps it among his favourites, as its task page leaves it
        TaskApi.Task task = server.module(TaskApi.class).task("102");
        TaskApi.Operation work = new TaskApi.Operation();
        // The id comes from the shared server state's nextId, the same counter the server draws
        // on.
        work.id = server.state.nextId();
        work.taskId = task.id;
        work.userId = user(LEI).id;
        work.executeState = "perform";
        task.operations.add(work);
        task.favourites.put(work.userId, System.currentTimeMillis());

        RewardActivity reward = open(centre, R.id.reward_layout, RewardActivity.class);
        MyRewardActivity published = open(reward, R.id.release_all, MyRewardActivity.class);
        ListView list = published.findViewById(R.id.listview);
        waitUntil(() -> rows(list) == 2);
        assertEquals("新品咖啡朋友圈推广", row(list, 0, R.id.title));
        ((RadioGroup) published.findViewById(R.id.releaseRg)).getChildAt(2).performClick();
        // Clicking the third button of the radio group filters the published list down to a single
        // row.
        waitUntil(() -> rows(list) == 1);
        assertEquals("门店客流调研问卷", row(list, 0, R.id.title));

        MyRewardActivity taken = open(reward, R.id.receive_ongoing, MyRewardActivity.class);
        ListView takenList = taken.findViewById(R.id.listview);
        waitUntil(() -> rows(takenList) == 1);
        assertEquals("周末教我做简单网页", row(takenList, 0, R.id.title));

        MyRewardActivity favourites = open(reward, R.id.collect, MyRewardActivity.class);
        ListView favouriteList = favourites.findViewById(R.id.listview);
        waitUntil(() -> rows(favouriteList) == 1);
        // The favourites screen reuses MyRewardActivity, and its title text tells which list it is
        // showing.
        assertEquals("我收藏的", text(favourites, R.id.title));
    }
}
