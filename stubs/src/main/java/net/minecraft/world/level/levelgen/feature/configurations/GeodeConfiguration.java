// Stand-in for Minecraft's GeodeConfiguration, reduced to a plain geode's radius.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record GeodeConfiguration(int radius) implements FeatureConfiguration {
    public static final Codec<GeodeConfiguration> f_160812_ = RecordCodecBuilder.create(inst -> inst.group(
            Codec.intRange(3, 12).optionalFieldOf("radius", 5).forGetter(GeodeConfiguration::radius)
    ).apply(inst, GeodeConfiguration::new));
}
