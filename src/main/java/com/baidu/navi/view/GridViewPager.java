/*
 * Shows items from a PagerDataSource as pages of fixed-size grids inside a ViewPager, with
 * optional dot indicators. setAdapter waits until the view is measured, then layoutPages computes
 * the page count and the item size. It builds one GridView per page, each backed by a
 * GridPageAdapter that maps grid positions to absolute indices in the data source, and hands the
 * page list to a PageListAdapter. Page selection updates currentPage and the indicators.
 * updatePageCount rebuilds everything when the page count changes and otherwise only notifies each
 * grid. Click listeners receive absolute item indices.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.navi.hd.R;
import com.baidu.navi.resources.AppResources;
import com.baidu.navi.util.ResourceUtils;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager， 多个GridView组成
 * 
 */
public class GridViewPager extends LinearLayout {

    /*
     * GridView Adapter，从父Adapter取值
     */
    class GridPageAdapter extends BaseAdapter {

        private int pagerIndex; // 当前第几页
        /**
         * Cached result of the last getCount call.
         */
        private int count;
        /**
         * Fixed when the adapter is built. A later change to the column or row count needs new
         * page adapters, which layoutPages creates.
         */
        private int pageSize;

        public GridPageAdapter(int parentPager) {
            this.pagerIndex = parentPager;
            pageSize = columnCount * rowCount;
        }

        @Override
        public int getCount() {
            // Example with 8 per page and 19 items: the last page is 18/8 = 2, so page 2 gets 19 -
            // 16 = 3 items and pages 0 and 1 get 8. With 0 items, -1/8 is 0 in Java, so page 0
            // gets 0.
            int lastPagerNum = (adapter.getCount2() - 1) / pageSize;
            if (lastPagerNum == pagerIndex) {
                count = adapter.getCount2() - pageSize * lastPagerNum;
            } else
                count = pageSize;

            return count;
        }

        @Override
        public Object getItem(int position) {
            // Absolute index: page 1, position 3 with 8 per page gives 11.
            int index = pagerIndex * pageSize + position;
            return adapter.getItem2(index);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = pagerIndex * pageSize + position;
            // convertView is ignored, so the data source supplies each view. Its layout params are
            // replaced with the computed item size.
            View view = adapter.getView2(index);
            view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

            // Handlers are attached only if a listener is registered when the view is built.
            // Listeners set later reach only views built afterwards. The handlers check for null
            // again at tap time.
            if (itemClickListener != null) {
                view.setOnClickListener(new ItemClickHandler(index));
            }

            if (itemLongClickListener != null) {
                view.setOnLongClickListener(new ItemLongClickHandler(index));
            }

            return view;
        }
    }

    /**
     * 点击事件Listener;
     */
    class ItemClickHandler implements OnClickListener {

        private int position;

