/* Stand-in de Google Maps (non servi ici) : un déplacement de caméra, sa cible (null : inchangée) et son zoom. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
