/*
 * Callback that fills a given SwipeMenu by adding its items.
 */
package com.lanriren.band.view.swipemenulistview;

/**
 * 为每一行创建侧滑菜单（向菜单中添加 SwipeMenuItem）
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
