/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.TalleVik.LoveSkating;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.TalleVik.LoveSkating.permission.JPUSH_MESSAGE";
    }
}
