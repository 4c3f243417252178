// Fabric API stand-in.
package net.fabricmc.fabric.api.message.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_2556
import net.minecraft.class_3222
import net.minecraft.class_7471

object ServerMessageEvents
{
	val CHAT_MESSAGE = Event<(class_7471, class_3222, class_2556.class_7602) -> Unit>()
}
