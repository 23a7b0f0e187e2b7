/*
 * Lazily loads the vigame.properties asset on the first getInstance call, using the application
 * that SDKManager holds. Afterwards it answers lookups from memory. SDKManager.init must run
 * first, since otherwise the application is null. A missing or unreadable asset is only printed
 * and leaves the config empty, so later reads get their defaults.
 */
package com.brilavan.core.kinetic.config;

import android.content.pm.ActivityInfo;

import com.brilavan.ad.common.SDKManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's configuration, read once from the asset vigame.properties that the app ships.
 */
public class ConfigVigame {
    private static ConfigVigame instance;
    private final Properties config = new Properties();

    public static synchronized ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
            // Reading through a UTF-8 Reader, rather than Properties' default ISO-8859-1 byte
            // stream, keeps non-Latin values intact.
            try (InputStreamReader in = new InputStreamReader(SDKManager.getInstance().getApplication()
                    .getAssets().open("vigame.properties"), "UTF-8")) {
                instance.config.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * "landscape" or "portrait"; anything else leaves the orientation unspecified.
     */
    public int getScreenOrientation() {
        // The empty default keeps the comparisons below from ever seeing null.
        String orientation = config.getProperty("orientation", "");
        if (orientation.equals("landscape")) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (orientation.equals("portrait")) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public String getCompany() {
        // Null when the key is absent.
        return config.getProperty("company");
    }
}
