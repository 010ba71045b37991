package com.sap.jvm.platform;

/**
 * This MXBean provides access to KVM virtualization-related information.
 * If current running operating system supports KVM,
 * then the KVMVirtualizationMBean attributes are provided for JVM.
 *
 * The getter methods of the attributes defined by this MXBean throw
 * <tt>UnsupportedOperationException</tt> when the operating system does
 * not support this feature.
 *
 * @see VirtualizationMBean#getVirtualizationPlatform()
 */
public interface KVMVirtualizationMBean extends VirtualizationMBean {

    /**
     * Returns KVM host total CPU time as string for this JVM.
     *
     * @return host total CPU time
     */
    public String getHostTotalCPUTime();

    /**
     * Returns KVM host paged out memory of used memory as reported by virtualization software.
     * Its unit is in MB.
     * @return host paged out memory of used memory as reported by virtualization software.
     */
    public long getHostPagedOutMemory();

    /**
     * Returns KVM host paged in physical allocated memory
     * Its unit is in MB.
     * @return host paged in physical memory.
     */
    public long getHostPagedInMemory();

    /**
     * Returns KVM host used virtual memory in MB.
     * @return used virtual memory.
     */
    public long getHostUsedVirtualMemoryMB();

    /**
     * Returns KVM host free virtual memory in MB.
     * @return free virtual memory.
     */
    public long getHostFreeVirtualMemoryMB();

    /**
     * Returns KVM host memory allocated to virtual servers in MB.
     * @return memory allocated to virtual servers.
     */
    public long getHostMemoryAllocatedToVirtualServersMB();

    /**
     * Returns KVM host number from physical CPUs of physical machine.
     * @return number from physical CPUs.
     */
    public long getHostNumberOfPhysicalCPUs();

    /**
     * Host system/machine information like model, vendor, etc.
     * @return system/machine information.
     */
    public String getHostSystemInfo();

    /**
     * Returns KVM host name.
     * @return KVM host name.
     */
    public String getHostName();

    /**
     * Virtualization product information as well as version and release.
     * @return virtualization product information.
     */
    public String getHostVirtProductInfo();

    /**
     * Returns virtualization vendor name.
     * @return virtualization vendor name.
     */
    public String getHostVirtualizationVendor();

    /**
     * Returns KVM DomU oS guest provisioned physical memory to guest operating system.
     * Its unit is in MB.
     * @return provisioned physical memory to guest operating system.
     */
    public long getGuestDomUPhysicalMemoryAllocatedToVirtualSystemMB();

    /**
     * Returns guest DomU resource processor limit.
     * @return guest resource processor limit.
     */
    public long getGuestDomUResourceProcessorLimit();

    /**
     * Returns guest DomU total CPU time as string.
     * @return guest total CPU time as string.
     */
    public String getGuestDomUTotalCPUTime();

    /**
     * Returns DomU guest's UUID.
     * @return DomU guest's UUID.
     */
    public String getGuestDomUUuid();

    /**
     * Returns DomU guest's ID. It is an integer number.
     * @return DomU guests ID.
     */
    public long getGuestDomUId();


}
