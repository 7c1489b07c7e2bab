package com.nortevel.zzq.bean;

import java.io.Serializable;

public class ContractBean implements Serializable {
    public String id;//主键id
    public String company;//公司
    public String code;//合同编码
    public String name;//合同名称
    public String start;//开始时间
    public String end;//到期时间
    public String state;//合同状态
    public String create_time;//创建时间
}
