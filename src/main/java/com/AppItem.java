/*
 * A plain data record for one app entry, filled through setters or by Gson; the drawer rows read
 * only its name and link.
 */
package com;

/**
 * One app of the drawer's list, as the app-list server gives it and as it is saved with Gson.
 */
public class AppItem {
    private String name;
    private String link;
    private String icon;
    private String accLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAccLink(String accLink) {
        this.accLink = accLink;
    }
}
