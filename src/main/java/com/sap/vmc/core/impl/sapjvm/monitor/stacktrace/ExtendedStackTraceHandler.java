/*
 * The delegate answers every config call as if no extended stack trace configs exist. Clearing
 * does nothing, adding and removing report false, a lookup by class name returns null and the
 * listing is an empty array. getRawStackTrace returns null whatever depth, component, object
 * limits or class filter it is given. Two private helpers convert class names between dotted and
 * slash-separated form by swapping one separator character for the other.
 */
package com.sap.vmc.core.impl.sapjvm.monitor.stacktrace;

import com.sap.vmc.core.impl.common.monitor.stacktrace.ExtendedStackTraceHandlerBase;
import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceConfig;

/**
 * Internal Implementation of ExtendedStackTraceHandler delegate.
 * 
 * @deprecated For internal use only
 */
@Deprecated
public final class ExtendedStackTraceHandler extends ExtendedStackTraceHandlerBase {
    
    @Deprecated
    public static final class ExtendedStackTraceHandlerDelegateImpl extends ExtendedStackTraceHandlerBaseDelegateImpl {

        public ExtendedStackTraceHandlerDelegateImpl() {
            super();
        }

        public void clearExtendedStackTraceConfigs() {
            return;
        }

		public boolean addExtendedStackTraceConfig(ExtendedStackTraceConfig newConfig) {
			return false;
		}

		public boolean removeExtendedStackTraceConfig(String className) {
			return false;
		}

		public ExtendedStackTraceConfig getExtendedStackTraceConfig(String className) {
			return null;
		}

		public ExtendedStackTraceConfig[] getExtendedStackTraceConfigs() {
			// A new zero-length array is built on each call, so callers can loop over the result
			// without a null check.
			ExtendedStackTraceConfig[] result = new ExtendedStackTraceConfig[0];
			return result;
		}

		/*
         * (non-Javadoc)
         * 
         * @see com.sap.vmc.core.impl.common.monitor.stacktrace.ExtendedStackTraceHandlerBase.ExtendedStackTraceHandlerBaseDelegateImpl#getRawStackTrace(java.lang.Throwable, int, int, int, java.lang.String)
         */
        protected byte[] getRawStackTrace(Throwable throwable, int maxDepth, int maxStoredComponents, int maxObjects,
            String classFilter) {
            return null;
        }

        private static String getInternalClassName(String displayName) {
            // Swaps every dot for a slash, so "java.lang.String" becomes "java/lang/String"; a
            // null name throws NullPointerException.
            return displayName.replace('.', '/');
        }

        /**
         * returns the external class name
         * @param nativeName
         * @return
         */
        private static String getExternalClassName(String nativeName) {
            // The inverse of getInternalClassName: "java/lang/String" becomes "java.lang.String".
            return nativeName.replace('/', '.');
        }
    }
}
