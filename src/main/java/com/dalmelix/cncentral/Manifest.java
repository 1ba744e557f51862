/*
 * Holds the app's cloud-to-device messaging permission name as a string constant.
 */
package com.dalmelix.cncentral;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.dalmelix.cncentral.permission.C2D_MESSAGE";
  }
}
