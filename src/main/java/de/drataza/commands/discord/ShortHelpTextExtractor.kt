package de.drataza.commands.discord

import com.mojang.brigadier.tree.CommandNode

// Keeps only the first word of a help text.
internal object ShortHelpTextExtractor : (Pair<CommandNode<MessageCommandSource>, String>) -> CharSequence
{
    // replaceAfter keeps the first space and drops the rest, so trim removes it; text without a
    // space is returned whole, for example "give item" becomes "give".
    override fun invoke(it: Pair<CommandNode<MessageCommandSource>, String>): CharSequence =
        it.second.replaceAfter(' ', "").trim()
}
