/*
 * Passed to ISunView.onSecurityButtonClicked; it receives a certificate and can show it.
 */
package com.galdalix.eg.interfc;

import android.net.http.SslCertificate;

/**
 * 显示SSL证书对话框并保存证书数据
 * 
 */
public interface ISSlHandler {
	public void showSSLCertificate();
	public void setSSLCerts(SslCertificate certs);
}
