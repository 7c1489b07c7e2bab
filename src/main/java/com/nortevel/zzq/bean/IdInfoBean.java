/*
 * Serializable identity-card data: front and back image addresses, name and card number.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class IdInfoBean implements Serializable {
    public String face_image_url;//身份证人脸照地址
    public String back_image_url;//身份证反面照地址
    public String name;//身份证姓名
    public String id_no;//身份证号码
}
