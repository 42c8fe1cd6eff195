/*
 * Describes one loot rule and its codec, which fills defaults, checks ranges and then runs
 * validate before a rule is accepted; rollCount picks the stack size.
 */
package net.Talrabex.spellranks.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public record PathLootRule(
        ResourceLocation entity,
        ResourceLocation item,
        List<PathType> paths,
        int rank,
        int min,
        int max,
        Optional<ResourceLocation> spell,
        int spellLevel
) {
    /**
     * Decodes a path name through PathType.fromString, failing on an unknown name, and encodes it
     * as the lower-case enum name.
     */
    public static final Codec<PathType> PATH_CODEC = Codec.STRING.comapFlatMap(
            s -> {
                PathType p = PathType.fromString(s);
                return p == null ? DataResult.error(() -> "Unknown PathType: " + s) : DataResult.success(p);
            },
            p -> p.name().toLowerCase(Locale.ROOT)
    );

    /**
     * Missing rank defaults to 4, and min, max and spell_level to 1; spell is optional and its
     * presence marks the rule as a scroll rule.
     */
    public static final Codec<PathLootRule> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.f_135803_.fieldOf("entity").forGetter(PathLootRule::entity),
            ResourceLocation.f_135803_.fieldOf("item").forGetter(PathLootRule::item),
            PATH_CODEC.listOf().fieldOf("paths").forGetter(PathLootRule::paths),
            Codec.intRange(0, 4).optionalFieldOf("rank", 4).forGetter(PathLootRule::rank),
            Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("min", 1).forGetter(PathLootRule::min),
            Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("max", 1).forGetter(PathLootRule::max),

            // scroll support (optional)
            ResourceLocation.f_135803_.optionalFieldOf("spell").forGetter(PathLootRule::spell),
            Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("spell_level", 1).forGetter(PathLootRule::spellLevel)
    ).apply(inst, PathLootRule::new)).comapFlatMap(PathLootRule::validate, r -> r);

    /**
     * Adds checks the field codecs cannot express, chiefly an empty paths list and max below min,
     * e.g. min 3 with max 2 is rejected.
     */
    private static DataResult<PathLootRule> validate(PathLootRule r) {
        if (r.paths == null || r.paths.isEmpty()) return DataResult.error(() -> "paths must be a non-empty list");
        if (r.max < r.min) return DataResult.error(() -> "max must be >= min (got min=" + r.min + ", max=" + r.max + ")");
        if (r.rank < 0 || r.rank > 4) return DataResult.error(() -> "rank must be in [0..4] (got " + r.rank + ")");

        if (r.spell().isPresent() && r.spellLevel < 1) {
            return DataResult.error(() -> "spell_level must be >= 1 when spell is provided");
        }
        return DataResult.success(r);
    }

    public boolean isScrollRule() {
        return spell.isPresent();
    }

    /**
     * Picks a count from min to max inclusive: min 2, max 5 gives bound 4, so the result is 2 plus
     * a draw below 4, that is 2 to 5.
     */
    public int rollCount(RandomSource random) {
        if (min == max) return min;
        int bound = (max - min) + 1;
        return min + random.m_188503_(bound);
    }
}
