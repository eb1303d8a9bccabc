/*
 * Holds one event record that SqlImpl stores field by field. Every non-static declared field
 * becomes a column named exactly like the field, with int fields as INTEGER and the rest as TEXT.
 * A caller sets type and whichever fields that event uses, then SqlImpl inserts the object.
 * searchAllData later rebuilds instances through the implicit no-argument constructor and writes
 * the fields directly, bypassing every setter.
 */
package symeto.appdataanalysis.entity;

/**
 * 一条统计记录。type 为事件类型（1 启动 … 22 demo），其余字段只填该类型用到的；
 * id 由 SqlImpl 在入库时生成，读出时填回。
 */
public class AllData {

	/**
	 * Has no setter: SqlImpl fills it by reflection with the row's AUTOINCREMENT key when reading
	 * back, and this is the value deleteById expects. On a newly built record it stays 0, and
	 * insert never writes it.
	 */
	private int id;
	/**
	 * The only other int field, so its column is INTEGER; a record that never had setType called
	 * is stored with 0.
	 */
	private int type;
	/**
	 * Each String field left unset is written as SQL NULL and comes back as null, so a getter
	 * returns null for every field the record's type does not use.
	 */
	private String startAppIPAddress;
	private String startAppTime;
	private String startAppNetType;
	private String closeAppTime;
	private String pageEntryActivityname;
	private String pageEntryName;
	private String pageStartTime;
	private String pageLeaveActivityName;
	private String pageLeaveName;
	private String pageEndTime;
	private String touchActivityName;
	private String touchPageName;
	private String touchTime;
	/**
	 * Column names are taken from field names as spelled, so the spelling here is part of the
	 * stored table; renaming a field changes which column SqlImpl reads and writes.
	 */
	private String sustainEntryActiityName;
	private String sustainEntryPageName;
	private String sustainStartTime;
	private String sustainLeaveActivtiyName;
	private String sustainLeavePageName;
	private String sustainEndTime;
	/**
	 * Every insert writes all of these columns, NULL for the unused ones, so records of every type
	 * sit side by side in one table.
	 */
	private String userName;
	private String viewGoodsId;
	private String viewGoodsName;
	private String viewGoodsCode;
	private String viewGoodsCate;
	private String viewGoodsSubcate;
	private String viewGoodsThreecate;
	private String viewGoodsBrand;
	/**
	 * Declaration order does not matter for storage: inserts name each column, and reads look each
	 * column up by name.
	 */
	private String viewUserFlag;
	private String viewReferfer;
	private String viewTime;
	private String addGoodsId;
	/**
	 * addGoodsPrice and addGoodsNum are Strings, so they are stored as TEXT and come back as
	 * exactly the text that was set, not as numbers.
	 */
	private String addGoodsPrice;
	private String addGoodsNum;
	private String addUserName;
	private String addTime;
	private String checkoutCarTime;
	private String addorderOrderId;
	private String addorderOrderATotal;
	private String addorderOrderTax;
	private String addorderOrderOffer;
	private String addorderOrderNum;
	private String addorderUserName;
	private String addorderPayMethod;
	private String addorderTime;
	private String orderItemOrderId;
	private String orderItemGoodsId;
	private String orderItemGoodsPrice;
	private String orderItemGoodsOffer;
	private String orderItemGoodsNum;
	private String orderItemTime;
	private String orderPayOrderId;
	private String orderPayMethod;
	private String orderPayTime;
	private String orderComplateOrderId;
	private String orderComplateTime;
	private String delcarGoodsId;
	private String delcarTime;
	private String emptyCartTime;
	private String delcarItemOrderId;
	private String delcarItemGoodsId;
	private String delcarItemTime;
	private String delorDerpayOrderId;
	private String delorDerpayTime;
	private String delOrderId;
	private String delOrderTime;
	/**
	 * A field added here becomes a column only where the table is first created, because SqlImpl
	 * issues CREATE TABLE IF NOT EXISTS and never alters a table that already exists.
	 */
	private String error;
	/**
	 * A constant added to this class must be static, or SqlImpl treats it as one more column.
	 */
	private String errorStartTime;

