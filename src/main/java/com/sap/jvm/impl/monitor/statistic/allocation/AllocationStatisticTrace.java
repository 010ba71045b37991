/*
 * Exposes a per-tag allocation trace by calling the native start, get, getWithoutGC and stop
 * methods and turning each flat long array they return into a map from tag number to
 * AllocationStatistic. A null array from the native side comes back as null, not as an empty map.
 * Tags for given objects are read into a new short array of matching length.
 */
package com.sap.jvm.impl.monitor.statistic.allocation;

import com.sap.jvm.impl.monitor.statistic.allocation.natives.AllocationStatisticTraceNatives;
import com.sap.jvm.monitor.statistic.allocation.AllocationStatistic;

import java.util.HashMap;
import java.util.Map;

public final class AllocationStatisticTrace extends com.sap.jvm.monitor.statistic.allocation.AllocationStatisticTrace {

    public static final class AllocationStatisticTraceDelegateImpl implements AllocationStatisticTraceDelegate {

        public boolean start() {
            return AllocationStatisticTraceNatives.start();
        }

        public Map<Short, AllocationStatistic> get() {
            final long[] values = AllocationStatisticTraceNatives.get();
            if (values == null) {
                return null;
            }
            return convert(values);
        }

        public Map<Short, AllocationStatistic> getWithoutGC() {
            final long[] values = AllocationStatisticTraceNatives.getWithoutGC();
            if (values == null) {
                return null;
            }
            return convert(values);
        }

        public short[] getTagsForObjects(Object[] objects) {
            if (objects == null) {
                return null;
            }
            // Sized to match objects so the native call can fill one tag per object; when it
            // reports failure, null is returned.
            final short[] tags = new short[objects.length];
            if (AllocationStatisticTraceNatives.getTagsForObjects(objects, tags)) {
                return tags;
            }
            else {
                return null;
            }
        }

        public Map<Short, AllocationStatistic> stop() {
            final long[] values = AllocationStatisticTraceNatives.stop();
            if (values == null) {
                return null;
            }
            return convert(values);
        }

        /**
         * Reads the array as consecutive groups of four longs, where group i/4 belongs to tag i/4,
         * and keeps only groups whose first value is positive, so tags with no count are absent.
         * For example, {0,0,0,0, 3,96,1,32} yields one entry, tag 1, built from 3, 96, 1 and 32.
         */
        private Map<Short, AllocationStatistic> convert(long[] values) {
            final HashMap<Short, AllocationStatistic> statistics = new HashMap<Short, AllocationStatistic>();
            for (int i = 0; i < values.length; i += 4) {
                if (values[i] > 0) {
                    AllocationStatistic statistic = new AllocationStatistic( values[i], values[i + 1], values[i + 2], values[i + 3]);
                    statistics.put((short) (i / 4), statistic);
                }
            }
            return statistics;
        }
    }
}
