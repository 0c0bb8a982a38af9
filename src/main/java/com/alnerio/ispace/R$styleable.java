/*
 * Declares attribute arrays for custom views, each paired with index constants that share its
 * prefix and pick a position in it. For example ISpaceWheelView_center_rect is 2, the third entry
 * of ISpaceWheelView, while ISpaceWheelView_value_color is 0, the first entry, even though it is
 * declared last.
 */
package com.alnerio.ispace;

public final class R$styleable {
    public static final int CompoundButton_android_button = 0;
    public static final int[] CompoundButton = {16843015};
    public static final int ISpaceAnalogClock_dial = 0;
    public static final int ISpaceAnalogClock_hand_hour = 1;
    public static final int ISpaceAnalogClock_hand_minute = 2;
    public static final int[] ISpaceAnalogClock = {2130771968, 2130771969, 2130771970};
    public static final int ISpaceWheelView_center_rect = 2;
    public static final int ISpaceWheelView_item_color = 1;
    public static final int ISpaceWheelView_value_color = 0;
    public static final int[] ISpaceWheelView = {2130771971, 2130771972, 2130771973};
    public static final int lotter_height = 1;
    public static final int lotter_width = 0;
    public static final int[] lotter = {2130771974, 2130771975};
}
