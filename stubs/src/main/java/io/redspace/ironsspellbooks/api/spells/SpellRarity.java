// Stand-in for ISS's SpellRarity: the five rarities a spell level falls in, lowest first.
package io.redspace.ironsspellbooks.api.spells;

public enum SpellRarity { COMMON, UNCOMMON, RARE, EPIC, LEGENDARY }
