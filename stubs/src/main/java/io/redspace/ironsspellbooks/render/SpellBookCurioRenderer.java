// Stand-in for ISS's SpellBookCurioRenderer: draws a spell book worn as a curio (nothing is drawn here).
package io.redspace.ironsspellbooks.render;

import top.theillusivec4.curios.api.client.ICurioRenderer;

public class SpellBookCurioRenderer implements ICurioRenderer {
}
