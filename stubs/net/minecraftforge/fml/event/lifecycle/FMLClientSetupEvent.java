// Stand-in for Forge's FMLClientSetupEvent (the host): posted on the mod bus on a client.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
