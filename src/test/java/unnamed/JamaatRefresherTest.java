/*
 * Tests the background jamaat refresh against a local HTTP server: each test points
 * JamaatRefresher at the server through the iqamah.mosque_api system property, runs one refresh to
 * completion, then reads what it left in the Flutter shared-preferences file. Before every test,
 * startStub starts a stub that records each query and replies with whatever status and body the
 * test set last; one test swaps in the CSV-backed MosqueApiServer instead. The refresh helper
 * drains the refresher's executor and the main looper, so results can be checked as soon as it
 * returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mosqueapi.MosqueApiServer;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JamaatRefresherTest {
    /**
     * Epoch-millisecond time of the last refresh that wrote the cache; the tests read it to tell a
     * written cache from a kept one, and set or remove it to make the refresher skip or run.
     */
    private static final String AT = "flutter.last_jamaat_refresh_at";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    /**
     * The server's handler thread writes these and the test thread reads them, hence the
     * thread-safe list and the volatile fields.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String body = "[]";
    private HttpServer stub;

    @Before
    public void startStub() throws Exception {
        // The flag is static, so a value left by an earlier test (skipsAndFailuresKeepTheOldCache
        // sets it to true) would otherwise carry into this one.
        JamaatRefresher.refreshInFlight.set(false);
        // Port 0 lets the system pick a free port, so runs never clash over a fixed one.
        stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.createContext("/", ex -> {
            // getQuery gives the decoded query, e.g. lat=1.0&lng=2.0&radius=20&per_page=20; a
            // refresh that never reaches the server leaves this list unchanged.
            queries.add(ex.getRequestURI().getQuery());
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        stub.start();
        point(stub.getAddress().getPort());
    }

    @After
    public void stopStub() {
        stub.stop(0);
        // Cleared so a later test does not inherit the address of a stopped server.
        System.clearProperty("iqamah.mosque_api");
    }

    private static void point(int port) {
        System.setProperty("iqamah.mosque_api", "http://127.0.0.1:" + port + "/api/mosques");
    }

    /** Runs refresh to its end; true when its callback ran, with the in-flight flag already cleared. */
    private boolean refresh() throws Exception {
        // The latch falls only if the flag is already false when the callback runs, so a callback
        // from a refresh still marked in flight counts as not finished.
        CountDownLatch done = new CountDownLatch(1);
        JamaatRefresher.refresh(app, () -> {
            if (!JamaatRefresher.refreshInFlight.get()) done.countDown();
        });
        // Waiting on an empty task submitted to the same executor returns after the refresh work
        // queued before it, provided that executor runs tasks in order; the 20 s cap turns a hang
        // into a failure.
        JamaatRefresher.refreshExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        // A callback posted to the main thread runs only when Robolectric's paused main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        // A zero wait only reads whether the latch has already fallen.
        return done.await(0, TimeUnit.SECONDS);
    }

    private String rows() throws Exception {
        JSONArray a = new JSONArray(prefs.getString("flutter.cached_jamaats", "[]"));
        StringBuilder sb = new StringBuilder();
        // Each row prints as name, space, time and a comma, so a mosque without a time shows as
        // "Near , ".
        for (int i = 0; i < a.length(); i++) {
            sb.append(a.getJSONObject(i).getString("mosque_name")).append(' ')
                .append(a.getJSONObject(i).getString("jamaat_time")).append(", ");
        }
        return sb.toString();
    }

    private static void fix(LocationManager lm, String provider, double lat, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        // Longitude stays 10 for every fix, so only the latitude shows which fix the refresher
        // chose.
        l.setLongitude(10);
        l.setTime(time);
        shadowOf(lm).setLastKnownLocation(provider, l);
    }

    @Test
    public void writesTheSevenNearestFromTheNewestFix() throws Exception {
        MosqueApiServer api = new MosqueApiServer(Paths.get("stubs/mosqueapi/mosques.csv"));
        point(api.start(0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network fix has the newest time (3000) although it is set second, so the cached
        // latitude of 50 below shows that the newest fix wins, not the first provider or the last
        // one set.
        fix(lm, LocationManager.GPS_PROVIDER, 10, 1000);
        fix(lm, LocationManager.NETWORK_PROVIDER, 50, 3000);
        fix(lm, LocationManager.PASSIVE_PROVIDER, 30, 2000);
        try {
            assertTrue(refresh());
        } finally {
            api.stop();
        }
        // The whole answer, twelve mosques, is cached, while the jamaat list keeps only seven
        // ordered by distance, the first 0.363 km from the fix.
        assertEquals(12, new JSONArray(prefs.getString("flutter.cached_all_mosques", "[]")).length());
        assertEquals("Masjid an-Nur 13:15, Al-Huda Centre 13:25, Masjid Bilal 13:30, Riverside Mosque 13:05, "
            + "Masjid as-Salam 13:20, Old Town Jami 13:00, Masjid al-Furqan 13:35, ", rows());
        assertEquals(0.363, new JSONArray(prefs.getString("flutter.cached_jamaats", "")).getJSONObject(0)
            .getDouble("distance"), 0.001);
        assertEquals("50.0,10.0", prefs.getString("flutter.cached_latitude", "") + ","
            + prefs.getString("flutter.cached_longitude", ""));
        // The timestamp must be fresh, within a minute of now.
        assertTrue(System.currentTimeMillis() - prefs.getLong(AT, 0) < 60_000);
    }

    @Test
    public void cachedCoordinatesAndABareArray() throws Exception {
        body = "[{\"name\":\"Far\",\"latitude\":1.5,\"longitude\":2,\"jamaat_time\":\"12:30\"},"
            + "{\"name\":\"Near\",\"latitude\":1,\"longitude\":2},{\"name\":\"NoPlace\"}]";
        // No permission and nothing cached: nothing is asked or written, the callback still runs.
        assertTrue(refresh());
        assertEquals(0, queries.size());
        assertFalse(prefs.contains(AT));
        // Coordinates stored as the raw long bits of a double are read back as 1.0 and 2.0, as the
        // query shows.
        prefs.edit().putLong("flutter.cached_latitude", Double.doubleToLongBits(1.0))
            .putLong("flutter.cached_longitude", Double.doubleToLongBits(2.0)).commit();
        assertTrue(refresh());
        assertEquals("lat=1.0&lng=2.0&radius=20&per_page=20", queries.get(0));
        // Near sits on the point and comes first. Far, 0.5° north (about 55.6 km), still appears
        // although the query asked for a 20 km radius. NoPlace has no coordinates and is dropped.
        assertEquals("Near , Far 12:30, ", rows());
        // A latitude stored as a string is accepted too; removing the timestamp keeps the refresh
        // written a moment ago from causing a skip.
        prefs.edit().putString("flutter.cached_latitude", "1.5").remove(AT).commit();
        assertTrue(refresh());
        assertEquals("lat=1.5&lng=2.0&radius=20&per_page=20", queries.get(1));
        // From latitude 1.5 the order flips, since Far is now 0 km away.
        assertEquals("Far 12:30, Near , ", rows());
    }

    @Test
    public void skipsAndFailuresKeepTheOldCache() throws Exception {
        // old is 330 s ago. A timestamp 60 s later (270 s ago) makes the refresh skip, while one
        // 330 s ago lets it run, so the minimum gap lies between the two.
        long old = System.currentTimeMillis() - 330_000;
        prefs.edit().putString("flutter.cached_latitude", "1").putString("flutter.cached_longitude", "2")
            .putString("flutter.cached_jamaats", "old").putLong(AT, old + 60_000).commit();
        assertFalse(refresh());
        assertFalse(JamaatRefresher.refreshInFlight.get());
        prefs.edit().putLong(AT, old).commit();
        // With the flag already set elsewhere, refresh sends no request and the helper reports it
        // as unfinished.
        JamaatRefresher.refreshInFlight.set(true);
        assertFalse(refresh());
        JamaatRefresher.refreshInFlight.set(false);
        assertEquals(0, queries.size());
        // A 500 answer, an empty data list and a stopped server each still finish the refresh.
        // Only the first two reach the server, hence two queries, and none of the three replaces
        // the cached list or its timestamp.
        status = 500;
        assertTrue(refresh());
        status = 200;
        body = "{\"data\":[]}";
        assertTrue(refresh());
        stub.stop(0);
        assertTrue(refresh());
        assertEquals(2, queries.size());
        assertEquals("old", prefs.getString("flutter.cached_jamaats", ""));
        assertEquals(old, prefs.getLong(AT, 0));
    }
}
