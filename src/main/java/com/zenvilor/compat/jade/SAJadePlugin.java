/*
 * Registers the mod's Jade integration: the controller's server data provider on the common side,
 * and the controller and pipe tooltip providers on the client.
 */
package com.zenvilor.compat.jade;

import com.zenvilor.ZenviLor;
import com.zenvilor.pipe.PipeBlock;
import com.zenvilor.zone.ZoneControllerBlock;
import com.zenvilor.zone.ZoneControllerBlockEntity;

import net.minecraft.resources.Identifier;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class SAJadePlugin implements IWailaPlugin {

    /**
     * ControllerDataProvider and ControllerComponentProvider both return this id as their uid.
     */
    public static final Identifier CONTROLLER = ZenviLor.id("controller");
    public static final Identifier PIPE = ZenviLor.id("pipe");

    @Override
    public void register(IWailaCommonRegistration registration) {
        // The data provider is registered against the block entity class, while the tooltip
        // providers below are registered against block classes.
        registration.registerBlockDataProvider(ControllerDataProvider.INSTANCE, ZoneControllerBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(ControllerComponentProvider.INSTANCE, ZoneControllerBlock.class);
        registration.registerBlockComponent(PipeComponentProvider.INSTANCE, PipeBlock.class);
    }
}
