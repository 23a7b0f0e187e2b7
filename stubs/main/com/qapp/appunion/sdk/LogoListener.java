// Stand-in for the logo ad SDK's callback interface.
package com.qapp.appunion.sdk;

public interface LogoListener {
	void onLogoClick();

	void onLogoFailed(String reason);

	void onLogoReady();

	void onLogoShow();
}
