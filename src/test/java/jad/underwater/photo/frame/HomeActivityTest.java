/*
 * Launches HomeActivity twice, then checks the grid's cells, that only one daily alarm to
 * AlarmReceiver is scheduled, and what a tapped cell sends to the editor.
 */
package jad.underwater.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsTheFramesSetsOneDailyAlarmAndOpensTheTappedFrame() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The second launch must replace the first alarm, so the list below still holds exactly
        // one.
        Robolectric.buildActivity(HomeActivity.class).setup();
        GridView grid = (GridView) home.findViewById(R.id.grid);
        assertEquals(10, grid.getChildCount());

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(home.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // INTERVAL_DAY shows that the alarm repeats daily rather than firing once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());

        // Position 3 is expected to send GridPos 5, the position plus two.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(5, editor.getIntExtra("GridPos", 0));
    }
}
