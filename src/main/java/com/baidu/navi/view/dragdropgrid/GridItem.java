package com.baidu.navi.view.dragdropgrid;

/** One card of the grid: its position id, its name (also its title) and its icon. */
public class GridItem {
    public int id;
    public String name;
    public String title;
    public int iconRes;

    public GridItem(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.title = name;
        this.iconRes = iconRes;
    }
}
