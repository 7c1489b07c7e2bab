/*
 * Serializable holder of six public strings: access key pair, bucket, endpoint, region and URL.
 */
package com.nortevel.zzq.bean;

import java.io.Serializable;

public class AliYunCsBean implements Serializable {
    public String access_key_id;
    public String access_key_secret;
    public String bucket;
    public String endpoint;
    public String region;
    public String url;
}
