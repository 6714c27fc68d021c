package com.ixbetia.androidlibary.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of rows: totalCount and list. The list is empty, never null, when the reply has none.
 */
public class ExtGridLoad {
    private long totalCount;
    private List list = new ArrayList<Object>();

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List getList() {
        return list;
    }

    public void setList(List<?> list) {
        this.list = list;
    }
}
