/*
 * Serializable wrapper carrying a list of ContractBean entries under contract_list.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;
import java.util.List;

public class ContractListBean implements Serializable {
    public List<ContractBean> contract_list;
}
