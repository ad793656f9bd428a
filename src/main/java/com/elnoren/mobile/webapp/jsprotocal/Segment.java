/*
 * Plain holder of a tab's title, the option script that runs when the tab is chosen, and its
 * index, with no checks, so null text and any index are kept as given.
 */
package com.elnoren.mobile.webapp.jsprotocal;

/** One tab of a page's segment control: its title, the script it runs, its place. */
public class Segment {

    private String title;
    private String option;
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
