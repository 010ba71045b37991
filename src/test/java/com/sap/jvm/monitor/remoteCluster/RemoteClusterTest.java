/*
 * Serves this JVM over an RMI registry that uses the Xor socket factories and binds both a
 * RemoteCluster and a RemoteInternalsProvider, then calls it as a client. A wrong token registered
 * for the port must make lookup fail. With a raw socket left open and silent, registering the
 * right token must let lookup finish within 30 s. The remote answers are then compared with this
 * process's own pid, Java version and virtualization info, and all three exported objects are
 * unexported in finally.
 */
package com.sap.jvm.monitor.remoteCluster;

import static org.junit.jupiter.api.Assertions.*;

import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.sap.jvm.impl.monitor.remoteCluster.RemoteClusterImpl;
import com.sap.jvm.impl.monitor.remoteCluster.secure.XorClientSocketFactory;
import com.sap.jvm.impl.monitor.remoteCluster.secure.XorServerSocketFactory;
import com.sap.jvm.internals.InternalsProviderFactory;
import com.sap.jvm.internals.RemoteInternalsProvider;
import com.sap.jvm.monitor.cluster.ProcessClusterInfo;
import com.sap.jvm.monitor.vm.Vm;

class RemoteClusterTest {

    @Test
    void aClientWithTheTokenReadsThisJvmOverRmiAndAWrongTokenIsRefusedAndASilentClientHoldsNoOneUp() throws Exception {
        // This is set before anything is exported, so the stubs handed to clients name localhost.
        System.setProperty("java.rmi.server.hostname", "localhost");
        int pid = (int) ProcessHandle.current().pid();
        int port;
        // The port is taken from a probe socket that is closed at once, so it is only free until
        // the registry binds it.
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        String token = SecureSocketFactoryProvider.getTokenFromHexString("0041004200430044");
        XorClientSocketFactory csf = new XorClientSocketFactory(port);
        XorServerSocketFactory ssf = new XorServerSocketFactory(token, true);
        Registry server = LocateRegistry.createRegistry(port, csf, ssf);
        RemoteClusterImpl cluster = new RemoteClusterImpl(csf, ssf);
        RemoteInternalsProvider internals = InternalsProviderFactory.getRemoteInternalsProvider(csf, ssf);
        server.bind(RemoteCluster.rmiName, cluster);
        server.bind(RemoteInternalsProvider.rmiName, internals);
        try {
            Registry client = LocateRegistry.getRegistry("localhost", port, new XorClientSocketFactory(port));
            // The client factory picks up the token registered for this host and port, so the
            // lookup after this line must be refused.
            SecureSocketFactoryProvider.registerToken("wrong", port, "localhost");
            assertThrows(java.rmi.RemoteException.class, () -> client.lookup(RemoteCluster.rmiName));

            // The socket connects and never sends anything, and it stays open during the lookup.
            // assertTimeoutPreemptively runs the lookup on another thread and fails it after 30 s.
            Socket silent = new Socket("localhost", port);
            SecureSocketFactoryProvider.registerToken(token, port, "localhost");
            RemoteCluster remote = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> (RemoteCluster) client.lookup(RemoteCluster.rmiName));
            silent.close();
            // The first cluster entry must describe this process.
            assertEquals(pid, ((ProcessClusterInfo) remote.getClusterInfo()[0]).getProcessId());
            RemoteVm remoteVm = remote.getVm(pid);
            assertEquals(pid, remoteVm.getStateInfo().getPid());
            Vm vm = remote.getVm(remoteVm);
            assertEquals(System.getProperty("java.version"), vm.getStartInfo().getVmVersion());
            // A pid of Integer.MAX_VALUE must give null.
            assertNull(remote.getVm(Integer.MAX_VALUE));

            RemoteInternalsProvider provider = (RemoteInternalsProvider) client.lookup(RemoteInternalsProvider.rmiName);
            assertEquals(InternalsProviderFactory.getInternalsProvider().getVmInternalsByProcessId(pid).getVirtualizationInfo(),
                provider.getVmInternalsByProcessId(pid).getVirtualizationInfo());
        } finally {
            // With force set to true, pending calls do not delay unexporting; the registry is
            // unexported too, so its port is released.
            UnicastRemoteObject.unexportObject(cluster, true);
            UnicastRemoteObject.unexportObject(internals, true);
            UnicastRemoteObject.unexportObject(server, true);
        }
    }
}
