package com.drarezo.mam.model;

import com.branoro.map.sdk.rest.result.CheckUpdate;

/**
 * The app centre's answer to an update check: the map SDK's CheckUpdate.
 */
public class UpdateInfo extends CheckUpdate {
}
