/*
 * Produces the RSA signature for order strings: sign decodes the base64 private key into a PKCS#8
 * key spec, signs the content's UTF-8 bytes with SHA1WithRSA and returns the signature as base64.
 */
package com.bridaza.zslm.epay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单信息的RSA签名
 */
public class SignUtils {

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 用PKCS#8格式的base64私钥对content做SHA1WithRSA签名，返回base64结果；私钥无法读取时返回空串
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the base64 signature on a single line, with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
