package com.nortevel.zzq.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
    public String id;//主键id
    public String no;//协议书编号
    public String buyer;//买家
    public String buyer_no;//买家统一社会信用代码
    public String money;//本次结算金额
    public String state;//经营平台状态
    public String end_time;//到期时间
    public String type;//协议书类型
}
