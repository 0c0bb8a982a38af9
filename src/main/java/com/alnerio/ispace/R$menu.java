/*
 * Holds the integer resource ids for the alarm_set and login_screen menus.
 */
package com.alnerio.ispace;

public final class R$menu {
    public static final int alarm_set = 0x7f0a0000;
    public static final int login_screen = 0x7f0a0001;
}
