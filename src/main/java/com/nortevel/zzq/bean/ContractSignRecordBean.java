/*
 * Serializable entry for one signing-history step: operator, time, operation type and remark.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class ContractSignRecordBean implements Serializable {
    public String name;//操作人
    public String time;//操作时间
    public String state;//操作类型
    public String remark;//备注
}
