package com.drarezo.mam.model;

import com.branoro.map.sdk.rest.result.GetWidgets;

/**
 * The user's modules of the app centre: the map SDK's GetWidgets.
 */
public class AppWidgets extends GetWidgets {
}
