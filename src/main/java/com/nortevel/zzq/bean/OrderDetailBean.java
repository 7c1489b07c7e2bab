/*
 * Serializable detail of one agreement order: top-level status, method and attachment strings,
 * plus nested groups for logistics, seller, buyer, tax, timing info, confirmation history and
 * statement lines. Every value, amounts included, is a String, so any arithmetic on the price or
 * tax fields needs parsing first. Each nested type is an inner (non-static) class, so each
 * instance is tied to an enclosing OrderDetailBean.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean implements Serializable {
    public String id;//主键id
    public String no;//协议书编号
    public String state;//经营平台状态
    public String pay_way;//付款方式
    public String confirm_way;//货权确认方式
    public String bill_way;//生成开票方式
    public String bill_type;//发票类型
    public String invoice_type;//销售商品/服务类型
    public String settlement_pics;//结算附件
    public String p_flow_pics;//回款流水
    public String addition;//补充协议
    public String create_way;//开票方式
    public LogisticInfoBean logistics_info;
    public SellerInfoBean seller_info;
    public BuyerInfoBean buyer_info;
    /**
     * Declared as ArrayList rather than List, and StatementBean is also Parcelable, so these lines
     * can also be put individually into a Bundle.
     */
    public ArrayList<StatementBean> statement_infos;
    public TaxInfoBean tax_info;
    public InfoBean info;
    public List<ConfirmInfoBean> confirm_infos;

    /**
     * Because this is an inner class, creating one outside OrderDetailBean needs an outer
     * instance, and serializing one also serializes that outer object.
     */
    public class LogisticInfoBean implements Serializable {
        public String address;//收件地址
        public String name;//收件人
        public String phone;//联系电话
    }

    public class SellerInfoBean implements Serializable {
        public String address;//供方地址
        public String bank;//供方银行卡
        public String bank_no;//供方银行卡号
        public String name;//供方公司名称
        public String phone;//供方电话号码
        public String tax_no;//供方税号
    }

    public class BuyerInfoBean implements Serializable {
        public String address;//买方地址
        public String bank;//买方银行卡
        public String bank_no;//买方银行卡号
        public String name;//买方公司名称
        public String phone;//买方电话号码
        public String tax_no;//买方统一社会信用代码
    }

    /**
     * All tax amounts are strings, so compare or sum them only after numeric parsing.
     */
    public class TaxInfoBean implements Serializable {
        public String total_tax;//合同总税
        public String addition_tax;//附加税
        public String value_add_tax;//增值税
        public String personal_tax;//个税
        public String pay_without_tax;//税后打款
        public String total_tax_price;//价税合计
    }

    public class InfoBean implements Serializable {
        public String state;//经营平台状态
        public String time;//时间
        public String end_time;//到期时间
        public String addition; //补充协议
    }

    public class ConfirmInfoBean implements Serializable {
        public String id;//主键id
        public String type;//类型
        public String time;//时间
        public String state;//状态
        public String addition;//附加内容
    }
}
