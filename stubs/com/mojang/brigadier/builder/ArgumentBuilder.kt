// Brigadier stand-in.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.tree.CommandNode

/**
 * Builders double as tree nodes here; Brigadier builds separate nodes from them.
 */
open class LiteralArgumentBuilder<S>(name: String, type: ArgumentType<*>? = null) : CommandNode<S>(name, type)
{
	fun then(argument: CommandNode<S>) = apply { children += argument }
	fun executes(command: Command<S>) = apply { this.command = command }
	companion object { fun <S> literal(name: String) = LiteralArgumentBuilder<S>(name) }
}

class RequiredArgumentBuilder<S, T>(name: String, type: ArgumentType<T>) : LiteralArgumentBuilder<S>(name, type)
{
	companion object { fun <S, T> argument(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder<S, T>(name, type) }
}
