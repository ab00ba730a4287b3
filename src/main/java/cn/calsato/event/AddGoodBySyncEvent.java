package cn.calsato.event;

import cn.calsato.entity.PRODUCTS;
import cn.droidlover.xdroidmvp.event.IBus;

/**
 * Posted for a product that a sync added, so the shop window can place it in its category.
 * Tag 27; every event here keeps its own tag.
 */
public class AddGoodBySyncEvent extends IBus.AbsEvent {
    private PRODUCTS product;

    public AddGoodBySyncEvent(PRODUCTS product) {
        this.product = product;
    }

    public PRODUCTS getProduct() {
        return product;
    }

    @Override
    public int getTag() {
        return 27;
    }
}
