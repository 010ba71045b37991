package com.sap.jvm.session;

import java.security.AccessController;
import java.security.BasicPermission;
import java.security.Permission;

/**
 * Class implementing java security permissions for accessing the 
 * {@link SharedSessionStore} system. As a {@link BasicPermission}, this class 
 * has no actions and either implies or does not imply another permission.
 * @see Permission
 */
public class SessionPermission extends BasicPermission {

    /** Value of the system property enabling shared session store security checks. */
    private static String performChecksProp;
    
    /** Flag indicating whether security checks are required. */
    public final static boolean IS_PERMISSION_CHECK_REQUIRED;
    
    static {
        try {
            performChecksProp = System.getProperty("com.sap.jvm.PerformPermissionChecks");
        } catch (SecurityException se) {
            performChecksProp = "true";
        }
        IS_PERMISSION_CHECK_REQUIRED = performChecksProp != null;
    }

    /**
     * {@link SessionPermission} allowing access to the shared session store. 
     */
    public static final SessionPermission SESSION_STORE_PERMISSION 
        = new SessionPermission("session_store");

    /**
     * Check whether current code has the given 
     * <code>SessionPermission</code>.
     * This helper method should be used by all classes accessing the shared
     * session store. If <code>IS_PERMISSION_CHECK_REQUIRED</code> is false,
     * no permission check is performed.
     * @param perm Permission to check
     * @throws SecurityException
     *             if checking the permission fails
     */
    public final static void checkPermission(final SessionPermission perm) {
    	if (!IS_PERMISSION_CHECK_REQUIRED) return;
        AccessController.checkPermission(perm);       
    }

    /**
     * Creates a new <code>SessionPermission</code> with the specified
     * name
     * @param name name of the permission
     * @throws NullPointerException if <code>name</code> is <code>null</code>
     * @throws IllegalArgumentException if <code>name</code> is empty
     */
    public SessionPermission(final String name) {
        super(name);
        if (name == null) throw new NullPointerException("name can't be null");
        if (name.length() == 0) {
            throw new IllegalArgumentException("name can't be empty");
        }
    }

    /**
     * Checks if this SessionPermission object "implies" the specified 
     * permission
     * @param permission the target permission to check
     * @return <code>true</code> if this SessionPermission implies the 
     *         permission argument, <code>false</code> if not
     */
    public boolean implies(final Permission permission) {
        return equals(permission);
    }

}
