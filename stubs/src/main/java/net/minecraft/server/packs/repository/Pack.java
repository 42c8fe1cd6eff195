// Stand-in for Minecraft's Pack: a resource pack with its title and position; created only when its pack.mcmeta reads.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }

    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final Position position;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, Position position) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.position = position;
    }

    @Nullable
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type, Position position, PackSource source) {
        // Reads pack.mcmeta straight from the folder and only checks for a 'pack' member, ignoring
        // type and source; Minecraft reads the metadata section through the pack resources and
        // keeps the source.
        PackResources r = resources.m_247679_(id);
        Path meta = r.root().resolve("pack.mcmeta");
        try {
            if (!Files.isRegularFile(meta) || !JsonParser.parseString(Files.readString(meta)).getAsJsonObject().has("pack")) return null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return new Pack(id, title, required, resources, position);
    }

    public String m_10446_() {
        return id;
    }

    public Position m_10451_() {
        return position;
    }

    public PackResources m_10445_() {
        return resources.m_247679_(id);
    }
}
