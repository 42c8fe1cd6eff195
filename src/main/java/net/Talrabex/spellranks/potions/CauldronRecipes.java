/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package net.Talrabex.spellranks.potions;

public class CauldronRecipes {}
