/*
 * Contract for per-player ranks keyed by PathType. getRank returns an Integer so that an absent
 * path can come back as null, and replaceAll with getAllRanks copies a whole set between holders.
 */
package net.Talrabex.spellranks.common.capability;

import java.util.Map;

import net.Talrabex.spellranks.common.model.PathType;

public interface ISpellrankCapability {
    void setRank(PathType path, int rank);
    void clearRank(PathType path);

    Integer getRank(PathType path);
    Map<PathType, Integer> getAllRanks();

    boolean hasPath(PathType path);

    void replaceAll(Map<PathType, Integer> newRanks);
    void clearAll();
}
