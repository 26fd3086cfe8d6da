/*
 * Selects which screen SetWallpaperTask sets on Android N and later: home, lock, or both.
 */
package com.leo.tokyo.wallpaper.wallpaper;

public enum WallpaperType
{
    HOME,LOCK, HOME_AND_LOCK;
}
