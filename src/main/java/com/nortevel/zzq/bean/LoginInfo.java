/*
 * Serializable login result holding the record id, token and several status strings, with no
 * behaviour of its own.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    public String id;//主键id
    public String token;//Token
    public String status;//登录状态
    public String create_way;//开票方式
    public String business_status;//业务平台状态
    public String verify_status;
}
