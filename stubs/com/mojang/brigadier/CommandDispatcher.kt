// Brigadier stand-in.
package com.mojang.brigadier

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.tree.CommandNode

fun interface Command<S> { fun run(context: CommandContext<S>): Int }

class CommandDispatcher<S>
{
	val root = CommandNode<S>("", null)

	fun register(command: LiteralArgumentBuilder<S>) = root.children.add(command)

	fun execute(input: String, source: S): Int
	{
		val arguments = HashMap<String, String>()
		var node = root
		var rest = input
		while (rest.isNotEmpty())
		{
			val word = rest.substringBefore(' ')
			// Picks the first child in add order, argument or matching literal; Brigadier tries
			// literals first.
			node = node.children.find { it.type != null || it.name == word } ?: error("Unknown argument: $word")
			val greedy = node.type?.greedy == true
			if (node.type != null) arguments[node.name] = if (greedy) rest else word
			rest = if (greedy) "" else rest.substringAfter(' ', "")
		}
		return (node.command ?: error("Incomplete command: $input")).run(CommandContext(source, arguments))
	}
}
