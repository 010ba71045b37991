/*
 * Reports memory and garbage-collection problem figures for the running VM by forwarding each
 * query to VmNatives. The windowed getters read the clock once and ask for the same statistic over
 * the last one, five and fifteen minutes, returning a three-element array in that order. The size
 * getters pass straight through. The two ratio getters divide the consumption after the last
 * collection by the matching maximum size.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.vm.GcProblemReportingMBean;

/**
 * Memory problem state monitor.
 */
public class GcProblemReporting implements GcProblemReportingMBean {
	  
	  /**
	   * Window lengths in milliseconds: 60,000 (one minute), 300,000 (five minutes) and 900,000
	   * (fifteen minutes); each windowed getter subtracts them from a single current time.
	   */
	  private static final long SHORT_PERIOD = 60 * 1000L;
	  private static final long MEDIUM_PERIOD =  5 * 60 * 1000L;
	  private static final long LONG_PERIOD =   15 * 60 * 1000L;

	  
	  /**
	   * {@inheritDoc}
	   */
	  @Override
	  public double[] getConcurrentGcRatio() {
		  // Taking the time once makes all three windows end at the same instant, so the short
		  // window always lies inside the medium and long ones.
		  long now=System.currentTimeMillis();
		  // Index 0 holds the one-minute figure, 1 the five-minute figure and 2 the fifteen-minute
		  // figure; every windowed getter in this class uses the same layout.
		  double[] result = new double[3];
		  result[0] = VmNatives.getConcGcRatio(now-SHORT_PERIOD, now);
		  result[1] = VmNatives.getConcGcRatio(now-MEDIUM_PERIOD, now);
		  result[2] = VmNatives.getConcGcRatio(now-LONG_PERIOD, now);
		  return result;
	  }
	  
	  /**
	   * {@inheritDoc}
	   */	  
	  @Override
	  public double[] getGcRatio() {
		  long now=System.currentTimeMillis();
		  double[] result = new double[3];
		  result[0] = VmNatives.getGcRatio(now-SHORT_PERIOD, now);
		  result[1] = VmNatives.getGcRatio(now-MEDIUM_PERIOD, now);
		  result[2] = VmNatives.getGcRatio(now-LONG_PERIOD, now);
		  return result;
	  }
	  
	  /**
	   * {@inheritDoc}
	   */	 
	  @Override
	  public int[] getGcSpinningDueToJavaHeap() {
		  // Counts come back as int per window, unlike the double ratios above, but the window
		  // layout is identical.
		  long now=System.currentTimeMillis();
		  int[] result = new int[3];
		  result[0] = VmNatives.getGcSpinningDueToJavaHeap(now-SHORT_PERIOD, now);
		  result[1] = VmNatives.getGcSpinningDueToJavaHeap(now-MEDIUM_PERIOD, now);
		  result[2] = VmNatives.getGcSpinningDueToJavaHeap(now-LONG_PERIOD, now);
		  return result;
	  }	
	  
	  /**
	   * {@inheritDoc}
	   */	 	  
	  @Override
	  public int[] getGcSpinningDueToPermGen() {
		  long now=System.currentTimeMillis();
		  int[] result = new int[3];
		  result[0] = VmNatives.getGcSpinningDueToPermGen(now-SHORT_PERIOD, now);
		  result[1] = VmNatives.getGcSpinningDueToPermGen(now-MEDIUM_PERIOD, now);
		  result[2] = VmNatives.getGcSpinningDueToPermGen(now-LONG_PERIOD, now);
		  return result;
	  }
	  
	  /**
	   * {@inheritDoc}
	   */	 	  
	  @Override
	  public int[] getJavaHeapMemoryShortages() {
		  long now=System.currentTimeMillis();
		  int[] result = new int[3];
		  result[0] = VmNatives.getJavaHeapMemoryShortages(now-SHORT_PERIOD, now);
		  result[1] = VmNatives.getJavaHeapMemoryShortages(now-MEDIUM_PERIOD, now);
		  result[2] = VmNatives.getJavaHeapMemoryShortages(now-LONG_PERIOD, now);
		  return result;
	  }
	  
	  /**
	   * {@inheritDoc}
	   */	 
	  @Override
	  public int[] getOutOfMemoryErrorCount() {
		  long now=System.currentTimeMillis();
		  int[] result = new int[3];
		  result[0] = VmNatives.getOutOfMemoryErrorCount(now-SHORT_PERIOD, now);
		  result[1] = VmNatives.getOutOfMemoryErrorCount(now-MEDIUM_PERIOD, now);
		  result[2] = VmNatives.getOutOfMemoryErrorCount(now-LONG_PERIOD, now);
		  return result;
	  }

	  /**
	   * {@inheritDoc}
	   */	 
	  @Override
	  public int[] getPermGenMemoryShortages() {
		  long now=System.currentTimeMillis();
		  int[] result = new int[3];
		  result[0] = VmNatives.getPermGenMemoryShortages(now-SHORT_PERIOD, now);
		  result[1] = VmNatives.getPermGenMemoryShortages(now-MEDIUM_PERIOD, now);
		  result[2] = VmNatives.getPermGenMemoryShortages(now-LONG_PERIOD, now);
		  return result;
	  }
	  
	  /**
	   * {@inheritDoc}
	   */	  
	  @Override
	  public long getOldGenMemoryConsumptionAfterLastGc() {
		  // Nothing is cached here, so each call returns whatever the native side reports at that
		  // moment.
		  return VmNatives.getOldGenMemoryConsumptionAfterLastGc();
	  }

	  /**
	   * {@inheritDoc}
	   */	  
	  @Override
	  public long getPermGenMemoryConsumptionAfterLastGc() {
		  return VmNatives.getPermGenMemoryConsumptionAfterLastGc();
	  }

	  /**
	   * {@inheritDoc}
	   */	  
	  @Override
	  public long getMaxOldGenSize() {
		  return VmNatives.getMaxOldGenSize();
	  }

	  /**
	   * {@inheritDoc}
	   */	  
	  @Override
	  public long getMaxPermGenSize() {
		  return VmNatives.getMaxPermGenSize();
	  }
	  
	  /**
	   * {@inheritDoc}
	   */	  
	  @Override
	  public double getOldGenMemoryConsumptionAfterLastGcRatio() {
		  // A non-positive maximum is returned unchanged instead of being used as a divisor, so a
		  // caller sees 0.0 or a negative value rather than infinity or NaN; for example, max
		  // 1,000,000 and consumption 250,000 give 0.25. The maximum and the consumption come from
		  // two separate native calls.
		  long max=getMaxOldGenSize();
		  return max<=0 ? max : (double)getOldGenMemoryConsumptionAfterLastGc()/max;
	  }
	  
	  /**
	   * {@inheritDoc}
	   */	   
	  @Override
	  public double getPermGenMemoryConsumptionAfterLastGcRatio() {
		  // Same rule as the old-generation ratio: max -1 yields -1.0, while max 400 and
		  // consumption 100 yield 0.25.
		  long max=getMaxPermGenSize();
		  return max<=0 ? max : (double)getPermGenMemoryConsumptionAfterLastGc()/max;
	  }
}
