/*
 * A global context slot that any code may set or read.
 */
package com.google.daemonservice;

import android.content.Context;

public class Param {
	public static Context context;
}
