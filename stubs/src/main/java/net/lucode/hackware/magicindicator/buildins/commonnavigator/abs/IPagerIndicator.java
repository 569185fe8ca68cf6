// Replacement of net.lucode.hackware.magicindicator (MagicIndicator): the view drawn over the navigator's titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    /** Left and right edge of the (interpolated) selected title, in the titles' coordinates. */
    void setBounds(float left, float right);
}
