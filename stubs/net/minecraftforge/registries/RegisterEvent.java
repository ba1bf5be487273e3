// Stand-in for Forge's RegisterEvent (the host): posted on the mod bus when registries are filled.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
