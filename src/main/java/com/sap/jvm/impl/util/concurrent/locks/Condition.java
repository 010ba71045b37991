package com.sap.jvm.impl.util.concurrent.locks;

import java.util.concurrent.TimeUnit;

import java.util.Date;

/**
 * This type has the same simple name and method set as java.util.concurrent.locks.Condition but
 * lives in its own package, so an implementation of it is not a
 * java.util.concurrent.locks.Condition and cannot be passed where that type is expected, and a
 * file that uses both must qualify one of them. Every await variant can return without a signal
 * (spurious wakeup), so callers should re-test the awaited state in a loop while holding the
 * associated lock rather than trusting a single return. The timed results are meant to feed that
 * loop: a result of zero or less from awaitNanos means the time ran out, await(time, unit) reports
 * the same thing as a boolean, and awaitUntil returns false once the deadline has passed.
 * Implementations choose how to react when the caller does not hold the lock, and must document
 * that choice.
 */
public interface Condition
{
  /**
   * Causes the current thread to wait until it is signalled or
   * {@linkplain Thread#interrupt interrupted}.
   * <p>
   * <p>The lock associated with this <tt>Condition</tt> is atomically
   * released and the current thread becomes disabled for thread scheduling
   * purposes and lies dormant until <em>one</em> of four things happens:
   * <ul>
   * <li>Some other thread invokes the {@link #signal} method for this
   * <tt>Condition</tt> and the current thread happens to be chosen as the
   * thread to be awakened; or
   * <li>Some other thread invokes the {@link #signalAll} method for this
   * <tt>Condition</tt>; or
   * <li>Some other thread {@linkplain Thread#interrupt interrupts} the
   * current thread, and interruption of thread suspension is supported; or
   * <li>A &quot;<em>spurious wakeup</em>&quot; occurs.
   * </ul>
   * <p>
   * <p>In all cases, before this method can return the current thread must
   * re-acquire the lock associated with this condition. When the
   * thread returns it is <em>guaranteed</em> to hold this lock.
   * <p>
   * <p>If the current thread:
   * <ul>
   * <li>has its interrupted status set on entry to this method; or
   * <li>is {@linkplain Thread#interrupt interrupted} while waiting
   * and interruption of thread suspension is supported,
   * </ul>
   * then {@link InterruptedException} is thrown and the current thread's
   * interrupted status is cleared. It is not specified, in the first
   * case, whether or not the test for interruption occurs before the lock
   * is released.
   * <p>
   * <p><b>Implementation Considerations</b>
   * <p>
   * <p>The current thread is assumed to hold the lock associated with this
   * <tt>Condition</tt> when this method is called.
   * It is up to the implementation to determine if this is
   * the case and if not, how to respond. Typically, an exception will be
   * thrown (such as {@link IllegalMonitorStateException}) and the
   * implementation must document that fact.
   * <p>
   * <p>An implementation can favor responding to an interrupt over normal
   * method return in response to a signal. In that case the implementation
   * must ensure that the signal is redirected to another waiting thread, if
   * there is one.
   */
  public void await() throws InterruptedException;

  /**
   * Causes the current thread to wait until it is signalled.
   * <p>
   * <p>The lock associated with this condition is atomically
   * released and the current thread becomes disabled for thread scheduling
   * purposes and lies dormant until <em>one</em> of three things happens:
   * <ul>
   * <li>Some other thread invokes the {@link #signal} method for this
   * <tt>Condition</tt> and the current thread happens to be chosen as the
   * thread to be awakened; or
   * <li>Some other thread invokes the {@link #signalAll} method for this
   * <tt>Condition</tt>; or
   * <li>A &quot;<em>spurious wakeup</em>&quot; occurs.
   * </ul>
   * <p>
   * <p>In all cases, before this method can return the current thread must
   * re-acquire the lock associated with this condition. When the
   * thread returns it is <em>guaranteed</em> to hold this lock.
   * <p>
   * <p>If the current thread's interrupted status is set when it enters
   * this method, or it is {@linkplain Thread#interrupt interrupted}
   * while waiting, it will continue to wait until signalled. When it finally
   * returns from this method its interrupted status will still
   * be set.
   * <p>
   * <p><b>Implementation Considerations</b>
   * <p>
   * <p>The current thread is assumed to hold the lock associated with this
   * <tt>Condition</tt> when this method is called.
   * It is up to the implementation to determine if this is
   * the case and if not, how to respond. Typically, an exception will be
   * thrown (such as {@link IllegalMonitorStateException}) and the
   * implementation must document that fact.	
   */
  public void awaitUninterruptibly();

