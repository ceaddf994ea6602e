package unnamed;

import static org.junit.Assert.*;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void messageInfoFactoryAndProtoMessageDispatch() throws Exception {
        MessageInfoFactory f = MessageInfoFactory.INSTANCE;
        GeneratedMessage d = GeneratedMessage.getDefaultInstance(ProtoMessage.class);
        assertTrue(f.isSupported(ProtoMessage.class));
        RawMessageSchema info = (RawMessageSchema) f.getMessageInfo(ProtoMessage.class);
        assertSame(d, info.defaultInstance);
        assertEquals("\u0001\0", info.info);
        assertEquals((byte) 1, d.getDynamicMethod(MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED));
        assertNull(d.getDynamicMethod(MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED));
        Object fresh = d.getDynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE);
        assertTrue(fresh instanceof ProtoMessage && fresh != d);
        assertSame(d, ((InstanceParser) d.getDynamicMethod(MethodToInvoke.NEW_BUILDER)).defaultInstance);
        assertSame(d, d.getDynamicMethod(MethodToInvoke.GET_DEFAULT_INSTANCE));
        assertFalse(f.isSupported(String.class));
        assertThrows(IllegalArgumentException.class, () -> f.getMessageInfo(String.class));
        Class<?> unregistered = new GeneratedMessage() {
            public Object dispatch(int op, GeneratedMessage other) { return null; }
        }.getClass();
        assertThrows(RuntimeException.class, () -> f.getMessageInfo(unregistered));
        MessageInfoFactory other = new MessageInfoFactory(1);
        assertFalse(other.isSupported(ProtoMessage.class));
        assertThrows(IllegalStateException.class, () -> other.getMessageInfo(ProtoMessage.class));
    }

    @Test
    public void serializersRegisterFieldsOnceAsTheyLoadAndThrowOnHandle() {
        int n = Registry.registered.size();
        Serializer[] all = {DescriptorRegistry.INSTANCE, ThrowingHandler.INSTANCE,
                ThrowingSerializer.INSTANCE, DescriptorRegistry.INSTANCE};
        assertEquals(n + 9, Registry.registered.size());
        for (int i = 0; i < 9; i++) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) Registry.registered.get(n + i);
            assertSame(Message.class, e.getKey());
            assertEquals(i % 3 + 1, ((Tag) e.getValue()).number);
        }
        for (Serializer s : all) {
            assertEquals("bad", assertThrows(IllegalStateException.class, () -> s.handle("bad", 0)).getMessage());
        }
    }

    @Test
    public void valueFormatterVariants() {
        ItemVariant v = new ItemVariant();
        assertSame(v, new ValueFormatter(0).apply(v));
        assertNull(new ValueFormatter(0).apply(new ItemBase()));
        assertSame(UnitValue.INSTANCE, new ValueFormatter(1).apply(null));
        assertThrows(ClassCastException.class, () -> new ValueFormatter(1).apply("x"));
        RandomSource.shared.setSeed(5);
        assertEquals(new Random(5).nextInt() + 65536, new ValueFormatter(2).apply(""));
        assertThrows(NullPointerException.class, () -> new ValueFormatter(2).apply(null));
        String[] out = {"in 4 min", "بعد 4 س", "dan 4 min", "dan 4h", "in 4h", "dans 4 min", "dans 4h", "بعد 4 د"};
        for (int i = 3; i <= 10; i++) {
            assertEquals(out[i - 3], new ValueFormatter(i).apply(4));
        }
    }

    @Test
    public void workItemCompletesOnlyThroughARunningJob() {
        List<JobWorkItem> done = new ArrayList<>();
        Intent intent = new Intent("go");
        WorkJobEngine engine = new WorkJobEngine();
        WorkItemWrapper w = new WorkItemWrapper(engine, new JobWorkItem(intent));
        assertSame(intent, w.getIntent());
        w.complete();
        engine.params = new JobParameters(null, null, 0, null, null, null, 0, false, false, false, null, null, null) {
            @Override
            public void completeWork(JobWorkItem item) {
                done.add(item);
            }
        };
        w.complete();
        assertEquals(List.of(w.workItem), done);
    }

    @Test
    public void failuresOptionsAndRejectedCameraWork() {
        Exception cause = new Exception();
        assertSame(cause, FailureUtils.extractThrowable(new ResultFailure(cause)));
        assertNull(FailureUtils.extractThrowable(cause));
        assertNotNull(ActivityOptionsHelper.basicOptions().toBundle());
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                new SynchronousQueue<>(), new CameraExecutorRejectionHandler());
        pool.shutdown();
        boolean[] ran = {false};
        pool.execute(() -> ran[0] = true);
        assertFalse(ran[0]);
        assertEquals("A rejected execution occurred in CameraExecutor!",
                ShadowLog.getLogsForTag("CameraExecutor").get(0).msg);
    }
}
