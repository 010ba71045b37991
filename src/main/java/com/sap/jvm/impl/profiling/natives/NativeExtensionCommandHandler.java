/*
 * Lazily loads a handler class named by a system property, instantiates it through the system
 * class loader, and reflectively calls its byte[]-to-byte[] method for each command. handleCommand
 * starts initialization on a call where no handler object exists yet, then reuses the instance and
 * Method cached in static fields. Because handleCommand is static synchronized, initialization and
 * every invocation are serialized on the class. Failures in loading, instantiating, method lookup
 * or invocation are reported through the profiling tracer and give a null result.
 */
package com.sap.jvm.impl.profiling.natives;

import com.sap.jvm.impl.util.NativeTracer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>
 * The extension command handler allows to handle commands sent by the JVMTI module.
 * </p>
 * <p>
 * The command handler of extension commands must have the following method declared:
 * <pre>
 * public byte[] handleCommand(byte[] commands) {}
 * </pre>
 * </p> 
 * <p>
 * The class name of the extension command handler is read from the system
 * property {@code SAPJVM_EXTENSION_COMMAND_HANDLER}.
 * </p>
 * <p>
 * Example of a command handler:
 * </p>
 * <pre>
 * {@code 
 * public class ErrorCommandHandler {
 *    
 *    public byte[] handleCommand(byte[] command)
 *    {
 *       return ERROR.getBytes();
 *    }
 * }
 * }
 * </pre> 
 */
public class NativeExtensionCommandHandler {

    private static final String EXTENSION_COMMAND_HANDLER_PROPERTY = "SAPJVM_EXTENSION_COMMAND_HANDLER";
    private static final String HANDLER_METHOD_NAME = "handleCommand";

    private static final NativeTracer tracer = NativeTracer.get("Profiling");
    /**
     * Stays null until instantiation succeeds; handlerMethod can remain null even with an instance
     * present if the method lookup failed.
     */
    private static Object extensionCommandHandler = null;
    private static Method handlerMethod = null;

    public NativeExtensionCommandHandler() {
        // Do nothing;
    }

    public static synchronized byte[] handleCommand(byte[] data) {
        // This is retried on every call while no instance exists, so a class that cannot be loaded
        // is attempted again each time.
        if (extensionCommandHandler == null) {
            String className = System.getProperty(EXTENSION_COMMAND_HANDLER_PROPERTY);
            if (className != null) {
                initializeCommandHandler(className);
            }
        }
        // Covers an unset property and any failed initialization step; callers then get null,
        // unlike the empty array returned when the handler itself yields null.
        if (handlerMethod == null) {
            return null;
        }
        byte[] retValue = null;
        try {
            retValue = (byte [])handlerMethod.invoke(extensionCommandHandler, 
                new Object [] {data});
            if (retValue != null) {
                return retValue;    
            } else {
                // A null from the handler is turned into an empty array, so null tells the caller
                // that no handler ran or the call failed.
                return new byte[0];    
            }
        } catch (IllegalAccessException ex) {
            tracer.error(ex, "The handler method of the registered extension command handler '" + 
                System.getProperty(EXTENSION_COMMAND_HANDLER_PROPERTY) + "' cannot be accessed.");
        } catch (InvocationTargetException ex) {
            tracer.error(ex, "The handler method of the registered extension command handler '" + 
                System.getProperty(EXTENSION_COMMAND_HANDLER_PROPERTY) + "' cannot be called.");
        } 
        return retValue;
    }

    private static void initializeCommandHandler(String className) {
        try {
            // Passing true initializes the class, so its static initializers run here, inside the
            // synchronized handleCommand.
            Class clazz = Class.forName(className, true, ClassLoader.getSystemClassLoader());
            extensionCommandHandler = clazz.newInstance();
            handlerMethod = getHandlerMethod();
        } catch (ClassNotFoundException ex) {
            tracer.error(ex,"The registered extension command handler '" + 
                System.getProperty(EXTENSION_COMMAND_HANDLER_PROPERTY) + "' cannot be found.");
        } catch (IllegalAccessException ex) {
            tracer.error(ex, "The registered extension command handler '" + 
                System.getProperty(EXTENSION_COMMAND_HANDLER_PROPERTY) + "' cannot be accessed.");
        } catch (InstantiationException ex) {
            tracer.error(ex, "The registered extension command handler '" + 
                System.getProperty(EXTENSION_COMMAND_HANDLER_PROPERTY) + "' cannot be instantiated.");
        }
    }

    private static Method getHandlerMethod() {
        if (extensionCommandHandler == null) {
            return null;
        }
        Method retValue = null;
        try {
		
            // getDeclaredMethod finds only methods declared on the handler class itself, not
            // inherited ones, and the parameter list must be exactly one byte[].
            retValue = extensionCommandHandler.getClass().getDeclaredMethod(
                HANDLER_METHOD_NAME, new Class [] {byte[].class});
        } catch (NoSuchMethodException ex) {
            tracer.error(ex, "The registered extension command handler '" + 
                System.getProperty(EXTENSION_COMMAND_HANDLER_PROPERTY) + "' " +
                "does not contain a method with the following signature:" + 
                " byte[] " + HANDLER_METHOD_NAME + "(byte[]).");
        }
        return retValue;
    }
    
}