	/**
	 * No constructor is declared, so searchAllData uses the implicit no-argument one; adding a
	 * constructor with parameters means a no-argument one must also be kept.
	 */
	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	/**
	 * Stored in an INTEGER column; SqlImpl binds the value as an Integer rather than as text.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * SqlImpl never calls these accessors, so logic added to a getter or setter changes neither
	 * what is stored nor what is read back.
	 */
	public String getStartAppIPAddress() {
		return startAppIPAddress;
	}

	public void setStartAppIPAddress(String startAppIPAddress) {
		this.startAppIPAddress = startAppIPAddress;
	}

	/**
	 * Times are held as text here; SqlImpl stores whatever string is given without parsing it.
	 */
	public String getStartAppTime() {
		return startAppTime;
	}

	public void setStartAppTime(String startAppTime) {
		this.startAppTime = startAppTime;
	}

	public String getStartAppNetType() {
		return startAppNetType;
	}

	public void setStartAppNetType(String startAppNetType) {
		this.startAppNetType = startAppNetType;
	}

	public String getCloseAppTime() {
		return closeAppTime;
	}

	public void setCloseAppTime(String closeAppTime) {
		this.closeAppTime = closeAppTime;
	}

	public String getPageEntryActivityname() {
		return pageEntryActivityname;
	}

	public void setPageEntryActivityname(String pageEntryActivityname) {
		this.pageEntryActivityname = pageEntryActivityname;
	}

	public String getPageEntryName() {
		return pageEntryName;
	}

	public void setPageEntryName(String pageEntryName) {
		this.pageEntryName = pageEntryName;
	}

	public String getPageStartTime() {
		return pageStartTime;
	}

	public void setPageStartTime(String pageStartTime) {
		this.pageStartTime = pageStartTime;
	}

	public String getPageLeaveActivityName() {
		return pageLeaveActivityName;
	}

	public void setPageLeaveActivityName(String pageLeaveActivityName) {
		this.pageLeaveActivityName = pageLeaveActivityName;
	}

	public String getPageLeaveName() {
		return pageLeaveName;
	}

	public void setPageLeaveName(String pageLeaveName) {
		this.pageLeaveName = pageLeaveName;
	}

	public String getPageEndTime() {
		return pageEndTime;
	}

	public void setPageEndTime(String pageEndTime) {
		this.pageEndTime = pageEndTime;
	}

	public String getTouchActivityName() {
		return touchActivityName;
	}

	public void setTouchActivityName(String touchActivityName) {
		this.touchActivityName = touchActivityName;
	}

	public String getTouchPageName() {
		return touchPageName;
	}

	public void setTouchPageName(String touchPageName) {
		this.touchPageName = touchPageName;
	}

	public String getTouchTime() {
		return touchTime;
	}

	public void setTouchTime(String touchTime) {
		this.touchTime = touchTime;
	}

	public String getSustainEntryActiityName() {
		return sustainEntryActiityName;
	}

	public void setSustainEntryActiityName(String sustainEntryActiityName) {
		this.sustainEntryActiityName = sustainEntryActiityName;
	}

	public String getSustainEntryPageName() {
		return sustainEntryPageName;
	}

	public void setSustainEntryPageName(String sustainEntryPageName) {
		this.sustainEntryPageName = sustainEntryPageName;
	}

	public String getSustainStartTime() {
		return sustainStartTime;
	}

	public void setSustainStartTime(String sustainStartTime) {
		this.sustainStartTime = sustainStartTime;
	}

	public String getSustainLeaveActivtiyName() {
		return sustainLeaveActivtiyName;
	}

	public void setSustainLeaveActivtiyName(String sustainLeaveActivtiyName) {
		this.sustainLeaveActivtiyName = sustainLeaveActivtiyName;
	}

	public String getSustainLeavePageName() {
		return sustainLeavePageName;
	}

	public void setSustainLeavePageName(String sustainLeavePageName) {
		this.sustainLeavePageName = sustainLeavePageName;
	}

	public String getSustainEndTime() {
		return sustainEndTime;
	}

