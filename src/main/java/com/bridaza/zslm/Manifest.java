package com.bridaza.zslm;

/**
 * Constant strings used in <code>AndroidManifest.xml</code>
 */
@SuppressWarnings("javadoc")
public final class Manifest {

    /**
     * Permissions
     */
    public static final class permission {

        /** mi push */
        public static final String MIPUSH_RECEIVE = "com.bridaza.zslm.permission.MIPUSH_RECEIVE";


    }
}
