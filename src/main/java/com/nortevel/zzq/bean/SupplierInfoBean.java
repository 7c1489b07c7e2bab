package com.nortevel.zzq.bean;

import java.io.Serializable;

public class SupplierInfoBean implements Serializable {
    public String name;//姓名
    public String supplier_no;//供应商号码
    public String bank_card_no;//银行卡号
    public String company;//公司
    public String phone;//手机号
    public String id_no;//证件号码
    public String address;//证件地址
    public String bank;//开户行
}
