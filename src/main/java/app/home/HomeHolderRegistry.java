/*
 * Keeps a static list that pairs each home-feed data class with its view holder class and a tab
 * id, filled once when the class loads. getItems hands out that same mutable list, so anything a
 * caller adds is seen by every later caller.
 */
package app.home;

import com.netease.cheers.home.impl.bean.HomeFunctionItem;
import com.netease.cheers.home.impl.bean.TabRecommendUser;
import com.netease.cheers.home.impl.holder.TabRecommendUserHolder;
import com.netease.cheers.home.impl.holder.TopEntrancesHolder;

import java.util.ArrayList;
import java.util.List;

import homeres.HomeTabIds;
import rg.TypeKey;

public class HomeHolderRegistry {

    private static List<TypeKey> holderMappings = new ArrayList<>();

    static {
        holderMappings.add(new TypeKey(TabRecommendUser.class, TabRecommendUserHolder.class, HomeTabIds.tabRecommendUser));
        holderMappings.add(new TypeKey(HomeFunctionItem.class, TopEntrancesHolder.class, HomeTabIds.topEntrances));
    }

    public static List<TypeKey> getItems() {
        return holderMappings;
    }
}
