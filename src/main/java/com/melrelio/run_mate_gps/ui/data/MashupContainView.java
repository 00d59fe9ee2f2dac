package com.melrelio.run_mate_gps.ui.data;

import android.app.Activity;

public class MashupContainView extends Activity {
}
