/*
 * Supplies a paged drag-and-drop grid with home cards. reloadCards clears shared state, maps every
 * card name to a day or night icon id, works out the card order, and cuts that order into pages of
 * four GridItems, with never fewer than two pages. The order comes from a space-separated string
 * saved under SP_KEY_HOME_CARD_ORDER, or from the card_order_name array when nothing is saved.
 * Either way, the on/off preference of each toggleable card adds or removes it, and the management
 * tile goes at the end. Drag callbacks then swap items within a page or move one to a neighbouring
 * page, changing only the in-memory pages.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.logic.HomeCardPrefs;
import com.baidu.navi.theme.ResourceUtils;
import com.baidu.navi.view.dragdropgrid.DragDropPage;
import com.baidu.navi.view.dragdropgrid.DragDropPagerSource;
import com.baidu.navi.view.dragdropgrid.GridItem;
import com.baidu.navi.view.dragdropgrid.PagedDragDropGrid;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeCardPageProvider implements DragDropPagerSource {

    /**
     * Static, so shared by all instances and cleared on every reload; it decides which names
     * survive saveOrder and must hold every name buildPages meets, since a missing one throws when
     * unboxed.
     */
    protected static HashMap<String, Integer> drawableByName = new HashMap<String, Integer>();

    // 日间模式，默认卡片的图标
    protected static final int[] dayIconsFull = {R.drawable.bnav_home_ic_search,
            R.drawable.bnav_home_ic_map, R.drawable.bnav_home_ic_around, R.drawable.bnav_home_ic_ele_dog,
            R.drawable.bnav_home_ic_user_center, R.drawable.bnav_home_ic_routeplan,
            R.drawable.bnav_home_ic_voice, R.drawable.bnav_home_ic_more, R.drawable.bnav_home_ic_add};

    // 日间模式，可开关卡片的图标
    protected static final int[] dayIconsShort = {R.drawable.bnav_home_ic_voice,
            R.drawable.bnav_home_ic_street, R.drawable.bnav_home_ic_ele_dog};

    // 夜间模式，可开关卡片的图标
    protected static final int[] nightIconsShort = {R.drawable.bnav_home_ic_voice_night,
            R.drawable.bnav_home_ic_street_night, R.drawable.bnav_home_ic_ele_dog_night};

    // 夜间模式，默认卡片的图标
    protected static final int[] nightIconsFull = {R.drawable.bnav_home_ic_search_night,
            R.drawable.bnav_home_ic_map_night, R.drawable.bnav_home_ic_around_night,
            R.drawable.bnav_home_ic_ele_dog_night, R.drawable.bnav_home_ic_user_center_night,
            R.drawable.bnav_home_ic_routeplan_night, R.drawable.bnav_home_ic_voice_night,
            R.drawable.bnav_home_ic_more_night, R.drawable.bnav_home_ic_add_night};

    /**
     * Index i pairs with entry i of card_setting_name and of the two short icon arrays; the full
     * icon arrays pair the same way with card_order_name, so that array may hold at most nine
     * names.
     */
    protected static final String[] cardKeys = {"HOME_CARD_SETTING_ASR",
            "HOME_CARD_SETTING_STREETSCAPE", "HOME_CARD_SETTING_ELECTRONIC_DOG"};

    protected Context context;

    protected ArrayList<DragDropPage> pages = new ArrayList<DragDropPage>();

    protected PagedDragDropGrid gridView;

    /**
     * The working order: loadCardOrder fills it, saveOrder edits it in place, and it is the list
     * handed to buildPages.
     */
    List<String> cardOrder = new ArrayList<String>();

    private String[] cardNames;

    /**
     * Holds the card_order_name array while icons are mapped, then is replaced by the split saved
     * order when one exists.
     */
    private String[] orderNames;

    private String managementTitle;

    /**
     * Zero until buildPages runs; while it is zero, getItemCount falls back to a count from
     * HomeCardPrefs.
     */
    private int itemTotal = 0;

    // 每页卡片数
    private double itemsPerPage = 4;

    /**
     * Scratch value, rewritten for each card in applyVisibility.
     */
    private boolean defaultShown = false;

    public HomeCardPageProvider(Context context, PagedDragDropGrid gridView) {
        this.context = context;
        this.gridView = gridView;
        reloadCards();
    }

    public void refresh() {
        reloadCards();
        // The grid is told to reload only after the pages are rebuilt, so it reads the new lists.
        gridView.reloadPages();
    }

    private void reloadCards() {
        // Without resources nothing is built and pages stay empty, while getPageCount still
        // reports at least two.
        if (context == null || context.getResources() == null) {
            return;
        }
        // Order matters: icons are mapped while orderNames still holds the resource array, before
        // loadCardOrder can overwrite it with the saved order, and before saveOrder and buildPages
        // look names up in drawableByName.
        loadResources();
        buildDrawableMap();
        List<String> nameList = loadCardOrder();
        buildPages(nameList);
    }

    private void loadResources() {
        // Clearing first keeps repeated reloads from appending to the previous order and pages.
        cardOrder.clear();
        drawableByName.clear();
        pages.clear();

        cardNames = context.getResources().getStringArray(R.array.card_setting_name);
        orderNames = context.getResources().getStringArray(R.array.card_order_name);
        managementTitle = context.getResources().getString(R.string.home_card_managment);
    }

    private List<String> loadCardOrder() {

        String order = PreferenceHelper.getInstance(context).getString(
                "SP_KEY_HOME_CARD_ORDER", "");
        LogUtil.e("Common", "order from sp:" + order);
        if (!TextUtils.isEmpty(order)) {
            // Names are split on single spaces, so a card name containing a space comes back as
            // two names; a non-empty string always gives at least one entry, so the last-element
            // check below has something to read.
            orderNames = order.split(" ");
            cardOrder.addAll(Arrays.asList(orderNames));

            // 末尾的卡片管理项先移除，保存时再追加
            if (cardOrder.get(cardOrder.size() - 1).equals(managementTitle)) {
                // remove(Object) drops the first match, which is the last entry unless the title
                // also appears earlier.
                cardOrder.remove(managementTitle);
            }

            // 将收藏改为用户中心，并补上电子狗
            normalizeOrder(cardOrder);

            // 按照开关调整一遍显示与否
            applyVisibility(cardOrder);
            // 保存一遍排序
            saveOrder(cardOrder);
        } else {
            // No saved order yet: the resource order is used, and this branch does not write the
            // result back to preferences.
            cardOrder.addAll(Arrays.asList(orderNames));
            cardOrder.remove(managementTitle);

            // 按照开关设置，显示或隐藏
            applyVisibility(cardOrder);

            HomeCardPrefs.appendHomeCards(context, cardOrder);

            // The management tile is appended at the end unless the list already contains it.
            if (!cardOrder.contains(managementTitle)) {
                cardOrder.add(managementTitle);
            }
        }

        return cardOrder;
    }

    private void applyVisibility(List<String> nameList) {
        // Example: with no saved switches, the ASR and electronic-dog cards default to shown and
        // are appended if missing, while streetscape defaults to hidden and is removed; in the
        // saved-order branch the tile was taken off first, so it is re-added after any appended
        // card.
        for (int i = 0; i < cardNames.length; i++) {
            defaultShown = true;
            if ("HOME_CARD_SETTING_STREETSCAPE".equals(cardKeys[i])) {
                defaultShown = false;
            }

            boolean isShow = PreferenceHelper.getInstance(context).getBoolean(cardKeys[i],
                    defaultShown);
            if (isShow && !nameList.contains(cardNames[i])) {
                nameList.add(cardNames[i]);
            }

            if (!isShow && nameList.contains(cardNames[i])) {
                nameList.remove(cardNames[i]);
            }
        }
    }

    private void buildDrawableMap() {
        int i;
        // Uses only the first orderNames.length entries of the nine-entry icon arrays; the short
        // arrays then overwrite any toggleable name that also appears in the order array.
        for (i = 0; i < orderNames.length; i++) {
            if (ResourceUtils.isDayMode()) {
                drawableByName.put(orderNames[i], dayIconsFull[i]);
            } else {
                drawableByName.put(orderNames[i], nightIconsFull[i]);
            }
        }

        for (i = 0; i < cardNames.length; i++) {
            if (ResourceUtils.isDayMode()) {
                drawableByName.put(cardNames[i], dayIconsShort[i]);
            } else {
                drawableByName.put(cardNames[i], nightIconsShort[i]);
            }
        }

        HomeCardPrefs.putCardIcons(context, ResourceUtils.isDayMode(), drawableByName);
    }

    private void buildPages(List<String> nameList) {
        itemTotal = nameList.size();
        // getPageCount reads itemTotal, which is set just above, so the page count follows this
        // list's size.
        for (int i = 0; i < getPageCount(); i++) {
            DragDropPage page = new DragDropPage();
            ArrayList<GridItem> itemList = new ArrayList<GridItem>();
            // Page i takes global indexes 4i up to 4i+4, cut off at the item count; e.g. 10 names
            // give pages 0-3, 4-7 and 8-9, and 3 names give one filled page plus an empty second
            // page.
            int itemSum = i * 4;
            int itemSum2 = itemSum + 4;
            int homeItemCount = getItemCount();
            if (itemSum2 > homeItemCount) {
                itemSum2 = homeItemCount;
            }
            // 构建GridItem
            for (int j = itemSum; j < itemSum2 && nameList != null && drawableByName != null
                    && j < nameList.size(); j++) {
                String name = nameList.get(j);
                // Null names are skipped, so a page can hold fewer than four items.
                if (name == null) {
                    continue;
                }
                int drawable = drawableByName.get(name);
                // The GridItem keeps its global index j, not its index within the page.
                itemList.add(new GridItem(j, name, drawable));
            }
            page.setItems(itemList);
            pages.add(page);
        }
    }

    private DragDropPage getPage(int index) {
        // Out-of-range indexes give null instead of throwing.
        return index < 0 || index >= pages.size() ? null : pages.get(index);
    }

    protected GridItem getItem(int pageIndex, int index) {
        ArrayList<GridItem> items = getPageItems(pageIndex);
        return index < 0 || index >= items.size() ? null : items.get(index);
    }

    private ArrayList<GridItem> getPageItems(int pageIndex) {
        // A page index at or past the page count gives an empty list, so getItem then returns
        // null.
        return pages.size() > pageIndex ? pages.get(pageIndex).getItems()
                : new ArrayList<GridItem>();
    }

    @Override
    public int getItemCountForPage(int pageIndex) {
        return 0;
    }

    @Override
    public int getPageCount() {
        int itemCount = getItemCount();
        int pageCount = 2;
        if (0 != itemsPerPage) {
            // itemsPerPage is a double, so the division keeps its fraction before rounding up: 9
            // items give ceil(2.25) = 3 pages, and the result is then raised to at least two.
            pageCount = (int) Math.ceil(itemCount / itemsPerPage);
        }
        if (pageCount < 2) {
            pageCount = 2;
        }

        return pageCount;
    }

    @Override
    public View createPageItemView(int pageIndex, int viewIndex) {
        return null;
    }

    @Override
    public int getRows() {
        return 0;
    }

    @Override
    public int getColumns() {
        return 0;
    }

    @Override
    public void swapItems(int pageIndex, int iFrom, int iTo) {
        // Swaps only within the in-memory page; the saved order string is not rewritten here.
        DragDropPage page = getPage(pageIndex);
        if (null != page) {
            page.swapItems(iFrom, iTo);
        }
    }

    @Override
    public void moveItemToPreviousPage(int pageIndex, int index) {
        LogUtil.e("Common", "moveItemToPreviousPage, pageIndex:" + pageIndex + ", itemIndex:" + index);
        // The first page has no previous page, so a move from it is ignored; the removed item goes
        // to the end of the target page.
        int move2PageIndex = pageIndex - 1;
        if (move2PageIndex >= 0) {
            DragDropPage fromPage = getPage(pageIndex);
            DragDropPage toPage = getPage(move2PageIndex);
            GridItem item = fromPage.removeItem(index);
            if (item != null) {
                toPage.addItem(item);
            }
        }
    }

    @Override
    public void moveItemToNextPage(int pageIndex, int index) {
        LogUtil.e("Common", "moveItemToNextPage, pageIndex:" + pageIndex + ", itemIndex:" + index);
        int move2PageIndex = pageIndex + 1;
        // Bounded by getPageCount, so an item on the last page stays where it is.
        if (move2PageIndex < getPageCount()) {
            DragDropPage fromPage = getPage(pageIndex);
            DragDropPage toPage = getPage(move2PageIndex);
            GridItem item = fromPage.removeItem(index);
            if (item != null) {
                toPage.addItem(item);
            }
        }
    }

    @Override
    public void deleteItem(int pageIndex, int index) {
    }

    @Override
    public int deleteDropZoneLocation() {
        return 0;
    }

    @Override
    public boolean showRemoveDropZone() {
        return false;
    }

    protected int getItemCount() {
        // Example: before any pages are built, if HomeCardPrefs.getCardCount returns 3, this gives
        // 3 + 9 = 12.
        return itemTotal == 0 ? HomeCardPrefs.getCardCount(context) + dayIconsFull.length : itemTotal;
    }

    private void normalizeOrder(List<String> nameList) {
        if (nameList == null) {
            return;
        }
        String fav = context.getResources().getString(R.string.title_favorite);
        String userCenter = context.getResources().getString(R.string.user_center);
        String streetScape = context.getResources().getString(R.string.streetscape);
        String electronicDog = context.getResources().getString(R.string.electronic_dog);

        // 将收藏改为用户中心
        if (nameList.contains(fav)) {
            // Only the first favorite entry is replaced, and in place, so the card keeps its
            // position.
            nameList.set(nameList.indexOf(fav), userCenter);
        }

        // 没有电子狗时插入到第4位
        if (!nameList.contains(electronicDog)) {
            // Index 3 needs at least three names in the list, otherwise add throws
            // IndexOutOfBoundsException; e.g. [A, B, C, D] becomes [A, B, C, dog, D].
            nameList.add(3, electronicDog);
        }
    }

    // 保存卡片顺序
    private void saveOrder(List<String> nameList) {
        HomeCardPrefs.appendHomeCards(context, nameList);

        HomeCardPrefs.putCardIcons(context, ResourceUtils.isDayMode(), drawableByName);
        // The tile is added before filtering, so it is kept only if drawableByName has an icon for
        // it.
        if (!nameList.contains(managementTitle)) {
            nameList.add(managementTitle);
        }

        // 筛除没有图标的卡片
        String mName;
        // Removal goes through the iterator, so the caller's list also loses those names, and
        // buildPages later finds an icon for each remaining name.
        Iterator<String> iterator = nameList.iterator();
        // Collects the kept names, each followed by a space; the trailing space is trimmed when
        // written, giving the format loadCardOrder splits on.
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            mName = iterator.next();
            if (drawableByName.containsKey(mName)) {
                sb.append(mName).append(" ");
            } else {
                iterator.remove();
            }
        }

        // 写入sp中
        PreferenceHelper.getInstance(context).putString(
                "SP_KEY_HOME_CARD_ORDER", sb.toString().trim());
    }

    protected void bindItemView(RelativeLayout viewGroup, GridItem item, TextView textView) {
        // Badges are matched by display name: the more card when district data is new, the
        // user-center card when the unread flag is set, and the management tile, which also hides
        // its label, when HomeCardPrefs reports a new card.
        if (context.getResources().getString(R.string.more).equals(item.name)) {
            if (DistrictManager.getInstance().hasNewData()) {
                addNewsBadge(viewGroup);
            }
        }

        if (context.getResources().getString(R.string.user_center).equals(item.name)) {
            // 用户中心有新消息
            if (PreferenceHelper.getInstance(context).getBoolean(
                    "new_news_unread_home", false)) {
                addNewsBadge(viewGroup);
            }
        }

        if (managementTitle.equals(item.name)) {
            textView.setVisibility(View.GONE);
            if (HomeCardPrefs.hasNewCard(context)) {
                addNewsBadge(viewGroup);
            }
        }
    }

    private void addNewsBadge(RelativeLayout viewGroup) {
        // 给右上角增加一个标志
        ImageView newsImageView = new ImageView(context);
        // Adds a new ImageView on each call, pinned to the top-right corner of the RelativeLayout
        // by the two rules below.
        newsImageView.setImageResource(R.drawable.bnav_home_ic_more_news);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        newsImageView.setLayoutParams(params);

        viewGroup.addView(newsImageView);
    }
}
