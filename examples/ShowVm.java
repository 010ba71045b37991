/*
 * Prints whether the running VM offers monitoring, the option API, debugging on demand and a
 * shared session store, then shows the current VM and a sample of its options.
 */
import com.sap.jvm.Capabilities;
import com.sap.jvm.VMOption;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.monitor.vm.VmFactory;

/** What a user of the SAP JVM extensions might write: a look at the VM it runs in. */
public class ShowVm {
    public static void main(String[] args) {
        // Each label is padded to 21 characters, so every value starts in the same column.
        System.out.println("VM monitoring:       " + Capabilities.hasVmMonitoring());
        System.out.println("VM option API:       " + Capabilities.hasVMOptionAPI());
        System.out.println("debugging on demand: " + Capabilities.hasDebuggingOnDemand());
        System.out.println("shared sessions:     " + Capabilities.hasSharedSessionStore());
        Vm vm = VmFactory.getCurrentVm();
        // The VM's encoded form is followed by its index and whether it is still valid.
        System.out.println("current VM:          " + vm.encode() + " (index " + vm.getVmIndex() + ", valid " + vm.isValid() + ")");
        VMOption[] options = VMOption.getVMOptions();
        // Only the first option is sampled, showing its format and usage next to the total count.
        System.out.println("VM options:          " + options.length + ", e.g. " + options[0].getFormat() + " " + options[0].getUsage());
    }
}
