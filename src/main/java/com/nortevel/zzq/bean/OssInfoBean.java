/*
 * Serializable temporary storage credentials: key id, key secret, session token and expiration
 * string.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class OssInfoBean implements Serializable {
    public String access_key_id;//账号
    public String access_key_secret;//密钥
    public String security_token;//session token
    public String expiration;//过期时间
}
