/*
 * Holds one immutable set of VM memory figures parsed from a fixed binary record. The record
 * covers overall, heap, class, code and misc consumption and allocation, plus the shared pool size
 * and the shared class, code, data and misc figures. The two constructors read the same field
 * order: one through a diagnostic buffer reader, where the record sits between VmMemoryInfo node
 * markers, and one through a plain DataInputStream. Both discard everything after the 21 kept
 * longs, so the getters return stored values and the GC and old-generation getters return constant
 * zeros.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.VmMemoryInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Provides VM memory related values
 * (values for accounting and control performance).
 */
@Deprecated
public class VmMemoryInfoImpl implements VmMemoryInfo {

    /**
     * Fields are declared as consumption/allocation pairs, but the constructors read all
     * consumption values before the allocation values. Match fields to record positions by the
     * constructors, not by this list.
     */
    private final long memoryConsumption;
    private final long memoryAllocation;

    private final long javaHeapMemoryConsumption;
    private final long javaHeapMemoryAllocation;

    private final long classMemoryConsumption;
    private final long classMemoryAllocation;

    private final long codeMemoryConsumption;
    private final long codeMemoryAllocation;

    private final long miscMemoryConsumption;
    private final long miscMemoryAllocation;

    /**
     * The first value of the shared block, read right after the ten non-shared values.
     */
    private final long sharedPoolSize;
    private final long sharedMemoryConsumption;
    private final long sharedMemoryAllocation;

    private final long sharedClassMemoryConsumption;
    private final long sharedClassMemoryAllocation;

    private final long sharedCodeMemoryConsumption;
    private final long sharedCodeMemoryAllocation;

    private final long sharedDataMemoryConsumption;
    private final long sharedDataMemoryAllocation;

    private final long sharedMiscMemoryConsumption;
    private final long sharedMiscMemoryAllocation;

    /**
     * Package-private. The record must open with a VmMemoryInfo node start and close with the
     * matching node end, and any failing read throws IOException to the caller.
     */
    VmMemoryInfoImpl(DiagBufReader reader) throws IOException {
        reader.readNodeStart("VmMemoryInfo");
        // Record order: five consumption values (total, heap, class, code, misc), then five
        // allocation values in the same order, then the pool size, five shared consumption values
        // and five shared allocation values, 21 longs in all. Reordering these lines assigns
        // values to the wrong fields.
        this.memoryConsumption = reader.readLong();
        this.javaHeapMemoryConsumption = reader.readLong();
        this.classMemoryConsumption = reader.readLong();
        this.codeMemoryConsumption = reader.readLong();
        this.miscMemoryConsumption = reader.readLong();

        this.memoryAllocation = reader.readLong();
        this.javaHeapMemoryAllocation = reader.readLong();
        this.classMemoryAllocation = reader.readLong();
        this.codeMemoryAllocation = reader.readLong();
        this.miscMemoryAllocation = reader.readLong();

        this.sharedPoolSize = reader.readLong();
        this.sharedMemoryConsumption = reader.readLong();
        this.sharedClassMemoryConsumption = reader.readLong();
        this.sharedCodeMemoryConsumption = reader.readLong();
        this.sharedDataMemoryConsumption = reader.readLong();
        this.sharedMiscMemoryConsumption = reader.readLong();

        this.sharedMemoryAllocation = reader.readLong();
        this.sharedClassMemoryAllocation = reader.readLong();
        this.sharedCodeMemoryAllocation = reader.readLong();
        this.sharedDataMemoryAllocation = reader.readLong();
        this.sharedMiscMemoryAllocation = reader.readLong();

        // unused values, skipped
        reader.readLong();
        reader.readLong();
        reader.readLong();
        reader.readLong();
        reader.readLong();
        reader.readLong();

        // the rest of the record: GC figures (5 longs), counters (5 ints), old generation figures (4 longs)
        for (int i = 0; i < 14; i++) {
            // Indices 0 to 4 read longs, 5 to 9 read ints and 10 to 13 read longs, following the
            // layout named above. For example, i = 5 takes the first int and i = 10 takes the
            // first old-generation long.
            if (i < 5 || i >= 10) {
                reader.readLong();
            } else {
                reader.readInt();
            }
        }
        // Comes after all 41 values: 21 kept, 6 skipped and 14 trailing.
        reader.readNodeEnd("VmMemoryInfo");
    }

    /**
     * Constructor.
     *
     * @param stream the input stream with the memory values
     *
     * @throws IOException IOException
     */
    public VmMemoryInfoImpl(DataInputStream stream) throws IOException {
        // Used by the cluster-based getters in VmInfo. It reads the same 21 kept longs in the same
        // order, but without node markers.
        this.memoryConsumption = stream.readLong();
        this.javaHeapMemoryConsumption = stream.readLong();
        this.classMemoryConsumption = stream.readLong();
        this.codeMemoryConsumption = stream.readLong();
        this.miscMemoryConsumption = stream.readLong();

        this.memoryAllocation = stream.readLong();
        this.javaHeapMemoryAllocation = stream.readLong();
        this.classMemoryAllocation = stream.readLong();
        this.codeMemoryAllocation = stream.readLong();
        this.miscMemoryAllocation = stream.readLong();

        this.sharedPoolSize = stream.readLong();
        this.sharedMemoryConsumption = stream.readLong();
        this.sharedClassMemoryConsumption = stream.readLong();
        this.sharedCodeMemoryConsumption = stream.readLong();
        this.sharedDataMemoryConsumption = stream.readLong();
        this.sharedMiscMemoryConsumption = stream.readLong();

        this.sharedMemoryAllocation = stream.readLong();
        this.sharedClassMemoryAllocation = stream.readLong();
        this.sharedCodeMemoryAllocation = stream.readLong();
        this.sharedDataMemoryAllocation = stream.readLong();
        this.sharedMiscMemoryAllocation = stream.readLong();

        // unused values, skipped
        stream.readLong();
        stream.readLong();
        stream.readLong();
        stream.readLong();
        stream.readLong();
        // After this sixth skipped long the stream has consumed 27 longs (216 bytes). The trailing
        // 5 longs, 5 ints and 4 longs (40 + 20 + 32 = 92 bytes) are then skipped in one call, for
        // a 308-byte record. skipBytes does not throw when fewer bytes remain, so a short trailer
        // passes, while a short body fails in readLong.
        stream.readLong();
        // the rest of the record: GC figures (5 longs), counters (5 ints), old generation figures (4 longs)
        stream.skipBytes(5 * 8 + 5 * 4 + 4 * 8);
    }

