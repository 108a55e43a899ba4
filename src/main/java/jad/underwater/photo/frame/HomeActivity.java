/*
 * Fills a grid from FRAMES, sends the tapped position on to the editor, and on every onCreate
 * reschedules one repeating wake-up broadcast to AlarmReceiver for 10:00 local time. The adapter
 * and the click listener share FRAMES' order, so that order decides which GridPos each thumbnail
 * sends.
 */
package jad.underwater.photo.frame;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Calendar;

/**
 * Launcher. Shows the ten frames; a tap opens the editor with GridPos = position + 2, which
 * setBackgroundImages maps to a1..a10. It also sets the daily reminder.
 */
public class HomeActivity extends Activity {

    /**
     * Reordering this array changes which GridPos a thumbnail sends, since position i always sends
     * i + 2.
     */
    static final int[] FRAMES = { R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
            R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // 76 dp in pixels, the height of each cell; at density 2.0 that is 152.
        final int size = (int) (76 * getResources().getDisplayMetrics().density);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return FRAMES.length;
            }

            @Override
            public Object getItem(int position) {
                return FRAMES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when given one; all its settings are reapplied, so it
                // never shows a previous frame.
                ImageView frame = convertView == null ? new ImageView(HomeActivity.this) : (ImageView) convertView;
                frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frame.setImageResource(FRAMES[position]);
                return frame;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent editor = new Intent(HomeActivity.this, EditorActivity.class);
                // Tapping the fourth cell, position 3, sends GridPos 5.
                editor.putExtra("GridPos", position + 2);
                startActivity(editor);
            }
        });

        // The same request code and intent each launch, so the alarm is replaced, not added.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Starts from now, so seconds and milliseconds stay as they are; opened at 14:30, the
        // first trigger moves to tomorrow at 10:00.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 10);
        time.set(Calendar.MINUTE, 0);
        if (time.getTimeInMillis() < System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, then the alarm repeats every day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminder);
    }
}
