// Stand-in for NeoForge's payload context; the mod reads nothing from it.
package net.neoforged.neoforge.network.handling;

/**
 * Declares no methods, unlike NeoForge's context interface.
 */
public interface IPayloadContext {
}
