/*
 * Stand-in (stubs/phone) for a class of Android 16 that the phone's runtime (Android 15) lacks:
 * Robolectric's wallpaper shadow names it in its method signatures, so without it the app's
 * WallpaperManager cannot even load. Nothing uses it otherwise. Not part of the app.
 */
package android.app.wallpaper;

/**
 * Empty, unlike Android's Parcelable WallpaperDescription.
 */
public final class WallpaperDescription {
}
