/*
 * Activity that only runs the base onCreate and sets up no view or state.
 */
package com.dratanor.animaltrivia;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
