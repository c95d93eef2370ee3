/* Stand-in de Google Maps (non servi ici) : ne dessine rien, garde les marqueurs et la caméra reçus. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom;

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        cameraZoom = update.zoom;
    }

    /**
     * Jumps at once, ignoring durationMs, and calls onFinish before returning; Google Maps
     * animates over time and calls back later.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }
}
