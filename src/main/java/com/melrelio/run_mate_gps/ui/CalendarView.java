package com.melrelio.run_mate_gps.ui;

import android.app.Activity;

public class CalendarView extends Activity {
}
