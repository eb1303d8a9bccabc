/*
 * Holds one promotion rule a cart item can switch to. CarsModel.getCartList sends its
 * filteredRuleId as the ruleId parameter together with the item's skuId.
 */
package com.talvozo.b2c.android.entity;

/**
 * 商品可参加的促销规则
 */
public class RuleListEntity extends BaseEntity {
	private int filteredRuleId;
	private String ruleName;
	private int ruleTerm;

	public int getFilteredRuleId() {
		return filteredRuleId;
	}

	public void setFilteredRuleId(int filteredRuleId) {
		this.filteredRuleId = filteredRuleId;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public int getRuleTerm() {
		return ruleTerm;
	}

	public void setRuleTerm(int ruleTerm) {
		this.ruleTerm = ruleTerm;
	}
}
