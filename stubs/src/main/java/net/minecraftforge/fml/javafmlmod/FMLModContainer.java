package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

/** Stand-in for Forge's FMLModContainer: creates a mod's @Mod class with its own mod event bus. */
public class FMLModContainer extends ModContainer {
    private final IEventBus eventBus = new EventBus();
    private final Class<?> modClass;

    public FMLModContainer(Class<?> modClass) {
        super(modClass.getAnnotation(Mod.class).value());
        this.modClass = modClass;
    }

    /** Constructs the mod as Forge does: this container is the active one while its constructor runs. */
    public void constructMod() throws ReflectiveOperationException {
        ModLoadingContext.get().setActiveContainer(this);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    public IEventBus getEventBus() {
        return eventBus;
    }
}
