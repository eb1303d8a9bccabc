/*
 * Groups the parts of one product detail reply: the base product (a ProductAtt with its SKU list),
 * the promotions, the seller's SupplierStore and an Evaluate.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetail extends BaseEntity {
	private ProductAtt product;
	/**
	 * Each PromotionDto names its own skuId, so look entries up by that id rather than by their
	 * position in the list.
	 */
	private List<PromotionDto> promotionDto;
	private SupplierStore supplierStore;
	private Evaluate evaluate;

	public ProductAtt getProduct() {
		return product;
	}

	public void setProduct(ProductAtt product) {
		this.product = product;
	}

	public List<PromotionDto> getPromotionDto() {
		return promotionDto;
	}

	public void setPromotionDto(List<PromotionDto> promotionDto) {
		this.promotionDto = promotionDto;
	}

	public SupplierStore getSupplierStore() {
		return supplierStore;
	}

	public void setSupplierStore(SupplierStore supplierStore) {
		this.supplierStore = supplierStore;
	}

	public Evaluate getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(Evaluate evaluate) {
		this.evaluate = evaluate;
	}
}
