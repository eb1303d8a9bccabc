/*
 * Holds one package: its packNo, an int status and the ShipItemDto entries inside it. Because
 * status is an int, an unset status reads as 0, which is none of the documented codes.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 包裹
 */
public class ShipOrderDTO extends BaseEntity {
	private String packNo;
	/**
	 * 1 等待发货，2 已发货，3 已受领，9 取消
	 */
	private int status;
	private List<ShipItemDto> shipItemDtoList;

	public String getPackNo() {
		return packNo;
	}

	public void setPackNo(String packNo) {
		this.packNo = packNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<ShipItemDto> getShipItemDtoList() {
		return shipItemDtoList;
	}

	public void setShipItemDtoList(List<ShipItemDto> shipItemDtoList) {
		this.shipItemDtoList = shipItemDtoList;
	}
}
