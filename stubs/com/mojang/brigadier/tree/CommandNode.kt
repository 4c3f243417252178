// Brigadier stand-in.
package com.mojang.brigadier.tree

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType

open class CommandNode<S>(val name: String, val type: ArgumentType<*>?)
{
	var command: Command<S>? = null
	val children = mutableListOf<CommandNode<S>>()
}
