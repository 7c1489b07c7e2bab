/*
 * Serializable platform service agreement info: signing state, validity window, and electronic and
 * paper agreement links.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class SupplierAgreementInfoBean implements Serializable {
    public String state;//平台服务协议签约状态
    public String v_start;//有效期开始
    public String v_end;//有效期结束
    public String asaurl;//电子协议链接
    public String poaurl;//纸质协议链接
}
