/*
 * Rewrites each emitted user's mention in the shared message text to "@username". It updates the
 * shared reference so replacements accumulate.
 */
package de.drataza.commands.discord

import dev.kord.core.entity.User

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class UserMentionReplacer(private val messageContent: Ref.ObjectRef<String>) : FlowCollector<User>
{
    override suspend fun emit(value: User)
    {
        messageContent.element = messageContent.element.replace(value.mention, "@${value.username}")
    }
}
