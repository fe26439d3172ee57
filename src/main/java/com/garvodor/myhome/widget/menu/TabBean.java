package com.garvodor.myhome.widget.menu;

/**
 * One tab of a DropDownMenu: its title, the arrow icons shown while its menu is open or closed,
 * and its type (0: a tab that drops down its own menu view; any other: a tab that drops down the
 * menu's custom view).
 */
public class TabBean {
    public String name;
    public int menuSelectedIcon;
    public int menuUnselectedIcon;
    public int type;
}
