/*
 * Keeps every reader option under its own key in one private preferences file, behind a single
 * lazily created instance. Getters fall back to fixed defaults when a key was never written.
 * Setters write with apply(), which updates the in-memory values at once and writes to disk in the
 * background. The constructor uses MainApplication.getContext(), so the first getInstance call
 * must come after the application's onCreate has run.
 */
package app.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import in.happy.bookhouse.MainApplication;

/**
 * Reader preferences, kept in the "CONFIG" preferences: text size (1 to getMaxSize()), color
 * index (0 to 2 are backgrounds, 3 is night), the last non-night color, page turn and fullscreen.
 */
public class ReaderSettings {
    private static final int MAX_SIZE = 7;
    private static final int DEFAULT_SIZE = 4;

    private static ReaderSettings instance;

    private final SharedPreferences prefs;

    private ReaderSettings() {
        prefs = MainApplication.getContext().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads making the first call at the same time still get one instance.
     */
    public static synchronized ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings();
        }
        return instance;
    }

    public static int getMaxSize() {
        return MAX_SIZE;
    }

    public int getSize() {
        // Returns 4 until a size has been stored.
        return prefs.getInt("textSize", DEFAULT_SIZE);
    }

    public void setSize(int size) {
        // Stores the value unchecked, so callers keep it within 1 to getMaxSize().
        prefs.edit().putInt("textSize", size).apply();
    }

    public int getColorIndex() {
        return prefs.getInt("textBackground", 0);
    }

    public void setColorIndex(int colorIndex) {
        prefs.edit().putInt("textBackground", colorIndex).apply();
    }

    public int getLastColorIndex() {
        return prefs.getInt("dayBackground", 0);
    }

    public void setLastColorIndex(int colorIndex) {
        prefs.edit().putInt("dayBackground", colorIndex).apply();
    }

    public boolean isPageTurnEnabled() {
        return prefs.getBoolean("pageTurn", false);
    }

    public void setPageTurnEnabled(boolean enabled) {
        prefs.edit().putBoolean("pageTurn", enabled).apply();
    }

    public boolean isFullscreenEnabled() {
        return prefs.getBoolean("fullscreen", false);
    }

    public void setFullscreenEnabled(boolean enabled) {
        prefs.edit().putBoolean("fullscreen", enabled).apply();
    }
}
