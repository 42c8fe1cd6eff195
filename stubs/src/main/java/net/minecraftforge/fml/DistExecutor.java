// Stand-in for Forge's DistExecutor: runs code only on the named side (the stand-in host is an integrated client).
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import net.minecraftforge.api.distmarker.Dist;
import java.util.*;
import java.util.function.*;

public class DistExecutor {
    public static Dist current = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == current) toRun.get().run();
    }

    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toRun) {
        if (dist != current) return null;
        try {
            return toRun.get().call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
