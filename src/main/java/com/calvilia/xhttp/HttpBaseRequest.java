/*
 * Collects a request's URL, parameters, headers, cache settings, tag, method code and upload type
 * through chained calls, then execute hands it to a request class chosen by method. T is the
 * concrete subclass, so every setter returns (T) this and a chain keeps the subclass's own
 * methods. buildHeaders, buildParams and buildJson turn the collected maps into OkGo HttpHeaders,
 * HttpParams or a JSON string. These, like setMethod, are package-private and reachable only from
 * this package. The method code starts at 1 (POST).
 */
package com.calvilia.xhttp;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class HttpBaseRequest<T extends HttpBaseRequest> {

    String url;
    String cacheKey;
    /**
     * Maps each key to a boxed value, and a later put with the same key, from param or params,
     * replaces the earlier one.
     */
    Map<String, Object> paramMap = new HashMap<>();

    Map<String, String> headerMap = new HashMap<>();
    /**
     * Codes 0 to 7 select GET through TRACE in execute; any other value sends nothing.
     */
    int method = 1;
    int cacheMode = 0;
    long cacheTime = -1L;
    /**
     * Only asJson changes this, to 1, and nothing here sets it back to 0.
     */
    int httpUploadType = 0;  // 默认 formData 方式提交
    Object tag;

    /**
     * 请求方法
     */
    @SuppressWarnings("unchecked")
    T setMethod(int method) {
        // Package-private, so callers outside this package keep the default POST.
        this.method = method;
        return (T) this;
    }

    public HttpBaseRequest(String url) {
        this.url = url;
    }

    /**
     * 设置 cacheKey
     */
    @SuppressWarnings("unchecked")
    public T cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (T) this;
    }

    /**
     * 设置缓存的类型
     */
    @SuppressWarnings("unchecked")
    public T cacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return (T) this;
    }

    /**
     * 设置数据的过期时间
     */
    @SuppressWarnings("unchecked")
    public T cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (T) this;
    }

    /**
     * 设置TAG参数
     */
    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * 使用json方式提交数据
     */
    @SuppressWarnings("unchecked")
    public T asJson() {
        // Only sets the flag; parameters still go into paramMap, and buildJson renders them as
        // JSON.
        httpUploadType = 1;
        return (T) this;
    }

    /**
     * 添加请求参数
     */
    @SuppressWarnings("unchecked")
    public T param(String key, int value) {
        // The int is autoboxed to Integer, which buildParams matches by instanceof; the other
        // primitive overloads work the same way.
        paramMap.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, long value) {
        paramMap.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, double value) {
        paramMap.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, float value) {
        paramMap.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, String value) {
        paramMap.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, Boolean value) {
        // A null Boolean is stored but matches no branch in buildParams, so it is left out there.
        paramMap.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, char value) {
        paramMap.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, File value) {
        paramMap.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, File value, String fileName) {
        // The MIME type is guessed from fileName alone, not from the file's content.
        paramMap.put(key, new HttpParams.FileWrapper(value, fileName, HttpUtils.guessMimeType(fileName)));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T param(String key, File value, String fileName, MediaType contentType) {
        paramMap.put(key, new HttpParams.FileWrapper(value, fileName, contentType));
        return (T) this;
    }

    /**
     * 添加请求头
     */
    @SuppressWarnings("unchecked")
    public T header(String key, String value) {
        // Each header name holds one value, and a repeated name keeps the last one.
        headerMap.put(key, value);
        return (T) this;
    }

    /**
     * 批量添加请求参数
     */
    @SuppressWarnings("unchecked")
    public T params(Map<String, Object> params) {
        // A null or empty map changes nothing. Entries are copied one by one, so later edits to
        // the caller's map do not reach this request. Values of any type are accepted, but
        // buildParams keeps only the types it checks.
        if (params == null || params.isEmpty()) {
            return (T) this;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            this.paramMap.put(entry.getKey(), entry.getValue());
        }
        return (T) this;
    }

    /**
     * 批量添加请求头
     */
    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return (T) this;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            this.headerMap.put(entry.getKey(), entry.getValue());
        }
        return (T) this;
    }

    /**
     * 根据headerMap创建请求需要的headers
     */
    HttpHeaders buildHeaders() {
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }
        return headers;
    }

    /**
     * 根据paramMap创建请求需要的HttpParams
     */
    HttpParams buildParams() {
        // The value's runtime type picks the HttpParams.put overload. Values of other types, such
        // as Short, List or null, match no branch and are left out.
        HttpParams params = new HttpParams();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                params.put(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                params.put(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                params.put(entry.getKey(), (Float) entry.getValue());
            } else if (entry.getValue() instanceof Double) {
                params.put(entry.getKey(), (Double) entry.getValue());
            } else if (entry.getValue() instanceof Character) {
                params.put(entry.getKey(), (Character) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                params.put(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof String) {
                params.put(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof File) {
                params.put(entry.getKey(), (File) entry.getValue());
            } else if (entry.getValue() instanceof HttpParams.FileWrapper) {
                params.put(entry.getKey(), (HttpParams.FileWrapper) entry.getValue());
            }
        }
        return params;
    }

    /**
     * 根据paramMap创建请求需要的json
     */
    String buildJson() {
        // Unlike buildParams, this keeps every entry. For example, param("a",1).param("b","x")
        // gives {"a":1,"b":"x"}, with keys in HashMap order.
        return new JSONObject(paramMap).toString();
    }

    /**
     * 按请求方法执行请求
     */
    @SuppressWarnings("unchecked")
    public void execute(IHttpCallBack httpCallBack) {
        switch (method) {
            case 0: // GET
                // The cast goes through the raw type because T is not HttpRequest. Every call
                // builds a new executor from this same builder.
                new HttpGet((HttpBaseRequest<HttpRequest>) (HttpBaseRequest) this)
                        .execute(httpCallBack);
                break;
            case 1: // POST
                new HttpPost((HttpBaseRequest<HttpRequest>) (HttpBaseRequest) this)
                        .execute(httpCallBack);
                break;
            case 2: // PATCH
                new HttpPatch((HttpBaseRequest<HttpRequest>) (HttpBaseRequest) this)
                        .execute(httpCallBack);
                break;
            case 3: // DELETE
                new HttpDelete((HttpBaseRequest<HttpRequest>) (HttpBaseRequest) this)
                        .execute(httpCallBack);
                break;
            case 4: // HEAD
                new HttpHead((HttpBaseRequest<HttpRequest>) (HttpBaseRequest) this)
                        .execute(httpCallBack);
                break;
            case 5: // OPTIONS
                new HttpOptions((HttpBaseRequest<HttpRequest>) (HttpBaseRequest) this)
                        .execute(httpCallBack);
                break;
            case 6: // PUT
                new HttpPut((HttpBaseRequest<HttpRequest>) (HttpBaseRequest) this)
                        .execute(httpCallBack);
                break;
            case 7: // TRACE
                new HttpTrace((HttpBaseRequest<HttpRequest>) (HttpBaseRequest) this).execute(httpCallBack);
                break;
            default:
                // For an unknown method code, only this log line is written and httpCallBack is
                // never called.
                HttpLog.e("HttpHelper=>", "无效请求方法");
                break;

        }
    }
}
