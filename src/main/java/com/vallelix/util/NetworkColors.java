package com.vallelix.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.vallelix.module.data.model.api.response.NetworkResponse;

/**
 * The colours of the selected network, taken from its theme. Until a theme is applied, and for any
 * colour a theme leaves out or gives in a form that cannot be parsed, the app's default colours
 * are used. Java getters, so Kotlin callers may read them as properties or call the getters.
 */
public class NetworkColors {

    /**
     * Defaults used before any theme is applied, and for any colour a theme leaves out or that
     * fails to parse.
     */
    @ColorInt private static final int DEFAULT_TOOLBAR_BG_COLOR = 0xFF1F4E79;
    @ColorInt private static final int DEFAULT_TOOLBAR_FG_COLOR = Color.WHITE;
    @ColorInt private static final int DEFAULT_LINK_COLOR = 0xFF1F6FB2;
    @ColorInt private static final int DEFAULT_PRIMARY_TEXT_COLOR = 0xFF212121;

    /**
     * One shared instance; getInstance is synchronized, so concurrent first calls still create
     * only one.
     */
    private static NetworkColors instance;

    @ColorInt private int toolbarBgColor = DEFAULT_TOOLBAR_BG_COLOR;
    @ColorInt private int toolbarFgColor = DEFAULT_TOOLBAR_FG_COLOR;
    @ColorInt private int networkLinkColor = DEFAULT_LINK_COLOR;
    /**
     * Starts equal to the toolbar background, matching the fallback used in updateColorsFromTheme.
     */
    @ColorInt private int networkButtonColor = DEFAULT_TOOLBAR_BG_COLOR;

    private NetworkColors() {
    }

    public static synchronized NetworkColors getInstance() {
        if (instance == null) {
            instance = new NetworkColors();
        }
        return instance;
    }

    /**
     * Takes the colours of a network's theme; a null theme restores the defaults. A missing
     * foreground colour is chosen to contrast with the background, so toolbar text stays readable.
     */
    public synchronized void updateColorsFromTheme(@Nullable NetworkResponse.Theme theme) {
        if (theme == null) {
            toolbarBgColor = DEFAULT_TOOLBAR_BG_COLOR;
            toolbarFgColor = DEFAULT_TOOLBAR_FG_COLOR;
            networkLinkColor = DEFAULT_LINK_COLOR;
            networkButtonColor = DEFAULT_TOOLBAR_BG_COLOR;
            return;
        }
        // Parsed first, because the foreground and button fallbacks below are derived from it.
        toolbarBgColor = parseColor(theme.getToolbarBgColor(), DEFAULT_TOOLBAR_BG_COLOR);
        // With no foreground given, a light background (luminance above 0.5, e.g. white at 1.0)
        // gets black text and the default dark blue gets white.
        toolbarFgColor = parseColor(theme.getToolbarFgColor(), contrastingColor(toolbarBgColor));
        networkLinkColor = parseColor(theme.getLinkColor(), DEFAULT_LINK_COLOR);
        networkButtonColor = parseColor(theme.getButtonColor(), toolbarBgColor);
    }

    @ColorInt
    public int getToolbarBgColor() {
        return toolbarBgColor;
    }

    @ColorInt
    public int getToolbarFgColor() {
        return toolbarFgColor;
    }

    /** The toolbar foreground colour of the app itself, whatever the network's theme. */
    @ColorInt
    public int getDefaultToolbarFgColor() {
        return DEFAULT_TOOLBAR_FG_COLOR;
    }

    @ColorInt
    public int getNetworkLinkColor() {
        return networkLinkColor;
    }

    @ColorInt
    public int getNetworkButtonColor() {
        return networkButtonColor;
    }

    /** The primary text colour of the app itself, whatever the network's theme. */
    @ColorInt
    public int getDefaultPrimaryTextColor() {
        return DEFAULT_PRIMARY_TEXT_COLOR;
    }

    /** The toolbar background darkened, for the status bar above the toolbar. */
    @ColorInt
    public int getStatusBarColor() {
        // Mixes in 20% black, so each channel keeps about 80%: a blue channel of 121 becomes about
        // 96.
        return ColorUtils.blendARGB(toolbarBgColor, Color.BLACK, 0.2f);
    }

    @ColorInt
    private static int parseColor(@Nullable String value, @ColorInt int fallback) {
        // Null, empty or blank values give the fallback.
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        String color = value.trim();
        try {
            // Adds the "#" that Color.parseColor requires, so "1F4E79" and "#1F4E79" both parse.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @ColorInt
    private static int contrastingColor(@ColorInt int background) {
        // Luminance runs from 0 to 1; anything above the midpoint gets black.
        return ColorUtils.calculateLuminance(background) > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
