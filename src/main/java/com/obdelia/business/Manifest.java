package com.obdelia.business;

/**
 * Holds the app's custom push-related permission names as string constants, so code can refer to
 * them without repeating the strings.
 */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.obdelia.business.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.obdelia.business.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.obdelia.business.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.obdelia.business.permission.PUSH_WRITE_PROVIDER";
  }
}
