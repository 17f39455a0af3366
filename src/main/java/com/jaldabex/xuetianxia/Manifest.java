/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.jaldabex.xuetianxia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.jaldabex.xuetianxia.permission.JPUSH_MESSAGE";
  }
}
