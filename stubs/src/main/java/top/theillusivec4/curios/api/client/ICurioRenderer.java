// Stand-in for Curios' ICurioRenderer: what draws a worn curio (nothing is drawn here).
package top.theillusivec4.curios.api.client;

/**
 * Curios declares a render method here; this stub declares none.
 */
public interface ICurioRenderer {
}
