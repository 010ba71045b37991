/*
 * Exercises the process-wide SharedSessionStore, in which domains hold sessions and sessions hold
 * named chunks. A chunk serializes its content on set and deserializes a new object on get,
 * letting callbacks see each class written and resolved. Every test uses its own domain name and
 * destroys that domain at the end, since all tests share one store. The cases cover a full round
 * trip, concurrent creation and access, null on duplicate names, running out of memory, and
 * SharedDataAccessException after destroy.
 */
package com.sap.jvm.session;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class SharedSessionStoreTest {

    private static final SharedSessionStore STORE = SharedSessionStore.getInstance();

    /**
     * Maps domains, sessions and chunks to their names; any other element type fails with a
     * ClassCastException.
     */
    private static Set<String> names(Iterable<?> items) throws Exception {
        Set<String> names = new HashSet<>();
        for (Object o : items) {
            names.add(o instanceof SharedSessionDomain ? ((SharedSessionDomain) o).getName()
                : o instanceof SharedSession ? ((SharedSession) o).getName() : ((SharedSessionChunk) o).getName());
        }
        return names;
    }

    @Test
    void storeRoundTrip() throws Exception {
        SharedSessionDomain domain = STORE.createSharedSessionDomain("shop");
        SharedSession session = domain.createSharedSession("s1");
        session.setTimeoutPeriod(30_000);
        session.setCreationTime(1234);
        SharedSessionChunk cart = session.createSharedSessionChunk("cart");
        List<String> content = new ArrayList<>(List.of("apple", "pear"));
        List<String> annotated = new ArrayList<>();
        // The serialization callback records every class it is asked to annotate; returning null
        // stores no annotation for that class.
        cart.setContent(content, new SerializationCallback() {
            @Override
            public Object annotateClass(SharedSessionChunk chunk, Class cl) {
                annotated.add(cl.getName());
                return null;
            }
        });
        List<String> resolved = new ArrayList<>();
        Object back = cart.getContent(new DeserializationCallback() {
            @Override
            public Class resolveClass(SharedSessionChunk chunk, ObjectStreamClass desc, Object annotation) throws java.io.IOException, ClassNotFoundException {
                resolved.add(desc.getName());
                // After recording the name, resolution goes to the default behaviour, which the
                // null annotations above leave to handle.
                return super.resolveClass(chunk, desc, annotation);
            }
        });
        assertEquals(content, back);
        // The content read back is a deserialized copy, equal to but not the same object as the
        // list that was stored.
        assertNotSame(content, back);
        assertEquals(List.of(ArrayList.class.getName()), annotated);
        // Deserialization must resolve exactly the classes that serialization annotated, in the
        // same order.
        assertEquals(annotated, resolved);
        assertTrue(cart.getSize() > 0);
        // With a single chunk, the session's total size equals that chunk's size.
        assertEquals(cart.getSize(), session.getTotalSize());
        // The lookup goes through the store by name to show that the timeout set on the session
        // object is kept in the store.
        assertEquals(30_000, STORE.getSharedSessionDomain("shop").getSharedSession("s1").getTimeoutPeriod());
        assertEquals(1234, session.getCreationTime());
        assertEquals(Set.of("cart"), names(session.chunks()));
        assertTrue(names(STORE.sessionDomains()).contains("shop"));
        assertEquals(Set.of("s1"), names(domain.sessions()));
        cart.destroy();
        assertNull(session.getSharedSessionChunk("cart"));
        domain.destroy();
        assertNull(STORE.getSharedSessionDomain("shop"));
    }

    @Test
    void manyThreadsStoreAndLoadAtOnce() throws Exception {
        SharedSession session = STORE.createSharedSessionDomain("parallel").createSharedSession("s");
        // Eight threads run 32 tasks; each task creates a distinct chunk name and round-trips its
        // own string with null callbacks, so the results show whether chunk creation and content
        // access stay separate per chunk.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Object>> results = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            int n = i;
            results.add(pool.submit(() -> {
                SharedSessionChunk c = session.createSharedSessionChunk("c" + n);
                c.setContent("value " + n, null);
                return c.getContent(null);
            }));
        }
        for (int i = 0; i < 32; i++) {
            assertEquals("value " + i, results.get(i).get());
        }
        pool.shutdown();
        // All 32 chunks must exist in the one session afterwards, so no concurrent creation was
        // lost.
        assertEquals(32, session.chunks().size());
        session.getDomain().destroy();
    }

    @Test
    void theStoreEnforcesItsRules() throws Exception {
        SharedSessionDomain domain = STORE.createSharedSessionDomain("rules");
        // A duplicate name at any level yields null instead of an exception.
        assertNull(STORE.createSharedSessionDomain("rules"));
        SharedSession session = domain.createSharedSession("s");
        assertNull(domain.createSharedSession("s"));
        SharedSessionChunk chunk = session.createSharedSessionChunk("c");
        assertNull(session.createSharedSessionChunk("c"));
        chunk.setContent("x", null);
        // 80 << 20 is 83,886,080 bytes (80 MiB), more than the store accepts here, so the set
        // fails with OutOfSharedMemoryException.
        assertThrows(OutOfSharedMemoryException.class, () -> chunk.setContent(new byte[80 << 20], null));
        chunk.destroy(); // gives its buffers back to the pool
        SharedSessionChunk other = session.createSharedSessionChunk("after");
        // A new chunk still fits after the failed set and the destroy, so the failure left the
        // pool usable.
        other.setContent("still room", null);
        assertEquals("still room", other.getContent(null));
        session.destroy();
        // Once the session is destroyed, its chunks and its own methods throw
        // SharedDataAccessException instead of returning stale data.
        assertThrows(SharedDataAccessException.class, () -> other.getContent(null));
        assertThrows(SharedDataAccessException.class, session::getTotalSize);
        domain.destroy();
        assertThrows(SharedDataAccessException.class, domain::sessions);
    }
}
