package com.sap.jvm.platform;

/**
 * This MXBean provides access to Xen  virtualization-related information.
 * If current running operating system supports Xen,
 * then the XenVirtualizationMBean attributes are provided for JVM.
 *
 * The getter methods of the attributes defined by this MXBean throw
 * <tt>UnsupportedOperationException</tt> when the operating system does
 * not support this feature.
 *
 * @see VirtualizationMBean#getVirtualizationPlatform()
 */
public interface XenVirtualizationMBean extends VirtualizationMBean {

    /**
     * Returns Xen host total CPU time as string for this JVM.
     *
     * @return host total CPU time
     */
    public String getHostTotalCPUTime();

    /**
     * Returns Xen host paged out memory of used memory as reported by virtualization software.
     * Its unit is in MB.
     * @return host paged out memory of used memory as reported by virtualization software.
     */
    public long getHostPagedOutMemory();

    /**
     * Returns Xen host paged in physical allocated memory
     * Its unit is in MB.
     * @return host paged in physical memory.
     */
    public long getHostPagedInMemory();

    /**
     * Returns Xen host used virtual memory in MB.
     * @return used virtual memory.
     */
    public long getHostUsedVirtualMemoryMB();

    /**
     * Returns Xen host free virtual memory in MB.
     * @return free virtual memory.
     */
    public long getHostFreeVirtualMemoryMB();

    /**
     * Returns Xen host memory allocated to virtual servers in MB.
     * @return memory allocated to virtual servers.
     */
    public long getHostMemoryAllocatedToVirtualServersMB();

    /**
     * Returns Xen host number from physical CPUs of physical machine.
     * @return number from physical CPUs.
     */
    public long getHostNumberOfPhysicalCPUs();

    /**
     * Host system/machine information like model, vendor, etc.
     * @return system/machine information.
     */
    public String getHostSystemInfo();

    /**
     * Returns Xen host name.
     * @return Xen host name.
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
     * Returns Xen DomU oS guest provisioned physical memory to guest operating system.
     * Its unit is in MB.
     * @return provisioned physical memory to guest operating system.
     */
    public long getGuestDomUPhysicalMemoryAllocatedToVirtualSystemMB();

    /**
     * Returns Xen Dom0 oS guest provisioned physical memory to guest operating system.
     * Its unit is in MB.
     * @return provisioned physical memory to guest operating system.
     */
    public long getGuestDom0PhysicalMemoryAllocatedToVirtualSystemMB();

    /**
     * Returns guest DomU resource processor limit.
     * @return guest resource processor limit.
     */
    public long getGuestDomUResourceProcessorLimit();

    /**
     * Returns guest Dom0 resource processor limit.
     * @return guest resource processor limit.
     */
    public long getGuestDom0ResourceProcessorLimit();


    /**
     * Returns guest DomU total CPU time as string.
     * @return guest total CPU time as string.
     */
    public String getGuestDomUTotalCPUTime();

    /**
     * Returns guest Dom0 total CPU time as string.
     * @return guest total CPU time as string.
     */
    public String getGuestDom0TotalCPUTime();

    /**
     * Returns DomU guest's UUID.
     * @return DomU guest's UUID.
     */
    public String getGuestDomUUuid();


    /**
     * Returns Dom0 guest's UUID.
     * @return Dom0 guest's UUID.
     */
    public String getGuestDom0Uuid();

    /**
     * Returns DomU guest's ID. It is an integer number.
     * @return DomU guests ID.
     */
    public long getGuestDomUId();

    /**
     * Is this Dom0 or DomU JVM. If this MethodType is 0 it means this is Dom0 JVM,
     * if it's 1 then DomU JVM. These type names are available as Xen documentation.
     *
     * @return Xen virtualization type
     */
    public String getXenVirtualizationType();
}
