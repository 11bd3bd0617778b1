// Stand-in for the classroom SDK's shared player state (com.rtmp.BaseClass.BaseClassParams).
package com.rtmp.BaseClass;

public class BaseClassParams {

    /** True while a player screen is starting or open; the player resets it when it closes. */
    public static boolean isPlayGK = false;
}
