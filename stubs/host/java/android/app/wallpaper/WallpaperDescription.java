// Stands in, on the test side only, for the Android 16 (SDK 36) class that Robolectric 4.18.1's
// ShadowWallpaperManager names in its method signatures: android-all 35 lacks it, so without this
// empty class WallpaperManager cannot even load under Robolectric at SDK 35. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
