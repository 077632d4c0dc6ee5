/*
 * Navigation actions that leave the permissions screen: each method wraps one action ID, one for
 * the camera destination and one for the sketch destination.
 */
package com.drarezo.camerax.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.drarezo.camerax.R;

public class PermissionsFragmentDirections {
  @NonNull
  public static NavDirections toCamera() {
    return new ActionOnlyNavDirections(R.id.action_permissions_to_camera);
  }

  @NonNull
  public static NavDirections toSketch() {
    return new ActionOnlyNavDirections(R.id.action_permissions_to_sketch);
  }
}
