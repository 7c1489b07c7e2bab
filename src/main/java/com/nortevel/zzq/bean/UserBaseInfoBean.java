package com.nortevel.zzq.bean;

import java.io.Serializable;

public class UserBaseInfoBean implements Serializable {
    public String user_id;//用户标识
    public String name;//用户姓名
    public String phone;//手机号
    public String e_mail;//邮箱
    public String company_id;//公司标识
    public String state;//状态
    public String supplier_id;//供应商标识
}
