/*
 * Parses an Alipay result string into its resultStatus and memo values: the constructor splits it
 * on ';' and passes each matching piece to getValue, which returns the text between 'key={' and
 * the last '}', so 'memo={ok}' gives 'ok'.
 */
package com.bridaza.zslm.epay;

/**
 * 支付宝返回的支付结果，格式为 resultStatus={…};memo={…};result={…}
 */
public class PayResult {
	private String resultStatus;
	private String memo;

	public PayResult(String rawResult) {
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	/**
	 * 取 key={value} 中的 value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
