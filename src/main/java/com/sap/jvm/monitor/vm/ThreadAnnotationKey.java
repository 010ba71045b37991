package com.sap.jvm.monitor.vm;

import com.sap.jvm.impl.monitor.vm.JavaLangThreadAccess;
import com.sap.jvm.impl.monitor.vm.ThreadAnnotationAccess;

/**
 * Defines a specific key associated with a string value for a thread annotation. You can register private
 * keys that must not be shared among threads.
 * <br><br><b>Attention:</b> The number of keys is limited by {@link JavaLangThreadAccess#getMaxAnnotations()}.
 * Do <b>not</b> use the <code>equals</code> operation, but compare the keys by their corresponding <code>String</code>
 * 
 */
public class ThreadAnnotationKey 
{	
	/**
	 * The key "user"
	 */
	public static final String USER_KEY = "user";
    /**
     * The key "session"
     */
    public static final String SESSION_KEY = "session";
    /**
     * The key "request"
     */
	public static final String REQUEST_KEY = "request";
    /**
     * The key "application"
     */
	public static final String APPLICATION_KEY = "application";
	/**
	 * The key "isapplicationthread"
	 */
	public static final String IS_APPLICATION_THREAD_KEY = "isapplicationthread";
	

	/**
	 * The key "tenant"
	 */
	public static final String TENANT_KEY = "tenant";
	
    /**
     * The description for the {@link #USER_KEY} key, describes the login name of the user.
     */
	public static final String USER_KEY_DESCRIPTION = "The login name of the user";
    /**
     * The description for the {@link #SESSION_KEY} key, describes the session identifier.
     */
    public static final String SESSION_KEY_DESCRIPTION = "The identifier describing uniquely a session.";
    /**
     * The description for the {@link #REQUEST_KEY} key, describes the request identifier.
     */
	public static final String REQUEST_KEY_DESCRIPTION = "The identifier describing uniquely a request.";
    /**
     * The description for the {@link #APPLICATION_KEY}, describes the application identifier.
     */
	public static final String APPLICATION_KEY_DESCRIPTION = "The name of the application";
	/**
	 * The description for the {@link #IS_APPLICATION_THREAD_KEY}, describes the flag for the application thread.
	 */
	public static final String IS_APPLICATION_THREAD_KEY_DESCRIPTION = "Flag indicating whether the thread is an application thread or a system thread";

	/**
	 * The description for the {@link #TENANT_KEY}, describes the tenant identifier.
	 */
	public static final String TENANT_KEY_DESCRIPTION = "The identifier describing uniquely a tenant.";
	
    /**
     * The predefined annotation key of {@link #USER_KEY}.
     */
	public static final ThreadAnnotationKey USER;

	/**
	 * The predefined annotation key of {@link #REQUEST_KEY}.
	 */
	public static final ThreadAnnotationKey REQUEST;
	
    /**
     * The predefined annotation key of {@link #SESSION_KEY}.
     */
	public static final ThreadAnnotationKey SESSION;
    /**
     * The predefined annotation key of {@link #APPLICATION_KEY}.
     */
	public static final ThreadAnnotationKey APPLICATION;

	/**
	 * The predefined annotation key of {@link #IS_APPLICATION_THREAD_KEY}.
	 */
	public static final ThreadAnnotationKey IS_APPLICATION_THREAD;
	

	/**
	 * The predefined annotation key of {@link #TENANT_KEY}.
	 */
	public static final ThreadAnnotationKey TENANT;

	private static final int USER_SLOT = 0;
	private static final int SESSION_SLOT = 1;
	private static final int REQUEST_SLOT = 2;
	private static final int APPLICATION_SLOT = 3;
	private static final int IS_APPLICATION_SLOT = 4;
	private static final int TENANT_SLOT = 5;

	private static final int NUMBER_OF_PREDEFINED_KEYS = TENANT_SLOT+1;
	private static final int MAX_SLOTS;

	private static int currentSlot = NUMBER_OF_PREDEFINED_KEYS - 1;
	private static String[] keys;
	private static String[] descriptions;

	private static JavaLangThreadAccess threadAccess = null;
	static {
		threadAccess = ThreadAnnotationAccess.getJavaLangThreadAccess();
		assert (threadAccess != null);
		MAX_SLOTS = threadAccess.getMaxAnnotations();
		keys = new String[MAX_SLOTS];
		descriptions = new String[MAX_SLOTS];
		// the predefined keys need the slot arrays and the thread access, so they are created last
		USER = new ThreadAnnotationKey(USER_KEY, USER_KEY_DESCRIPTION, USER_SLOT);
		REQUEST = new ThreadAnnotationKey(REQUEST_KEY, REQUEST_KEY_DESCRIPTION, REQUEST_SLOT);
		SESSION = new ThreadAnnotationKey(SESSION_KEY, SESSION_KEY_DESCRIPTION, SESSION_SLOT);
		APPLICATION = new ThreadAnnotationKey(APPLICATION_KEY, APPLICATION_KEY_DESCRIPTION, APPLICATION_SLOT);
		IS_APPLICATION_THREAD = new ThreadAnnotationKey(IS_APPLICATION_THREAD_KEY, IS_APPLICATION_THREAD_KEY_DESCRIPTION, IS_APPLICATION_SLOT);
		TENANT = new ThreadAnnotationKey(TENANT_KEY, TENANT_KEY_DESCRIPTION, TENANT_SLOT);
	}
	
