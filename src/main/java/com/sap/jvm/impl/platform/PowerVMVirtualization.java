/*
 * Serves PowerVM CPU, LPAR, WPAR and shared-pool values as an MBean by caching them from the
 * platform attribute map. Each getter other than getVirtualizationPlatform calls checkState first,
 * then returns the cached field. checkState refetches the map and reparses every field once more
 * than one second has passed since the last fetch. Text fields take an empty string as their
 * fallback, unlike the null used in KVMVirtualization, and numeric fields take -1. Refreshes are
 * serialized by the synchronized checkState.
 */
package com.sap.jvm.impl.platform;

import com.sap.jvm.platform.PowerVMVirtualizationMBean;
import com.sap.jvm.platform.VirtualizationMBeanProvider;

import java.util.Map;

/**
 * Implementation for the {@link PowerVMVirtualizationMBean} interface.
 */
public class PowerVMVirtualization implements PowerVMVirtualizationMBean {

	/**
	 * One second (1 * 1000 ms), a shorter interval than the five seconds used for KVM.
	 */
	public static final int TIME_RESOLUTION = 1 * 1000;
	/**
	 * Last fetched attribute map, kept between refreshes.
	 */
	private Map<String, String> infoMap;
	/**
	 * Zero forces a refresh on the first getter call, because the current time minus 0 exceeds the
	 * interval.
	 */
	private long lastCheck = 0; 
	private String cpuDdescription; 
	private int cpuProcessorMHz; 
	private String cpuVersion; 
	private String lparName; 
	private String lparType; 
	private String lparMode; 
	private String lparSmt; 
	/**
	 * Held as a float and parsed with Util.getFloatValue; -1 marks a missing value.
	 */
	private float lparEnt; 
	private int lparLcpu; 
	private int lparThreads; 
	private int lparVcpu; 
	private String lparAms; 
	private String lparAme;
	private String lparPowerSaving; 
	private String wparType; 
	private String wparName; 
	private int wparId; 
	private String wparCpuRset; 
	private String wparCpuXrset; 
	private String wparCpuLimits;
	private String wparMemLimits; 
	private int wparCpuLimit; 
	private int wparMemLimit; 
	private int sharedPoolId; 
	private int sharedPoolVarProcCapacityWeight; 
	private int sharedPoolPhysCpusPool; 
	/**
	 * Also a float, parsed the same way as lparEnt.
	 */
	private float sharedPoolEntitledPoolCapacity; 
	
	/**
	 * checking state, reloads all data if the last load is older than TIME_RESOLUTION milliseconds
	 */
	private synchronized void checkState() {
		long actTime = System.currentTimeMillis();
		// Strictly greater: with lastCheck at 2000, a call at 3000 keeps the cache and one at 3001
		// reloads.
		if ((actTime - lastCheck) > TIME_RESOLUTION) {
			// Set before fetching, so if the fetch or a parse throws, calls in the next second
			// still return the values cached earlier.
			lastCheck = actTime;
			// All keys below are read from this single snapshot.
			this.infoMap = VirtualizationMBeanProvider.getPlatformAttributes();
			// Keys are grouped by the prefixes CPU_, LPAR_, WPAR_ and SHAREDPOOL_; each field is
			// reassigned on every refresh.
			this.cpuDdescription = Util.getStringValue("CPU_description", infoMap, "");
			// Integer values pass -1 as the fallback.
			this.cpuProcessorMHz = Util.getIntValue("CPU_processorMHz", infoMap, -1);
			this.cpuVersion = Util.getStringValue("CPU_version", infoMap, "");
			this.lparName  = Util.getStringValue("LPAR_name", infoMap, "");
			this.lparType = Util.getStringValue("LPAR_type", infoMap, "");
			this.lparMode = Util.getStringValue("LPAR_mode", infoMap, "");
			this.lparSmt = Util.getStringValue("LPAR_smt", infoMap, "");
			// Fractional values go through Util.getFloatValue with -1 as fallback.
			this.lparEnt = Util.getFloatValue("LPAR_ent", infoMap, -1);
			this.lparLcpu = Util.getIntValue("LPAR_lcpu", infoMap, -1);
			this.lparThreads = Util.getIntValue("LPAR_threads", infoMap, -1);
			this.lparVcpu = Util.getIntValue("LPAR_vcpu", infoMap, -1);
			this.lparAms  = Util.getStringValue("LPAR_ams", infoMap, "");
			this.lparAme = Util.getStringValue("LPAR_ame", infoMap, "");
			this.lparPowerSaving = Util.getStringValue("LPAR_power_saving", infoMap, "");
			this.wparType = Util.getStringValue("WPAR_type", infoMap, "");
			this.wparName = Util.getStringValue("WPAR_name", infoMap, "");
			this.wparCpuLimits = Util.getStringValue("WPAR_cpu_limits", infoMap, "");
			this.wparMemLimits = Util.getStringValue("WPAR_mem_limits", infoMap, "");
			// Assignment order differs from the field order but has no effect, since each line
			// reads its own key.
			this.wparId = Util.getIntValue("WPAR_id", infoMap, -1);
			this.wparCpuRset = Util.getStringValue("WPAR_cpu_rset", infoMap, "");
			this.wparCpuXrset = Util.getStringValue("WPAR_cpu_xrset", infoMap, "");
			// The percent sign is part of the key text and must match the map key exactly.
			this.wparCpuLimit = Util.getIntValue("WPAR_cpu_limit%", infoMap, -1);
			this.wparMemLimit = Util.getIntValue("WPAR_mem_limit%", infoMap, -1);
			this.sharedPoolId = Util.getIntValue("SHAREDPOOL_pool_id", infoMap, -1);
			this.sharedPoolVarProcCapacityWeight = Util.getIntValue("SHAREDPOOL_var_proc_capacity_weight", infoMap, -1); 
			this.sharedPoolPhysCpusPool = Util.getIntValue("SHAREDPOOL_phys_cpus_pool", infoMap, -1);
			this.sharedPoolEntitledPoolCapacity = Util.getFloatValue("SHAREDPOOL_entitled_pool_capacity", infoMap, -1);
		}
	}
	
