package com.melrelio.run_mate_gps.ui.option;

import android.app.Activity;

public class ShareLoginView extends Activity {
}
