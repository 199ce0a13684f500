package cn.dratavik.icard.module.components.ConvenientBanner.holder;

/**
 * Supplies the Holder for each banner page.
 */
public interface HolderCreator<H> {
    H createHolder();
}
