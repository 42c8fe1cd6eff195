// Stand-in for Forge's InterModComms: messages one mod sends another at enqueue time.
package net.minecraftforge.fml;

import java.util.*;
import java.util.function.*;

public class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final List<IMCMessage> QUEUE = new ArrayList<>();
    private static String sender = "minecraft";

    public static void setSender(String modId) {
        sender = modId;
    }

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        // Forge returns false without queuing when modId is not loaded; this stub always queues.
        QUEUE.add(new IMCMessage(sender, modId, method, thing));
        return true;
    }

    public static List<IMCMessage> getMessages(String modId) {
        List<IMCMessage> out = new ArrayList<>();
        for (IMCMessage m : QUEUE) if (m.modId().equals(modId)) out.add(m);
        return out;
    }
}
