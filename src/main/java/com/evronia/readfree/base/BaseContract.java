package com.evronia.readfree.base;

/**
 * 基础的 Presenter 接口
 */
public interface BaseContract {

    interface BasePresenter extends Contract.Presenter {
    }
}
