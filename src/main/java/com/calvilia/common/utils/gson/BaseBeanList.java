package com.calvilia.common.utils.gson;

import java.util.List;

/**
 * The backend's standard answer with a list as data.
 */
public class BaseBeanList<T> {
    public String status;
    public String message;
    public List<T> data;
}
