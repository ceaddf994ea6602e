/*
 * Supplies the live wallpaper: each onCreateEngine call returns a new WallpaperEngine tied to this
 * service.
 */
package org.fennetia.iqamah;

import android.service.wallpaper.WallpaperService;

import unnamed.WallpaperEngine;

public final class PrayerWallpaperService extends WallpaperService {
    @Override // android.service.wallpaper.WallpaperService
    public final WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }
}
