// Stand-in for the QPay purchase SDK: its listener (init finished; order finished).
package com.google.purchase;

import java.util.HashMap;

public interface a_2 {
	void a(int code);

	void a(int code, HashMap result);
}
