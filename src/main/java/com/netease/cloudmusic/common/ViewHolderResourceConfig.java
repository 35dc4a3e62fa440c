package com.netease.cloudmusic.common;

import java.util.ArrayList;
import java.util.List;

import app.banner.ItemHolderRegistry;
import app.profile.holder.ProfileViewHolderRegistry;
import rg.TypeKey;

/**
 * The holder table of the app, loaded by name by viewholder.config.WrapperLoader (TypeBindingInit):
 * a new instance, then addWrappers(), then the vhWrappers field is read and registered with
 * TypeBindingUtils. Each module's registry contributes its own entries.
 */
public class ViewHolderResourceConfig {

    private final List<TypeKey> vhWrappers = new ArrayList<>();

    public ViewHolderResourceConfig() {
    }

    private void addWrappers() {
        // common items: banner, image picker, report dialog
        vhWrappers.addAll(ItemHolderRegistry.getHolders());
        // profile, person page, settings and login country rows
        vhWrappers.addAll(ProfileViewHolderRegistry.getBindings());
        // home sub-tab rows
        vhWrappers.addAll(app.home.HomeHolderRegistry.getItems());
        // message module: chat rows, session and friend rows
        vhWrappers.addAll(app.message.detail.MessageHolderRegistry.getHolderMappings());
        // recharge screen product cells
        vhWrappers.add(new TypeKey(com.netease.cheers.pay.dialog.ProductLevelBO.class,
                com.netease.cheers.pay.dialog.RechargeViewHolder.class, com.netease.laike.R.layout.pay_product_level_item));
    }
}
