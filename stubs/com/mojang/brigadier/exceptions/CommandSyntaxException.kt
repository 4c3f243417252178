// Stand-in for Brigadier: what the mod calls.
package com.mojang.brigadier.exceptions

class CommandSyntaxException(message: String) : Exception(message)
