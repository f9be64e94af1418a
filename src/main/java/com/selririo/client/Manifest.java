package com.selririo.client;

/**
 * Defines manifest constants for the application.
 */
public final class Manifest {
    /**
     * Permissions for {@code C2DM}.
     *
     */
    public static final class permission {
        /**
         * Custom C2DM permission to receive messages.
         */
        public static final String C2D_MESSAGE = "com.selririo.client.gcm.permission.C2D_MESSAGE";

    }	
}
