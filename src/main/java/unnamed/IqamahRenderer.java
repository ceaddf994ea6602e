/*
 * Renders a full-screen prayer-times scene onto an Android Canvas from values that another layer
 * stores in SharedPreferences. setSize lays out the star and orb fields, forces a data load and
 * paints the static layers into cachedBitmap. On each frame, drawFrame reloads data at most once a
 * minute, draws that bitmap with a parallax offset, and then draws animated stars, a crescent,
 * drifting orbs, the countdown ring and a freshness line on top. loadPrayerData builds a
 * PrayerData snapshot and rebuilds the bitmap only when a key summarising the displayed data
 * changes. advanceRotation drives the twinkle and pulse phases, and currentPalette picks the
 * colours from the next prayer.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.icu.util.Calendar;
import android.icu.util.IslamicCalendar;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields are public and mutable. setSize, drawFrame, renderStaticBitmap and loadPrayerData
 * read and replace them without any locking.
 */
public final class IqamahRenderer {
    /**
     * Supplies the SharedPreferences that loadPrayerData reads.
     */
    public final ContextWrapper context;
    /**
     * Width and height are in pixels and stay zero until setSize is called. drawFrame and
     * renderStaticBitmap return at once while either one is zero or less.
     */
    public int width;
    public int height;
    /**
     * A phase in radians that advanceRotation keeps near 0..2π. It is added inside the sines that
     * drive star twinkle and orb pulse.
     */
    public float rotation;

    /**
     * At 0.5 nothing shifts. Each 0.5 away from the centre moves the background by 4% of the width
     * and moves the stars by 2% of the width times their per-kind factor.
     */
    public float parallax;
    /**
     * Both font holders are read through getValue at draw time. The bismillah font serves the
     * header line and the Arabic next-prayer name. The fallback font serves Hijri text that
     * contains Arabic-block characters.
     */
    public final LazyValue arabicFallbackFont;
    public final LazyValue bismillahFont;
    /**
     * Holds at most the first two lowercase letters of the stored language. It selects the
     * LocaleStrings table, the Arabic month names and the Arabic font sizing.
     */
    public String languageCode;
    /**
     * Declared as Object, but drawFrame casts these to List<Star> and List<Orb>. Both start as
     * EmptyValues.LIST and are replaced by setSize only when width and height are nonzero.
     */
    public Object stars;
    public Object orbs;
    /**
     * When true, drawFrame skips the stars, the crescent and the orbs, and draws only the bitmap
     * and the text overlays.
     */
    public boolean simpleMode;
    /**
     * The snapshot from the last successful load, replaced whole each time. It is null until then,
     * and every drawing section checks it before use.
     */
    public PrayerData prayerData;
    /**
     * Wall-clock milliseconds of the last load attempt, used by the one-minute throttle in
     * loadPrayerData.
     */
    public long lastRefreshTime;
    /**
     * The state key from the previous load. It starts empty, so the first load with a nonzero size
     * always differs from it and renders the bitmap.
     */
    public String lastStateKey;
    /**
     * The static layers at the current size. It is null before the first render, and between
     * recycle and reassignment, when drawFrame paints a flat palette colour instead.
     */
    public Bitmap cachedBitmap;
    /**
     * Each palette supplies the top, middle, bottom and accent colours that the drawing code
     * reads. currentPalette chooses one of the six.
     */
    public final Palette paletteFajr;
    public final Palette paletteDhuhr;
    public final Palette paletteAsr;
    public final Palette paletteMaghrib;
    public final Palette paletteIsha;
    public final Palette paletteDefault;

