/*
 * Changes the user list inside Config.configEntry and rewrites the settings file after each
 * change: link replaces any entry with the same Discord username, and updateDiscordName sets an
 * existing entry's displayName and ignores members with no entry.
 */
package de.drataza

import de.drataza.config.Config

import dev.kord.core.entity.Member

// the linked Discord and Minecraft names, stored with the settings
object UserRegistry
{
	fun link(user: UserName)
	{
		Config.configEntry.users.removeIf { it.username == user.username }
		Config.configEntry.users += user
		Config.store()
	}

	fun updateDiscordName(member: Member)
	{
		val users = Config.configEntry.users
		val index = users.indexOfFirst { it.username == member.username }
		if (index < 0) return
		users[index] = users[index].copy(displayName = member.effectiveName)
		Config.store()
	}
}
