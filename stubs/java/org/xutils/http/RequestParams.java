package org.xutils.http;

import org.xutils.common.util.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils3's RequestParams: a URI plus query-string parameters. The getters only
 * feed the app's logs and return what was added.
 */
public class RequestParams {

    private final String uri;
    private final List<KeyValue> queryStringParams = new ArrayList<KeyValue>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** A null value is kept here but not sent. */
    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new KeyValue(name, value));
    }

    public String getUri() {
        return uri;
    }

    /** Always empty: the app adds no headers. */
    public List<KeyValue> getHeaders() {
        return new ArrayList<KeyValue>();
    }

    public List<KeyValue> getQueryStringParams() {
        return queryStringParams;
    }

    /** The app sends no body, so its string params are the query-string ones. */
    public List<KeyValue> getStringParams() {
        return queryStringParams;
    }
}
