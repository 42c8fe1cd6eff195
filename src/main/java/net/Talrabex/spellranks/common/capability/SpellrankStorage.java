/*
 * Converts ranks to and from NBT as a "ranks" list of compounds. Each compound holds a "path", the
 * PathType constant's name, and a "rank" int. read always finishes with replaceAll, so old ranks
 * are cleared even when the tag is null or has no list.
 */
package net.Talrabex.spellranks.common.capability;

import java.util.HashMap;
import java.util.Map;

import net.Talrabex.spellranks.common.model.PathType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class SpellrankStorage {

    private SpellrankStorage() {}

    public static CompoundTag write(ISpellrankCapability cap) {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();

        for (Map.Entry<PathType, Integer> e : cap.getAllRanks().entrySet()) {
            CompoundTag entry = new CompoundTag();
            // Paths are stored by enum constant name, so a saved name with no matching constant is
            // dropped on read.
            entry.m_128359_("path", e.getKey().name());
            entry.m_128405_("rank", e.getValue());
            list.add(entry);
        }

        root.m_128365_("ranks", list);
        return root;
    }

    public static void read(ISpellrankCapability cap, CompoundTag tag) {
        Map<PathType, Integer> map = new HashMap<>();

        if (tag == null) {
            cap.replaceAll(map);
            return;
        }

        if (tag.m_128441_("ranks")) {
            // Type 10 selects compound entries only.
            ListTag list = tag.m_128437_("ranks", 10); // CompoundTag
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                String pathStr = e.m_128461_("path");
                int rank = e.m_128451_("rank");

                try {
                    // valueOf throws for a name with no matching constant, which skips that entry:
                    // {path:"X", rank:3} with no constant X is dropped. When a path appears twice,
                    // the later entry wins through map.put.
                    PathType p = PathType.valueOf(pathStr);
                    if (p != null) map.put(p, rank);
                } catch (Exception ignored) {
                    // ignore unknown path names
                }
            }
        }

        cap.replaceAll(map);
    }
}