        public ItemClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, position);
        }

    }

    /**
     * 长按事件Listener;
     */
    class ItemLongClickHandler implements OnLongClickListener {

        private int position;

        public ItemLongClickHandler(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, position);
                // Returning true consumes the long press so no click follows. false leaves normal
                // handling to run.
                return true;
            }
            return false;
        }

    }

    /**
     * ViewPager PagerAdapter
     * 
     */
    class PageListAdapter extends PagerAdapter {
        /**
         * The same list object as the outer pageViews, so its indices match page numbers.
         */
        public List<View> pageViews;

        public PageListAdapter(List<View> mListViews) {
            pageViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // Positions outside the current list are ignored instead of indexing past its end.
            if (arg1 < 0 || arg1 >= pageViews.size()) {
                return;
            }

            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so on a data change the ViewPager
            // removes and re-creates all of them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {

            if (arg1 < 0 || arg1 >= pageViews.size()) {
                return null;
            }

            ((ViewPager) arg0).addView(pageViews.get(arg1), 0);

            return pageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, and restoreState ignores its input; the page comes back through
            // currentPage.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    public interface PageItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface PageItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    public interface PagerDataSource {
        /**
         * The three methods give the item total, and the item and view for an absolute index
         * across all pages.
         */
        public int getCount2();

        public Object getItem2(int position);

        public View getView2(int position);
    }

    private Context context;
    private ViewGroup pagerContainer;
    private ViewPager viewPager;

    private LinearLayout indicatorLayout; // 指示器
    private List<ImageView> indicators; // 指示器图片
    private int columnGap;
    private int rowGap;
    /**
     * The defaults are 4 columns by 2 rows, 8 per page. XML attributes can override them.
     */
    private int columnCount = 4;
    private int rowCount = 2;
    private int currentPage;// 当前页
    private int pageCount;// 总页数

    private int itemWidth;
    private int itemHeight;

    private int measuredWidth;
    /**
     * measuredHeight doubles as the "has been measured" flag checked by setAdapter,
     * updateIndicators and updatePageCount.
     */
    private int measuredHeight;

    private PagerDataSource adapter;

    private List<View> pageViews; // 每页的View
    private List<GridView> gridViews; // 每页的GridView
    private PageItemClickListener itemClickListener;
    private PageItemLongClickListener itemLongClickListener;

    private boolean indicatorsShown = false;
    /**
     * indicatorEnabled comes from XML. indicatorsShown also requires more than one page and is set
     * in layoutPages.
     */
    private boolean indicatorEnabled = false;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // do nothing
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // do nothing
        }

        @Override
        public void onPageSelected(int arg0) {
            currentPage = arg0;
            updateIndicators();
        }
    };

    public GridViewPager(Context context) {
        super(context);
        this.context = context;

        initView(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView(context, attrs);
    }

    public GridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated with a null root and then added, so the inflated root's XML layout params are
        // not applied.
        pagerContainer = (ViewGroup) LayoutInflater.from(this.context).inflate(
                R.layout.layout_gridviewpager, null);
        addView(pagerContainer);

        viewPager = (ViewPager) pagerContainer.findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) pagerContainer.findViewById(R.id.indicator_layout);

        if (attrs != null) {
            TypedArray ta = this.context.obtainStyledAttributes(attrs,
                    AppResources.Styleable.GridViewPager);
            // Styleable indices: 0 columns, 1 rows, 2 indicator enabled.
            columnCount = ta.getInt(0, 4);
            rowCount = ta.getInt(1, 2);
            indicatorEnabled = ta.getBoolean(2, false);
            ta.recycle();
        }

        columnGap = (int) this.context.getResources().getDimension(R.dimen.colums_gap);
        rowGap = (int) this.context.getResources().getDimension(R.dimen.row_gap);
    }

    public void setAdapter(PagerDataSource adapter) {
        this.adapter = adapter;

        if (this.adapter != null) {
            // Before the first measure, layout is deferred to a pre-draw listener, because item
            // sizes depend on the measured width and height.
            if (measuredHeight == 0) {// 若未计算高度，需要先获取View的高度
                ViewTreeObserver vto = getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // A still-zero height retries on the next pre-draw. The listener stays
                        // registered and returns true so drawing goes on.
                        if (measuredHeight == 0) {
                            measuredHeight = getMeasuredHeight();
                            measuredWidth = getMeasuredWidth();

                            layoutPages();
                        }
                        return true;
                    }
                });
            } else {
                layoutPages();
            }
        }

    }

    private void layoutPages() {
        // Rounds up: 19 items at 8 per page gives 18/8 + 1 = 3 pages. 0 items gives 1 empty page.
        pageCount = (adapter.getCount2() - 1) / (columnCount * rowCount) + 1;
        // Keeps the page in range: on page 2 with items cut to 8, pageCount is 1 and currentPage
        // becomes 0.
        currentPage = (currentPage > (pageCount - 1)) ? (pageCount - 1) : currentPage;
        int indicatorHeight = (int) context.getResources().getDimension(
                R.dimen.indicator_layout_height);
        if (indicatorEnabled == false || pageCount == 1 /* 只有一页数据时不显示 */) {
            // With no indicators, the zero height lets the grid rows use the full height.
            indicatorHeight = 0;
            indicatorLayout.setVisibility(View.GONE);
            indicatorsShown = false;
        } else {
            indicatorsShown = true;
            indicatorLayout.setVisibility(View.VISIBLE);
        }

        if (indicatorsShown) {
            // The indicators are rebuilt on each layout, one per page.
            indicatorLayout.removeAllViews();
            indicators = new ArrayList<ImageView>(pageCount);
            for (int i = 0; i < pageCount; i++) {
                ImageView id = new ImageView(context);
                // The indicator_radius dimension is used for both the width and the height of each
                // dot.
                int indicatorWidth = (int) context.getResources().getDimension(
                        R.dimen.indicator_radius);
                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
                        indicatorWidth, indicatorWidth);
                ilp.setMargins(ScreenUtil.dip2px(context, 10), 0,
                        ScreenUtil.dip2px(context, 10), 0);
                ilp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                id.setLayoutParams(ilp);
                indicators.add(id);
                indicatorLayout.addView(id, ilp);
            }
            updateIndicators();
        }

        // 计算当前页单个Item高宽
        int wPage = getMeasuredWidth();
        int hPage = getMeasuredHeight();
        int pagePadding = (int) context.getResources().getDimension(R.dimen.gridview_margin);
        // Example: width 800, 4 columns, gap 20, padding 10 gives (800 - 60 - 20) / 4 = 180. The
        // integer division drops any remainder.
        itemWidth = (wPage - (columnCount - 1) * columnGap - pagePadding * 2) / columnCount;
        // Example: height 400, 2 rows, gap 20, indicator 30, padding 10 gives (400 - 20 - 30 - 20)
        // / 2 = 165.
        itemHeight = (hPage - (rowCount - 1) * rowGap - indicatorHeight - pagePadding * 2)
                / rowCount;

        // Fresh lists on each layout. createPage appends in page order, so list index equals page
        // index.
        pageViews = new ArrayList<View>(pageCount);
        gridViews = new ArrayList<GridView>(pageCount);
        // 每一个ViewPage(View)
        for (int i = 0; i < pageCount; i++) {
            createPage(i);
        }

        // A new adapter makes the ViewPager drop the old pages. setCurrentItem then restores the
        // clamped page.
        viewPager.setAdapter(new PageListAdapter(pageViews));
        viewPager.setOnPageChangeListener(pageChangeListener);

        viewPager.setCurrentItem(currentPage);
    }

    /**
     * 创建单页内容View
     * 
     * @param pager
     *            页数下标，从0开始
     */
    private View createPage(int pager) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.layout_gridview, null);
        pageViews.add(pageView);

        GridView gv = (GridView) pageView.findViewById(R.id.gridview);
        gridViews.add(gv);
        gv.setHorizontalSpacing(columnGap); // 设置水平间距
        gv.setNumColumns(columnCount); // 设置列数
        gv.setVerticalSpacing(rowGap); // 设置垂直间距
        gv.setGravity(Gravity.CENTER); // 居中
        gv.setClickable(true);
        gv.setFocusable(true);
        // Each grid's adapter gets its page index, which fixes its slice of the data source.
        gv.setAdapter(new GridPageAdapter(pager));
        return pageView;
    }

    public void setOnItemClickListener(PageItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnItemLongClickListener(PageItemLongClickListener l) {
        itemLongClickListener = l;
    }

    /**
     * 刷新指示器和数据。
     */
    public void refresh() {
        // Indicators are updated first. When the page count changes, layoutPages redraws them
        // again for the new pages.
        updateIndicators();
        updatePageCount(); 
    }

    private void updateIndicators() {
        // Skipped until data is set, the view is measured and indicators are shown, so indicators
        // may still be null.
        if (adapter == null || measuredHeight == 0 || !indicatorsShown)// 没有数据则无指示器
            return;

        if (indicatorsShown) {
            for (int i = 0; i < indicators.size(); i++) {
                indicators.get(i).setBackgroundDrawable(
                        ResourceUtils.getDrawable(R.drawable.bnav_home_ic_page_unselected));
            }

            // The bounds check leaves all dots unselected if currentPage is out of range.
            if (currentPage < indicators.size() && currentPage >= 0)
                indicators.get(currentPage).setBackgroundDrawable(
                        ResourceUtils.getDrawable(R.drawable.bnav_home_ic_page_selected));
        }
    }

    /**
     * 更新页数，以及页面大小
     */
    public void updatePageCount() {
        if (adapter == null || measuredHeight == 0)// 未设置数据或未测量时不处理
            return;
        
        int preTotalPager = pageCount;
        // Same rounding-up formula as layoutPages, which recomputes the same value if called.
        pageCount = (adapter.getCount2() - 1) / (columnCount * rowCount) + 1;
        if (preTotalPager != pageCount) {
            layoutPages();
        } else {
            // With an unchanged page count, each grid re-reads its count and views from the data
            // source. The last page can grow or shrink within one page's size.
            for (int i = 0; i < gridViews.size(); i++) {
                ((BaseAdapter) gridViews.get(i).getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public int getCurrentPager() {
        // The last selected page, or the value clamped by layoutPages.
        return currentPage;
    }
}
