/*
 * Plain data holder for one drawer entry: its normal and active icon resource ids, its text and a
 * subtitle, read by XPSMenuAdapter when drawing and filtering rows.
 */
package com.renlerio.marinemate;

public class XPSMenuItem {

    int icoMenu;  // Menu Icon
    int selectIcoMenu; // Menu Active Icon
    String menuItem; // Menu Text
    String menuItemSubtitle; // Menu Text Subtitle

    public int getIcoMenu() {
        return icoMenu;
    }

    public void setMenuIcon(int menuIcon) {
        this.icoMenu = menuIcon;
    }

    public int getSelectIcoMenu() {
        return selectIcoMenu;
    }

    public void setMenuActiveIcon(int menuActiveIcon) {
        this.selectIcoMenu = menuActiveIcon;
    }

    public String getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(String menuItem) {
        this.menuItem = menuItem;
    }

    public String getMenuItemSubtitle() {
        return menuItemSubtitle;
    }

    public void setMenuItemSubtitle(String menuItemSubtitle) {
        this.menuItemSubtitle = menuItemSubtitle;
    }


    @Override
    public String toString() {
        // Lowercased text; a null menuItem makes this throw NullPointerException.
        return getMenuItem().toLowerCase();
    }
}
