package com.nortevel.zzq.bean;

import java.io.Serializable;
import java.util.List;

public class ContractDetailBean implements Serializable {
    public String id;//主键id
    public String company;//公司
    public String supplier;//供应商
    public String code;//合同编码
    public String name;//合同名称
    public String start;//开始时间
    public String end;//到期时间
    public String state;//合同状态
    public String creator;//创建人
    public String create_time;//创建时间
    public String url;//合同文件下载地址
    public List<ContractSignRecordBean> sign_list;
    public String module_id;//合同类型
}
