// Stand-in for the WeBank OCR SDK (a device and a recognition service, not rebuilt): what was read off an ID card.
package com.webank.mbank.ocr.net;

public class EXIDCardResult {
    public String name;
    public String cardNum;
    public String address;
    public String office;
    // e.g. "20200101-20400101" or "20200101-长期"
    public String validDate;
    // Paths of the card's front and back JPEG files.
    public String frontFullImageSrc;
    public String backFullImageSrc;
}
