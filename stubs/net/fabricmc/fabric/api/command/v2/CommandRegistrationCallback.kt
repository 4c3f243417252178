// Fabric API stand-in.
package net.fabricmc.fabric.api.command.v2

import com.mojang.brigadier.CommandDispatcher
import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_2168

object CommandRegistrationCallback
{
	val EVENT = Event<(CommandDispatcher<class_2168>, Any?, Any?) -> Unit>()
}