    /**
     * @return the memoryConsumption
     */
    @Override
    public long getMemoryConsumption() {
        return memoryConsumption;
    }

    /**
     * @return the memoryAllocation
     */
    @Override
    public long getMemoryAllocation() {
        return memoryAllocation;
    }

    /**
     * @return the javaHeapMemoryConsumption
     */
    @Override
    public long getJavaHeapMemoryConsumption() {
        return javaHeapMemoryConsumption;
    }

    /**
     * @return the javaHeapMemoryAllocation
     */
    @Override
    public long getJavaHeapMemoryAllocation() {
        return javaHeapMemoryAllocation;
    }

    /**
     * @return the classMemoryConsumption
     */
    @Override
    public long getClassesMemoryConsumption() {
        // Returns the third value of the consumption group, read after total and heap.
        return classMemoryConsumption;
    }

    /**
     * @return the classMemoryAllocation
     */
    @Override
    public long getClassesMemoryAllocation() {
        return classMemoryAllocation;
    }

    /**
     * @return the codeMemoryConsumption
     */
    @Override
    public long getCodeMemoryConsumption() {
        return codeMemoryConsumption;
    }

    /**
     * @return the codeMemoryAllocation
     */
    @Override
    public long getCodeMemoryAllocation() {
        return codeMemoryAllocation;
    }

    /**
     * @return the miscMemoryConsumption
     */
    @Override
    public long getMiscMemoryConsumption() {
        return miscMemoryConsumption;
    }

    /**
     * @return the miscMemoryAllocation
     */
    @Override
    public long getMiscMemoryAllocation() {
        return miscMemoryAllocation;
    }

    /**
     * @return the sharedPoolSize
     */
    @Override
    public long getSharedPoolSize() {
        // Set from the eleventh long of the record in both constructors.
        return sharedPoolSize;
    }

    /**
     * @return the sharedMemoryConsumption
     */
    @Override
    public long getSharedMemoryConsumption() {
        return sharedMemoryConsumption;
    }

    /**
     * @return the sharedMemoryAllocation
     */
    @Override
    public long getSharedMemoryAllocation() {
        return sharedMemoryAllocation;
    }

    /**
     * @return the sharedClassMemoryConsumption
     */
    @Override
    public long getSharedClassesMemoryConsumption() {
        return sharedClassMemoryConsumption;
    }

    /**
     * @return the sharedClassMemoryAllocation
     */
    @Override
    public long getSharedClassesMemoryAllocation() {
        return sharedClassMemoryAllocation;
    }

    /**
     * @return the sharedCodeMemoryConsumption
     */
    @Override
    public long getSharedCodeMemoryConsumption() {
        return sharedCodeMemoryConsumption;
    }

    /**
     * @return the sharedCodeMemoryAllocation
     */
    @Override
    public long getSharedCodeMemoryAllocation() {
        return sharedCodeMemoryAllocation;
    }

    /**
     * @return the sharedDataMemoryConsumption
     */
    @Override
    public long getSharedDataMemoryConsumption() {
        return sharedDataMemoryConsumption;
    }

    /**
     * @return the sharedDataMemoryAllocation
     */
    @Override
    public long getSharedDataMemoryAllocation() {
        return sharedDataMemoryAllocation;
    }

    /**
     * @return the sharedMiscMemoryConsumption
     */
    @Override
    public long getSharedMiscMemoryConsumption() {
        return sharedMiscMemoryConsumption;
    }

    /**
     * @return the sharedMiscMemoryAllocation
     */
    @Override
    public long getSharedMiscMemoryAllocation() {
        return sharedMiscMemoryAllocation;
    }

    /**
     * Not supported.
     * @return always 0
     */
    @Override
    public long getOldGenFilled50Counter() {
        // Both constructors skip the GC and old-generation figures in the record, so this getter
        // and the GC getters below never reflect them.
        return 0L;
    }

    /**
     * Not supported.
     * @return always 0
     */
    @Override
    public long getOldGenFilled75Counter() {
        return 0L;
    }

    /**
     * Not supported.
     * @return always 0
     */
    @Override
    public long getOldGenFilled90Counter() {
        return 0L;
    }

    /**
     * Not supported.
     * @return always 0
     */
    @Override
    public long getGcCpuTime() {
        return 0L;
    }

    /**
     * Not supported.
     * @return always 0
     */
    @Override
    public long getGcPageFaults() {
        return 0L;
    }

    /**
     * Not supported.
     * @return always 0
     */
    @Override
    public long getGcNr() {
        return 0L;
    }

    /**
     * Not supported.
     * @return always 0
     */
    @Override
    public long getFullGcNr() {
        return 0L;
    }
}
