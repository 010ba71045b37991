package com.sap.vmc.core.impl.sapjvm.monitor.statistic.allocation;

import com.sap.jvm.impl.monitor.statistic.allocation.natives.AllocationStatisticTraceNatives;
import com.sap.vmc.core.monitor.statistic.allocation.AllocationStatistic;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal Implementation of AllocationStatisticTrace delegate.
 * 
 * @deprecated For internal use only
 */
@SuppressWarnings("javadoc")
@Deprecated
public final class AllocationStatisticTrace extends com.sap.vmc.core.monitor.statistic.allocation.AllocationStatisticTrace {

    @Deprecated
    public static final class AllocationStatisticTraceDelegateImpl implements AllocationStatisticTraceDelegate {
        public AllocationStatisticTraceDelegateImpl() {
        }

        public boolean start() {
            return AllocationStatisticTraceNatives.start();
        }

        public Map<Short, AllocationStatistic> get() {
            long[] rawStatistics = AllocationStatisticTraceNatives.get();
            if (rawStatistics == null) {
                return null;
            }
            return convert(rawStatistics);
        }

        public Map<Short, AllocationStatistic> stop() {
            long[] rawStatistics = AllocationStatisticTraceNatives.stop();
            if (rawStatistics == null) {
                return null;
            }
            return convert(rawStatistics);
        }

        private Map<Short, AllocationStatistic> convert(long[] rawStatistics) {
            HashMap<Short, AllocationStatistic> statistics = new HashMap<Short, AllocationStatistic>();
            for (int i = 0; i < rawStatistics.length; i+=4) {
                /*
                 * Array format: four longs per allocation identifier, the identifier being the group index (i / 4):
                 *     [0] allocation counter: the number of allocations
                 *         of objects with the given allocation identifier
                 *         from the beginning of the trace session.
                 *     [1] deallocation counter: the number of deallocations
                 *         of objects with the given allocation identifier
                 *         from the beginning of the trace session.
                 *     [2] allocation size counter: the overall number of allocated heap elements.
                 *     [3] deallocation size counter: the overall number of deallocated heap elements.
                 */ 
                if (rawStatistics[i] > 0) { // skip entries without allocations
                    AllocationStatistic statistic = new AllocationStatistic(rawStatistics[i], rawStatistics[i + 1], rawStatistics[i + 2], rawStatistics[i + 3]);
                    statistics.put((short) (i / 4), statistic);                
                }
            }
            return statistics;
        }
    }
}
