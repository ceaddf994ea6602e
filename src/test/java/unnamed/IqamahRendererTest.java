/*
 * Robolectric tests for a renderer that reads prayer times, language, jamaat rows, an ad line and
 * a Hijri offset from shared preferences and draws a countdown screen. They also cover the
 * screensaver view and live wallpaper engine that drive it. Tests write preferences under the
 * flutter. key prefix, move the default time zone with at so the clock reads a chosen time, and
 * then load data and draw. The Texts shadow records every string drawn into LOG. frame clears LOG
 * before each frame, and restoreZone clears it and puts back the original zone.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.fennetia.iqamah.PrayerDreamService;
import org.fennetia.iqamah.PrayerWallpaperService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = IqamahRendererTest.Texts.class)
public class IqamahRendererTest {
    /** Legacy canvas (measureText = length) that also logs every text drawn, on any canvas. */
    @Implements(Canvas.class)
    public static class Texts extends ShadowLegacyCanvas {
        /**
         * Static, so it collects text from every canvas; cleared in restoreZone and by frame.
         */
        static final List<String> LOG = new ArrayList<>();

        @Implementation
        protected void drawText(String t, float x, float y, Paint p) {
            LOG.add(t);
        }
    }

    /**
     * The preferences file the renderer reads. Keys written by put carry the flutter. prefix.
     */
    private final SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0);
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Texts.LOG.clear();
    }

    /** Moves the default zone so the wall clock reads hh:mm:30 now, whatever the machine's time. */
    private static void at(int hh, int mm) {
        // off is the offset that makes local time hh:mm:30. If UTC now is 10:00:00, at(12, 0)
        // gives 2 h 30 s. Offsets of half a day or more are shifted negative, keeping the raw
        // offset within about ±12 h.
        long day = 86400000L, off = Math.floorMod((hh * 60 + mm) * 60000L + 30000 - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (off >= day / 2 ? off - day : off), "T"));
    }

    private void put(String... kv) {
        SharedPreferences.Editor e = p.edit();
        // Arguments are key and value pairs; an odd count fails on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) e.putString("flutter." + kv[i], kv[i + 1]);
        e.commit();
    }

    /**
     * The five cached times in order fajr, dhuhr, asr, maghrib, isha.
     */
    private void times(String f, String d, String a, String m, String i) {
        put("cached_fajr", f, "cached_dhuhr", d, "cached_asr", a, "cached_maghrib", m, "cached_isha", i);
    }

    private static List<String> frame(IqamahRenderer r) {
        Texts.LOG.clear();
        // Draws onto a fresh bitmap of the renderer's size and returns only this frame's texts.
        r.drawFrame(new Canvas(Bitmap.createBitmap(r.width, r.height, Bitmap.Config.ARGB_8888)));
        return Texts.LOG;
    }

    @Test
    public void drawsAFrameFromPreferences() {
        // At 12:00 the next prayer is at 13:00, one hour away. The jamaat distance 1.25 is
        // expected as 1.3 km.
        at(12, 0);
        times("05:00", "13:00", "16:00", "19:00", "21:00");
        put("language", "fr", "wallpaper_ad_text", "Halal Shop",
                "cached_jamaats", "[{\"mosque_name\":\"Masjid Nur\",\"jamaat_time\":\"13:15:00\",\"distance\":1.25}]");
        // A refresh time of now makes the status text read "Just updated".
        p.edit().putLong("flutter.last_jamaat_refresh_at", System.currentTimeMillis()).commit();
        IqamahRenderer r = new IqamahRenderer(RuntimeEnvironment.getApplication());
        // setSize builds the cached bitmap, drawing the next prayer name, jamaat row and ad text
        // once. frame then draws only the live texts listed below.
        r.setSize(200, 400);
        Bitmap bmp = r.cachedBitmap;
        assertEquals(400, bmp.getHeight());
        assertTrue(Texts.LOG.containsAll(asList("DHOHR", "Masjid Nur", "13:15   \u00b7   1.3 km", "Halal Shop")));
        assertEquals(asList("PROCHAINE PRIÈRE", "DHOHR", "13:00", "dans 1h", "Maintenant 12:00", "Just updated"), frame(r));
        // Reloading with unchanged preferences keeps the same bitmap, while a language or ad text
        // change rebuilds it.
        r.loadPrayerData(true);
        assertSame(bmp, r.cachedBitmap);
        for (String[] change : new String[][] {{"language", "en"}, {"wallpaper_ad_text", "Books"}}) {
            put(change);
            r.loadPrayerData(true);
            // assertNotSame compares the old bitmap with the new one before bmp is reassigned for
            // the next round.
            assertNotSame(bmp, bmp = r.cachedBitmap);
        }
    }

    @Test
    public void paletteAndSpanFollowTheNextPrayerAndWrapAfterIsha() {
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab")); // a clock in native digits
        IqamahRenderer r = new IqamahRenderer(RuntimeEnvironment.getApplication());
        // With no cached times yet, the default palette is used.
        r.loadPrayerData(true);
        assertSame(r.paletteDefault, r.currentPalette());
        Palette[] byIndex = {r.paletteFajr, r.paletteDhuhr, r.paletteAsr, r.paletteMaghrib, r.paletteIsha};
        times("05:00", "13:00", "16:00", "19:00", "21:00");
        // hour, minute -> next index, minutes until, span (before Fajr: 90; after Isha: from Isha)
        int[][] cases = {{4, 0, 0, 60, 90}, {12, 0, 1, 60, 480}, {17, 30, 3, 90, 180}, {20, 0, 4, 60, 120}, {22, 0, 0, 420, 480}};
        for (int[] c : cases) {
            // At 12:00, Dhuhr at 13:00 is 60 minutes away, with a 480-minute span from Fajr at
            // 05:00. At 22:00 it wraps to Fajr: 420 minutes, span 480 from Isha at 21:00. At
            // 17:30, Maghrib is 90 minutes away, span 180 from Asr.
            at(c[0], c[1]);
            r.loadPrayerData(true);
            PrayerData d = r.prayerData;
            assertEquals(asList(c[2], c[3], c[4]), asList(d.nextIndex, d.minutesUntil, d.totalMinutes));
            assertSame(byIndex[c[2]], r.currentPalette());
        }
    }

    @Test
    public void countdownTextsFollowTheLocale() {
        at(12, 0);
        IqamahRenderer r = new IqamahRenderer(RuntimeEnvironment.getApplication());
        r.setSize(100, 200);
        // Each row is a language, the time for all five prayers and a text the frame must contain.
        // At 12:00, 12:05 gives a 5 minute countdown and 14:05 gives 2 h 5 min; "--:--" gives the
        // prayer-time text.
        String[][] cases = {{"en", "12:05", "in 5 min"}, {"ar_EG", "12:05", "\u0628\u0639\u062f 5 \u062f"},
                {"cr", "14:00", "dan 2h"}, {"FR", "14:05", "dans 2h 5 min"}, {"de", "--:--", "Time for prayer"}};
        LocaleStrings[] picked = {LocaleStrings.EN, LocaleStrings.AR, LocaleStrings.CR, LocaleStrings.FR, LocaleStrings.EN};
        for (int i = 0; i < cases.length; i++) {
            String t = cases[i][1];
            put("language", cases[i][0]);
            times(t, t, t, t, t);
            r.loadPrayerData(true);
            // "FR" maps to FR despite the case, ar_EG maps to AR, and "de" falls back to EN.
            assertSame(picked[i], r.localeStrings());
            assertTrue(cases[i][2], frame(r).contains(cases[i][2]));
        }
    }

    @Test
    public void keepsThreeJamaatRowsAndCutsALongName() {
        String a57 = "a".repeat(57);
        // Four rows are given but three are kept. The first has a 68-character name, and its time
        // 13:45:00 is cut to 13:45.
        put("cached_jamaats", "[{\"mosque_name\":\"" + a57 + " bcdefghij\",\"jamaat_time\":\"13:45:00\",\"distance\":1.25},"
                + "{\"mosque_name\":\"B\"},{\"mosque_name\":\"C\"},{\"mosque_name\":\"D\"}]");
        IqamahRenderer r = new IqamahRenderer(RuntimeEnvironment.getApplication());
        r.setSize(100, 200); // room for the name: 0.775w minus the 18-char time text = 59.5 chars
        assertEquals(3, r.prayerData.jamaats.size());
        assertEquals("13:45", r.prayerData.jamaats.get(0).time);
        // The long name is cut after the 57 a's and given an ellipsis; row D is never drawn.
        assertTrue(Texts.LOG.containsAll(asList(a57 + "\u2026", "B", "C")));
        assertFalse(Texts.LOG.contains("D"));
    }

    @Test
    public void hijriDateFollowsTheOffset() {
        // Today's Hijri date is read rather than fixed, so the checks compare against it.
        IqamahRenderer r = new IqamahRenderer(RuntimeEnvironment.getApplication());
        r.loadPrayerData(true);
        String h0 = r.prayerData.hijriDate;
        // Drops the leading day and trailing year to leave the month name, which must be an
        // English month.
        int m = asList(IqamahRenderer.monthNamesEn).indexOf(h0.replaceAll("^\\d+ | \\d+ AH$", ""));
        assertTrue(h0, m >= 0);
        // An offset of 1 under the unprefixed key moves the day forward by one, wrapping to 1
        // after day 29 or 30.
        p.edit().putInt("hijri_offset", 1).commit();
        r.loadPrayerData(true);
        int d0 = Integer.parseInt(h0.split(" ")[0]), d1 = Integer.parseInt(r.prayerData.hijriDate.split(" ")[0]);
        assertTrue(d1 == d0 + 1 || d1 == 1 && d0 >= 29);
        // A long 0 under the prefixed key outweighs the unprefixed 1: the date equals h0 again,
        // with the Arabic month name and era suffix.
        p.edit().putLong("flutter.hijri_offset", 0).putString("flutter.language", "ar").commit();
        r.loadPrayerData(true);
        assertEquals(h0.replace(IqamahRenderer.monthNamesEn[m], IqamahRenderer.monthNamesAr[m]).replace("AH", "\u0647\u0640"),
                r.prayerData.hijriDate);
    }

    @Test
    public void screensaverTicksDrawsReloadsAfterRefreshAndEndsOnTap() throws Exception {
        // Static flag shared by all tests, cleared so no refresh counts as in flight.
        JamaatRefresher.refreshInFlight.set(false);
        PrayerDreamService dream = Robolectric.buildService(PrayerDreamService.class).create().get();
        Activity a = Robolectric.setupActivity(Activity.class);
        PrayerView v = new PrayerView(a, new ScreenCallback(dream, 1));
        dream.dreamView = v; // onAttachedToWindow stops at the hidden colour, so set the view here
        a.setContentView(v);
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the dream sizes the renderer to the view's width.
        dream.onDreamingStarted();
        assertTrue(v.renderer.width > 0 && v.renderer.width == v.getWidth());
        // The Fajr time changes before the refresh ends, so the reload it posts must pick up
        // 04:44.
        put("cached_fajr", "04:44");
        JamaatRefresher.refreshExecutor.submit(() -> { }).get(); // refresh done: ScreenCallback(dream, 0) posted
        shadowOf(v).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("04:44", ((PrayerTime) v.renderer.prayerData.prayers.get(0)).time);
        // After 100 ms of frames the rotation has reached at least 0.075 and the view was
        // invalidated.
        assertTrue(v.renderer.rotation >= 0.075f && shadowOf(v).wasInvalidated());
        Texts.LOG.clear();
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(Texts.LOG.contains("NEXT PRAYER"));
        assertTrue(v.handler.hasCallbacks(v.frameTask));
        // Power-save mode switches the renderer to simple mode within 300 ms.
        shadowOf(a.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(v.renderer.simpleMode);
        // A tap ends the dream. After onDreamingStopped no frame task is left pending.
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(shadowOf(dream).isStoppedBySelf());
        dream.onDreamingStopped();
        assertFalse(v.handler.hasCallbacks(v.frameTask));
    }

    @Test
    public void wallpaperDrawsIntoItsSurfaceWhileVisible() {
        PrayerWallpaperService s = Robolectric.buildService(PrayerWallpaperService.class).create().get();
        WallpaperEngine e = (WallpaperEngine) s.onCreateEngine();
        SurfaceHolder h = e.getSurfaceHolder();
        ReflectionHelpers.setField(e, "mDrawingAllowed", true); // what the wallpaper host sets on attach
        // A 300x600 surface, and offset 1 giving parallax 1.
        e.onSurfaceChanged(h, 0, 300, 600);
        e.onOffsetsChanged(1f, 0f, 0f, 0f, 0, 0);
        e.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Canvas c = h.getSurface().lockCanvas(null); // the surface hands out the canvas it drew on
        h.getSurface().unlockCanvasAndPost(c);
        // Circles on the surface canvas show a frame was drawn there.
        assertTrue(((ShadowLegacyCanvas) Shadow.extract(c)).getCirclePaintHistoryCount() > 0);
        assertEquals(1f, e.renderer.parallax, 0f);
        assertTrue(e.running && e.handler.hasCallbacks(e.frameTask));
        // Hiding stops the loop and removes the pending frame task.
        e.onVisibilityChanged(false);
        assertFalse(e.running || e.handler.hasCallbacks(e.frameTask));
    }
}
