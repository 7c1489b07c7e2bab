// Stand-in for the WeBank OCR SDK (a device and a recognition service, not rebuilt): its network settings.
package com.webank.mbank.ocr.tools;

public class WbCloudOcrConfig {
    private static final WbCloudOcrConfig INSTANCE = new WbCloudOcrConfig();

    boolean ipv6;
    boolean retCrop;

    public static WbCloudOcrConfig getInstance() {
        return INSTANCE;
    }

    public void setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
    }

    public void setRetCrop(boolean retCrop) {
        this.retCrop = retCrop;
    }
}
