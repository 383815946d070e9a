package com.obletro.communication.scene.map;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import app.ui.BaseActivity;

/**
 * The map of a post's place, opened from SceneLauncher with the post in EXTRA_POST: a marker named
 * after the place, with the camera on it.
 */
public class PostMapActivity extends BaseActivity implements OnMapReadyCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportMapFragment mapFragment;
        if (savedInstanceState == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mapFragment).commit();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Post post = getIntent().getParcelableExtra("EXTRA_POST");
        LatLng place = new LatLng(post.latitude, post.longitude);
        map.addMarker(new MarkerOptions().position(place).title(post.placeName));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
    }
}
