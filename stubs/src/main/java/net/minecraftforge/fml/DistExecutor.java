// Stand-in for Forge's DistExecutor: runs code only on the named side (the stand-in host is an integrated client).
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;
import java.util.*;
import java.util.function.*;

public class DistExecutor {
    public static Dist current = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == current) toRun.get().run();
    }
}
