/*
 * View callbacks shared by every SDK screen: progress dialog, error text and closing.
 */
package com.valrovan.official.contract;

/**
 * MVP 视图基类
 */
public interface IBaseView {

    void showProgressDialog();

    void hideProgressDialog();

    void showError(String errorMsg);

    void quit();
}
