// Brigadier stand-in.
package com.mojang.brigadier.context

/**
 * Keeps arguments as strings; Brigadier keeps parsed values.
 */
class CommandContext<S>(val source: S, val arguments: Map<String, String>)
