package com.nortevel.zzq.bean;

import java.io.Serializable;

public class ApplyInfoBean implements Serializable {
    public String name;//姓名
    public String id_no;//身份证号
    public String phone;//手机号
    public String address;//地址
    public String bank_card_no;//银行卡号
    public String company;//公司全称
    public String bank;//银行
}
