package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Stand-in for Google Play services' LocationServices (Play services are not served). Location
 * comes from the Play services app, which this host lacks: the API's client never connects, so a
 * GoogleApiClient with it reports SERVICE_MISSING; a settings check answers
 * SETTINGS_CHANGE_UNAVAILABLE, there is no last location and no updates come.
 */
public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new Api.Client() {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public boolean isConnected() {
                            return false;
                        }
                    };
                }
            }, new Api.ClientKey<>());

    public static final SettingsApi SettingsApi = new SettingsApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(
                    new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null, null)));
        }
    }

    public static class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            return null;
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        }
    }
}
