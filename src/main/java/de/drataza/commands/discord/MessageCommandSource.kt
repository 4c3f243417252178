package de.drataza.commands.discord

import dev.kord.core.entity.Message

// the channel message that a command came from
class MessageCommandSource(val message: Message)
