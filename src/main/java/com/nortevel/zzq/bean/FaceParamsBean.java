/*
 * Serializable carrier for four string parameters: sign, face_id, order_no and nonce.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class FaceParamsBean implements Serializable {
    public String sign;
    public String face_id;
    public String order_no;
    public String nonce;
}
