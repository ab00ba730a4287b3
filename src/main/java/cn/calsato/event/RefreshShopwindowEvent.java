package cn.calsato.event;

import cn.calsato.entity.PRODUCTS;
import cn.droidlover.xdroidmvp.event.IBus;

import java.util.List;

/**
 * Posted with the products a sync changed, so the shop-window cells showing them are redrawn.
 * Tag 34; every event here keeps its own tag.
 */
public class RefreshShopwindowEvent extends IBus.AbsEvent {
    private List<PRODUCTS> products;

    public RefreshShopwindowEvent(List<PRODUCTS> products) {
        this.products = products;
    }

    public List<PRODUCTS> getProducts() {
        return products;
    }

    @Override
    public int getTag() {
        return 34;
    }
}
