/*
 * Shows one location on an AMap 2D map and offers to hand navigation over to the AMap app. The
 * coordinates arrive as intent extras from actionStart. onCreate places a marker there, centres
 * the camera on it and, after a short delay, shows a tip toast. Tapping the marker opens a prompt
 * dialog. Its confirm button builds an amapuri route URI to the same point and launches it in the
 * external app, but only if that app's data directory is found. The activity forwards its own
 * lifecycle callbacks to the MapView, which the later overrides do.
 */
package com.garvodor.myhome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 功能：显示地图并标点
 */
@ContentView(R.layout.activity_map)
public class MapActivity extends BaseActivity implements AMap.OnMarkerClickListener{

    /**
     * Must receive onCreate, onResume, onPause, onSaveInstanceState and onDestroy from this
     * activity's matching callbacks, as the overrides below do.
     */
    private MapView mMapView; // 地图视图组件（容器）
    private AMap aMap; // 地图管理器、控制器
    /**
     * handler and tipAble are kept as fields so onDestroy can cancel the delayed tip if the
     * activity closes within the 1800 ms delay.
     */
    private Handler handler;
    private Runnable tipAble;

    // 不安装高德地图的提示框
    private PromptDialog relaunchDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Built once here and reused on every marker tap; both of its buttons dismiss it before
        // doing anything else.
        relaunchDialog = new PromptDialog(this);
        relaunchDialog.setMode(2);
        relaunchDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_map_relaunch_title));
        relaunchDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_map_relaunch));
        relaunchDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relaunchDialog.dismiss();
                // 高德地图包名
                String packName = "com.autonavi.minimap";
                // The destination is read again from the intent at click time, so it always
                // matches the marker; missing extras fall back to 0.0.
                if (isInstallByread(packName)) {
                    // The format puts latitude before longitude, e.g. lat 30.5 and lon 114.3 give
                    // dlat=30.5&dlon=114.3.
                    String urlStr = String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=B&dev=0&t=0",
                            MapActivity.this.getIntent().getDoubleExtra("latitude", 0.0), MapActivity.this.getIntent().getDoubleExtra("longitude", 0.0));
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(urlStr));
                    // Restricting the intent to the AMap package means the amapuri URI is handled
                    // only by that app.
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请安装高德地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
        relaunchDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relaunchDialog.dismiss();
            }
        });

        mMapView = findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // 标记房源位置
        double lon = getIntent().getDoubleExtra("longitude", 0.0);
        double lat = getIntent().getDoubleExtra("latitude", 0.0);
        // LatLng takes latitude first, the reverse of the lon,lat order used in the web requests
        // elsewhere.
        LatLng latLng = new LatLng(lat, lon);
        aMap.addMarker( new MarkerOptions()
                .position(latLng)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        this.getResources(), R.drawable.ic_house_map_local))));
        // Marker taps go to onMarkerClick, which opens the navigation prompt.
        aMap.setOnMarkerClickListener(this);
        // Centres the camera on the marker at zoom level 15.
        CameraPosition cameraPosition = new CameraPosition(latLng, 15, 0, 30);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });

        handler = new Handler();
        tipAble = new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the delayed toast does not hold this activity.
                Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_map_nav_tip), Toast.LENGTH_SHORT).show();
            }
        };
        handler.postDelayed(tipAble, 1800);
    }


    @Override
    public boolean onMarkerClick(final Marker marker) {
        relaunchDialog.show();
        // Returning false leaves the tap unconsumed, so the map's default marker handling still
        // runs after the dialog is shown.
        return false;
    }

    /**
     * The longitude and latitude keys must match the ones onCreate and the dialog's confirm
     * handler read.
     */
    public static void actionStart(Context context, String name, String address, Double longitude, Double latitude) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("detail", address);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Removing the pending tip stops the toast from appearing after the screen has closed.
        handler.removeCallbacks(tipAble);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Treats the app as installed when a directory named after its package exists under
     * /data/data.
     */
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }
}
