// Stand-in for JEI's main mod class: at client setup, instantiates the @JeiPlugin classes and keeps the info pages they register.
package mezz.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import standin.Host;
import java.util.*;
import java.util.function.*;

@Mod("jei")
public class Jei {
    public record InfoPage(ItemStack stack, List<Component> lines) {
    }

    public static final List<InfoPage> INFO_PAGES = new ArrayList<>();

    public Jei(FMLJavaModLoadingContext ctx) {
        ctx.getModEventBus().addListener((FMLClientSetupEvent e) -> loadPlugins());
    }

    /**
     * Plug-ins here get only registerRecipes, which keeps item info pages; JEI itself also calls
     * their other hooks, such as registerCategories.
     */
    private static void loadPlugins() {
        IRecipeRegistration registration = (stack, lines) -> INFO_PAGES.add(new InfoPage(stack, List.of(lines)));
        for (Class<?> c : Host.SCANNED) {
            if (!c.isAnnotationPresent(JeiPlugin.class)) continue;
            try {
                ((IModPlugin) c.getConstructor().newInstance()).registerRecipes(registration);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to load JEI plugin " + c.getName(), e);
            }
        }
    }
}
