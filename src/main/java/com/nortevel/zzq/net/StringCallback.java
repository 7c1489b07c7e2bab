package com.nortevel.zzq.net;

// 同 RequestCallback: onSuccess 收到回复原文
public abstract class StringCallback extends RequestCallback {
}
