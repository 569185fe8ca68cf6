package com.calvilia.common.utils.gson;

/**
 * The backend's standard answer: status ("0" = ok), message and data.
 */
public class BaseBean<T> {
    public String status;
    public String message;
    public T data;
}
