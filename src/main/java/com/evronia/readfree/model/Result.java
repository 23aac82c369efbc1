/*
 * Backend response wrapper that adds an idList to DataResult, plus static null-tolerant checks on
 * its data and status.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.DataResult;

import java.util.List;

/**
 * 从后端返回的数据
 *
 */
public class Result<D> extends DataResult<D> {
    private static final long serialVersionUID = -6167990737287233242L;

    public static final int STATUS_SUCCESS = 0;

    public String[] idList;

    /**
     * The checks short-circuit left to right, so result.data is only read once result is known to
     * be non-null.
     */
    public static <T> boolean isListNull(Result<List<T>> result) {
        return null == result || null == result.data || result.data.size() == 0;
    }

    public static <T> boolean isDataNull(Result<T> result) {
        return null == result || null == result.data;
    }

    /**
     * A null result counts as failure rather than throwing.
     */
    public static <T> boolean isSuccess(Result<T> result) {
        return null != result && result.status == STATUS_SUCCESS;
    }
}
