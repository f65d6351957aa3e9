/*
 * A data holder for one equipment entry: text content, a selection flag kept as a String rather
 * than a boolean, and an id. The fields are public and are also exposed through accessors.
 */
package com.raltabex.bean;

public class Equipment {

	public String content;
	
	public String isSelect;
	
	public String equipmentId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getEquipmentId() {
		return equipmentId;
	}

	public void setEquipmentId(String equipmentId) {
		this.equipmentId = equipmentId;
	}
    
}
