/*
 * Reply of CarsModel.updateQuantity. UpdateCarsData wraps the updated CartDTO one level deeper
 * than GetCarsListResponse does, so read it with getData().getCartDTO().
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 修改购物车返回对象
 */
public class UpdateCarsListResponse extends StatusInfo {
	private UpdateCarsData data;

	public UpdateCarsData getData() {
		return data;
	}

	public void setData(UpdateCarsData data) {
		this.data = data;
	}

	/**
	 * 修改后的购物车
	 */
	public static class UpdateCarsData extends BaseEntity {
		private CartDTO cartDTO;

		public CartDTO getCartDTO() {
			return cartDTO;
		}

		public void setCartDTO(CartDTO cartDTO) {
			this.cartDTO = cartDTO;
		}
	}
}
