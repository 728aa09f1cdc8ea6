/*
 * Tests MyTeamActivity as member 1 or 16: the level opened from the bundle, the tabs that switch
 * levels, an empty level, pulling to add the next page and searching by name. Rows are read by
 * calling the adapter's getView directly, so each check sees the bound texts without the ListView
 * laying rows out. Lists fill after the activity starts, so each check first waits for the
 * expected adapter count or for the empty view.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.MyTeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class TeamTest extends AppTestBase {

    /** Opens the team as MineFragment does: the level in the bundle int "tag". */
    private MyTeamActivity open(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTeamActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(MyTeamActivity.class, intent).setup().get();
    }

    private static ListView list(MyTeamActivity team) {
        return (ListView) team.findViewById(R.id.listView_team);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Name, level and follow state of a shown row. */
    private static String row(MyTeamActivity team, int position) {
        ListView list = list(team);
        // A null convertView asks the adapter for a new row view rather than a reused one;
        // position must be below the adapter count.
        View item = list.getAdapter().getView(position, null, list);
        // Example: "2级 二级成员14 未关注" is level, name and follow state joined by single spaces.
        return text(item.findViewById(R.id.tv_team_level)) + " " + text(item.findViewById(R.id.tv_people_name)) + " "
                + text(item.findViewById(R.id.tv_is_or_not_favor));
    }

    private static void waitForRows(MyTeamActivity team, int count) {
        waitFor(() -> list(team).getAdapter().getCount() == count);
    }

    private static MyTeamActivity search(MyTeamActivity team, String keyword) {
        team.findViewById(R.id.img_search).performClick();
        ((EditText) team.findViewById(R.id.ed_search_team)).setText(keyword);
        team.findViewById(R.id.text_search).performClick();
        return team;
    }

    @Test
    public void tagOpensLevelAndTabsSwitchLevels() {
        login("1");
        MyTeamActivity team = open(2);
        waitForRows(team, 2);
        assertEquals("2", text(team.findViewById(R.id.tv_num)));
        assertEquals("2级 二级成员14 未关注", row(team, 0));
        assertEquals(View.VISIBLE, team.findViewById(R.id.img_line_3).getVisibility());

        team.findViewById(R.id.linear_purchase_process).performClick();
        list(team).layout(0, 0, 100, 100);
        waitForRows(team, 1);
        assertEquals("3级 三级成员16 未关注", row(team, 0));
        assertEquals(View.GONE, team.findViewById(R.id.img_line_3).getVisibility());

        team.findViewById(R.id.linear_seller_description).performClick();
        waitForRows(team, 10);
        assertEquals("15", text(team.findViewById(R.id.tv_num)));
        assertEquals("1级 团队成员3 已关注", row(team, 1));
        assertEquals(View.GONE, team.findViewById(R.id.layout_null).getVisibility());
    }

    @Test
    public void emptyLevelShowsEmptyView() {
        login("16");
        MyTeamActivity team = open(1);
        // Waiting for a count of 0 could pass before any answer arrives, so the shown empty view
        // is the signal that the load finished.
        waitFor(() -> team.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        assertEquals(0, list(team).getAdapter().getCount());
    }

    /** Drags the list down from its top, as a finger does, and lets the delayed load run. */
    private static void pull(MyTeamActivity team, int rows) {
        View scroll = team.findViewById(R.id.scrollView_team);
        // All events share one timestamp; the finger goes down at y 20 and moves in 20 pixel steps
        // to y 400, 19 moves in all, before lifting.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // Each check advances the main looper clock by 100 ms, so a load posted with a delay after
        // the release gets to run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list(team).getAdapter().getCount() == rows;
        });
    }

    @Test
    public void pullAppendsNextPage() {
        login("1");
        MyTeamActivity team = open(1);
        waitForRows(team, 10);
        // The first page gives 10 rows and the pull brings the list to 12 with the old rows kept
        // in place: row 1 is still member 3.
        pull(team, 12);
        assertEquals("1级 团队成员3 已关注", row(team, 1));
        assertEquals("1级 团队成员13 已关注", row(team, 11));
        assertEquals("12", text(team.findViewById(R.id.tv_num)));
    }

    @Test
    public void searchFindsMemberByName() {
        login("1");
        MyTeamActivity team = open(1);
        waitForRows(team, 10);
        search(team, "二级成员15");
        assertEquals(View.VISIBLE, team.findViewById(R.id.layout_team_search).getVisibility());
        waitForRows(team, 1);
        assertEquals("2级 二级成员15 未关注", row(team, 0));
        assertEquals("1", text(team.findViewById(R.id.tv_num)));
        // Pulling after a search gives 10 rows whose row 1 matches the first page of level 1, so
        // the search result is replaced rather than extended.
        pull(team, 10);
        assertEquals("1级 团队成员3 已关注", row(team, 1));
        search(team, "无此人");
        waitFor(() -> team.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        assertEquals(0, list(team).getAdapter().getCount());
    }
}
