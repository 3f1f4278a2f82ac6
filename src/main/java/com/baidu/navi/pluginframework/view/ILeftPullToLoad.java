package com.baidu.navi.pluginframework.view;

/**
 * 向左拉动加载的适配器接口
 */
public interface ILeftPullToLoad {

    /**
     * 判断最后一个item是否显示
     * 
     * @param position
     *            item序号
     * @return 是否显示
     */
    public abstract boolean isLastItemShowing(int position);

}
