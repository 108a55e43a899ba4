/*
 * Fires AlarmReceiver twice with the counter in the default preferences seeded at 4. It then
 * checks the notifications and the counter against today's real day of week, because the expected
 * outcome differs at weekends.
 */
package jad.underwater.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void postsTheNextTitleOnWeekdaysAndNothingAtTheWeekend() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        // commit rather than apply, so the value is written before the receiver runs.
        pref.edit().putInt("counter", 4).commit();
        AlarmReceiver receiver = new AlarmReceiver();
        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent());

        // Read after both deliveries; the receiver is expected to decide from the same calendar
        // day.
        int day = GregorianCalendar.getInstance().get(GregorianCalendar.DAY_OF_WEEK);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        if (day == GregorianCalendar.SATURDAY || day == GregorianCalendar.SUNDAY) {
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
            assertEquals(4, pref.getInt("counter", 0));
        } else {
            // On weekdays, two deliveries starting from 4 must end at counter 1, with titles[0] as
            // the text of notification id 1.
            Notification posted = shadowOf(manager).getNotification(1);
            assertEquals(app.getString(R.string.app_name),
                    posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(receiver.titles[0], posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(1, pref.getInt("counter", 0));
        }
    }
}