    /**
     * Both arrays are indexed by the 0-based Calendar.MONTH of the Islamic calendar, so they must
     * keep exactly twelve entries in the same month order.
     */
    public static final String[] monthNamesEn = {"Muharram", "Safar", "Rabi' al-Awwal", "Rabi' al-Thani", "Jumada al-Ula", "Jumada al-Thani", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul-Qa'dah", "Dhul-Hijjah"};
    public static final String[] monthNamesAr = {"محرم", "صفر", "ربيع الأول", "ربيع الآخر", "جمادى الأولى", "جمادى الآخرة", "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"};

    /**
     * Keeps the low 24 RGB bits and puts the alpha in the top byte, after Numbers.clamp with
     * bounds 0 and 255. For example, withAlpha(0xFFFF8800, 128) gives 0x80FF8800, and the shift of
     * 255 yields a negative int, as packed ARGB colours do.
     */
    public static int withAlpha(int color, int alpha) {
        return color & 0xffffff | Numbers.clamp(alpha, 0, 255) << 24;
    }

    // Eight-pointed star: outer and inner vertices alternate every 22.5 degrees.
    public static void drawStar(final Canvas canvas, final float cx, final float cy, final float outerR, final Paint paint) {
        final Path path = new Path();
        for (int pi = 0; pi < 16; ++pi) {
            // The -90 degree offset puts vertex 0 straight above the centre, and the sixteen
            // vertices then go clockwise in screen coordinates.
            final double angle = (pi * 22.5 - 90.0) * Math.PI / 180.0;
            // Inner vertices lie at 45% of the outer radius, so an outerR of 10 gives points at 10
            // and notches at 4.5.
            final float r = (pi % 2 == 0) ? outerR : (outerR * 0.45f);
            final float px = cx + r * (float) Math.cos(angle);
            final float py = cy + r * (float) Math.sin(angle);
            if (pi == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Sets only defaults: parallax centred, English, empty star and orb lists, and fonts not yet
     * loaded. Nothing is drawn until setSize gives a nonzero size.
     */
    public IqamahRenderer(final ContextWrapper context) {
        this.context = context;
        this.parallax = 0.5f;
        this.arabicFallbackFont = new LazyValue(new FontLoader(this, 0));
        this.bismillahFont = new LazyValue(new FontLoader(this, 1));
        this.languageCode = "en";
        this.stars = EmptyValues.LIST;
        this.orbs = EmptyValues.LIST;
        this.lastStateKey = "";
        // The four colour arguments of each palette are packed ARGB ints written in signed decimal
        // form; Color.WHITE is -1 in the same form.
        this.paletteFajr = new Palette(-16118230, -15723209, -15065270, -2838729);
        this.paletteDhuhr = new Palette(-13754550, -8769440, -2064299, -10880);
        this.paletteAsr = new Palette(-16102790, -13729600, -7681814, Color.WHITE);
        this.paletteMaghrib = new Palette(-15048560, -9459504, -2049912, -12192);
        this.paletteIsha = new Palette(-11920822, -3648454, -24480, -8032);
        this.paletteDefault = new Palette(-16447464, -15787984, -14800304, -1521552);
    }

    // Flutter stores its preferences with a "flutter." prefix; the plain key is the fallback.
    public static String readPrefString(final IqamahRenderer renderer, final SharedPreferences prefs, final String key) {
        // SharedPreferences.getString throws ClassCastException when the key holds a non-string
        // value. That error propagates to refreshSafely, which logs it and keeps the old snapshot.
        String v = prefs.getString("flutter.".concat(key), (String) null);
        if (v == null) {
            v = prefs.getString(key, (String) null);
            if (v == null) {
                // "--:--" is the marker that currentPalette, the next-prayer search and the time
                // parsers all treat as an unknown time.
                v = "--:--";
            }
        }
        return v;
    }

    /**
     * Tries the prefixed key and then the plain key, and returns the first value that can be read
     * as a long or an int. It returns the fallback when neither key exists or neither can be read.
     */
    public static long readPrefLong(final SharedPreferences prefs, final String key, final long fallback) {
        for (final Object item : CollectionUtils.listOf(new String[]{"flutter.".concat(key), key})) {
            final String candidate = (String) item;
            if (prefs.contains(candidate)) {
                try {
                    // getLong throws ClassCastException when the value was stored as an int, so
                    // the catch retries with getInt. If that also fails, the loop moves on to the
                    // next key.
                    return prefs.getLong(candidate, 0L);
                } catch (final Exception e) {
                    int value;
                    try {
                        value = prefs.getInt(candidate, 0);
                    } catch (final Exception e1) {
                        continue;
                    }
                    return value;
                }
            }
        }
        return fallback;
    }


    /**
     * An unchanged size returns early, so repeated layout callbacks neither reseed the fields nor
     * rebuild the bitmap.
     */
    public final void setSize(final int width, final int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        if (width != 0 && height != 0) {
            // The stars are placed in the top 55% of the height. With nextFloat values in 0..1,
            // the 22 kind-1 stars get radius 1.2 to 2.8, the 60 kind-2 stars get radius 0.5 to
            // 1.4, and each star gets a phase in 0..2π.
            final FloatRandom rng = RandomFactory.create(42);
            final List<Star> list = new ArrayList<>();
            int i = 0;
            while (i < 22) {
                ++i;
                final float x = rng.nextFloat() * this.width;
                final float y = rng.nextFloat() * this.height * 0.55f;
                final float r = 1.2f + rng.nextFloat() * 1.6f;
                final float phase = rng.nextFloat() * 3.1415927f * 2.0f;
                list.add(new Star(x, y, r, phase, 1));
            }
            i = 0;
            while (i < 60) {
                ++i;
                final float x = rng.nextFloat() * this.width;
                final float y = rng.nextFloat() * this.height * 0.55f;
                final float r = 0.5f + rng.nextFloat() * 0.9f;
                final float phase = rng.nextFloat() * 3.1415927f * 2.0f;
                list.add(new Star(x, y, r, phase, 2));
            }
            this.stars = list;
        }
        // The 14 orbs may start anywhere on the screen. They get radius 0.7 to 2.1 and a fall
        // speed of 0.15 to 0.65 pixels per frame, for nextFloat values in 0..1.
        if (this.width != 0 && this.height != 0) {
            final FloatRandom rng = RandomFactory.create(91);
            final List<Orb> list = new ArrayList<>();
            int i = 0;
            while (i < 14) {
                ++i;
                final float x = rng.nextFloat() * this.width;
                final float y = rng.nextFloat() * this.height;
                final float r = 0.7f + rng.nextFloat() * 1.4f;
                final float speed = 0.15f + rng.nextFloat() * 0.5f;
                final float phase = rng.nextFloat() * 3.1415927f * 2.0f;
                list.add(new Orb(x, y, r, speed, phase));
            }
            this.orbs = list;
        }
        // The forced load runs first so that the bitmap uses current data and palette. The
        // explicit render is still needed because loadPrayerData redraws only when its state key
        // changes, while a new size always needs a new bitmap.
        this.refreshSafely(true);
        this.renderStaticBitmap();
    }

    /**
     * dtSeconds is added as radians, so a star's twinkle repeats about every 6.28 seconds of
     * accumulated time. 2π is subtracted once whenever the phase passes it.
     */
    public final void advanceRotation(final float dtSeconds) {
        this.rotation += dtSeconds;
        if (this.rotation > 6.2831855f) {
            this.rotation -= 6.2831855f;
        }
    }

    /**
     * The default palette is used when there is no data or when all five times are "--:--".
     * Otherwise nextIndex 0..4 selects the Fajr..Isha palette, and any other index falls back
     * to the default.
     */
    public final Palette currentPalette() {
        final PrayerData d = this.prayerData;
        if (d == null) {
            return this.paletteDefault;
        }
        final List prayers = d.prayers;
        if (!prayers.isEmpty()) {
            final Iterator it = prayers.iterator();
            while (it.hasNext()) {
                // Any known prayer time selects the palette of the current prayer.
                if (!ParamChecks.areEqual(((PrayerTime) it.next()).time, "--:--")) {
                    // nextIndex comes from loadPrayerData's search and lies in 0..4 there, so the
                    // default branch below is reached only with other data.
                    final int nextIndex = d.nextIndex;
                    if (nextIndex == 0) {
                        return this.paletteFajr;
                    }
                    if (nextIndex == 1) {
                        return this.paletteDhuhr;
                    }
                    if (nextIndex == 2) {
                        return this.paletteAsr;
                    }
                    if (nextIndex == 3) {
                        return this.paletteMaghrib;
                    }
                    if (nextIndex == 4) {
                        return this.paletteIsha;
                    }
                    return this.paletteDefault;
                }
            }
        }
        return this.paletteDefault;
    }

    /**
     * Safe to call every frame. It returns early without a size, then draws the layers from back
     * to front: bitmap, animated sky, countdown ring and text, and the freshness line.
     */
    public final void drawFrame(final Canvas canvas) {
        if (this.width <= 0 || this.height <= 0) {
            return;
        }
        // Without force, a reload happens at most once a minute. A reload whose state key changed
        // also rebuilds cachedBitmap before it is drawn below.
        this.refreshSafely(false);
        final float w = (float) this.width;
        final float h = (float) this.height;
        // For example, with w = 1080 and parallax = 1.0, the shift is 0.5 × 1080 × 0.04 × 2 =
        // 43.2, so the bitmap is drawn 43.2 px to the left. At parallax 0.5 there is no shift.
        final float parallaxShift = (this.parallax - 0.5f) * w * 0.04f * 2.0f;
        final Bitmap bg = this.cachedBitmap;
        if (bg != null) {
            canvas.drawBitmap(bg, -parallaxShift, 0.0f, null);
        } else {
            canvas.drawColor(this.currentPalette().middle);
        }
        if (!this.simpleMode) {
            final float parallaxShiftStars = (this.parallax - 0.5f) * w * 0.04f;
            final Paint starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (final Star s : (List<Star>) this.stars) {
                // The sine is mapped from -1..1 to 0..1, and each star is offset by its own phase
                // so the stars do not pulse together.
                final float twinkle = ((float) Math.sin(this.rotation + s.phase) + 1.0f) / 2.0f;
                // Kind-1 alpha runs from 80 to 200 and kind-2 alpha from 48 to 120 as twinkle goes
                // from 0 to 1. Near stars shift 1.4 times and far stars 0.6 times the star
                // parallax, and the radius breathes between 0.85 and 1.15 times its base.
                starPaint.setColor(withAlpha(Color.WHITE, Numbers.clamp((int) ((s.kind == 1 ? 200 : 120) * (0.4f + twinkle * 0.6f)), 20, 255)));
                canvas.drawCircle(s.x - parallaxShiftStars * ((s.kind == 1) ? 1.4f : 0.6f), s.y, s.radius * (0.85f + twinkle * 0.3f), starPaint);
            }
            final long cycleMs = 240000L;
            // The cycle lasts 240000 ms, which is four minutes of wall-clock time, independent of
            // rotation.
            final float t = (float) (System.currentTimeMillis() % cycleMs) / (float) cycleMs;
            // x swings between 0.15w and 0.85w. At t = 0.25 the sine is 1, giving (0.15 + 0.7) × w
            // = 0.85w, and at t = 0.75 it gives 0.15w.
            final float sx = (0.15f + (0.5f + (float) Math.sin(t * 3.1415927f * 2.0f) * 0.5f) * 0.7f) * w;
            final float sy = h * 0.08f;
            final float sr = w * 0.035f;
            final Palette palette = this.currentPalette();
            final Paint sunGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
            sunGlow.setColor(withAlpha(palette.accent, 180));
            canvas.drawCircle(sx, sy, sr, sunGlow);
            final Paint sunCore = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A disc in the palette's top colour, offset right by 0.45 of the radius, covers most
            // of the accent glow disc and leaves a crescent of accent.
            sunCore.setColor(palette.top);
            canvas.drawCircle(sx + sr * 0.45f, sy - sr * 0.08f, sr * 0.92f, sunCore);
            final Paint sunRay = new Paint(Paint.ANTI_ALIAS_FLAG);
            sunRay.setColor(withAlpha(palette.accent, 220));
            drawStar(canvas, sx + sr * 1.9f, sy - sr * 0.6f, sr * 0.42f, sunRay);
            final Paint orbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            orbPaint.setColor(this.currentPalette().accent);
            for (final Orb o : (List<Orb>) this.orbs) {
                // Each orb moves by its speed on each call, not per second, so the drift rate
                // follows the frame rate. The Orb objects in the shared list are mutated in place
                // until setSize replaces the list.
                o.y += o.speed;
                if (o.y > h) {
                    // An orb that passes the bottom restarts 2 px above the top at a new random x,
                    // so the field never empties.
                    o.y = -2.0f;
                    o.x = FloatRandom.DEFAULT.nextFloat() * w;
                }
                final float pulse = ((float) Math.sin(this.rotation * 1.5f + o.phase) + 1.0f) / 2.0f;
                // Pulse gives an alpha of 60 to 130 and scales the radius by 0.7 to 1.3.
                orbPaint.setAlpha(Numbers.clamp((int) (60 + 70 * pulse), 20, 200));
                canvas.drawCircle(o.x, o.y, o.radius * (0.7f + pulse * 0.6f), orbPaint);
            }
        }
        final PrayerData d = this.prayerData;
        if (d != null) {
            final String nextPrayerName = d.nextPrayerName;
            final int minutesUntil = d.minutesUntil;
            final float cx = w / 2.0f;
            // The ring centre is at 34.5% of the height. At w = 1080 the ring radius is 145.8 px
            // and the inner hole radius is 124.2 px.
            final float cy = h * 0.345f;
            final float holeRadius = w * 0.115f;
            final Palette palInd = this.currentPalette();
            final float ringRadius = w * 0.135f;
            final RectF discRect = new RectF(cx - ringRadius - w * 0.005f, cy - ringRadius - w * 0.005f, cx + ringRadius + w * 0.005f, cy + ringRadius + w * 0.005f);
            // A backing disc 0.005w wider than the ring sits behind it, so the progress stroke
            // stands on a darker ground.
            canvas.drawArc(discRect, 0.0f, 360.0f, true, ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, 1426063360));
            final RectF circle = new RectF(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            final Paint progBg = new Paint(Paint.ANTI_ALIAS_FLAG);
            progBg.setColor(withAlpha(palInd.accent, 50));
            progBg.setStyle(Paint.Style.STROKE);
            progBg.setStrokeWidth(w * 0.008f);
            // A faint full-circle track starting at twelve o'clock, drawn before the progress arc.
            canvas.drawArc(circle, -90.0f, 360.0f, false, progBg);
            final int total = d.totalMinutes;
            // totalMinutes is the span from the previous prayer to the next one, always at least
            // 1, so the division below is defined. For a span of 90 with 30 minutes left, elapsed
            // is 60 and the sweep is 60 / 90 × 360 = 240 degrees from the top.
            int elapsed = total - minutesUntil;
            if (elapsed < 0) {
                elapsed = 0;
            }
            final float sweep = elapsed / (float) total * 360.0f;
            final Paint progFg = new Paint(Paint.ANTI_ALIAS_FLAG);
            progFg.setColor(palInd.accent);
            progFg.setStyle(Paint.Style.STROKE);
            progFg.setStrokeWidth(w * 0.008f);
            progFg.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(circle, -90.0f, sweep, false, progFg);
            final RectF hole = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
            final Paint holeFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            holeFill.setShader(new RadialGradient(cx, cy, holeRadius, new int[]{withAlpha(palInd.accent, 50), withAlpha(palInd.top, 200)}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawArc(hole, 0.0f, 360.0f, true, holeFill);
            final String nlabel = this.localeStrings().nextPrayerLabel;
            final Paint nlp = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, palInd.accent);
            nlp.setTextSize(w * 0.022f * 1.12f);
            nlp.setTextAlign(Paint.Align.CENTER);
            nlp.setTypeface(Typeface.create("serif", Typeface.BOLD));
            nlp.setLetterSpacing(0.35f);
            canvas.drawText(nlabel, cx, cy - ringRadius - w * 0.025f, nlp);
            // A name missing from the locale table is shown as the upper-cased key, so "Fajr"
            // becomes "FAJR".
            final String rawName = this.localeStrings().prayerNames.get(nextPrayerName);
            final String displayName = (rawName == null) ? nextPrayerName.toUpperCase(Locale.ROOT) : rawName;
            final boolean isArabic = ParamChecks.areEqual(this.languageCode, "ar");
            // Arabic names use the bismillah font at 0.056w instead of the serif face at 0.0616w.
            final float npSize = isArabic ? (w * 0.05f * 1.12f) : (w * 0.055f * 1.12f);
            final Paint np = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, Color.WHITE);
            np.setTextSize(npSize);
            np.setTextAlign(Paint.Align.CENTER);
            if (isArabic) {
                np.setTypeface((Typeface) this.bismillahFont.getValue());
            } else {
                np.setTypeface(Typeface.create("serif", Typeface.BOLD));
            }
            np.setShadowLayer(w * 0.008f, 0.0f, 2.0f, -2013265920);
            canvas.drawText(displayName, cx, cy - w * 0.01f, np);
            final String nextTime = d.nextPrayerTime;
            final Paint timePaint = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, palInd.accent);
            timePaint.setTextSize(w * 0.04f * 1.12f);
            timePaint.setTextAlign(Paint.Align.CENTER);
            timePaint.setTypeface(Typeface.create("serif", Typeface.NORMAL));
            canvas.drawText(nextTime, cx, cy + w * 0.035f, timePaint);
            final String until;
            // For example, 0 or fewer minutes selects the reached label, 45 uses
            // minutesFormat(45), 120 uses hoursFormat(2), and 135 uses hoursMinutesFormat(2, 15).
            if (minutesUntil <= 0) {
                until = localeStrings().timeReachedLabel;
            } else if (minutesUntil < 60) {
                until = (String) localeStrings().minutesFormat.apply(minutesUntil);
            } else {
                final int hours = minutesUntil / 60;
                final int minutes = minutesUntil % 60;
                until = (String) (minutes == 0 ? localeStrings().hoursFormat.apply(Integer.valueOf(hours))
                        : localeStrings().hoursMinutesFormat.invoke(Integer.valueOf(hours), Integer.valueOf(minutes)));
            }
            final Paint untilPaint = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, -1511180);
            untilPaint.setTextSize(w * 0.03f * 1.12f);
            untilPaint.setTextAlign(Paint.Align.CENTER);
            untilPaint.setTypeface(Typeface.create("serif", Typeface.BOLD));
            canvas.drawText(until, cx, cy + ringRadius + w * 0.04f, untilPaint);
            // currentTime is taken when the data loads, and loads are throttled to once a minute,
            // so this clock can trail the real time by up to about a minute.
            final String currentText = localeStrings().nowLabel + " " + d.currentTime;
            final Paint curPaint = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, -6704964);
            curPaint.setTextSize(w * 0.02f * 1.12f);
            curPaint.setTextAlign(Paint.Align.CENTER);
            curPaint.setTypeface(Typeface.create("serif", Typeface.NORMAL));
            curPaint.setLetterSpacing(0.1f);
            canvas.drawText(currentText, cx, cy + ringRadius + w * 0.07f, curPaint);
        }
        final PrayerData d2 = this.prayerData;
        if (d2 != null) {
            final float width = this.width;
            final float height = this.height;
            // The freshness line appears only when there are jamaat rows to describe.
            if (!d2.jamaats.isEmpty()) {
                final long now = System.currentTimeMillis();
                final long last = d2.lastRefreshMillis;
                // A missing timestamp gives -1. A timestamp in the future also gives a negative
                // diff, and both show the updating text.
                final long diff = (last > 0L) ? (now - last) : -1L;
                final int minutes = (diff < 0L) ? -1 : ((int) (diff / 60000L));
                // For example, 0 minutes shows the just-updated text, 45 gives "Updated 45 min
                // ago" from the count and the two fragments, 150 gives 2 h, and 1440 or more asks
                // to open the app.
                final String status = (minutes < 0) ? "Updating\u2026" : ((minutes < 1) ? "Just updated" : ((minutes < 60) ? ExceptionFactory.surround(minutes, "Updated ", " min ago") : ((minutes < 1440) ? ExceptionFactory.surround(minutes / 60, "Updated ", " h ago \u2014 open app to refresh") : "Open app to refresh")));
                // The colour changes at 5, 12 and 30 minutes of age. The negative case and the 5
                // to 11 minute range both use white.
                final int statusColor = (minutes < 0) ? Color.WHITE : ((minutes < 5) ? -4788023 : ((minutes < 12) ? Color.WHITE : ((minutes < 30) ? -208051 : -219739)));
                // The baseline at 67.3% of the height sits just above the panel that
                // renderStaticBitmap starts at 69%.
                final float baseY = height * 0.673f;
                final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setColor(statusColor);
                p.setAlpha(220);
                p.setTextSize(width * 0.018f * 1.12f);
                p.setTypeface(Typeface.create("serif", Typeface.ITALIC));
                p.setTextAlign(Paint.Align.CENTER);
                p.setLetterSpacing(0.18f);
                canvas.drawText(status, width / 2.0f, baseY, p);
            }
        }
    }

    /**
     * "ar", "cr" and "fr" map to their own tables. Any other code, including "en", falls back to
     * EN. The hash test only narrows the choice, and equals confirms the match.
     */
    public final LocaleStrings localeStrings() {
        final String lang = this.languageCode;
        final int hashCode = lang.hashCode();
        if (hashCode != 3121) {
            if (hashCode != 3183) {
                if (hashCode == 3276) {
                    if (lang.equals("fr")) {
                        return LocaleStrings.FR;
                    }
                }
            } else if (lang.equals("cr")) {
                return LocaleStrings.CR;
            }
        } else if (lang.equals("ar")) {
            return LocaleStrings.AR;
        }
        return LocaleStrings.EN;
    }

    /**
     * Paints every layer that changes only with data or size into a new bitmap: sky gradient,
     * horizon glow, hills, mosque silhouette, arcs, header, Hijri date, prayer strip, jamaat rows,
     * info panel and footer.
     */
    public final void renderStaticBitmap() {
        if (this.width <= 0 || this.height <= 0) {
            return;
        }
        if (this.cachedBitmap != null) {
            // Recycling frees the old pixels at once. The field is nulled so that nothing draws
            // the recycled bitmap before the new one is assigned at the end.
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
        final Bitmap bmp = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bmp);
        final float w = (float) this.width;
        final float h = (float) this.height;
        final Palette pal = this.currentPalette();
        final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, h, new int[]{pal.top, pal.middle, pal.bottom}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        c.drawRect(0.0f, 0.0f, w, h, bg);
        final PrayerData d = this.prayerData;
        final Integer nextIndex = (d != null) ? d.nextIndex : null;
        float horizonX;
        // The glow's x follows the next prayer: Dhuhr at 0.18w, Asr at 0.5w, Maghrib at 0.7w and
        // Isha at 0.85w. Fajr, missing data and any other index use the centre.
        if (nextIndex != null && nextIndex == 1) {
            horizonX = w * 0.18f;
        } else if (nextIndex != null && nextIndex == 2) {
            horizonX = w * 0.5f;
        } else if (nextIndex != null && nextIndex == 3) {
            horizonX = w * 0.7f;
        } else if (nextIndex != null && nextIndex == 4) {
            horizonX = w * 0.85f;
        } else {
            horizonX = w * 0.5f;
        }
        final Paint lp = new Paint(Paint.ANTI_ALIAS_FLAG);
        lp.setShader(new RadialGradient(horizonX, h * 0.18f, w * 0.55f, new int[]{withAlpha(pal.accent, 80), withAlpha(pal.accent, 0)}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP));
        // The radial glow is drawn only over the top 55%, centred at 18% of the height with a
        // radius of 0.55w.
        c.drawRect(0.0f, 0.0f, w, h * 0.55f, lp);
        final float sw = (float) this.width;
        final float sh = (float) this.height;
        final Paint mountain = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, -1879048192);
        final Path mp = new Path();
        // The hill outline starts and ends at 66% of the height, dips toward 60 to 70% through two
        // cubic curves, and is closed along the bottom edge.
        final float baseY = 0.66f * sh;
        mp.moveTo(0.0f, baseY);
        final float baseYM = sh * 0.69f;
        mp.cubicTo(sw * 0.18f, sh * 0.6f, sw * 0.32f, baseYM, sw * 0.5f, sh * 0.65f);
        mp.cubicTo(sw * 0.68f, sh * 0.61f, sw * 0.85f, sh * 0.7f, sw, baseY);
        mp.lineTo(sw, sh);
        mp.lineTo(0.0f, sh);
        mp.close();
        c.drawPath(mp, mountain);
        final float cx = sw / 2.0f;
        final Paint silhouette = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, -436207616);
        final float bw = sw * 0.16f;
        final float wallInset = sw * 0.02f;
        // The mosque body spans ±0.16w around the centre, from 0.02w above the 69% line to 0.06w
        // below it. The later shapes are positioned from these same values.
        final float bodyTop = baseYM - wallInset;
        final float bodyBottom = sw * 0.06f + baseYM;
        c.drawRect(cx - bw, bodyTop, cx + bw, bodyBottom, silhouette);
        final float dw = sw * 0.09f;
        final float domeTop = baseYM - sw * 0.12f;
        // With useCenter false and a fill paint, the arc from 180 through 360 degrees fills the
        // upper half of an oval 0.18w wide, forming the dome over the body.
        c.drawArc(cx - dw, domeTop, cx + dw, bodyBottom, 180.0f, 180.0f, false, silhouette);
        final Paint accent = new Paint(Paint.ANTI_ALIAS_FLAG);
        accent.setColor(this.currentPalette().accent);
        accent.setStyle(Paint.Style.STROKE);
        accent.setStrokeWidth(sw * 0.006f);
        final float mt = baseYM - sw * 0.165f;
        // The accent finial rises from the dome top to 0.165w above the 69% line.
        c.drawLine(cx, domeTop, cx, mt, accent);
        final float mr = sw * 0.022f;
        final Path crown = new Path();
        // The arc starts at the bottom of a small circle and sweeps 270 degrees counter-clockwise,
        // leaving one quarter of the ring open.
        crown.addArc(cx - mr, mt - mr, cx + mr, mt + mr, 90.0f, -270.0f);
        c.drawPath(crown, accent);
        final float ms = sw * 0.2f;
        // PrayerTime is used here only as a holder: its name slot carries each minaret's x, at
        // 0.2w either side of the centre.
        final List minarets = CollectionUtils.listOf(new PrayerTime[]{new PrayerTime(cx - ms, -1), new PrayerTime(cx + ms, 1)});
        for (final Object item : minarets) {
            final PrayerTime minaret = (PrayerTime) item;
            final float mx = ((Number) minaret.name).floatValue();
            final float mw = sw * 0.012f;
            final float top = baseYM - sw * 0.22f;
            c.drawRect(mx - mw, top, mw + mx, bodyBottom, silhouette);
            final float cp = sw * 0.018f;
            // Each minaret is a 0.024w-wide shaft from 0.22w above the 69% line down to the body
            // bottom, with a round cap and an accent spike above it.
            c.drawCircle(mx, top - cp, sw * 0.024f, silhouette);
            c.drawLine(mx, baseYM - sw * 0.245f - cp, mx, baseYM - sw * 0.275f - cp, accent);
        }
        // Two smaller halls sit at ±0.32w from the centre, each a 0.1w-wide block with a 0.06w
        // dome.
        for (final Object frac : CollectionUtils.listOf(new Float[]{-0.32f, 0.32f})) {
            final float hx = ((Number) frac).floatValue() * sw + cx;
            final float hw = sw * 0.05f;
            c.drawRect(hx - hw, baseYM + wallInset, hw + hx, bodyBottom, silhouette);
            final float dr = sw * 0.03f;
            c.drawArc(hx - dr, bodyTop, hx + dr, sw * 0.04f + baseYM, 180.0f, 180.0f, false, silhouette);
        }
        final float iw = (float) this.width;
        final float ih = (float) this.height;
        final Paint islamicPaint = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, this.currentPalette().accent);
        islamicPaint.setStyle(Paint.Style.STROKE);
        islamicPaint.setStrokeWidth(iw * 0.0015f);
        islamicPaint.setAlpha(80);
        for (int fi = 0; fi < 4; fi++) {
            // Four nested half-ellipses at the top of the screen. Their half-widths shrink from
            // 0.6w to 0.42w in steps of 0.06w, and each height is 0.35 of its half-width.
            final float r = (0.6f - fi * 0.06f) * iw;
            final float arcCx = iw / 2.0f;
            final float arcTop = ih * 0.04f;
            c.drawArc(arcCx - r, arcTop, arcCx + r, r * 0.35f + arcTop, 180.0f, 180.0f, false, islamicPaint);
        }
        final float ihdrW = (float) this.width;
        final float ihdrH = (float) this.height;
        final int headerAccent = this.currentPalette().accent;
        final float headerCx = ihdrW / 2.0f;
        final Paint bismillah = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, headerAccent);
        bismillah.setTextSize(ihdrW * 0.052f * 1.12f);
        bismillah.setTextAlign(Paint.Align.CENTER);
        bismillah.setTypeface((Typeface) this.bismillahFont.getValue());
        bismillah.setShadowLayer(ihdrW * 0.005f, 0.0f, 1.0f, 1711276032);
        // The fixed header line is drawn in the bismillah font at 17% of the height, in the accent
        // colour with a soft shadow.
        c.drawText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650", headerCx, ihdrH * 0.17f, bismillah);
        final PrayerData d2 = this.prayerData;
        if (d2 != null) {
            String hijri = d2.hijriDate;
            if (hijri != null) {
                // An empty string counts as absent, which also covers the "" that loadPrayerData
                // stores when the calendar fails.
                if (hijri.length() <= 0) {
                    hijri = null;
                }
                if (hijri != null) {
                    final float hijriY = ihdrH * 0.205f;
                    final Paint hijriPaint = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, -2039584);
                    hijriPaint.setTextSize(ihdrW * 0.028f * 1.12f);
                    hijriPaint.setTextAlign(Paint.Align.CENTER);
                    // Text with any character from the Arabic block gets the Arabic font.
                    Typeface hijriFont = null;
                    for (int ci = 0; ci < hijri.length(); ci++) {
                        final char ch = hijri.charAt(ci);
                        if ('\u0600' <= ch && ch < '\u0700') {
                            hijriFont = (Typeface) this.arabicFallbackFont.getValue();
                            break;
                        }
                    }
                    if (hijriFont == null) {
                        hijriFont = Typeface.create("serif", Typeface.NORMAL);
                    }
                    hijriPaint.setTypeface(hijriFont);
                    hijriPaint.setLetterSpacing(0.06f);
                    c.drawText(hijri, headerCx, hijriY, hijriPaint);
                }
            }
        }
        final Paint divider = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, headerAccent);
        divider.setStrokeWidth(ihdrW * 0.0015f);
        divider.setAlpha(70);
        // A short divider from 32% to 68% of the width at 22.5% of the height separates the header
        // from the rest.
        final float dY = ihdrH * 0.225f;
        c.drawLine(ihdrW * 0.32f, dY, ihdrW * 0.68f, dY, divider);
        final PrayerData d3 = this.prayerData;
        if (d3 != null) {
            final float sbW = (float) this.width;
            final float sbH = (float) this.height;
            final int sbA = this.currentPalette().accent;
            final float y = sbH * 0.49f;
            // Five cells of w/5.5 are centered, leaving a quarter cell of margin on each side. For
            // example, at w = 1080 each cell is about 196.4 px and the row starts at about 98.2
            // px. Only the cell whose position equals nextIndex is highlighted.
            final float cellW = sbW / 5.5f;
            final float startX = (sbW - 5 * cellW) / 2.0f;
            int si = 0;
            for (final Object item : d3.prayers) {
                final PrayerTime p = (PrayerTime) item;
                final int cellIndex = si++;
                // Only the cell whose position equals nextIndex gets the rounded box, the accent
                // name colour and the bold white time.
                final boolean cur = cellIndex == d3.nextIndex;
                final float px = cellW / 2.0f + (cellIndex * cellW + startX);
                if (cur) {
                    // The box extends 0.42 of a cell either side of the cell centre, leaving a
                    // small gap between neighbouring cells.
                    final float hlW = cellW * 0.42f;
                    final float hl = px - hlW;
                    final float hlR = sbW * 0.012f;
                    final Paint hlFill = new Paint(Paint.ANTI_ALIAS_FLAG);
                    hlFill.setColor(withAlpha(sbA, 40));
                    c.drawRoundRect(hl, y - sbH * 0.025f, px + hlW, sbH * 0.022f + y, hlR, hlR, hlFill);
                    final Paint hlBorder = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, sbA);
                    hlBorder.setStyle(Paint.Style.STROKE);
                    hlBorder.setStrokeWidth(sbW * 0.0015f);
                    c.drawRoundRect(hl, y - sbH * 0.025f, px + hlW, sbH * 0.022f + y, hlR, hlR, hlBorder);
                }
                final String rawN = localeStrings().prayerNames.get(p.name);
                // Names missing from the locale table are shown as the upper-cased key.
                final String pName = (rawN == null) ? ((String) p.name).toUpperCase(Locale.ROOT) : rawN;
                final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                namePaint.setColor(cur ? sbA : -5193784);
                namePaint.setTextSize(sbW * 0.022f * 1.12f);
                namePaint.setTextAlign(Paint.Align.CENTER);
                namePaint.setTypeface(Typeface.create("serif", Typeface.BOLD));
                namePaint.setLetterSpacing(0.12f);
                c.drawText(pName, px, y - sbH * 0.005f, namePaint);
                final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                timePaint.setColor(cur ? Color.WHITE : -2037522);
                timePaint.setTextSize(sbW * 0.026f * 1.12f);
                timePaint.setTextAlign(Paint.Align.CENTER);
                timePaint.setTypeface(Typeface.create("serif", cur ? Typeface.BOLD : Typeface.NORMAL));
                c.drawText((String) p.time, px, sbH * 0.014f + y, timePaint);
            }
        }
        final PrayerData d4 = this.prayerData;
        if (d4 != null) {
            final List jamaats = d4.jamaats;
            if (!jamaats.isEmpty()) {
                final float jmW = (float) this.width;
                final float jmH = (float) this.height;
                final int jamaatAccent = this.currentPalette().accent;
                final String jLabel = this.localeStrings().jamaatHeading;
                // The heading sits at 54% of the height. loadPrayerData caps the rows at three,
                // and each row holds the mosque name on the left and the time and distance on the
                // right.
                final float headingY = jmH * 0.54f;
                final Paint jLabelPaint = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, jamaatAccent);
                jLabelPaint.setTextSize(jmW * 0.022f * 1.12f);
                jLabelPaint.setTextAlign(Paint.Align.CENTER);
                jLabelPaint.setTypeface(Typeface.create("serif", Typeface.BOLD));
                jLabelPaint.setLetterSpacing(0.28f);
                c.drawText(jLabel, jmW / 2.0f, headingY, jLabelPaint);
                // The first row's top equals the heading baseline. Rows step by rowH + 0.012w, so
                // at w = 1080 each row is 64.8 px tall and the step is 77.76 px.
                final float rowH = jmW * 0.06f;
                float rowTop = headingY;
                final float rowL = jmW * 0.08f;
                final float rowR = jmW * 0.92f;
                final float inset = jmW * 0.025f;
                final float textColX = rowL + inset;
                final float textEndX = rowR - inset;
                final float divGap = jmW * 0.015f;
                final float nameFontSize = jmW * 0.035f * 1.12f;
                int ji = 0;
                final Iterator ja = jamaats.iterator();
                while (ja.hasNext()) {
                    final int rowIndex = ji++;
                    final Jamaat item = (Jamaat) ja.next();
                    final String timeStr = (String) item.time;
                    // String.format uses the default locale, so the decimal separator of the
                    // distance follows the device, giving for example "2.4 km" or "2,4 km".
                    final String distStr = timeStr + "   \u00b7   " + String.format("%.1f km", item.distance);
                    // Row 0, the first entry in the stored order, gets an accent-tinted fill, a
                    // stronger border and a bold name.
                    final int rowBg = (rowIndex == 0) ? withAlpha(jamaatAccent, 28) : 1073741824;
                    final float rowBottom = rowTop + rowH;
                    final float rowRadius = jmW * 0.01f;
                    c.drawRoundRect(rowL, rowTop, rowR, rowBottom, rowRadius, rowRadius, ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, rowBg));
                    final Paint rowBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
                    rowBorder.setColor((rowIndex == 0) ? jamaatAccent : 1895825407);
                    rowBorder.setStyle(Paint.Style.STROKE);
                    rowBorder.setStrokeWidth(jmW * 0.0012f);
                    rowBorder.setAlpha(rowIndex == 0 ? 100 : 30);
                    c.drawRoundRect(rowL, rowTop, rowR, rowBottom, rowRadius, rowRadius, rowBorder);
                    final Paint jnp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    jnp.setColor(Color.WHITE);
                    jnp.setTextSize(nameFontSize);
                    jnp.setTypeface(Typeface.create("serif", rowIndex == 0 ? Typeface.BOLD : Typeface.NORMAL));
                    final Paint jtp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    jtp.setColor((rowIndex == 0) ? Color.WHITE : -1642252);
                    jtp.setTextSize(nameFontSize);
                    jtp.setTypeface(Typeface.create("serif", Typeface.BOLD));
                    jtp.setTextAlign(Paint.Align.RIGHT);
                    final float tw = jtp.measureText(distStr);
                    // The name gets whatever width remains after the right-aligned time and
                    // distance and a small gap. If that width is zero or negative, the loop below
                    // shortens the name to nothing.
                    final float maxNameW = textEndX - textColX - tw - divGap;
                    String name = (String) item.name;
                    if (jnp.measureText(name) > maxNameW) {
                        // Shorten the mosque name until it fits together with the ellipsis.
                        while (name.length() > 0 && jnp.measureText(name.concat("\u2026")) > maxNameW) {
                            // take is given the length minus one, so each pass drops the last
                            // character; the floor of zero only guards the call.
                            int keep = name.length() - 1;
                            if (keep < 0) {
                                keep = 0;
                            }
                            name = StringOps.take(keep, name);
                        }
                        // Trailing spaces left by the cut are removed before the ellipsis is
                        // added. For example, "Central Mosque" cut to "Central " is shown as
                        // "Central…".
                        int last = name.length() - 1;
                        while (last >= 0 && CharTests.isWhitespace(name.charAt(last))) {
                            last--;
                        }
                        final CharSequence trimmed = name.subSequence(0, last + 1);
                        name = ExceptionFactory.appendSuffix(trimmed.toString(), "\u2026");
                    }
                    // Both texts share a baseline at 68% of the row height, one left-aligned at
                    // the inset and one right-aligned at the opposite inset.
                    c.drawText(name, textColX, rowH * 0.68f + rowTop, jnp);
                    c.drawText(distStr, textEndX, rowH * 0.68f + rowTop, jtp);
                    rowTop = jmW * 0.012f + rowH + rowTop;
                }
            }
        }
        final PrayerData d5 = this.prayerData;
        if (d5 != null) {
            final String adText = d5.adText;
            final float aW = (float) this.width;
            final float aH = (float) this.height;
            final int adAccent = this.currentPalette().accent;
            // The panel spans from 69% to 88% of the height and from 4% to 96% of the width, with
            // its text centred on the middle line tm.
            final float tt = aH * 0.69f;
            final float tb = aH * 0.88f;
            final float tm = (tt + tb) / 2.0f;
            final float tl = aW * 0.04f;
            final float tr = aW * 0.96f;
            final float cr = aW * 0.016f;
            final Paint adFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            adFill.setColor(withAlpha(adAccent, 38));
            c.drawRoundRect(tl, tt, tr, tb, cr, cr, adFill);
            final Paint adBorder = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, adAccent);
            adBorder.setStyle(Paint.Style.STROKE);
            adBorder.setStrokeWidth(aW * 0.0022f);
            adBorder.setAlpha(140);
            c.drawRoundRect(tl, tt, tr, tb, cr, cr, adBorder);
            final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(adAccent);
            dotPaint.setAlpha(70);
            dotPaint.setStyle(Paint.Style.FILL);
            final float starInsetX = aW * 0.075f;
            final float dotSz = aW * 0.018f;
            final float dotOff = aW * 0.028f;
            // PrayerTime again serves as a pair, here holding the (x, y) centre of each small
            // corner star inset inside the panel.
            final List starPositions = CollectionUtils.listOf(new PrayerTime[]{new PrayerTime(starInsetX, tt + dotOff), new PrayerTime(aW * 0.925f, tt + dotOff), new PrayerTime(starInsetX, tb - dotOff), new PrayerTime(aW * 0.925f, tb - dotOff)});
            for (final Object item : starPositions) {
                final PrayerTime starPos = (PrayerTime) item;
                drawStar(c, ((Number) starPos.name).floatValue(), ((Number) starPos.time).floatValue(), dotSz, dotPaint);
            }
            // Stored panel text replaces the localized title block. An empty stored text shows the
            // locale's title, subtitle and tagline with fixed contact lines.
            if (adText.length() > 0) {
                final float ax = aW / 2.0f;
                final float shadow = aW * 0.005f;
                final float ts = aW * 0.042f * 1.12f;
                final Paint adTxt = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, Color.WHITE);
                adTxt.setTextSize(ts);
                adTxt.setTextAlign(Paint.Align.CENTER);
                adTxt.setTypeface(Typeface.create("serif", Typeface.BOLD));
                adTxt.setShadowLayer(shadow, 0.0f, 1.0f, 1711276032);
                c.drawText(adText, ax, tm - shadow, adTxt);
                final String contact = d5.adContact;
                // An empty stored contact is replaced by the fixed contact line used below.
                final String displayContact = (contact.length() == 0) ? "contact@mail.example  \u2022  +000 00000000" : contact;
                final float cy = aW * 0.05f + tm;
                final Paint cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                cPaint.setColor(withAlpha(adAccent, 230));
                cPaint.setTextSize(dotOff * 1.12f);
                cPaint.setTextAlign(Paint.Align.CENTER);
                cPaint.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                c.drawText(displayContact, ax, cy, cPaint);
            } else {
                final String adTitle = localeStrings().title;
                final float ax = aW / 2.0f;
                final Paint adTLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
                adTLabel.setColor(withAlpha(adAccent, 240));
                adTLabel.setTextSize(aW * 0.036f * 1.12f);
                adTLabel.setTextAlign(Paint.Align.CENTER);
                adTLabel.setTypeface(Typeface.create("serif", Typeface.BOLD));
                adTLabel.setLetterSpacing(0.32f);
                c.drawText(adTitle, ax, tt + aW * 0.07f, adTLabel);
                final String adSub = localeStrings().subtitle;
                final Paint adSLabel = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, -2037522);
                adSLabel.setTextSize(aW * 0.026f * 1.12f);
                adSLabel.setTextAlign(Paint.Align.CENTER);
                adSLabel.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                c.drawText(adSub, ax, tt + aW * 0.115f, adSLabel);
                final String adTag = localeStrings().tagline;
                final Paint adTagPaint = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, -5191472);
                adTagPaint.setTextSize(aW * 0.021f * 1.12f);
                adTagPaint.setTextAlign(Paint.Align.CENTER);
                adTagPaint.setTypeface(Typeface.create("serif", Typeface.ITALIC));
                c.drawText(adTag, ax, tt + aW * 0.15f, adTagPaint);
                final float ts = aW * 0.027f * 1.12f;
                final Paint emailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                emailPaint.setColor(withAlpha(adAccent, 220));
                emailPaint.setTextSize(ts);
                emailPaint.setTextAlign(Paint.Align.CENTER);
                emailPaint.setTypeface(Typeface.create("serif", Typeface.BOLD));
                // tl (0.04w) and starInsetX (0.075w) are reused here as vertical offsets below the
                // panel middle, so the two contact lines sit 0.04w and 0.075w under it.
                c.drawText("contact@mail.example", ax, tm + tl, emailPaint);
                final Paint phonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                phonePaint.setColor(withAlpha(adAccent, 220));
                phonePaint.setTextSize(ts);
                phonePaint.setTextAlign(Paint.Align.CENTER);
                phonePaint.setTypeface(Typeface.create("serif", Typeface.BOLD));
                c.drawText("+000 00000000", ax, tm + starInsetX, phonePaint);
            }
        }
        final float fW = (float) this.width;
        final float fH = (float) this.height;
        final int footerAccent = this.currentPalette().accent;
        final float fcx = fW / 2.0f;
        final Paint brand = new Paint(Paint.ANTI_ALIAS_FLAG);
        brand.setColor(withAlpha(footerAccent, 200));
        brand.setTextSize(fW * 0.025f * 1.12f);
        brand.setTextAlign(Paint.Align.CENTER);
        brand.setTypeface(Typeface.create("serif", Typeface.BOLD));
        brand.setLetterSpacing(0.6f);
        // The spaced brand text sits at 94.5% of the height and the localized footer at 96.5%,
        // below the panel.
        c.drawText("I Q A M A H", fcx, fH * 0.945f, brand);
        final String footer = localeStrings().footerText;
        final Paint footerPaint = ExceptionFactory.createPaint(Paint.ANTI_ALIAS_FLAG, -5193528);
        footerPaint.setTextSize(fW * 0.018f * 1.12f);
        footerPaint.setTextAlign(Paint.Align.CENTER);
        footerPaint.setTypeface(Typeface.create("serif", Typeface.ITALIC));
        c.drawText(footer, fcx, fH * 0.965f, footerPaint);
        // The bitmap is published only after every layer is painted, so drawFrame never draws a
        // half-built one.
        this.cachedBitmap = bmp;
    }

    /**
     * Any failure during loading, including preference type errors and Errors, is logged and
     * swallowed. The previous snapshot and bitmap then stay in use.
     */
    public final void refreshSafely(final boolean force) {
        try {
            this.loadPrayerData(force);
        } catch (final Throwable err) {
            Log.w("IqamahRenderer", "refreshPrayerData failed: " + err.getMessage());
        }
    }

    public final void loadPrayerData(final boolean force) {
        final long now = System.currentTimeMillis();
        // Without force, a reload is skipped while less than 60000 ms have passed and data already
        // exists. If no snapshot exists yet, every call tries again.
        if (!force && now - this.lastRefreshTime < 60000L && this.prayerData != null) {
            return;
        }
        // The timestamp is set before reading, so a load that throws part-way still waits a minute
        // before the next unforced try, as long as an older snapshot exists.
        this.lastRefreshTime = now;
        final String oldKey = this.lastStateKey;
        final SharedPreferences p = this.context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        String lang = p.getString("flutter.language", (String) null);
        if (lang == null) {
            lang = p.getString("language", (String) null);
            if (lang == null) {
                lang = "en";
            }
        }
        // Only the first two lowercase letters are kept, so the stored value is matched by its
        // language prefix.
        this.languageCode = StringOps.take(2, lang.toLowerCase(Locale.ROOT));
        final String fajr = readPrefString(this, p, "cached_fajr");
        final String dhuhr = readPrefString(this, p, "cached_dhuhr");
        final String asr = readPrefString(this, p, "cached_asr");
        final String maghrib = readPrefString(this, p, "cached_maghrib");
        final String isha = readPrefString(this, p, "cached_isha");
        // Zero-padded 24-hour text makes string order match clock order. The clock is written in
        // ASCII digits, as the stored HH:mm prayer times are, whatever the device locale.
        final String currentTime = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        final List prayers = CollectionUtils.listOf(new PrayerTime[]{new PrayerTime("Fajr", fajr), new PrayerTime("Dhuhr", dhuhr), new PrayerTime("Asr", asr), new PrayerTime("Maghrib", maghrib), new PrayerTime("Isha", isha)});
        // The next prayer is the first known time later than now; otherwise it wraps to Fajr.
        int nextIndex = 0;
        boolean found = false;
        final Iterator it = prayers.iterator();
        while (it.hasNext()) {
            final PrayerTime item = (PrayerTime) it.next();
            if (!ParamChecks.areEqual(item.time, "--:--")) {
                // The search relies on times being zero-padded HH:mm. For example, at 14:00 with
                // Fajr 05:10, Dhuhr 13:20 and Asr 16:45, the loop stops at Asr with nextIndex 2.
                if (((String) item.time).compareTo(currentTime) > 0) {
                    found = true;
                    break;
                }
            }
            nextIndex++;
        }
        // When every known time is earlier than now, as after Isha, or when all times are unknown,
        // the next prayer wraps to index 0.
        if (!found) {
            nextIndex = 0;
        }
        final String nextName = (String) ((PrayerTime) prayers.get(nextIndex)).name;
        final String nextTime = (String) ((PrayerTime) prayers.get(nextIndex)).time;
        int minutesUntil = 0;
        try {
            final List parts = StringOps.split(currentTime, new String[]{":"});
            final List nextParts = StringOps.split(nextTime, new String[]{":"});
            // For example, at 22:30 with Fajr at 05:10, the difference is 310 − 1350 = −1040, and
            // adding 1440 gives 400 minutes, the wrap past midnight.
            final int diff = Integer.parseInt((String) nextParts.get(0)) * 60 + Integer.parseInt((String) nextParts.get(1)) - (Integer.parseInt((String) parts.get(0)) * 60 + Integer.parseInt((String) parts.get(1)));
            minutesUntil = (diff < 0) ? (diff + 1440) : diff;
        } catch (final Exception e) {
            // unparsable time: the countdown stays at zero
        }
        String previousTime = "--:--";
        // After a wrap, the previous prayer is Isha. When Fajr is found before it is due,
        // previousTime stays "--:--", its parse fails and the span falls to 90.
        if (nextIndex == 0 && !found) {
            previousTime = (String) ((PrayerTime) prayers.get(4)).time;
        } else if (nextIndex > 0) {
            previousTime = (String) ((PrayerTime) prayers.get(nextIndex - 1)).time;
        }
        int span;
        try {
            final List previousParts = StringOps.split(previousTime, new String[]{":"});
            final List nextParts = StringOps.split(nextTime, new String[]{":"});
            int dur = Integer.parseInt((String) nextParts.get(0)) * 60 + Integer.parseInt((String) nextParts.get(1)) - (Integer.parseInt((String) previousParts.get(0)) * 60 + Integer.parseInt((String) previousParts.get(1)));
            // For example, Dhuhr 13:20 to Asr 16:45 gives 205 minutes, and Isha 20:00 to Fajr
            // 05:10 gives 310 − 1200 + 1440 = 550. Equal times give a full 1440.
            if (dur <= 0) {
                dur += 1440;
            }
            span = ((dur < 1) ? 1 : dur);
        } catch (final Exception e) {
            // Any unknown or malformed time gives a 90-minute span, so the ring still has a
            // positive total.
            span = 90;
        }
        final String rawJson = p.getString("flutter.cached_jamaats", (String) null);
        // The plain key is read only when the prefixed key is absent.
        final String jsonString = (rawJson == null) ? p.getString("cached_jamaats", (String) null) : rawJson;
        final List<Jamaat> jamaats = new ArrayList<Jamaat>();
        if (jsonString != null) {
            try {
                final JSONArray arr = new JSONArray(jsonString);
                // Only the first three array entries are read. Entries without a mosque name are
                // skipped but still count toward the three.
                for (int take = Math.min(arr.length(), 3), i = 0; i < take; ++i) {
                    final JSONObject o = arr.getJSONObject(i);
                    final String name = o.optString("mosque_name", "");
                    final String rawT = o.optString("jamaat_time", "");
                    String time;
                    if (rawT.length() >= 5) {
                        // Longer times such as "13:15:00" are cut to "13:15". Shorter strings are
                        // kept as they are.
                        time = rawT.substring(0, 5);
                    } else {
                        time = rawT;
                    }
                    final double dist = o.optDouble("distance", 0.0);
                    if (name.length() > 0) {
                        jamaats.add(new Jamaat(name, time, dist));
                    }
                }
            } catch (final Exception e) {
                // keep whatever was parsed before the error
            }
        }
        int offset = 0;
        // The prefixed key is tried first. When the value was stored as an int, getLong throws and
        // getInt is used instead. The first key that can be read ends the loop, and an offset of 0
        // is used if none can.
        for (final Object item : CollectionUtils.listOf(new String[]{"flutter.hijri_offset", "hijri_offset"})) {
            final String hjKey = (String) item;
            if (!p.contains(hjKey)) {
                continue;
            }
            try {
                offset = (int) p.getLong(hjKey, 0L);
            } catch (final Exception e) {
                try {
                    offset = p.getInt(hjKey, 0);
                } catch (final Exception e1) {
                    continue;
                }
            }
            break;
        }
        String hijri;
        try {
            final IslamicCalendar cal = new IslamicCalendar();
            // The offset moves the instant itself, so -1 shows yesterday's Hijri date. MONTH is
            // 0-based, and the clamp keeps it inside the 12-name arrays.
            cal.setTimeInMillis(offset * 86400000L + System.currentTimeMillis());
            final int day = cal.get(Calendar.DAY_OF_MONTH);
            final int month = cal.get(Calendar.MONTH);
            final int year = cal.get(Calendar.YEAR);
            final String[] monthNames = ParamChecks.areEqual(this.languageCode, "ar") ? IqamahRenderer.monthNamesAr : IqamahRenderer.monthNamesEn;
            final String ah = ParamChecks.areEqual(this.languageCode, "ar") ? "\u0647\u0640" : "AH";
            // The text reads day, month name, year and an era suffix, with Arabic month names and
            // suffix when the language is "ar". Any calendar failure leaves an empty string, which
            // renderStaticBitmap skips.
            hijri = day + " " + monthNames[Numbers.clamp(month, 0, 11)] + " " + year + " " + ah;
        } catch (final Exception e) {
            hijri = "";
        }
        // The panel text and contact default to empty strings, which the info panel treats as
        // unset.
        String adText = p.getString("flutter.wallpaper_ad_text", (String) null);
        if (adText == null) {
            adText = p.getString("wallpaper_ad_text", (String) null);
            if (adText == null) {
                adText = "";
            }
        }
        String adContact = p.getString("flutter.wallpaper_ad_contact", (String) null);
        if (adContact == null) {
            adContact = p.getString("wallpaper_ad_contact", (String) null);
            if (adContact == null) {
                adContact = "";
            }
        }
        // The inner call runs first and only provides the fallback value. The outer call returns
        // the prefixed key's value and then the plain key's, if either can be read.
        final long lastRefresh = readPrefLong(p, "last_jamaat_refresh_at", readPrefLong(p, "flutter.last_jamaat_refresh_at", 0L));
        this.prayerData = new PrayerData(currentTime, nextName, nextTime, minutesUntil, span, prayers, nextIndex, jamaats, hijri, adText, adContact, lastRefresh);
        // The background bitmap is only redrawn when the displayed data changed.
        final StringBuilder sb = new StringBuilder();
        // The key covers language, next index, all times, the Hijri text, the panel strings and
        // the jamaat rows. currentTime and minutesUntil are left out because drawFrame draws them
        // each frame, so the minute-by-minute countdown alone never rebuilds the bitmap.
        sb.append(this.languageCode);
        sb.append(nextIndex);
        sb.append('|');
        for (final Object item : prayers) {
            final PrayerTime x = (PrayerTime) item;
            sb.append(x.name);
            sb.append(x.time);
            sb.append(';');
        }
        sb.append(hijri);
        sb.append('|');
        sb.append(adText);
        sb.append('|');
        sb.append(adContact);
        sb.append('|');
        for (final Jamaat j : jamaats) {
            sb.append(j.name);
            sb.append(j.time);
            sb.append(((Number) j.distance).doubleValue());
            sb.append(';');
        }
        final String currentKey = sb.toString();
        this.lastStateKey = currentKey;
        // The key is stored even when there is no size yet. setSize renders the bitmap explicitly
        // once a size arrives.
        if (!ParamChecks.areEqual(currentKey, oldKey) && this.width > 0 && this.height > 0) {
            this.renderStaticBitmap();
        }
    }
}
