/*
 * An Activity subclass with no members of its own, so it behaves exactly like a plain Activity.
 */
package com.raltabex.sharesdk.demo.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