	@Override
	public String getVirtualizationPlatform() {
		// Constant, so this getter skips checkState.
		return "PowerVM";
	}
	
	@Override
	public String getDescription() {
		// Refresh if stale, then return the cached field; each getter below follows the same two
		// steps.
		checkState();
		return cpuDdescription;
	}

	@Override
	public int getProcessorMHz() {
		checkState();
		return cpuProcessorMHz;
	}

	@Override
	public String getVersion() {
		checkState();
		return cpuVersion;
	}

	@Override
	public String getLParName() {
		checkState();
		return lparName;
	}

	@Override
	public String getLParType() {
		checkState();
		return lparType;
	}

	@Override
	public String getLParMode() {
		checkState();
		return lparMode;
	}

	@Override
	public String getLParSmt() {
		checkState();
		return lparSmt;
	}

	@Override
	public float getLParEntitlement() {
		checkState();
		return lparEnt;
	}

	@Override
	public int getLParLcpu() {
		checkState();
		return lparLcpu;
	}

	@Override
	public int getLParThreads() {
		checkState();
		return lparThreads;
	}

	@Override
	public int getLParVcpu() {
		checkState();
		return lparVcpu;
	}

	@Override
	public String getLParAms() {
		checkState();
		return lparAms;
	}

	@Override
	public String getLParAme() {
		checkState();
		return lparAme;
	}
	
	@Override
	public String getLParPowerSaving() {
		checkState();
		return lparPowerSaving;
	}

	@Override
	public String getWParType() {
		checkState();
		return wparType;
	}

	@Override
	public String getWParName() {
		checkState();
		return wparName;
	}

	@Override
	public int getWParId() {
		checkState();
		return wparId;
	}

	@Override
	public String getWParCpuRset() {
		checkState();
		return wparCpuRset;
	}

	@Override
	public String getWParCpuXrset() {
		checkState();
		return wparCpuXrset;
	}

	@Override
	public String getWParCpuLimits() {
		checkState();
		return wparCpuLimits;
	}

	@Override
	public String getWParMemLimits() {
		checkState();
		return wparMemLimits;
	}

	@Override
	public int getWParCpuLimit() {
		checkState();
		return wparCpuLimit;
	}

	@Override
	public int getWParMemLimit() {
		checkState();
		return wparMemLimit;
	}

	@Override
	public int getSharedPoolId() {
		checkState();
		return sharedPoolId;
	}

	@Override
	public int getSharedPoolVarProcCapacityWeight() {
		checkState();
		return sharedPoolVarProcCapacityWeight;
	}

	@Override
	public int getSharedPoolPhysCpusPool() {
		checkState();
		return sharedPoolPhysCpusPool;
	}

	@Override
	public float getSharedPoolEntitledPoolCapacity() {
		checkState();
		return sharedPoolEntitledPoolCapacity;
	}
}
