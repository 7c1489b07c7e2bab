/*
 * Serializable wrapper carrying a list of OrderBean entries under order_list.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {
    public List<OrderBean> order_list;
}
