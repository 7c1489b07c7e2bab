// A stand-in for OkGo's HttpParams: the app adds none, so it holds none.
package com.lzy.okgo.model;

public class HttpParams {
}