	/**
	 * Defines a new private annotation key. Caution: Do not use "user", as this is the predefined "user" key.
	 * @param key the string describing the key. (must not be <code>null</code>)
	 * @param description a description of the key.
	 * @param slot the slot that is reserved for this key.
	 */
	private ThreadAnnotationKey(String key, String description, int slot)
	{
		this.key = key;
		this.description = description;
		this.slot = slot;
		keys[slot] = key;
		descriptions[slot] = description;
		
		threadAccess.setAnnotationKey(slot, key, description);
	}

	static ThreadAnnotationKey getKey(int slot)
	{
		if (slot == USER_SLOT) {
			return ThreadAnnotationKey.USER;
		}
		else if (slot == SESSION_SLOT) {
			return ThreadAnnotationKey.SESSION;
		}
		else if (slot == REQUEST_SLOT) {
			return ThreadAnnotationKey.REQUEST;
		}
		else if (slot == APPLICATION_SLOT) {
			return ThreadAnnotationKey.APPLICATION;
		}
		else if (slot == IS_APPLICATION_SLOT) {
			return ThreadAnnotationKey.IS_APPLICATION_THREAD;
		}
		else if (slot == TENANT_SLOT) {
			return ThreadAnnotationKey.TENANT;
		}
		else {
			return new ThreadAnnotationKey(keys[slot], descriptions[slot], slot);
		}
	}
	
	/**
	 * Retrieves the thread annotation key for the given string. If the key already exists, that instance will be
	 * returned. Otherwise a new instance of the ThreadAnnotationKey will be created with the given key and the given description.
	 * @param key the key to be retrieved. (must not be <code>null</code>)
	 * @return the requested ThreadAnnotationKey, the predefined key ThreadAnnotationKey.USER if <code>key</code> is "user", and 
	 * <code>null</code> if no more keys can be created.
	 */
	public static ThreadAnnotationKey get(String key)
	{
		return get(key, null);
	}

	
	/**
	 * Retrieves the thread annotation key for the given string. If the key already exists, that instance will be
	 * returned. Otherwise a new instance of the ThreadAnnotationKey will be created with the given key and the given description.
	 * @param key the key to be retrieved. (must not be <code>null</code>)
	 * @param description the description for the new key if it does not already exist.
	 * @return the requested ThreadAnnotationKey, the predefined key ThreadAnnotationKey.USER if <code>key</code> is "user", and 
	 * <code>null</code> if no more keys can be created.
	 */
	synchronized public static ThreadAnnotationKey get(String key, String description)
	{
		if (key == null) {
			throw new IllegalArgumentException("The parameter \"key\" is null.");
		}
		
		if (key.equals(USER_KEY)) {
			return USER;
		}
		if (key.equals(SESSION_KEY)) {
			return SESSION;
		}
		if (key.equals(REQUEST_KEY)) {
			return REQUEST;
		}
		if (key.equals(APPLICATION_KEY)) {
			return APPLICATION;
		}
		if (key.equals(IS_APPLICATION_THREAD_KEY)) {
			return IS_APPLICATION_THREAD;
		}
		if (key.equals(TENANT_KEY)) {
			return TENANT;
		}
	
		for (int i = NUMBER_OF_PREDEFINED_KEYS; i <= currentSlot; i++) {
			if (keys[i].equals(key)) {
				return new ThreadAnnotationKey(key, descriptions[i], i);
			}
		}

		int slot = getNextFreeSlot();
		if (slot == -1) {
			return null;
		}

		return new ThreadAnnotationKey(key, description, slot);
	}
	
	
	/**
	 * Returns the corresponding string of the key.
	 * @return null if the given key is not set.
	 */
	public String getKey()
	{
		return this.key;
	}

	/**
	 * Returns the slot that is currently used for the key.
	 * @return the slot that is used by the key.
	 */
	int getSlot()
	{
		return slot;
	}

	/**
	 * Returns the description of the string or <code>null</code> if it is not set.
	 * @return the description of the key or <code>null</code>.
	 */
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Overwrites the {@link Object#equals(Object)} method and returns <code>true</code> if the 
	 * <code>keys</code> are equal and <code>false</code> otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof ThreadAnnotationKey)) {
			return false;
		}
		ThreadAnnotationKey tmp = (ThreadAnnotationKey)obj;
		return tmp.getKey().equals(key);
	}
	
	/**
	 * Returns the hashCode of the corresponding <code>key</code> string.
	 * @see String#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return key.hashCode();
	}
	
	/**
	 * Stores the string describing the key.
	 */
	private String key;

	/**
	 * Stores the description of the string.
	 */
	private String description;
	
	/**
	 * Stores the slot associated with the key.
	 */
	private int slot;

	static synchronized int getCurrentNrOfSlots()
	{
		return currentSlot;
	}
	
	private static synchronized int getNextFreeSlot()
	{
		if (currentSlot >= MAX_SLOTS-1) {
			return -1;
		}
		currentSlot += 1;
		return currentSlot;
	}
	
}
