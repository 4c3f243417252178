// Brigadier stand-in.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.context.CommandContext

class ArgumentType<T>(val greedy: Boolean)

object StringArgumentType
{
	fun word() = ArgumentType<String>(false)
	fun greedyString() = ArgumentType<String>(true)
	// Missing names throw NoSuchElementException, not Brigadier's IllegalArgumentException.
	fun getString(context: CommandContext<*>, name: String) = context.arguments.getValue(name)
}