  /**
   * Causes the current thread to wait until it is signalled or interrupted,
   * or the specified waiting time elapses.
   * <p>
   * <p>The lock associated with this condition is atomically
   * released and the current thread becomes disabled for thread scheduling
   * purposes and lies dormant until <em>one</em> of five things happens:
   * <ul>
   * <li>Some other thread invokes the {@link #signal} method for this
   * <tt>Condition</tt> and the current thread happens to be chosen as the
   * thread to be awakened; or
   * <li>Some other thread invokes the {@link #signalAll} method for this
   * <tt>Condition</tt>; or
   * <li>Some other thread {@linkplain Thread#interrupt interrupts} the
   * current thread, and interruption of thread suspension is supported; or
   * <li>The specified waiting time elapses; or
   * <li>A &quot;<em>spurious wakeup</em>&quot; occurs.
   * </ul>
   * <p>
   * <p>In all cases, before this method can return the current thread must
   * re-acquire the lock associated with this condition. When the
   * thread returns it is <em>guaranteed</em> to hold this lock.
   * <p>
   * <p>If the current thread:
   * <ul>
   * <li>has its interrupted status set on entry to this method; or
   * <li>is {@linkplain Thread#interrupt interrupted} while waiting
   * and interruption of thread suspension is supported,
   * </ul>
   * then {@link InterruptedException} is thrown and the current thread's
   * interrupted status is cleared. It is not specified, in the first
   * case, whether or not the test for interruption occurs before the lock
   * is released.
   * <p>
   * <p>The method returns an estimate of the number of nanoseconds
   * remaining to wait given the supplied <tt>nanosTimeout</tt>
   * value upon return, or a value less than or equal to zero if it
   * timed out. This value can be used to determine whether and how
   * long to re-wait in cases where the wait returns but an awaited
   * condition still does not hold. Typical uses of this method take
   * the following form:
   * <p>
   * <pre>
   *   synchronized boolean aMethod(long timeout, TimeUnit unit) {
   *     long nanosTimeout = unit.toNanos(timeout);
   *     while (!conditionBeingWaitedFor()) {
   *       if (nanosTimeout <= 0L) 
   *         return false;
   *       nanosTimeout = theCondition.awaitNanos(nanosTimeout);
   *     }
   *     // ...
   *   }
   * </pre> 
   * <p>
   * <p> Design note: This method requires a nanosecond argument so
   * as to avoid truncation errors in reporting remaining times.
   * Such precision loss would make it difficult for programmers to
   * ensure that total timeouts are not exceeded.
   * <p>
   * <p><b>Implementation Considerations</b>
   * <p>
   * <p>The current thread is assumed to hold the lock associated with this
   * <tt>Condition</tt> when this method is called.
   * It is up to the implementation to determine if this is
   * the case and if not, how to respond. Typically, an exception will be
   * thrown (such as {@link IllegalMonitorStateException}) and the
   * implementation must document that fact.
   * <p>
   * <p>An implementation can favor responding to an interrupt over normal
   * method return in response to a signal, or over indicating the elapse
   * of the specified waiting time. In either case the implementation
   * must ensure that the signal is redirected to another waiting thread, if
   * there is one.
   */
  long awaitNanos(long nanosTimeout) throws InterruptedException;

  /**
   * Causes the current thread to wait until it is signalled or interrupted,
   * or the specified waiting time elapses. This method is behaviorally
   * equivalent to:<br>
   * <pre>
   *   awaitNanos(unit.toNanos(time)) > 0
   * </pre>
   *
   *
   * @return <tt>false</tt> if the waiting time detectably elapsed
   * before return from the method, else <tt>true</tt>
   */
  boolean await(long time, TimeUnit unit) throws InterruptedException;

