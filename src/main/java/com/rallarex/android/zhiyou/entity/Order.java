/*
 * Getter-only order record: address, fees, state flags and return details are Strings, while
 * createTime, dispatchTime and payTime are longs, so the three timestamps read as numbers and
 * everything else as text.
 */
package com.rallarex.android.zhiyou.entity;

public class Order {

	private String address;
	private String canReturn;
	private long createTime;
	private long dispatchTime;
	private String freight;
	private String mobile;
	/**
	 * The goods of the order arrive as one String, not as a list of Good objects.
	 */
	private String orderGoodsList;
	private String orderId;
	private String orderState;
	private String payState;
	private long payTime;
	private String quantity;
	private String receiver;
	private String returnMessage;
	private String returnReason;
	/**
	 * totalFee and freight are text, so any sum or comparison needs parsing by the caller.
	 */
	private String totalFee;

	public String getAddress() {
		return address;
	}

	public String getCanReturn() {
		return canReturn;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getDispatchTime() {
		return dispatchTime;
	}

	public String getFreight() {
		return freight;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOrderGoodsList() {
		return orderGoodsList;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getPayState() {
		return payState;
	}

	public long getPayTime() {
		return payTime;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public String getReturnReason() {
		return returnReason;
	}

	public String getTotalFee() {
		return totalFee;
	}
}
