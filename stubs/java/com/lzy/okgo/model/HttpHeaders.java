// A stand-in for OkGo's HttpHeaders: header names and values, in order.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
