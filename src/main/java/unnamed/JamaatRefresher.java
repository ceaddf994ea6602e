/*
 * Refreshes a short list of the nearest mosques and their jamaat times in the background. refresh
 * drops the call if a run is already in flight or the stored timestamp is under five minutes old,
 * then queues fetchJamaats on the single-thread executor. fetchJamaats takes the newest last-known
 * fix or the cached coordinates, calls the mosque API, computes distances, keeps the seven nearest
 * and writes them, a new timestamp and the coordinates back to the same preferences. The timestamp
 * is written only at the end of a successful run, so any earlier return leaves it unchanged and
 * the next call tries again.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches nearby-mosque data from the mosque API and writes it into the
 * FlutterSharedPreferences bucket.
 */
public abstract class JamaatRefresher {
    private static final String TAG = "IqamahRefresh";

    // Single-threaded executor so refreshes run one at a time.
    public static final ExecutorService refreshExecutor =
        Executors.newSingleThreadExecutor(new ThreadFactoryImpl(1));

    // Guard against duplicate refreshes. compareAndSet returns true only to
    // the caller that flips false→true, so the second concurrent caller
    // sees true and bails. Resets at the end of the work.
    public static final AtomicBoolean refreshInFlight = new AtomicBoolean(false);

    /**
     * Refresh in the background unless the SharedPreferences snapshot is
     * younger than 5 min, which keeps repeat calls cheap.
     */
    public static void refresh(Context context, DoneCallback onDone) {
        // Cheap early exit only; the flag can change between here and the compareAndSet below,
        // which is the real guard.
        if (refreshInFlight.get()) {
            Log.d(TAG, "refresh skipped: another in-flight");
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        long lastMs = prefs.getLong("flutter.last_jamaat_refresh_at", 0L);
        long ageMs = System.currentTimeMillis() - lastMs;
        // A value of 0 means no refresh has ever finished, so the run goes ahead; otherwise the
        // limit is 300000 ms, e.g. a timestamp 120000 ms old logs "only 120s old" and skips.
        if (lastMs > 0L && ageMs < 5 * 60 * 1000L) {
            Log.d(TAG, "refresh skipped: only " + ageMs / 1000 + "s old");
            return;
        }

        if (!refreshInFlight.compareAndSet(false, true)) return;

        // Work happens in the executor's queue; the caller returns immediately.
        refreshExecutor.execute(() -> {
            try {
                fetchJamaats(context);
            } catch (Exception e) {
                Log.w(TAG, "fetchJamaats threw: " + e.getMessage());
            } finally {
                refreshInFlight.set(false);
                if (onDone != null) {
                    onDone.invoke();
                }
            }
        });
    }

    /**
     * The actual HTTP work. Blocking; runs on a background thread.
     * Writes to disk only.
     */
    public static void fetchJamaats(Context context) throws IOException, JSONException {
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

        // Resolve user location: newest last-known fix, then cached fallback.
        Location loc = null;
        int fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Either fine or coarse permission is enough to read last-known fixes.
        if (fine == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            Object service = context.getSystemService(Context.LOCATION_SERVICE);
            LocationManager lm = service instanceof LocationManager ? (LocationManager) service : null;
            if (lm != null) {
                // Keeps the fix with the newest timestamp; on a tie the earlier provider wins
                // because equal times are skipped, so GPS beats network, which beats passive.
                for (String p : Arrays.asList(
                        LocationManager.GPS_PROVIDER,
                        LocationManager.NETWORK_PROVIDER,
                        LocationManager.PASSIVE_PROVIDER)) {
                    try {
                        Location last = lm.getLastKnownLocation(p);
                        if (last == null) {
                            continue;
                        }
                        if (loc != null && last.getTime() <= loc.getTime()) {
                            continue;
                        }
                        loc = last;
                    } catch (SecurityException ignored) {
                    }
                }
            }
        }

        if (loc == null) {
            // Cached values are strings; older values may be stored as long bits.
            Double cachedLat = null;
            // Reading through getAll shows the stored type first, because getString on a value
            // stored as a long would throw ClassCastException.
            Object latValue = prefs.getAll().get("flutter.cached_latitude");
            String latString = latValue instanceof String ? (String) latValue : null;
            if (latString != null) {
                try {
                    // A string that fails DoubleParser.isValid or fails to parse leaves the value
                    // null, so the long branch below is tried next.
                    if (DoubleParser.isValid(latString)) {
                        cachedLat = Double.parseDouble(latString);
                    }
                } catch (NumberFormatException e) {
                    cachedLat = null;
                }
            }
            if (cachedLat == null && latValue instanceof Long) {
                // Reached only when the value is stored as long bits. Zero bits decode
                // to 0.0, which counts as absent, so a coordinate of exactly 0.0 never comes from
                // this path.
                double decoded = Double.longBitsToDouble(prefs.getLong("flutter.cached_latitude", 0L));
                if (decoded != 0.0) {
                    cachedLat = decoded;
                }
            }

            Double cachedLng = null;
            Object lngValue = prefs.getAll().get("flutter.cached_longitude");
            String lngString = lngValue instanceof String ? (String) lngValue : null;
            if (lngString != null) {
                try {
                    if (DoubleParser.isValid(lngString)) {
                        cachedLng = Double.parseDouble(lngString);
                    }
                } catch (NumberFormatException e) {
                    cachedLng = null;
                }
            }
            if (cachedLng == null && lngValue instanceof Long) {
                double decoded = Double.longBitsToDouble(prefs.getLong("flutter.cached_longitude", 0L));
                if (decoded != 0.0) {
                    cachedLng = decoded;
                }
            }

            // Both coordinates are needed; one without the other is treated as no location.
            if (cachedLat == null || cachedLng == null) {
                Log.w(TAG, "no GPS, no cached lat/lng \u2014 skip");
                return;
            }
            loc = new Location("cache");
            loc.setLatitude(cachedLat);
            loc.setLongitude(cachedLng);
        }

        Log.d(TAG, "fetching mosques near " + String.format("%.3f", loc.getLatitude())
                + "," + String.format("%.3f", loc.getLongitude()));

        // The base address can be replaced through a system property; doubles are appended with
        // Double.toString, e.g. lat 21.4225 and lng 39.8262 give
        // ?lat=21.4225&lng=39.8262&radius=20&per_page=20.
        String apiUrl = System.getProperty("iqamah.mosque_api", "https://mosques.example/api/mosques")
                + "?lat=" + loc.getLatitude() + "&lng="
                + loc.getLongitude() + "&radius=20&per_page=20";

        // Synchronous GET over plain HttpURLConnection.
        String raw = null;
        URLConnection connection = new URL(apiUrl).openConnection();
        // A non-HTTP connection leaves raw null, so the method returns without writing anything.
        HttpURLConnection conn = connection instanceof HttpURLConnection ? (HttpURLConnection) connection : null;
        if (conn != null) {
            try {
                conn.setRequestMethod("GET");
                // Timeouts are 5 s to connect and 8 s to read, which bounds how long the single
                // executor thread is held.
                conn.setConnectTimeout(5_000);
                conn.setReadTimeout(8_000);
                conn.setRequestProperty("Accept", "application/json");
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + apiUrl);
                } else {
                    String text;
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8), 8192)) {
                        StringWriter writer = new StringWriter();
                        char[] buffer = new char[8192];
                        // Copies 8192 chars at a time until read returns -1 at end of stream.
                        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                            writer.write(buffer, 0, read);
                        }
                        text = writer.toString();
                    }
                    raw = text;
                }
            } catch (Exception e) {
                // Any failure here leaves raw null, so nothing is written and the timestamp stays
                // old.
                Log.w(TAG, "GET failed: " + e.getMessage());
            } finally {
                try {
                    // Runs on success and failure alike; errors while disconnecting are ignored so
                    // they cannot mask the result.
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
        if (raw == null) return;

        // The response is either {"data": [...]} or a bare array.
        JSONArray mosques;
        try {
            // For {"data":[...]} the array is used directly; for a bare [...] the object parse
            // throws and the catch parses it as an array; for an object with no data array both
            // array parses fail and mosques ends null.
            mosques = new JSONObject(raw).optJSONArray("data");
            if (mosques == null) {
                mosques = new JSONArray(raw);
            }
        } catch (Exception e) {
            mosques = null;
            try {
                mosques = new JSONArray(raw);
            } catch (Exception ignored) {
            }
        }
        // An empty or unreadable list returns before anything is cached, keeping the previous
        // results.
        if (mosques == null || mosques.length() == 0) return;

        // Cache the raw mosque list.
        prefs.edit().putString("flutter.cached_all_mosques", mosques.toString()).apply();

        // Great-circle (haversine) distance in km from the user to each mosque.
        List<Jamaat> jamaats = new ArrayList<>();
        int count = mosques.length();
        for (int i = 0; i < count; i++) {
            JSONObject m = mosques.optJSONObject(i);
            if (m == null) continue;
            // Missing or non-numeric coordinates become NaN and the entry is dropped; a missing
            // name becomes "Mosque".
            double lat = m.optDouble("latitude", Double.NaN);
            double lng = m.optDouble("longitude", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) continue;
            String name = m.optString("name", "Mosque");
            // Prefers next_jamaat_time, then jamaat_time, then an empty string.
            String time = m.optString("next_jamaat_time", m.optString("jamaat_time", ""));
            double userLat = loc.getLatitude();
            double userLng = loc.getLongitude();
            double halfDLat = (lat - userLat) * Math.PI / 180.0 / 2;
            double halfDLng = (lng - userLng) * Math.PI / 180.0 / 2;
            double cosProduct = Math.cos(lat * Math.PI / 180.0) * Math.cos(userLat * Math.PI / 180.0);
            double hav = Math.sin(halfDLng) * (Math.sin(halfDLng) * cosProduct)
                    + Math.sin(halfDLat) * Math.sin(halfDLat);
            // Earth radius 6371 km; e.g. user at (0,0) and mosque at (0,1): halfDLng ≈ 0.0087266,
            // hav ≈ 7.615e-5, atan2 ≈ 0.0087266, times 12742 ≈ 111.19 km.
            double dist = Math.atan2(Math.sqrt(hav), Math.sqrt(1 - hav)) * (2 * 6371.0);
            jamaats.add(new Jamaat(name, time, Double.valueOf(dist)));
        }
        // Ascending by distance; Collections.sort is stable, so equal distances keep the API's
        // order.
        Collections.sort(jamaats, (x, y) -> ((Double) x.distance).compareTo((Double) y.distance));
        // Keeps at most the 7 nearest. The copy detaches it from jamaats.
        List<Jamaat> top = jamaats.size() > 7
                ? new ArrayList<>(jamaats.subList(0, 7))
                : new ArrayList<>(jamaats);

        // Each output item has mosque_name, jamaat_time and distance in km.
        JSONArray out = new JSONArray();
        for (Jamaat entry : top) {
            JSONObject item = new JSONObject();
            item.put("mosque_name", entry.name);
            item.put("jamaat_time", entry.time);
            item.put("distance", ((Number) entry.distance).doubleValue());
            out.put(item);
        }

        // One editor writes results, timestamp and coordinates together; apply saves
        // asynchronously. Coordinates are stored as strings, so the next fallback reads them
        // through the string branch.
        prefs.edit()
            .putString("flutter.cached_jamaats", out.toString())
            .putLong("flutter.last_jamaat_refresh_at", System.currentTimeMillis())
            // Also update cached lat/lng to the fresh value. Next refresh's
            // fallback will use these.
            .putString("flutter.cached_latitude", String.valueOf(loc.getLatitude()))
            .putString("flutter.cached_longitude", String.valueOf(loc.getLongitude()))
            .apply();

        Log.d(TAG, "refresh ok: " + top.size() + " jamaats written");
    }
}
