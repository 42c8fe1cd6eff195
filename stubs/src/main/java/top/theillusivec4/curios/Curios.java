// Stand-in for Curios' main class: reads the slot types other mods register over IMC and keeps worn curios' modifiers current.
package top.theillusivec4.curios;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import top.theillusivec4.curios.api.SlotTypeMessage;
import top.theillusivec4.curios.common.CuriosInventory;

@Mod("curios")
public class Curios {
    public static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>();

    public Curios(FMLJavaModLoadingContext ctx) {
        ctx.getModEventBus().addListener(this::onProcessIMC);
        MinecraftForge.EVENT_BUS.addListener(this::onLivingTick);
    }

    private void onProcessIMC(InterModProcessEvent event) {
        processIMC();
    }

    private void onLivingTick(LivingEvent.LivingTickEvent event) {
        CuriosInventory.tick(event.getEntity());
    }

    /** Reads the "register_type" messages sent to curios; a type keeps the largest size asked for. */
    public static void processIMC() {
        for (InterModComms.IMCMessage msg : InterModComms.getMessages("curios")) {
            if (msg.method().equals("register_type") && msg.messageSupplier().get() instanceof SlotTypeMessage type) {
                SLOT_TYPES.merge(type.identifier(), type.size(), Math::max);
            }
        }
    }
}
