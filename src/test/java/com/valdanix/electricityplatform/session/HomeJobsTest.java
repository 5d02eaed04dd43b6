/*
 * Robolectric tests that drive MainActivity's home tab against a stub PlatformServer and check
 * what its views end up showing. Each test starts from a fresh session, a new server and a
 * logged-in user, builds MainActivity, and polls with waitUntil until the asynchronous replies
 * have filled the views. The location tests first call allowLocation to grant permissions and
 * enable providers on the shadowed LocationManager. They then supply a position either as the last
 * known location or as a simulated fix, and the CityGeocoder shadow turns any position into one
 * fixed city. The text helper returns null for hidden or empty views, so every wait can test for
 * "shown with content" the same way.
 */
package com.valdanix.electricityplatform.session;

import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.valdanix.electricityplatform.AppHarness;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.server.PlatformServer;

/** Home tab jobs: the overview, and the weather and city from the device's location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.CityGeocoder.class)
public class HomeJobsTest {
    /** The device's geocoder, which knows the city of the test's position. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reporting the geocoder as present lets the code under test take its geocoding path in
         * the JVM test run.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and always returns a single Address whose
         * locality is the city that the tests expect in txtCityName.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("广州市");
            return Collections.singletonList(a);
        }
    }

    /**
     * Started in setUp and stopped in tearDown, so each test works against its own server state.
     */
    private PlatformServer server;
    /**
     * Shared by allowLocation and the tests, so permissions, providers, last known locations and
     * simulated fixes all go to the same shadow.
     */
    private LocationManager lm;

    @Before
    public void setUp() {
        AppHarness.freshSession();
        server = AppHarness.startServer();
        AppHarness.login();
        Application app = ApplicationProvider.getApplicationContext();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeShowsCountsRingsPowerAndEnergy() {
        // setup() takes the activity through create, start and resume, so the home tab's requests
        // are already under way when polling begins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition checks one view per reply because the replies arrive independently;
        // asserting before all four have landed would race.
        waitUntil(() -> "3".equals(text(main, R.id.tv_site)) && "3".equals(text(main, R.id.txtTurnOnCount))
                && text(main, R.id.txtUnit1) != null && text(main, R.id.txt_name_sub) != null);  // all four replies in

        assertEquals("智慧用电平台", text(main, R.id.txt_name));
        assertEquals("安全用电，智慧管理", text(main, R.id.txt_name_sub));
        assertEquals("3", text(main, R.id.tv_site));
        assertEquals("6", text(main, R.id.tv_devices));
        assertEquals("2", text(main, R.id.tv_alarm_devices));
        assertEquals("3", text(main, R.id.txtTurnOnCount));
        assertEquals("1", text(main, R.id.txtTurnOffCount));
        // The rings are checked through their private current and max fields: 3 on and 1 off, each
        // out of 4, which matches the counts asserted above.
        assertRing(main, R.id.cpTurnOn, 3, 4);
        assertRing(main, R.id.cpTurnOff, 1, 4);
        // Only the format of energy and power is fixed: digits, a point and exactly two decimals,
        // for example "12.50".
        assertTrue(text(main, R.id.txtActiveElectricEnergyCount).matches("\\d+\\.\\d\\d"));
        assertTrue(text(main, R.id.txtActivePowerCount).matches("\\d+\\.\\d\\d"));
        assertEquals("kWh", text(main, R.id.txtUnit1));
        assertEquals("kW", text(main, R.id.txtUnit2));
    }

    @Test
    public void weatherAndCityOfTheLastKnownLocation() {
        allowLocation();
        // The last known GPS location is set before the activity is built, so it is already
        // available when the screen asks for a position and no fix has to be awaited.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, guangzhou());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The expected weather text must match exactly, including the two spaces before the
        // temperature.
        waitUntil(() -> "多云  26℃".equals(text(main, R.id.txt_weather)));
        assertEquals("广州市", text(main, R.id.txtCityName));
        ImageView icon = main.findViewById(R.id.img_weather);
        // getCreatedFromResId reports which drawable resource the icon was loaded from, so this
        // checks that the weather reply maps to weather_101.
        assertEquals(R.drawable.weather_101, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void withoutAKnownLocationTheFirstFixIsUsed() {
        allowLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs the pending main-looper tasks without advancing the clock, so no timeout
        // fires and the weather keeps its placeholder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("--", text(main, R.id.txt_weather));

        // simulateLocation delivers the fix to the registered listener, and that fix alone drives
        // the weather and city lookups here.
        shadowOf(lm).simulateLocation(guangzhou());
        waitUntil(() -> "多云  26℃".equals(text(main, R.id.txt_weather)));
        assertEquals("广州市", text(main, R.id.txtCityName));
    }

    @Test
    public void noFixWithinTenSecondsSaysSo() {
        allowLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the looper clock by 10 seconds with no fix fires the timeout, and its message
        // replaces the city name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("获取定位超时", text(main, R.id.txtCityName));
    }

    /** Waiting for a fix stops listening when it times out, or when the screen closes before then. */
    @Test
    public void waitingForAFixEndsAtTheTimeoutOrTheClose() {
        allowLocation();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one listener is registered after start; once 10 s have passed it must be gone,
        // which shows that the timeout unregisters it.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // A second activity checks the other way out: destroying the screen before the timeout
        // must also leave no listener behind.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        closed.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    private void allowLocation() {
        Application app = ApplicationProvider.getApplicationContext();
        // Both fine and coarse permissions are granted, and location plus the GPS and network
        // providers are enabled, so whichever provider the code asks for is available.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static Location guangzhou() {
        // A GPS fix with 10 m accuracy, stamped with the current time.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(23.1291);
        l.setLongitude(113.2644);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static void assertRing(MainActivity main, int id, int current, int max) {
        View ring = main.findViewById(id);
        // ReflectionHelpers reads the view's fields by name, so renaming current or max in the
        // ring view class breaks this helper.
        assertEquals(current, (int) ReflectionHelpers.getField(ring, "current"));
        assertEquals(max, (int) ReflectionHelpers.getField(ring, "max"));
    }

    /** The text of a shown view, or null while it is hidden. */
    private static String text(MainActivity main, int id) {
        TextView v = main.findViewById(id);
        // A missing view, a view that is not VISIBLE and an empty text all give null; this keeps
        // waits such as text(...) != null from passing on placeholders that are hidden or blank.
        return v == null || v.getVisibility() != View.VISIBLE || v.getText().length() == 0 ? null : v.getText().toString();
    }
}
