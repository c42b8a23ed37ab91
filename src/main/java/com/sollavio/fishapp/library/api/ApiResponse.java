package com.sollavio.fishapp.library.api;

/**
 * The shop API's reply envelope: {"code":0,"msg":"…","model":…}. Code 0 means success. The catalog
 * reply also carries its sub-categories under "category".
 */
public class ApiResponse<T> {
    private Integer code;
    private String msg;
    private T model;
    private T category;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getModel() {
        return model;
    }

    public T getCategory() {
        return category;
    }
}
