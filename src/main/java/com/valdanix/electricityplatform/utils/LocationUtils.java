/*
 * Checks whether any location provider is on, opens the system location settings, and turns a
 * latitude and longitude into a place name through the platform Geocoder, returning "" whenever no
 * name can be had.
 */
package com.valdanix.electricityplatform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.valdanix.electricityplatform.App;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    public static boolean isOpenLocService(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        // Either GPS or network location counts as the service being on.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void gotoLocServiceSettings(Activity activity) {
        // Fire-and-forget: nothing is read back when the user returns.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * City (or, failing that, district / province) of the position; "" when no geocoder result is
     * available.
     */
    public static String getAddress(double latitude, double longitude) {
        try {
            // isPresent is false when the device has no geocoding backend, which is answered with
            // "" before any lookup.
            if (!Geocoder.isPresent()) return "";
            Geocoder geocoder = new Geocoder(App.getInstance(), Locale.getDefault());
            // getFromLocation is synchronous and may wait on a lookup, so this method blocks its
            // caller; only the first match is asked for.
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list == null || list.isEmpty()) return "";
            Address address = list.get(0);
            if (!TextUtils.isEmpty(address.getLocality())) return address.getLocality();
            if (!TextUtils.isEmpty(address.getSubAdminArea())) return address.getSubAdminArea();
            return address.getAdminArea() == null ? "" : address.getAdminArea();
        } catch (Exception e) {
            // Lookup failures, such as an unavailable service or coordinates out of range, all end
            // in "".
            return "";
        }
    }
}