	public void setSustainEndTime(String sustainEndTime) {
		this.sustainEndTime = sustainEndTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getViewGoodsId() {
		return viewGoodsId;
	}

	public void setViewGoodsId(String viewGoodsId) {
		this.viewGoodsId = viewGoodsId;
	}

	public String getViewGoodsName() {
		return viewGoodsName;
	}

	public void setViewGoodsName(String viewGoodsName) {
		this.viewGoodsName = viewGoodsName;
	}

	public String getViewGoodsCode() {
		return viewGoodsCode;
	}

	public void setViewGoodsCode(String viewGoodsCode) {
		this.viewGoodsCode = viewGoodsCode;
	}

	public String getViewGoodsCate() {
		return viewGoodsCate;
	}

	public void setViewGoodsCate(String viewGoodsCate) {
		this.viewGoodsCate = viewGoodsCate;
	}

	public String getViewGoodsSubcate() {
		return viewGoodsSubcate;
	}

	public void setViewGoodsSubcate(String viewGoodsSubcate) {
		this.viewGoodsSubcate = viewGoodsSubcate;
	}

	public String getViewGoodsThreecate() {
		return viewGoodsThreecate;
	}

	public void setViewGoodsThreecate(String viewGoodsThreecate) {
		this.viewGoodsThreecate = viewGoodsThreecate;
	}

	public String getViewGoodsBrand() {
		return viewGoodsBrand;
	}

	public void setViewGoodsBrand(String viewGoodsBrand) {
		this.viewGoodsBrand = viewGoodsBrand;
	}

	public String getViewUserFlag() {
		return viewUserFlag;
	}

	public void setViewUserFlag(String viewUserFlag) {
		this.viewUserFlag = viewUserFlag;
	}

	public String getViewReferfer() {
		return viewReferfer;
	}

	public void setViewReferfer(String viewReferfer) {
		this.viewReferfer = viewReferfer;
	}

	public String getViewTime() {
		return viewTime;
	}

	public void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}

	public String getAddGoodsId() {
		return addGoodsId;
	}

	public void setAddGoodsId(String addGoodsId) {
		this.addGoodsId = addGoodsId;
	}

	public String getAddGoodsPrice() {
		return addGoodsPrice;
	}

	public void setAddGoodsPrice(String addGoodsPrice) {
		this.addGoodsPrice = addGoodsPrice;
	}

	public String getAddGoodsNum() {
		return addGoodsNum;
	}

	public void setAddGoodsNum(String addGoodsNum) {
		this.addGoodsNum = addGoodsNum;
	}

	public String getAddUserName() {
		return addUserName;
	}

