package com.sap.jvm.monitor.thread;

/**
 * Container class for detected deadlocks.
 * 
 */
public interface Deadlock {

	/**
	 * Array of all {@link DeadlockedThread}s that were involved in the <b>same</b> deadlock as
	 * the thread for which <code>waitingThreads</code> was called. Note that
	 * these can be <b>a subset</b> of all threads involved in the deadlock,
	 * if the deadlock was a <b>combined</b> deadlock.
	 * 
	 * @return the threads.
	 */
	DeadlockedThread[] getThreads();

	/**
	 * Array of all threads that <b>do not</b> belong to the deadlock, but are waiting for
	 * deadlock threads. Note that <i>all</i> threads that are waiting for this
	 * deadlock are in this case <i>also</i> waiting for this
	 * deadlock.<br>
	 * Also note that there is no guarantee that these thread
	 * remain waiting; they can also get the lock they need or move on.
	 * 
	 * @return the threads waiting for the deadlock.
	 */
	DeadlockedThread[] getWaitingThreads();
}
