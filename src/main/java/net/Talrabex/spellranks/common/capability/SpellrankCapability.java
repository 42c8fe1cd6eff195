/*
 * Keeps ranks in a HashMap. Writes with a null path are ignored, and hasPath reports null as
 * absent.
 */
package net.Talrabex.spellranks.common.capability;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.Talrabex.spellranks.common.model.PathType;

public class SpellrankCapability implements ISpellrankCapability {

    private final Map<PathType, Integer> ranks = new HashMap<>();

    @Override
    public void setRank(PathType path, int rank) {
        if (path == null) return;
        ranks.put(path, rank);
    }

    @Override
    public void clearRank(PathType path) {
        if (path == null) return;
        ranks.remove(path);
    }

    @Override
    public Integer getRank(PathType path) {
        // Gives null for a path with no rank.
        return ranks.get(path);
    }

    @Override
    public Map<PathType, Integer> getAllRanks() {
        // Returns a read-only copy, so callers cannot modify the map and later changes here do not
        // show up in it.
        return Collections.unmodifiableMap(new HashMap<>(ranks));
    }

    @Override
    public boolean hasPath(PathType path) {
        return path != null && ranks.containsKey(path);
    }

    @Override
    public void replaceAll(Map<PathType, Integer> newRanks) {
        // Clearing first drops paths that are absent from newRanks; a null argument simply empties
        // the map.
        ranks.clear();
        if (newRanks != null) ranks.putAll(newRanks);
    }

    @Override
    public void clearAll() {
        ranks.clear();
    }
}