	public void setAddUserName(String addUserName) {
		this.addUserName = addUserName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCheckoutCarTime() {
		return checkoutCarTime;
	}

	public void setCheckoutCarTime(String checkoutCarTime) {
		this.checkoutCarTime = checkoutCarTime;
	}

	public String getAddorderOrderId() {
		return addorderOrderId;
	}

	public void setAddorderOrderId(String addorderOrderId) {
		this.addorderOrderId = addorderOrderId;
	}

	public String getAddorderOrderATotal() {
		return addorderOrderATotal;
	}

	public void setAddorderOrderATotal(String addorderOrderATotal) {
		this.addorderOrderATotal = addorderOrderATotal;
	}

	public String getAddorderOrderTax() {
		return addorderOrderTax;
	}

	public void setAddorderOrderTax(String addorderOrderTax) {
		this.addorderOrderTax = addorderOrderTax;
	}

	public String getAddorderOrderOffer() {
		return addorderOrderOffer;
	}

	public void setAddorderOrderOffer(String addorderOrderOffer) {
		this.addorderOrderOffer = addorderOrderOffer;
	}

	public String getAddorderOrderNum() {
		return addorderOrderNum;
	}

	public void setAddorderOrderNum(String addorderOrderNum) {
		this.addorderOrderNum = addorderOrderNum;
	}

	public String getAddorderUserName() {
		return addorderUserName;
	}

	public void setAddorderUserName(String addorderUserName) {
		this.addorderUserName = addorderUserName;
	}

	public String getAddorderPayMethod() {
		return addorderPayMethod;
	}

	public void setAddorderPayMethod(String addorderPayMethod) {
		this.addorderPayMethod = addorderPayMethod;
	}

	public String getAddorderTime() {
		return addorderTime;
	}

	public void setAddorderTime(String addorderTime) {
		this.addorderTime = addorderTime;
	}

	public String getOrderItemOrderId() {
		return orderItemOrderId;
	}

	public void setOrderItemOrderId(String orderItemOrderId) {
		this.orderItemOrderId = orderItemOrderId;
	}

	public String getOrderItemGoodsId() {
		return orderItemGoodsId;
	}

	public void setOrderItemGoodsId(String orderItemGoodsId) {
		this.orderItemGoodsId = orderItemGoodsId;
	}

	public String getOrderItemGoodsPrice() {
		return orderItemGoodsPrice;
	}

	public void setOrderItemGoodsPrice(String orderItemGoodsPrice) {
		this.orderItemGoodsPrice = orderItemGoodsPrice;
	}

	public String getOrderItemGoodsOffer() {
		return orderItemGoodsOffer;
	}

	public void setOrderItemGoodsOffer(String orderItemGoodsOffer) {
		this.orderItemGoodsOffer = orderItemGoodsOffer;
	}

	public String getOrderItemGoodsNum() {
		return orderItemGoodsNum;
	}

	public void setOrderItemGoodsNum(String orderItemGoodsNum) {
		this.orderItemGoodsNum = orderItemGoodsNum;
	}

	public String getOrderItemTime() {
		return orderItemTime;
	}

	public void setOrderItemTime(String orderItemTime) {
		this.orderItemTime = orderItemTime;
	}

	public String getOrderPayOrderId() {
		return orderPayOrderId;
	}

	public void setOrderPayOrderId(String orderPayOrderId) {
		this.orderPayOrderId = orderPayOrderId;
	}

	public String getOrderPayMethod() {
		return orderPayMethod;
	}

	public void setOrderPayMethod(String orderPayMethod) {
		this.orderPayMethod = orderPayMethod;
	}

	public String getOrderPayTime() {
		return orderPayTime;
	}

	public void setOrderPayTime(String orderPayTime) {
		this.orderPayTime = orderPayTime;
	}

	public String getOrderComplateOrderId() {
		return orderComplateOrderId;
	}

	public void setOrderComplateOrderId(String orderComplateOrderId) {
		this.orderComplateOrderId = orderComplateOrderId;
	}

	public String getOrderComplateTime() {
		return orderComplateTime;
	}

	public void setOrderComplateTime(String orderComplateTime) {
		this.orderComplateTime = orderComplateTime;
	}

	public String getDelcarGoodsId() {
		return delcarGoodsId;
	}

	public void setDelcarGoodsId(String delcarGoodsId) {
		this.delcarGoodsId = delcarGoodsId;
	}

	public String getDelcarTime() {
		return delcarTime;
	}

	public void setDelcarTime(String delcarTime) {
		this.delcarTime = delcarTime;
	}

	public String getEmptyCartTime() {
		return emptyCartTime;
	}

	public void setEmptyCartTime(String emptyCartTime) {
		this.emptyCartTime = emptyCartTime;
	}

	public String getDelcarItemOrderId() {
		return delcarItemOrderId;
	}

	public void setDelcarItemOrderId(String delcarItemOrderId) {
		this.delcarItemOrderId = delcarItemOrderId;
	}

	public String getDelcarItemGoodsId() {
		return delcarItemGoodsId;
	}

	public void setDelcarItemGoodsId(String delcarItemGoodsId) {
		this.delcarItemGoodsId = delcarItemGoodsId;
	}

	public String getDelcarItemTime() {
		return delcarItemTime;
	}

	public void setDelcarItemTime(String delcarItemTime) {
		this.delcarItemTime = delcarItemTime;
	}

	public String getDelorDerpayOrderId() {
		return delorDerpayOrderId;
	}

	public void setDelorDerpayOrderId(String delorDerpayOrderId) {
		this.delorDerpayOrderId = delorDerpayOrderId;
	}

	public String getDelorDerpayTime() {
		return delorDerpayTime;
	}

	public void setDelorDerpayTime(String delorDerpayTime) {
		this.delorDerpayTime = delorDerpayTime;
	}

	public String getDelOrderId() {
		return delOrderId;
	}

	public void setDelOrderId(String delOrderId) {
		this.delOrderId = delOrderId;
	}

	public String getDelOrderTime() {
		return delOrderTime;
	}

	public void setDelOrderTime(String delOrderTime) {
		this.delOrderTime = delOrderTime;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorStartTime() {
		return errorStartTime;
	}

	public void setErrorStartTime(String errorStartTime) {
		this.errorStartTime = errorStartTime;
	}
}
