// Stand-in for Fresco's entry point: no served Fresco initialises under Robolectric on SDK 35,
// and the app only initialises it (no Fresco view is used), so initialize does nothing.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

	public static void initialize(Context context) {
	}
}
