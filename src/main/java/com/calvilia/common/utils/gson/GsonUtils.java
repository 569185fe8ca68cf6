/*
 * Parses JSON with one shared static Gson instance, either into a plain class or into a BaseBean
 * or BaseBeanList envelope typed by the caller's class.
 */
package com.calvilia.common.utils.gson;

import com.google.gson.Gson;

public class GsonUtils {

    private final static Gson mGson = new Gson();

    /**
     * 转成 bean 对象
     */
    public static <T> T parseJson(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }


    public static <T> BaseBean<T> fromJson(String json, Class<T> cls) {
        // Because T is erased at runtime, the type is built here; for cls = User.class, Gson is
        // handed BaseBean<User> rather than raw BaseBean.
        ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(BaseBean.class, new Class[]{cls});
        return mGson.fromJson(json, parameterizedType);
    }

    public static <T> BaseBeanList<T> fromJsonList(String json, Class<T> cls) {
        ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(BaseBeanList.class, new Class[]{cls});
        return mGson.fromJson(json, parameterizedType);
    }
}
