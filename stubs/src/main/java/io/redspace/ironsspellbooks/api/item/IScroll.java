// Stand-in for ISS's IScroll: marks items that are spell scrolls.
package io.redspace.ironsspellbooks.api.item;

public interface IScroll {
}
