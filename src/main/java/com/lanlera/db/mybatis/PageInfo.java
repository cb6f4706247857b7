/*
 * Paging request: a page number that starts at 1 and a row count per page, both int fields that
 * are zero until set.
 */
package com.lanlera.db.mybatis;

/**
 * 分页参数
 */
public class PageInfo {

    /** 页码, 从1开始 */
    private int page;

    /** 每页行数 */
    private int pageSize;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
