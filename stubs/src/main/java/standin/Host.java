// The stand-in host's start (an integrated server, as single-player): loads the mods found through
// META-INF/mods.toml on the class path and runs Forge's lifecycle, then the server, its players and console.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    /** The mod buses by mod id, in load order. */
    public static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    /** Every class found in the mods' class-path roots (loaded, not initialised), for annotation-driven plug-ins such as JEI's. */
    public static final List<Class<?>> SCANNED = new ArrayList<>();
    private static MinecraftServer server;

    private Host() {}

    /** Usage: Host [player...]; runs in -Dstandin.runDir (default run/) and reads console commands from standard input, one per line. */
    public static void main(String[] args) throws IOException {
        MinecraftServer s = start(Paths.get(System.getProperty("standin.runDir", "run")), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            s.m_129892_().m_230957_(s.m_129893_(), line);
            tick(s);
        }
        stop(s);
    }

    /** Boots the mods and the server in runDir, lets the players join (the first one is the local client) and hands back the server. */
    public static synchronized MinecraftServer start(Path runDir, String... players) {
        if (server != null) throw new IllegalStateException("The stand-in host runs once per JVM");
        FMLPaths.setGameDir(runDir);
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Vanilla content is in its registries before any mod registers.
        for (Object o : new Object[] {Items.f_41852_, Blocks.f_50016_, MobEffects.f_19604_, SoundEvents.f_11911_, EntityType.f_20532_, CreativeModeTabs.f_256968_}) Objects.requireNonNull(o);

        Set<String> absent = new HashSet<>(Arrays.asList(System.getProperty("standin.absent", "create_wizardry").split(",")));
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        scan(absent, modClasses, subscribers);

        // Construct each mod with its own bus (the stand-in mods first), then register its subscribers.
        modClasses.sort(Comparator.comparing((Class<?> c) -> c.getName().startsWith("net.Talrabex")));
        for (Class<?> c : modClasses) {
            String id = c.getAnnotation(Mod.class).value();
            FMLJavaModLoadingContext ctx = new FMLJavaModLoadingContext();
            MOD_BUSES.put(id, ctx.getModEventBus());
            InterModComms.setSender(id);
            try {
                c.getConstructor(FMLJavaModLoadingContext.class).newInstance(ctx);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + id, e);
            }
        }
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            if (sub.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
                MinecraftForge.EVENT_BUS.register(c);
            } else {
                // An empty modid falls back to one fixed mod id here. FML instead uses the id of
                // the mod whose file holds the class. A subscriber naming a mod without a bus is
                // silently skipped.
                IEventBus bus = MOD_BUSES.get(sub.modid().isEmpty() ? "spellranks" : sub.modid());
                if (bus != null) bus.register(c);
            }
        }
        postToMods(new FMLConstructModEvent());
        register();
        postToMods(new RegisterCapabilitiesEvent());
        ModLoadingContext.get().loadConfigs();
        postToMods(new FMLCommonSetupEvent());
        postToMods(new FMLClientSetupEvent());
        for (String id : MOD_BUSES.keySet()) {
            InterModComms.setSender(id);
            MOD_BUSES.get(id).post(new InterModEnqueueEvent());
        }
        postToMods(new InterModProcessEvent());
        Minecraft mc = Minecraft.m_91087_();
        postToMods(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.m_7686_(p -> mc.resourcePacks.add(p.m_10451_() == Pack.Position.TOP ? mc.resourcePacks.size() : 0, p))));
        for (Pack p : mc.resourcePacks) Language.m_128107_().addPack(p.m_10445_().root());
        for (ResourceLocation id : BuiltInRegistries.f_279662_.m_6566_()) {
            BuiltInRegistries.f_279662_.m_7745_(id).buildContents(ResourceKey.m_135785_(Registries.f_279569_, id), new ArrayList<>(MOD_BUSES.values()));
        }

        RegistryAccess access = new RegistryAccess();
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
        DamageTypes.bootstrap(damageTypes);
        DataLoaders.loadDamageTypes(damageTypes);
        access.add(damageTypes);
        MinecraftServer s = new MinecraftServer(access);
        server = s;
        DataLoaders.loadLootModifiers(s.lootModifiers);
        DataLoaders.loadRecipes(s.recipes);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(s));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(s.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(s));
        boolean first = true;
        for (String name : players) {
            s.m_6846_().join(name, first);
            first = false;
        }
        return s;
    }

    /** One tick of the server, then of the client. */
    public static void tick(MinecraftServer s) {
        s.tick();
        Minecraft.m_91087_().tick();
    }

    public static void stop(MinecraftServer s) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(s));
        s.setStopped();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(s));
    }

    private static void postToMods(Event event) {
        for (IEventBus bus : MOD_BUSES.values()) bus.post(event);
    }

    /** Fires RegisterEvent per registry: attributes and sounds, the mods' own registries, then the game's in Forge's order. */
    private static void register() {
        List<String> order = List.of("attribute", "sound_event", "*", "mob_effect", "block", "forge:fluid_type", "fluid", "item",
                "entity_type", "block_entity_type", "worldgen/feature", "creative_mode_tab");
        List<MappedRegistry<?>> all = new ArrayList<>(MappedRegistry.ALL.values());
        all.removeIf(r -> r.m_123023_() == Registries.f_268580_);
        all.sort(Comparator.comparingInt(r -> {
            ResourceLocation id = r.m_123023_().m_135782_();
            int i = order.indexOf(id.m_135827_().equals("minecraft") ? id.m_135815_() : id.toString());
            if (i < 0) i = id.m_135827_().equals("minecraft") || id.m_135827_().equals("forge") ? order.size() : order.indexOf("*");
            return i;
        }));
        for (MappedRegistry<?> reg : all) postToMods(new RegisterEvent(reg));
    }

    /** Finds the loaded mods (mods.toml) and, in the same class-path roots, the @Mod and @EventBusSubscriber classes, without initialising them. */
    private static void scan(Set<String> absent, List<Class<?>> modClasses, List<Class<?>> subscribers) {
        ClassLoader loader = Host.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                String s = url.toString();
                Path root = s.startsWith("jar:")
                        ? FileSystems.newFileSystem(Paths.get(URI.create(s.substring(4, s.indexOf("!/"))))).getPath("/")
                        : Paths.get(URI.create(s)).getParent().getParent();
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    Config toml = new TomlParser().parse(r);
                    List<Config> mods = toml.get("mods");
                    for (Config m : mods) {
                        String id = m.get("modId");
                        if (!absent.contains(id)) ModList.get().add(id, m.getOrElse("version", "0"), root);
                    }
                }
                List<String> names;
                try (Stream<Path> files = Files.walk(root)) {
                    names = files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                            .filter(n -> n.endsWith(".class") && !n.endsWith("module-info.class"))
                            .map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.')).toList();
                }
                for (String name : names) {
                    Class<?> c = Class.forName(name, false, loader);
                    SCANNED.add(c);
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null && ModList.get().isLoaded(mod.value())) modClasses.add(c);
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub != null && (sub.modid().isEmpty() || ModList.get().isLoaded(sub.modid()))) subscribers.add(c);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Mod scan failed", e);
        }
    }
}
