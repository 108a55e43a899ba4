package jad.underwater.photo.frame;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.GregorianCalendar;

@SuppressLint("NewApi")
public class AlarmReceiver extends BroadcastReceiver {

	String[] titles = { "It's time to open Underwater Life Photo Frames",
			"Check for latest updates",
			"Check out the latest features",
			"Time to get different frame with photo",
			 "Would you like to use the App now" };

	SharedPreferences pref;
	int value, counter;

	@Override
	public void onReceive(Context context, Intent intent) {
		int dayOfWeek = GregorianCalendar.getInstance().get(
				GregorianCalendar.DAY_OF_WEEK);
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		value = pref.getInt("counter", 0);
		counter = value;
		// Wrap happens only on exact equality: stored 4 shows titles[4] and saves 5, and the next
		// run reads 5 and shows titles[0]. A stored value above titles.length is not wrapped.
		if (counter == titles.length) {
			counter = 0;
		}
		// On Saturday and Sunday nothing is posted and the stored counter stays unchanged, so the
		// sequence resumes on Monday.
		if (dayOfWeek != GregorianCalendar.SUNDAY
				&& dayOfWeek != GregorianCalendar.SATURDAY) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context)
					.setSmallIcon(R.drawable.icon64)
					.setContentTitle(
							context.getResources().getString(
									R.string.app_name))
					.setContentText(titles[counter]);
			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(context, HomeActivity.class);

			// The stack builder object will contain an artificial back stack
			// for the
			// started Activity.
			// This ensures that navigating backward from the Activity leads out
			// of
			// your app to the Home screen.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(HomeActivity.class);

			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating its
			// extras.
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Fixed id 1 makes each new reminder replace the previous one rather than stack.
			mNotificationManager.notify(1, mBuilder.build());
			counter++;
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("counter", counter);
			edit.commit();
		}

	}
}
