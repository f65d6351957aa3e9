package com.raltabex.iFishMania;

import android.app.Activity;

// SKELETON: compile-only placeholder, to be written for real by the issue that owns this screen
public class PersonInfoActivity extends Activity {
}
