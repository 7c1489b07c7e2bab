/*
 * Serializable record of one contract extension: contract id, start, end and paying party.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class ContractExtensionBean implements Serializable {
    public String id;//合同唯一编号
    public String start;//延期开始时间
    public String end;//延期结束时间
    public String type;//延期付款方
}
