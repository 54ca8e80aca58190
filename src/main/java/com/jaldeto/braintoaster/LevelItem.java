package com.jaldeto.braintoaster;

/**
 * A row of the level list: the zero-based level index and its mark ("Answered", "Locked" or "").
 */
public class LevelItem {

    private final int index;
    private final String mark;

    public LevelItem(int index, String mark) {
        this.index = index;
        this.mark = mark;
    }

    public int getIndex() {
        return index;
    }

    public String getMark() {
        return mark;
    }
}
