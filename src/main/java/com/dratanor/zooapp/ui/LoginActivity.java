/*
 * Declares an activity with no behaviour of its own beyond the platform's.
 */
package com.dratanor.zooapp.ui;

import android.app.Activity;

public class LoginActivity extends Activity {

}
