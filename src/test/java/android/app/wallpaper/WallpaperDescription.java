package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which the
 * SDK 35 android-all lacks; without it WallpaperManager can't load under the tests.
 */
public final class WallpaperDescription {
}
