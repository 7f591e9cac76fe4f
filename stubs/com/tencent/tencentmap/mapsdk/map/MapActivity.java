package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): the base of screens
 * that show a MapView. The screens forward the map's lifecycle themselves; the stand-in's map
 * needs nothing more.
 */
public class MapActivity extends Activity {
}
