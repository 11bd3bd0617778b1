/*
 * Holds the custom permission name for JPush messages as a constant.
 */
package net.dramevel;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="net.dramevel.aike.permission.JPUSH_MESSAGE";
  }
}
