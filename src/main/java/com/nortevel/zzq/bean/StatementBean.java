/*
 * One statement line (goods, spec, unit, quantity, price, amount, tax rate, tax, vehicle plate and
 * its image id) that can travel both by Java serialization and by Android Parcel. writeToParcel
 * and the Parcel constructor must handle the twelve fields in the same order, because Parcel reads
 * are positional. CREATOR is the entry the framework calls to rebuild instances.
 */
package com.nortevel.zzq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StatementBean implements Serializable, Parcelable {
    public String id;//主键id
    public String statement_id;//对账单id
    public String goods;//商品名称
    public String standard;//商品规格
    public String unit;//单位
    public String count;//数量
    public String price;//单价
    public String money;//金额
    public String rate;//税率
    public String tax;//税额
    public String car_img;//车辆号牌图片id
    public String car_no;//车牌号

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in StatementBean(Parcel), and a new field
        // must be added at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.statement_id);
        dest.writeString(this.goods);
        dest.writeString(this.standard);
        dest.writeString(this.unit);
        dest.writeString(this.count);
        dest.writeString(this.price);
        dest.writeString(this.money);
        dest.writeString(this.rate);
        dest.writeString(this.tax);
        dest.writeString(this.car_img);
        dest.writeString(this.car_no);
    }

    public StatementBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; null strings round-trip as
     * null through writeString and readString.
     */
    protected StatementBean(Parcel in) {
        this.id = in.readString();
        this.statement_id = in.readString();
        this.goods = in.readString();
        this.standard = in.readString();
        this.unit = in.readString();
        this.count = in.readString();
        this.price = in.readString();
        this.money = in.readString();
        this.rate = in.readString();
        this.tax = in.readString();
        this.car_img = in.readString();
        this.car_no = in.readString();
    }

    /**
     * The framework looks up this static field to unparcel beans; newArray supports typed arrays.
     */
    public static final Parcelable.Creator<StatementBean> CREATOR = new Parcelable.Creator<StatementBean>() {
        @Override
        public StatementBean createFromParcel(Parcel source) {
            return new StatementBean(source);
        }

        @Override
        public StatementBean[] newArray(int size) {
            return new StatementBean[size];
        }
    };
}
