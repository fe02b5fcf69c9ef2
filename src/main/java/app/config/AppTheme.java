package app.config;

import android.graphics.Color;

/**
 * A colour theme, kept in the settings' author column. WHITE and BLACK are the defaults of the
 * light and dark modes, LIGHT_GREY / DARK_GREY and LIGHT_ACCENT / DARK_ACCENT stand in for them
 * where the default would not show. n is the theme before the settings are read, FALLBACK the
 * one for an unknown stored value; the other one-letter themes are the light ones AppState lists.
 */
public enum AppTheme implements ValueHolder<String> {
    WHITE(0xFFFFFFFF, 0xFF1E88E5),
    BLACK(0xFF000000, 0xFF64B5F6),
    LIGHT_GREY(0xFFE0E0E0, 0xFF1E88E5),
    DARK_GREY(0xFF424242, 0xFF64B5F6),
    LIGHT_ACCENT(0xFFEEEEEE, 0xFF1E88E5),
    DARK_ACCENT(0xFF303030, 0xFF64B5F6),
    FALLBACK(0xFF1976D2, 0xFF1976D2),
    n(0xFF00897B, 0xFF00897B),
    MIDNIGHT(0xFF1A237E, 0xFF7986CB),
    CHARCOAL(0xFF263238, 0xFF90A4AE),
    SLATE(0xFF37474F, 0xFFB0BEC5),
    GRAPHITE(0xFF383838, 0xFFBDBDBD),
    f(0xFFFFF59D, 0xFFF9A825),
    m(0xFFFFE0B2, 0xFFEF6C00),
    t(0xFFFFCDD2, 0xFFC62828),
    u(0xFFF8BBD0, 0xFFAD1457),
    v(0xFFE1BEE7, 0xFF6A1B9A),
    A(0xFFC5CAE9, 0xFF283593),
    B(0xFFBBDEFB, 0xFF1565C0),
    H(0xFFB2EBF2, 0xFF00838F),
    O(0xFFC8E6C9, 0xFF2E7D32),
    V(0xFFDCEDC8, 0xFF558B2F),
    W(0xFFF0F4C3, 0xFF9E9D24),
    X(0xFFD7CCC8, 0xFF4E342E);

    private final int color;
    private final int accentColor;

    AppTheme(int color, int accentColor) {
        this.color = color;
        this.accentColor = accentColor;
    }

    public int getColor() {
        return color;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /** Black or white, whichever reads better on getColor. */
    public int textColor() {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color);
        return luminance > 150 ? Color.BLACK : Color.WHITE;
    }

    @Override
    public String value() {
        return name();
    }
}
