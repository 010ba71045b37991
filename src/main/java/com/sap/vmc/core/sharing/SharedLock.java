package com.sap.vmc.core.sharing;

/**
 * A named lock registered in a sharing domain. Code passed to <code>executeLocked</code> is executed exclusively.
 */
@Deprecated
public abstract class SharedLock {
    
    private SharingDomain domain;
    private String name;
    
    protected SharedLock(SharingDomain domain, String name) {
        if (name == null || name.indexOf('/') != -1) {
            throw new IllegalArgumentException("Invalid name: '" + (name == null ? "<null>" : name) + "'");
        }
        this.domain = domain;
        this.name = name;
    }

    /**
     * Returns the sharing domain where this shared lock is registered.
     */
    public SharingDomain getDomain() {
        return domain;
    }

    /**
     * Returns this shared lock's name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * A <code>Runnable</code> that passes the arguments given to its constructor to <code>run(Object[])</code> and
     * keeps the returned value, so that <code>executeLockedWithResult</code> can hand it back to the caller.
     */
    public static abstract class RunnableWithResult implements Runnable {
        private Object result;
        private Object[] arguments;
        
        public RunnableWithResult() {
            this(null);
        }
        public RunnableWithResult(Object[] arguments) {
            this.arguments = arguments;
        }
        public final void run() {
            result = run(arguments);
        }
        public abstract Object run(Object[] arguments);
    }

    /**
     * Like <code>RunnableWithResult</code>, but a checked exception thrown by <code>run(Object[])</code> is kept so
     * that <code>executeLockedWithException</code> can rethrow it to the caller. Runtime exceptions propagate directly.
     */
    public static abstract class RunnableWithException implements Runnable {
        private Object result;
        private Object[] arguments;
        private Exception exception;
        
        public RunnableWithException() { this(null); }
        public RunnableWithException(Object[] arguments) { this.arguments = arguments; }
        public final void run() { 
            try {
                result = run(arguments); 
            } catch (Exception e) {
                if (e instanceof RuntimeException) throw (RuntimeException)e;
                exception = e;
            }
        }
        public abstract Object run(Object[] arguments) throws Exception;
    }
    
    /**
     * Executes the <code>run</code> method of the passed <code>RunnableWithResult</code> instance exclusively.
     * 
     * @param r 
     *      the <code>RunnableWithResult</code> instance to be executed exclusively
     * @return Object 
     *      the result produced by the runnable
     */
    public final Object executeLockedWithResult(RunnableWithResult r) {
        executeLocked(r);
        return r.result;
    }
    
    /**
     * Executes the <code>run</code> method of the passed <code>RunnableWithException</code> instance exclusively.
     * 
     * @param r 
     *      the <code>RunnableWithException</code> instance to be executed exclusively
     * @return Object 
     *      the result produced by the runnable
     * 
     * @exception Exception 
     *      the checked exception thrown while executing the exclusively executed code.
     */
    public final Object executeLockedWithException(RunnableWithException r) throws Exception {
        executeLocked(r);
        if (r.exception != null) throw r.exception;
        return r.result;
    }
    
    /** 
     * Executes the <code>run</code> method of the passed <code>Runnable</code> instance exclusively.
     * 
     * @param r 
     *      the <code>Runnable</code> instance to be executed exclusively
     */
    public abstract void executeLocked(Runnable r);
    
    public String toString() {
        return "com.sap.vmc.core.sharing.SharedLock[" + this.getDomain().getFullName() + "/"
                + this.getName() + "]";
    }    
}
