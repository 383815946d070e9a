// Stand-in for the Google Maps SDK's GoogleMap: the real map needs Google Play services, which neither
// Robolectric nor this build has. It keeps the camera and the markers it is given and draws each marker
// as a dot with its title on a plain background, placed around the camera's target by the Web Mercator
// projection at the camera's zoom (256 dp per world at zoom 0).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera = new CameraUpdate(new LatLng(0, 0), 1);
    private final View view;

    private GoogleMap(View view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }

    private static double worldX(LatLng place) {
        return (place.longitude + 180) / 360;
    }

    private static double worldY(LatLng place) {
        double sin = Math.sin(Math.toRadians(place.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static final class MapCanvas extends View {
        final GoogleMap map = new GoogleMap(this);
        private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapCanvas(Context context) {
            super(context);
            dot.setColor(Color.RED);
            label.setColor(Color.BLACK);
            label.setTextSize(14 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
            double scale = 256 * density * Math.pow(2, map.camera.zoom);
            for (MarkerOptions marker : map.markers) {
                float x = getWidth() / 2f + (float) ((worldX(marker.getPosition()) - worldX(map.camera.target)) * scale);
                float y = getHeight() / 2f + (float) ((worldY(marker.getPosition()) - worldY(map.camera.target)) * scale);
                canvas.drawCircle(x, y, 8 * density, dot);
                if (marker.getTitle() != null) {
                    canvas.drawText(marker.getTitle(), x + 12 * density, y, label);
                }
            }
        }
    }
}
