// Replacement of net.lucode.hackware.magicindicator (MagicIndicator): a title view of the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /** 1 for the selected title, 0 for the others, between while the pager scrolls. */
    void setSelectedFraction(float fraction);
}