  /**
   * Causes the current thread to wait until it is signalled or interrupted,
   * or the specified deadline elapses.
   * <p>
   * <p>The lock associated with this condition is atomically
   * released and the current thread becomes disabled for thread scheduling
   * purposes and lies dormant until <em>one</em> of five things happens:
   * <ul>
   * <li>Some other thread invokes the {@link #signal} method for this
   * <tt>Condition</tt> and the current thread happens to be chosen as the
   * thread to be awakened; or
   * <li>Some other thread invokes the {@link #signalAll} method for this
   * <tt>Condition</tt>; or
   * <li>Some other thread {@linkplain Thread#interrupt interrupts} the
   * current thread, and interruption of thread suspension is supported; or
   * <li>The specified deadline elapses; or
   * <li>A &quot;<em>spurious wakeup</em>&quot; occurs.
   * </ul>
   * <p>
   * <p>In all cases, before this method can return the current thread must
   * re-acquire the lock associated with this condition. When the
   * thread returns it is <em>guaranteed</em> to hold this lock.
   * <p>
   * <p>If the current thread:
   * <ul>
   * <li>has its interrupted status set on entry to this method; or
   * <li>is {@linkplain Thread#interrupt interrupted} while waiting
   * and interruption of thread suspension is supported,
   * </ul>
   * then {@link InterruptedException} is thrown and the current thread's
   * interrupted status is cleared. It is not specified, in the first
   * case, whether or not the test for interruption occurs before the lock
   * is released.
   * <p>
   * <p>
   * The return value indicates whether the deadline has elapsed,
   * which can be used as follows:
   * <pre>
   *   synchronized boolean aMethod(Date deadline) {
   *     boolean stillWaiting = true;
   *     while (!conditionBeingWaitedFor()) {
   *       if (stillWaiting)
   *         stillWaiting = theCondition.awaitUntil(deadline);
   *       else
   *         return false;
   *     }
   *     // ...
   *   }
   * </pre>	
   * <p>
   * <p><b>Implementation Considerations</b>
   * <p>
   * <p>The current thread is assumed to hold the lock associated with this
   * <tt>Condition</tt> when this method is called.
   * It is up to the implementation to determine if this is
   * the case and if not, how to respond. Typically, an exception will be
   * thrown (such as {@link IllegalMonitorStateException}) and the
   * implementation must document that fact.
   * <p>
   * <p>An implementation can favor responding to an interrupt over normal
   * method return in response to a signal, or over indicating the passing
   * of the specified deadline. In either case the implementation
   * must ensure that the signal is redirected to another waiting thread, if
   * there is one.
   *
   * @param deadline the absolute time to wait until
   * @return <tt>false</tt> if the deadline has elapsed upon return, else
   *     <tt>true</tt>
   */
  boolean awaitUntil(Date deadline) throws InterruptedException;

  /**
   * Wakes up one waiting thread.
   * <p>
   * <p>If any threads are waiting on this condition then one
   * is selected for waking up. That thread must then re-acquire the
   * lock before returning from <tt>await</tt>.
   *
   * <p><b>Implementation Considerations</b>
   * <p>
   * <p> An implementation may (and typically does) require that the
   * current thread hold this lock when this method is called.
   * Implementations must document this property and any corresponding
   * policies.
   *
   * @throws IllegalMonitorStateException if the implementation
   *                                      detects that the current thread does not hold this lock	
   */
  void signal();


  /**
   * Wakes up all waiting threads.
   * <p>
   * <p>If any threads are waiting on this condition then they are
   * all woken up. Each thread must re-acquire the lock before it can
   * return from <tt>await</tt>.
   *
   * <p><b>Implementation Considerations</b>
   * <p>
   * <p>An implementation may (and typically does) require that the
   * current thread hold this lock when this method is called.
   * Implementations must document this property and any corresponding
   * policies.
   *
   * @throws IllegalMonitorStateException if the implementation
   *                                      detects that the current thread does not hold this lock	
   */
  void signalAll();
}
