package com.melrelio.run_mate_gps.ui.route;

import android.app.Activity;

public class RouteListDetailView extends Activity {
}
